/*
 * Builds a GPUImage filter from a shader that applies a smoothstep contrast curve, raises
 * saturation, scales the channels and darkens toward the corners; it binds no lookup textures.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;

/**
 * Hefe: an S-curve for contrast, richer and warmer colours, darker corners.
 */
public class IFHefeFilter extends InstaFilter {

    public IFHefeFilter(Context context) {
        // The 1.3 mix pushes each channel 30% further from its luminance; a corner has d·d = 0.5
        // and is multiplied by 0.6.
        super("precision lowp float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
                + "    c = smoothstep(0.0, 1.0, c);\n"
                + "    float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
                + "    c = mix(vec3(l), c, 1.3) * vec3(1.08, 1.0, 0.85);\n"
                + "    vec2 d = textureCoordinate - 0.5;\n"
                + "    c *= 1.0 - dot(d, d) * 0.8;\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
                + "}", 0);
    }
}
