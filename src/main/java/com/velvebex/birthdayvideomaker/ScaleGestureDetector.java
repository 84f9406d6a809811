package com.velvebex.birthdayvideomaker;

import android.view.MotionEvent;
import android.view.View;

/**
 * A two-finger pinch and twist detector for the photo touch listeners. Unlike Android's, it hands
 * the touched view to its listener and reports the span between the fingers as a vector, so the
 * listener can turn the view as well as scale it. Coordinates are those of the event, which are
 * the view's own: once the listener has applied a change, the fingers stand where they stood
 * before it, and the next factor measures only the new movement.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(View view, ScaleGestureDetector detector);

        boolean onScaleBegin(View view, ScaleGestureDetector detector);

        void onScaleEnd(View view, ScaleGestureDetector detector);
    }

    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        public boolean onScale(View view, ScaleGestureDetector detector) {
            return false;
        }

        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return true;
        }

        public void onScaleEnd(View view, ScaleGestureDetector detector) {
        }
    }

    private final OnScaleGestureListener mListener;
    private final Vector2D mCurrSpanVector = new Vector2D();
    private boolean mInProgress;
    private float mFocusX;
    private float mFocusY;
    private float mCurrSpan;
    // The span of the last event the listener accepted (onScaleBegin, or onScale returning true).
    private float mPrevSpan;

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // The gesture ends when fewer than two fingers stay down.
        boolean ending = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2);
        if (ending || event.getPointerCount() < 2) {
            if (mInProgress) {
                mListener.onScaleEnd(view, this);
                mInProgress = false;
            }
            return true;
        }
        mCurrSpanVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        mCurrSpan = mCurrSpanVector.length();
        mFocusX = (event.getX(0) + event.getX(1)) / 2;
        mFocusY = (event.getY(0) + event.getY(1)) / 2;
        if (!mInProgress) {
            mPrevSpan = mCurrSpan;
            mInProgress = mListener.onScaleBegin(view, this);
        } else if (action == MotionEvent.ACTION_MOVE && mListener.onScale(view, this)) {
            mPrevSpan = mCurrSpan;
        }
        return true;
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    // The span now over the span last accepted: 1.5 when the fingers moved half as far apart again.
    public float getScaleFactor() {
        return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1.0f;
    }

    public Vector2D getCurrentSpanVector() {
        return mCurrSpanVector;
    }
}
