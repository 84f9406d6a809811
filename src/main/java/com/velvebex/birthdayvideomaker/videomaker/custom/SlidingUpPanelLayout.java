/*
 * Lays out two children, content and panel, and switches the panel between positions with no
 * animation. The drag view's touch listener picks the next state, setPanelState stores it, asks
 * for a new layout and tells every listener, and onLayout places the panel from the stored state.
 * Measuring and layout both subtract the panel's minimum height, so the content and the collapsed
 * panel share the height.
 */
package com.velvebex.birthdayvideomaker.videomaker.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Holds the main content (first child) and a panel (second child) that slides up over it. When
 * collapsed, the panel shows its top, as tall as its android:minHeight; when expanded, it covers
 * the content. A tap on the drag view toggles the panel, a swipe on it moves the panel its way.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * ANCHORED is laid out like EXPANDED, since only COLLAPSED puts the panel low.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private PanelState panelState = PanelState.COLLAPSED;
    private final ArrayList<PanelSlideListener> listeners = new ArrayList<>();
    /**
     * Raw screen y of the last ACTION_DOWN on the drag view, read again on the matching ACTION_UP.
     */
    private float downY;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragView(View dragView) {
        // Finger travel shorter than this many pixels counts as a tap.
        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        dragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Negative when the finger moved up: down at 900 and up at 700 gives -200,
                    // which expands the panel if 200 is at least the slop.
                    float dy = event.getRawY() - downY;
                    if (Math.abs(dy) < touchSlop) {
                        setPanelState(panelState == PanelState.COLLAPSED ? PanelState.EXPANDED : PanelState.COLLAPSED);
                    } else {
                        setPanelState(dy < 0 ? PanelState.EXPANDED : PanelState.COLLAPSED);
                    }
                }
                // Consuming every event, ACTION_DOWN included, keeps the ACTION_UP coming to this
                // listener.
                return true;
            }
        });
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Returning early on the same state means listeners hear only real changes.
     */
    public void setPanelState(PanelState state) {
        if (state == panelState) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        requestLayout();
        for (PanelSlideListener listener : listeners) {
            // The offset jumps straight to 0 for COLLAPSED or 1 for any other state; no value in
            // between is reported.
            listener.onPanelSlide(getChildAt(1), state == PanelState.COLLAPSED ? 0.0f : 1.0f);
            listener.onPanelStateChanged(getChildAt(1), previous, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View panel = getChildAt(1);
        // With a height of 1000 and a panel minimum of 120, the content is measured 880 tall and
        // the panel the full 1000.
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - panel.getMinimumHeight(), MeasureSpec.EXACTLY));
        panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View panel = getChildAt(1);
        getChildAt(0).layout(0, 0, width, height - panel.getMinimumHeight());
        // Collapsed, the panel's top sits at the height minus its minimum height, so only that
        // strip shows under the content; any other state puts the top at 0, over the content.
        int top = panelState == PanelState.COLLAPSED ? height - panel.getMinimumHeight() : 0;
        panel.layout(0, top, width, top + height);
    }
}
