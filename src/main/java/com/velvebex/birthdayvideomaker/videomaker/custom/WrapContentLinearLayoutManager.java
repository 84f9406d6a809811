/*
 * Wraps LinearLayoutManager and only passes the context on to its constructor.
 */
package com.velvebex.birthdayvideomaker.videomaker.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
