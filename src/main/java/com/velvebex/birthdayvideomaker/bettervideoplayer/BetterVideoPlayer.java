/*
 * Builds a video view with its own controls in code, and registers itself as listener for the
 * player, the surface holder and the seek bar. setSource starts prepareAsync. onPrepared then sets
 * prepared, sizes the seek bar to the duration and, with auto play, calls start. start posts the
 * progress runnable, which re-posts itself every 100 ms while playing. The prepared flag guards
 * every player call that is only valid after preparation, and stop, reset and onError clear it.
 * fitSurface resizes the picture whenever the view or the video size changes.
 */
package com.velvebex.birthdayvideomaker.bettervideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.velvebex.birthdayvideomaker.bettervideoplayer.utility.EmptyCallback;

import java.io.IOException;

/**
 * Plays one video with Android's MediaPlayer, fitted into this view, over a bar with a play/pause
 * button and a seek bar. A tap on the picture shows or hides the bar, a horizontal swipe seeks and
 * a vertical swipe changes the brightness of the window given to setWindow. Every event goes to
 * the callback.
 */
public class BetterVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

    private final MediaPlayer player = new MediaPlayer();
    private final SurfaceView surface;
    private final LinearLayout controls;
    private final ImageButton playPause;
    private final SeekBar seekBar;
    /**
     * A placeholder until setCallback, so events fired before then have a receiver.
     */
    private BetterVideoCallback callback = new EmptyCallback();
    /**
     * While this is null, vertical swipes do nothing.
     */
    private Window window;
    private boolean autoPlay;
    private boolean hideControlsOnPlay;
    // True from onPrepared until stop, reset or an error: the states where the player can play.
    private boolean prepared;
    /**
     * The position and brightness when the swipe began. onMove offsets from these by the total
     * distance moved, not by the last step.
     */
    private int swipeFromPosition;
    private float swipeFromBrightness;

    // Moves the seek bar along while the video plays.
    private final Runnable progress = new Runnable() {
        public void run() {
            seekBar.setProgress(player.getCurrentPosition());
            // Re-posts only while playing, so the loop ends on its own after pause or completion;
            // start begins it again.
            if (isPlaying()) {
                postDelayed(this, 100);
            }
        }
    };

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        // The surface starts by filling the view; fitSurface later shrinks it to the video's
        // proportions.
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        controls.setBackgroundColor(0x99000000);
        playPause = new ImageButton(context);
        playPause.setBackgroundColor(Color.TRANSPARENT);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isPlaying()) {
                    pause();
                } else if (prepared) {
                    start();
                }
            }
        });
        controls.addView(playPause);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        // A width of 0 with weight 1 gives the seek bar all the width the button leaves.
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        surface.setOnTouchListener(new OnSwipeTouchListener() {
            public void onBeforeMove(Direction direction) {
                swipeFromPosition = prepared ? player.getCurrentPosition() : 0;
                swipeFromBrightness = window == null ? 0 : window.getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so the
                // swipe starts from 0.5.
                if (swipeFromBrightness < 0) {
                    swipeFromBrightness = 0.5f;
                }
            }

            public void onMove(Direction direction, float moveDistance) {
                if (direction == Direction.LEFT || direction == Direction.RIGHT) {
                    if (prepared) {
                        // A full-width swipe covers the whole duration. For example, with a width
                        // of 1000 px and a duration of 60000 ms, a 250 px swipe right from 10000
                        // gives by = 15000 and to = 25000. The result is then clamped to the range
                        // 0 to the duration.
                        int by = (int) (moveDistance / getWidth() * player.getDuration());
                        int to = swipeFromPosition + (direction == Direction.RIGHT ? by : -by);
                        to = Math.max(0, Math.min(player.getDuration(), to));
                        player.seekTo(to);
                        // Set from code, so onProgressChanged sees fromUser false and does not
                        // seek a second time.
                        seekBar.setProgress(to);
                    }
                } else if (window != null) {
                    // A full-height swipe changes brightness by 1.0; for example, from 0.5 a
                    // half-height swipe up reaches 1.0. The lower clamp at 0.01 stops the screen
                    // from reaching full dark.
                    float by = moveDistance / getHeight();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.screenBrightness = Math.max(0.01f, Math.min(1f,
                            swipeFromBrightness + (direction == Direction.UP ? by : -by)));
                    window.setAttributes(attributes);
                }
            }

            public void onAfterMove() {
            }

            public void onClick() {
                setControlsShown(controls.getVisibility() != View.VISIBLE);
            }
        });

        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setHideControlsOnPlay(boolean hideControlsOnPlay) {
        this.hideControlsOnPlay = hideControlsOnPlay;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    // Prepares the video in the background; it plays once prepared if auto play is set.
    public void setSource(Uri source) {
        // MediaPlayer accepts a data source only in its idle state, so another video needs reset()
        // first.
        try {
            player.setDataSource(getContext(), source);
            callback.onPreparing(this);
            player.prepareAsync();
        } catch (IOException e) {
            // prepareAsync is not reached, so onPrepared never fires for this source.
            callback.onError(this, e);
        }
    }

    public boolean isPlaying() {
        // Checking prepared first avoids asking the player while it is unprepared or after an
        // error.
        return prepared && player.isPlaying();
    }

    private void start() {
        player.start();
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        // Removing the runnable before posting stops repeated starts from running two progress
        // loops.
        removeCallbacks(progress);
        post(progress);
        callback.onStarted(this);
        if (hideControlsOnPlay) {
            setControlsShown(false);
        }
    }

    public void pause() {
        player.pause();
        playPause.setImageResource(android.R.drawable.ic_media_play);
        callback.onPaused(this);
        // Pausing always shows the controls again, even after hideControlsOnPlay hid them.
        setControlsShown(true);
    }

    public void stop() {
        // After stop, MediaPlayer must be prepared again before it can play, so prepared is
        // cleared either way.
        if (prepared) {
            player.stop();
        }
        prepared = false;
    }

    public void reset() {
        // reset returns the player to idle, so setSource can be called again.
        player.reset();
        prepared = false;
    }

    public void release() {
        // The runnable is removed first, so it never reads a released player.
        removeCallbacks(progress);
        player.release();
    }

    private void setControlsShown(boolean shown) {
        controls.setVisibility(shown ? View.VISIBLE : View.GONE);
        callback.onToggleControls(this, shown);
    }

    // Sizes the picture to fill this view as far as the video's proportions allow.
    private void fitSurface() {
        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        // The size is unknown before layout or before the video reports it. A later onSizeChanged
        // or onVideoSizeChanged call retries.
        if (width == 0 || height == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio keeps the whole picture visible. For example, a 1280x720 video in a
        // 1080x1920 view gives scale 0.84375 and a 1080x607 surface, centred.
        float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
        surface.setLayoutParams(new LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the new layout params apply after the layout pass that reported this size.
        post(new Runnable() {
            public void run() {
                fitSurface();
            }
        });
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        fitSurface();
    }

    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The seek bar works in milliseconds, matching getCurrentPosition and seekTo.
        seekBar.setMax(mp.getDuration());
        callback.onPrepared(this);
        if (autoPlay) {
            start();
        }
    }

    public void onCompletion(MediaPlayer mp) {
        playPause.setImageResource(android.R.drawable.ic_media_play);
        // The last progress tick may fall short of the end, so the bar is set full here.
        seekBar.setProgress(seekBar.getMax());
        setControlsShown(true);
        callback.onCompletion(this);
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        callback.onBuffering(percent);
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The player can draw the picture only once the surface exists, so the holder is handed
        // over here.
        player.setDisplay(holder);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; progress set by code is ignored here.
        if (fromUser && prepared) {
            player.seekTo(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
