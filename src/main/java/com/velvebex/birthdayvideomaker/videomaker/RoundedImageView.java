/*
 * Draws the image clipped to a rounded rectangle, then strokes the same rectangle's outline on
 * top. The corner radius (8 dp) and the stroke width (3 dp) are fixed from the screen density at
 * construction. After that only the border colour changes, through setBorderColor, which triggers
 * a redraw.
 */
package com.velvebex.birthdayvideomaker.videomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners and a coloured border, used for the filter thumbnails.
 */
public class RoundedImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by half the stroke width so that the stroke, which is centred on
        // the path, stays inside the view. At density 2 the stroke is 6 px and the inset is 3 px.
        float inset = borderPaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is saved and restored around the image only. Otherwise the outer half of the
        // border stroke, which lies outside the path, would be cut off.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawPath(path, borderPaint);
    }
}
