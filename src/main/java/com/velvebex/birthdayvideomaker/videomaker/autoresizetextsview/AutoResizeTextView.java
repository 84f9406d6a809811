package com.velvebex.birthdayvideomaker.videomaker.autoresizetextsview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The text of a text sticker. The size given to setTextSize is the largest the text may take;
 * adjustTextSize shrinks it until the text fits the view's box without breaking a word. The text
 * can also be filled with a shader or a top-to-bottom gradient and carry inner shadows.
 */
public class AutoResizeTextView extends TextView {

    public static class InnerShadow {
        float radius, dx, dy;
        int color;
    }

    // Shadows drawn inside the letters, in the order added.
    public ArrayList<InnerShadow> innerShadows = new ArrayList<>();
    private HashMap<String, Float> sizeCache = new HashMap<>();
    private boolean enableSizeCache;
    private float maxTextSize;
    private int[] gradientColors;
    private Shader shader;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    // When on, the size found for a text, box and font is kept and reused.
    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
    }

    @Override
    public void setTextSize(float size) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        sizeCache.clear();
        adjustTextSize();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        adjustTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize();
    }

    /**
     * Sets the largest size up to the one given to setTextSize at which the text fits the box,
     * found by halving the range to half a pixel. Does nothing before the view has a size (also
     * while TextView's constructor runs, before this class's fields are set).
     */
    public void adjustTextSize() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        String text = getText().toString();
        String key = text + "|" + width + "x" + height + "|" + getTypeface();
        Float size = enableSizeCache ? sizeCache.get(key) : null;
        if (size == null) {
            float low = 1, high = maxTextSize;
            while (high - low > 0.5f) {
                float middle = (low + high) / 2;
                if (fits(text, middle, width, height)) {
                    low = middle;
                } else {
                    high = middle;
                }
            }
            size = fits(text, high, width, height) ? high : low;
            sizeCache.put(key, size);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(String text, float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(),
                getLineSpacingExtra(), getIncludeFontPadding()).getHeight() <= height;
    }

    public void addInnerShadow(float radius, float dx, float dy, int color) {
        InnerShadow shadow = new InnerShadow();
        shadow.radius = radius;
        shadow.dx = dx;
        shadow.dy = dy;
        shadow.color = color;
        innerShadows.add(shadow);
        invalidate();
    }

    // A shader, when set, fills the letters in place of the gradient and the text colour.
    public void setShader(Shader shader) {
        this.shader = shader;
        invalidate();
    }

    public void setGradientColors(int top, int center, int bottom) {
        gradientColors = new int[]{top, center, bottom};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        if (shader != null) {
            paint.setShader(shader);
        } else if (gradientColors != null) {
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP));
        }
        if (innerShadows.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Each shadow is a layer of its colour with the letters, moved by (dx, dy) and blurred,
        // cut out of it; laid SRC_ATOP on the letters, it colours the rim the moved copy leaves bare.
        int layer = canvas.saveLayer(null, null);
        super.onDraw(canvas);
        Paint atop = new Paint();
        atop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        for (InnerShadow shadow : innerShadows) {
            int shadowLayer = canvas.saveLayer(null, atop);
            canvas.drawColor(shadow.color);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setMaskFilter(new BlurMaskFilter(shadow.radius, BlurMaskFilter.Blur.NORMAL));
            canvas.translate(shadow.dx, shadow.dy);
            super.onDraw(canvas);
            paint.setXfermode(null);
            paint.setMaskFilter(null);
            canvas.restoreToCount(shadowLayer);
        }
        canvas.restoreToCount(layer);
    }
}
