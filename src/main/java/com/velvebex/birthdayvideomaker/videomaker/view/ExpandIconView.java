/*
 * Draws a two-segment chevron whose bend follows a fraction from 0 to 1, mapped linearly onto an
 * angle from -45 to 45 degrees. setState, setFraction and toggle update the fraction and state.
 * updateAngle then either sets the angle at once or runs a ValueAnimator that moves it frame by
 * frame. Each angle change rebuilds the Path by rotating two end points around the center, and
 * onDraw strokes that path shifted by translateY. The end points come from onMeasure, so the path
 * built in the constructor is rebuilt once the view is measured.
 */
package com.velvebex.birthdayvideomaker.videomaker.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ExpandIconView extends View {
    /**
     * The public states map to fixed fractions, MORE to 0 and LESS to 1. MIDDLE is set only by
     * setFraction, for values strictly between them.
     */
    public static final int STATE_MORE = 0;
    public static final int STATE_LESS = 1;
    private static final int STATE_MIDDLE = 2;
    private static final float START_ANGLE = -45.0f;
    private static final float ANGLE_RANGE = 90.0f;
    private static final float STROKE_WIDTH_RATIO = 0.1388889f;
    private static final float INSET_RATIO = 0.16666667f;
    private static final long ANIMATION_DURATION = 150L;
    public boolean shouldTint = false;
    /**
     * Current drawn angle in degrees. The animator writes it on each frame, so while an animation
     * runs it lags behind the fraction.
     */
    public float angle = START_ANGLE;
    /**
     * Vertical shift applied in onDraw to center the chevron. updatePath recomputes it from the
     * rotated start point.
     */
    private float translateY = 0f;
    @ExpandState private int state;
    /**
     * Degrees per millisecond, 90 / 150 = 0.6, which computeDuration uses to scale an animation's
     * length to the angle distance.
     */
    private final float speed;
    private float fraction = 1f;
    private int color = Color.BLACK;
    private int padding;
    private ValueAnimator animator;
    private final Paint paint;
    /**
     * Unrotated ends of a horizontal line through the center, set by computeLayout. rotatePoint
     * writes the rotated copies.
     */
    private final Point startPoint = new Point();
    private final Point endPoint = new Point();
    private final Point center = new Point();
    private final Point startRotated = new Point();
    private final Point endRotated = new Point();
    private final Path path = new Path();

    private final boolean hasAutoPadding = (padding == -1);

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        speed = ANGLE_RANGE / ANIMATION_DURATION;

        // Starts in the LESS state without animation, so the angle is 45 before the first measure.
        setState(STATE_LESS, false);
    }

    public void toggle() {
        toggleState(true);
    }

    /**
     * A view left between states by setFraction settles on the nearer end: fraction 0.3 goes to
     * MORE, and 0.7 goes to LESS.
     */
    public void toggleState(boolean animate) {
        final int newState;
        switch (state) {
            case STATE_MIDDLE:
                newState = getFinalStateByFraction();
                break;
            case STATE_MORE:
                newState = STATE_LESS;
                break;
            case STATE_LESS:
                newState = STATE_MORE;
                break;
            default:
                throw new IllegalArgumentException("Unknown state [" + state + "]");
        }

        setState(newState, animate);
    }

    /**
     * Only MORE and LESS are accepted. The state is written first, then the fraction is set to 0
     * or 1, and the angle follows.
     */
    public void setState(@ExpandState int newState, boolean animate) {
        state = newState;

        if (newState == STATE_MORE) {
            fraction = 0f;
        } else if (newState == STATE_LESS) {
            fraction = 1f;
        } else {
            throw new IllegalArgumentException("Unknown state, must be one of " +
                    "STATE_MORE = 0,  STATE_LESS = 1");
        }

        updateAngle(animate);
    }

    public void setFraction(float newFraction, boolean animate) {
        if (newFraction < 0f || newFraction > 1f) {
            throw new IllegalArgumentException("Fraction value must be from 0 to 1f, " +
                    "fraction=" + newFraction);
        }

        // Passing the current fraction does nothing: no state change, no redraw and no animation.
        if (fraction != newFraction) {
            fraction = newFraction;

            // An exact 0 or 1 maps back to a public state, so toggle treats it like setState.
            // Anything between becomes MIDDLE.
            if (newFraction == 0) {
                state = STATE_MORE;
            } else if (newFraction == 1f) {
                state = STATE_LESS;
            } else {
                state = STATE_MIDDLE;
            }

            updateAngle(animate);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(0, translateY);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeLayout();
        updatePath();
    }

    /**
     * Sizes the chevron arms from the view size. The arm half-length is half the smaller padded
     * side, and the stroke width scales with it. For a 144 by 144 view with padding 0, min is 144,
     * the stroke is 20 and each end sits 72 px from the center.
     */
    private void computeLayout() {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        int min = Math.min(h - padding * 2, w - padding * 2);
        if (hasAutoPadding) {
            padding = (int) (w * INSET_RATIO);
        }

        int newStroke = (int) (min * STROKE_WIDTH_RATIO);
        paint.setStrokeWidth(newStroke);

        center.set(w / 2, h / 2);

        int dx = min / 2;
        startPoint.set(center.x - dx, center.y);
        endPoint.set(center.x + dx, center.y);
    }


    private void updateAngle(boolean animate) {
        // Fraction 0 gives -45, 0.5 gives 0 and 1 gives 45.
        float newAngle = START_ANGLE + ANGLE_RANGE * fraction;

        if (animate) {
            animateTo(newAngle);
        } else {
            // An immediate change first stops any running animator, so a later frame cannot
            // overwrite the new angle.
            cancelAnimation();
            angle = newAngle;
            if (shouldTint) {
                updateColor(new ArgbEvaluator());
            }
            updatePath();
            invalidate();
        }
    }


    /**
     * Rotates the left end by -angle and the right end by +angle, so the two arms mirror each
     * other across the vertical line through the center.
     */
    public void updatePath() {
        path.reset();
        if (startPoint == null || endPoint == null) {
            return;
        }

        rotatePoint(startPoint, -angle, startRotated);
        rotatePoint(endPoint, angle, endRotated);
        // Example with center (100,100), arm 50 and angle -45: the start point lands at (64,64),
        // so translateY is (100 - 64) / 2 = 18 and the drawing moves down 18 px. At -45 both ends
        // rise above the center; at 45 they drop below it.
        translateY = (center.y - startRotated.y) / 2;

        path.moveTo(startRotated.x, startRotated.y);
        path.lineTo(center.x, center.y);
        path.lineTo(endRotated.x, endRotated.y);
    }

    /**
     * Animates from the current angle, not from a state's end angle. Reversing midway therefore
     * continues from where the arms are and takes proportionally less time.
     */
    private void animateTo(float newAngle) {
        cancelAnimation();

        ValueAnimator animator = ValueAnimator.ofFloat(angle, newAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private final ArgbEvaluator evaluator = new ArgbEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the angle, rebuilds the path and posts a redraw. When tinting
                // is on, the color is recomputed from the same angle.
                angle = (float) animation.getAnimatedValue();
                updatePath();
                if (shouldTint) {
                    updateColor(evaluator);
                }
                scheduleRedraw();
            }
        });

        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(computeDuration(newAngle));
        animator.start();

        // Kept so that cancelAnimation can stop it on the next change.
        this.animator = animator;
    }

    /**
     * Only a running animator is cancelled; a finished one is left as it is.
     */
    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void updateColor(ArgbEvaluator evaluator) {
        // Maps the angle back onto 0 to 1 (angle 0 gives 0.5) and blends the paint color by that
        // fraction.
        float tintFraction = (angle - START_ANGLE) / ANGLE_RANGE;
        color = (int) evaluator.evaluate(tintFraction, Color.WHITE, Color.WHITE);
        paint.setColor(color);
    }


    private long computeDuration(float newAngle) {
        // Duration in ms is the angle distance over speed. For example, a full 90 degree turn takes
        // ANIMATION_DURATION, 150 ms.
        return (long) (Math.abs(newAngle - angle) / speed);
    }

    // Rotates p around the center by the given degrees and stores the result in out.
    private void rotatePoint(Point p, double degrees, Point out) {
        // A 2D rotation about the center in screen coordinates, where y grows downward, so
        // positive degrees turn clockwise on screen. The cast truncates the results to int.
        double rad = Math.toRadians(degrees);

        double sin = Math.sin(rad);
        double cos = Math.cos(rad);

        int nx = (int) ((center.x + (p.x - center.x) * cos)
                - (p.y - center.y) * sin);

        int ny = (int) ((center.y + (p.x - center.x) * sin)
                + (p.y - center.y) * cos);

        out.set(nx, ny);
    }

    @ExpandState
    private int getFinalStateByFraction() {
        // The halfway point, 0.5, resolves to MORE.
        return (fraction <= 0.5f) ? STATE_MORE : STATE_LESS;
    }

    /**
     * On API levels above 15 the redraw waits for the next animation frame. Older levels fall back
     * to an invalidate delayed by 10 ms.
     */
    public void scheduleRedraw() {
        if (Build.VERSION.SDK_INT > 15) {
            postInvalidateOnAnimation();
        } else {
            postInvalidateDelayed(10);
        }
    }

    /**
     * A marker annotation kept only in source. It carries no value constraint of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExpandState {
    }
}
