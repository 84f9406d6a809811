/*
 * Image view that sizes itself to the largest box with the video's width-to-height ratio that fits
 * the space it is offered.
 */
package com.velvebex.birthdayvideomaker.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvebex.birthdayvideomaker.videomaker.MyApplication;

public class PreviewImageView extends AppCompatImageView {
    /**
     * These fields are static, so every instance shares one size, and constructing a view with
     * attributes overwrites it for all of them.
     */
    public static int videoHeight = 360;
    public static int videoWidth = 640;

    /**
     * This constructor keeps whatever size the static fields already hold.
     */
    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadVideoSize(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadVideoSize(context, attrs);
    }

    private void loadVideoSize(Context context, AttributeSet attrs) {
        videoWidth = MyApplication.VIDEO_WIDTH;
        videoHeight = MyApplication.VIDEO_HEIGHT;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec sizes are used. Their modes are ignored, and the result is forced with
        // EXACTLY. With a 640 by 360 video and 1080 by 500 available, the width-fit height is 607,
        // which is too tall, so the height becomes 500 and the width 888.
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int w = availableWidth;
        int h = (int) (((float) (videoHeight * w)) / ((float) videoWidth));
        if (h > availableHeight) {
            h = availableHeight;
            w = (int) (((float) (videoWidth * h)) / ((float) videoHeight));
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
