/*
 * Builds a GPUImage filter, with no lookup textures, whose shader lifts red and green with powers
 * below one, blends 60% toward a per-channel scaling and adds a small offset.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;

/**
 * Rise: a soft golden glow, midtones lifted and tinted warm.
 */
public class IFRiseFilter extends InstaFilter {

    public IFRiseFilter(Context context) {
        // Blue's exponent of 1.0 leaves it unchanged before the blend.
        super("precision lowp float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
                + "    c = pow(c, vec3(0.85, 0.9, 1.0));\n"
                + "    c = mix(c, c * vec3(1.1, 0.98, 0.8), 0.6) + vec3(0.04, 0.03, 0.0);\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
                + "}", 0);
    }
}
