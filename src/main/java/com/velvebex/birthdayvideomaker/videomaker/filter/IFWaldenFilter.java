/*
 * Builds a GPUImage filter, with no lookup textures, whose shader remaps each channel between two
 * fixed colours and then blends 15% of the way toward grey.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;

/**
 * Walden: washed out and yellowish, with lifted shadows and less saturation.
 */
public class IFWaldenFilter extends InstaFilter {

    public IFWaldenFilter(Context context) {
        // The grey is the luminance with the Rec. 601 weights 0.299, 0.587 and 0.114; black first
        // maps to (0.15, 0.12, 0.05).
        super("precision lowp float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
                + "    c = mix(vec3(0.15, 0.12, 0.05), vec3(1.0, 1.0, 0.85), c);\n"
                + "    float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
                + "    c = mix(vec3(l), c, 0.85);\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
                + "}", 0);
    }
}
