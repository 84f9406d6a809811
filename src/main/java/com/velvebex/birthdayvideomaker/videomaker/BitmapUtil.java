package com.velvebex.birthdayvideomaker.videomaker;

import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * Frees the pixels of a bitmap that is no longer drawn.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
