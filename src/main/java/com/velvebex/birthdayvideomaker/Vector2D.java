package com.velvebex.birthdayvideomaker;

import android.graphics.PointF;

/**
 * The span between two fingers, as ScaleGestureDetector reports it.
 */
public class Vector2D extends PointF {

    /**
     * The signed angle in degrees that turns vector1 onto vector2; clockwise on screen is
     * positive, since y points down. For example, (1,0) to (0,1) gives 90.
     */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        return (float) Math.toDegrees(Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x));
    }
}
