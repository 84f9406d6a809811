package com.velvebex.birthdayvideomaker.videomaker.util;

import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

/**
 * Starts screens with an animation that grows from the view that was touched.
 */
public class Clip {

    public static void startActivityFromView(View view, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight());
        view.getContext().startActivity(intent, options.toBundle());
    }
}
