/*
 * Sizes a CardView to the video frame's aspect ratio, taking the largest such box that fits the
 * space its parent offers. When inflated from XML it reads the frame size from MyApplication;
 * built from code alone it keeps the 640x360 defaults.
 */
package com.velvebex.birthdayvideomaker.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.velvebex.birthdayvideomaker.videomaker.MyApplication;

public class ScaleCardLayout extends CardView {
  public int videoHeight = 360;
  public int videoWidth = 640;

  public ScaleCardLayout(Context context) {
    super(context);
  }

  public ScaleCardLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initVideoSize(context, attributeSet);
  }

  public ScaleCardLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    initVideoSize(context, attributeSet);
  }

  private void initVideoSize(Context context, AttributeSet attributeSet) {
    this.videoWidth = MyApplication.VIDEO_WIDTH;
    this.videoHeight = MyApplication.VIDEO_HEIGHT;
  }

  // Fits the card inside the available space while keeping the video's aspect ratio.
  @Override
  public void onMeasure(int width, int height) {
    if (this.videoHeight == this.videoWidth) {
      super.onMeasure(width, width);
    }
    width = MeasureSpec.getSize(width);
    height = MeasureSpec.getSize(height);
    // This is the height the card needs at full width, e.g. 360*1080/640 = 607 when 1080 px are
    // available.
    int fullWidthHeight = (int) (((float) (this.videoHeight * width)) / ((float) this.videoWidth));
    // If full width would be too tall, the card keeps the available height and narrows instead,
    // e.g. height 500 gives width 640*500/360 = 888.
    if (fullWidthHeight > height) {
      width = (int) (((float) (this.videoWidth * height)) / ((float) this.videoHeight));
    } else {
      height = fullWidthHeight;
    }
    // EXACTLY specs force the card to this fitted size, whatever mode the parent passed.
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }
}
