/*
 * Implements every BetterVideoCallback method with an empty body, so it can be passed wherever a
 * callback is required but no reaction to player events is wanted.
 */
package com.velvebex.birthdayvideomaker.bettervideoplayer.utility;

import com.velvebex.birthdayvideomaker.bettervideoplayer.BetterVideoCallback;
import com.velvebex.birthdayvideomaker.bettervideoplayer.BetterVideoPlayer;

public class EmptyCallback implements BetterVideoCallback {

    public EmptyCallback() {
    }

    @Override
    public void onStarted(BetterVideoPlayer player) {
    }

    @Override
    public void onPaused(BetterVideoPlayer player) {
    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {
    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {
    }

    /**
     * Unlike the other callbacks, this one gets only the buffered percent, not the player.
     */
    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {
    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {
    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {
    }
}
