package com.velvebex.birthdayvideomaker.bettervideoplayer;

/**
 * Reports the playback progress as the video plays.
 */
@SuppressWarnings("unused")
public interface BetterVideoProgressCallback {
    // Called when the video is playing/progressing.
    public void onVideoProgressUpdate(int currentPosition, int totalDuration);
}
