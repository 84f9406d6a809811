package com.velvebex.birthdayvideomaker.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.velvebex.birthdayvideomaker.videomaker.MyApplication;

public class ScaleCardLayout extends CardView {
  public int videoHeight = 360;
  public int videoWidth = 640;

  /**
   * Only this constructor keeps the 640x360 defaults; the others copy the app-wide size.
   */
  public ScaleCardLayout(Context context) {
    super(context);
  }

  public ScaleCardLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initVideoSize(context, attributeSet);
  }

  public ScaleCardLayout(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    initVideoSize(context, attributeSet);
  }

  private void initVideoSize(Context context, AttributeSet attributeSet) {
    this.videoWidth = MyApplication.VIDEO_WIDTH;
    this.videoHeight = MyApplication.VIDEO_HEIGHT;
  }

  // Fits the card inside the available space while keeping the video's aspect ratio.
  @Override
  public void onMeasure(int i, int i2) {
    if (this.videoHeight == this.videoWidth) {
      super.onMeasure(i, i);
    }
    // Spec modes are ignored; only the sizes bound the fit.
    i = MeasureSpec.getSize(i);
    i2 = MeasureSpec.getSize(i2);
    // Height that keeps the ratio at full width, e.g. 640x360 at width 1080 gives 607.
    int i3 = (int) ((((float) (this.videoHeight * i)) / ((float) this.videoWidth)) + 0.0f);
    // Too tall for the space, so height is kept and width scaled down instead.
    if (i3 > i2) {
      i = (int) ((((float) (this.videoWidth * i2)) / ((float) this.videoHeight)) + 0.0f);
    } else {
      i2 = i3;
    }
    super.onMeasure(MeasureSpec.makeMeasureSpec(i, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(i2, MeasureSpec.EXACTLY));
  }
}
