package com.velvebex.birthdayvideomaker.videomaker.view;

import android.view.View;

/**
 * Only the listener of a vertical sliding panel is used.
 */
public class VerticalSlidingPanel {
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelShown(View panel);

        void onPanelAnchored(View panel);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);
    }
}
