/*
 * Turns a touch sequence into either a tap or a drag locked to one axis. A down event records the
 * start; moves are ignored until one crosses 100 pixels along an axis, which fixes the direction,
 * reports it once through onBeforeMove, and afterwards reports every move through onMove as a
 * distance from that deciding point. Lifting the finger calls onClick if no axis was fixed, else
 * onAfterMove.
 */
package com.velvebex.birthdayvideomaker.bettervideoplayer;

import android.view.MotionEvent;
import android.view.View;

abstract class OnSwipeTouchListener implements View.OnTouchListener {
    private final static String TAG = "ClickFrame";
    //minimum distance a move has to cover before it counts as a swipe
    private static final int SWIPE_THRESHOLD = 100;

    protected float initialX, initialY;

    public abstract void onBeforeMove(Direction direction);

    public abstract void onAfterMove();

    public abstract void onMove(Direction direction, float moveDistance);

    public abstract void onClick();

    /**
     * 0 while undecided, 1 once locked horizontally, 2 once locked vertically; reset on each down
     * event.
     */
    private int initialGesture;
    private float decidedX, decidedY;

    enum Direction {
        LEFT, RIGHT, UP, DOWN
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                initialGesture = 0;
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();

                // A finger that moved less than the threshold on both axes still counts as a tap.
                if (initialGesture == 0) {
                    onClick();
                } else {
                    onAfterMove();
                    initialGesture = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX, deltaY;
                if (initialGesture == 0) {
                    deltaX = event.getX() - initialX;
                    deltaY = event.getY() - initialY;
                } else {
                    deltaX = event.getX() - decidedX;
                    deltaY = event.getY() - decidedY;
                }

                // Horizontal is tested first, so a move with deltaX 120 and deltaY 150 locks as
                // RIGHT.
                if (initialGesture == 0 && Math.abs(deltaX) > SWIPE_THRESHOLD) {
                    initialGesture = 1;
                    decidedX = event.getX();
                    decidedY = event.getY();
                    if (deltaX > 0) {
                        onBeforeMove(Direction.RIGHT);
                    } else {
                        onBeforeMove(Direction.LEFT);
                    }
                } else if (initialGesture == 0 && Math.abs(deltaY) > SWIPE_THRESHOLD) {
                    initialGesture = 2;
                    decidedX = event.getX();
                    decidedY = event.getY();

                    if (deltaY > 0) {
                        onBeforeMove(Direction.DOWN);
                    } else {
                        onBeforeMove(Direction.UP);
                    }
                    // The deciding event only decides; onMove starts with the next event, measured
                    // from this point.
                } else if (initialGesture == 1) {
                    // Only the locked axis is used and distances are passed as positive values;
                    // with the decision made at x 300, a move to x 250 reports LEFT, 50.
                    if (deltaX > 0) {
                        onMove(Direction.RIGHT, deltaX);
                    } else {
                        onMove(Direction.LEFT, -deltaX);
                    }
                } else if (initialGesture == 2) {
                    if (deltaY > 0) {
                        onMove(Direction.DOWN, deltaY);
                    } else {
                        onMove(Direction.UP, -deltaY);
                    }
                }
                break;
        }
        // Consuming every event, including down, keeps the later move and up events coming to this
        // listener.
        return true;
    }
}
