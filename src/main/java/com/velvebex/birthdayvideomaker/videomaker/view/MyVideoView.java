/*
 * Video view that reports play and pause to an optional listener, after the underlying player call
 * has run.
 */
package com.velvebex.birthdayvideomaker.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {


    public interface PlayPauseListener {
        void onPlay();

        void onPause();

        void onSeek(int position);
    }
    PlayPauseListener listener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null stops notifications, since start and pause check for it.
     */
    public void setOnPlayPauseListner(PlayPauseListener listener) {
this.listener = listener;
    }
    /**
     * Seeks directly, without notifying the listener.
     */
    public void seekToPosition(int position){
        seekTo(position);
    }
    @Override
    public void start() {
        super.start();
        if (this.listener !=null)
            listener.onPlay();
    }

    @Override
    public void pause() {
        super.pause();
        if (this.listener !=null)
            listener.onPause();
    }
}
