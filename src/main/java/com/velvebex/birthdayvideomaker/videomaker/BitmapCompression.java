package com.velvebex.birthdayvideomaker.videomaker;

import android.graphics.Bitmap;

/**
 * Scales pictures to fit a box.
 */
public class BitmapCompression {

    /**
     * Scales src uniformly so that it fits inside maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap resizeImage(Bitmap src, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight());
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
