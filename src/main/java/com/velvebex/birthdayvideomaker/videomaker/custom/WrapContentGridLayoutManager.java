/*
 * Wraps GridLayoutManager and only passes the context and column count on to its constructor.
 */
package com.velvebex.birthdayvideomaker.videomaker.custom;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A vertical grid of spanCount columns.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
