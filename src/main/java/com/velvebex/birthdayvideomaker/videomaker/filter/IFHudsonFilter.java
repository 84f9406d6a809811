/*
 * Builds a GPUImage filter, with no lookup textures, whose shader lifts midtones with a 0.9 power,
 * stretches contrast with smoothstep, then scales red down and blue up.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;

/**
 * Hudson: brighter and cool, blue raised and red lowered, with more contrast.
 */
public class IFHudsonFilter extends InstaFilter {

    public IFHudsonFilter(Context context) {
        // A mid grey of 0.5 becomes about 0.536 after the power.
        super("precision lowp float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
                + "    c = pow(c, vec3(0.9));\n"
                + "    c = smoothstep(-0.05, 1.05, c) * vec3(0.92, 1.0, 1.12);\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
                + "}", 0);
    }
}
