package com.velvebex.birthdayvideomaker.videomaker.adapter;

import android.view.View;

/**
 * Told which item was tapped.
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, T data);
}
