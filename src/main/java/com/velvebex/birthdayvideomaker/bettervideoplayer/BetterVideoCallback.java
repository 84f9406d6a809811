package com.velvebex.birthdayvideomaker.bettervideoplayer;

/**
 * Contains callback methods for the video player's events.
 */
@SuppressWarnings("unused")
public interface BetterVideoCallback {
    // Called when the media file is ready for playback.
    public void onPrepared(BetterVideoPlayer player);

    // Called when media player is complete.
    public void onCompletion(BetterVideoPlayer player);

    // Called when the video is buffering.
    public void onBuffering(int percent);

    // Called when media player encounters an error.
    public void onError(BetterVideoPlayer player, Exception e);

    // Called when media player is started or restarted.
    public void onStarted(BetterVideoPlayer player);

    // Called when media player is paused.
    public void onPaused(BetterVideoPlayer player);

    // Called when media player is preparing.
    public void onPreparing(BetterVideoPlayer player);

    // Called when the player's controls are shown or hidden.
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing);
}
