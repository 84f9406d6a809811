/*
 * Callback that ImageSaving invokes after a successful save.
 */
package com.velvebex.birthdayvideomaker.videomaker.util;

public interface OnImageSavedListener {
    public void onImageSaved();
}
