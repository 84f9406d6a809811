/*
 * Image view that never asks its parents to scroll it into view, since requestRectangleOnScreen
 * always returns false without passing the request up the hierarchy.
 */
package com.velvebex.birthdayvideomaker.videomaker.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class NonScrollImageView extends AppCompatImageView {


    public NonScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rect, boolean immediate) {
        return false;
    }
}
