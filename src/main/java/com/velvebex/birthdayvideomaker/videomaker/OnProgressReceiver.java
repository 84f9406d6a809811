package com.velvebex.birthdayvideomaker.videomaker;

/**
 * Told the percent of the video written so far, on the main thread.
 */
public interface OnProgressReceiver {
    void onVideoProgressFrameUpdate(float percent);
}
