/*
 * Builds a GPUImage filter, with no lookup textures, whose shader maps each channel between two
 * fixed colours and then applies a separate power to each channel.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;

/**
 * Nashville: faded and warm, shadows lifted to violet, highlights turned peach.
 */
public class IFNashvilleFilter extends InstaFilter {

    public IFNashvilleFilter(Context context) {
        // Black becomes (0.22, 0.12, 0.25) before the power; red's 0.9 exponent lifts it and
        // blue's 1.1 lowers it.
        super("precision lowp float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
                + "    c = mix(vec3(0.22, 0.12, 0.25), vec3(1.0, 0.93, 0.78), c);\n"
                + "    c = pow(c, vec3(0.9, 1.0, 1.1));\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
                + "}", 0);
    }
}
