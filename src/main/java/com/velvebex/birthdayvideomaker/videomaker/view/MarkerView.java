/*
 * Image view that turns touch, focus, draw and D-pad key events into callbacks on one
 * MarkerListener, so the owner can move and track the marker. Touch positions are passed as raw
 * screen X. Held left or right keys report a step size that grows with the repeat count until the
 * key is released.
 */
package com.velvebex.birthdayvideomaker.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class MarkerView extends AppCompatImageView {

    public interface MarkerListener {
        void onMarkerFocused(MarkerView marker);

        void onMarkerPressed(MarkerView marker, float x);

        void onMarkerReleased(MarkerView marker);

        void onMarkerMoved(MarkerView marker, float x);

        void onMoveLeft(MarkerView marker, int pixels);

        void onMoveRight(MarkerView marker, int pixels);

        void onCenterKey(MarkerView marker);

        void onDrawn();

        void onKeyReleased();
    }

    /**
     * Number of onKeyDown calls since the last key release. It sets the step size and is reset in
     * onKeyUp.
     */
    private int keyRepeatCount = 0;
    private MarkerListener listener = null;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable, so D-pad keys reach onKeyDown and a touch can take focus.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw X is relative to the screen, so callbacks stay in one coordinate space even while
        // the marker itself moves. Returning true for every action keeps the gesture's later MOVE
        // and UP events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.onMarkerPressed(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerMoved(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerReleased(this);
                break;
        }
        return true;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus is reported; losing focus is passed to the superclass alone.
        if (gainFocus && listener != null) {
            listener.onMarkerFocused(this);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onDrawn();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The step grows with the square root of the repeat count, using integer division: counts
        // 1 and 2 give 1 pixel, 6 gives 2 and 16 gives 3. The counter also rises for keys not
        // handled below.
        int pixels = (int) Math.sqrt(1 + ++keyRepeatCount / 2);
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMoveLeft(this, pixels);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMoveRight(this, pixels);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onCenterKey(this);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing any key restarts the step growth at 1 pixel.
        keyRepeatCount = 0;
        if (listener != null) {
            listener.onKeyReleased();

        }
        return super.onKeyUp(keyCode, event);
    }
}
