/*
 * Builds a GPUImage filter, with no lookup textures, whose shader halves saturation, trims green,
 * darkens with a 1.2 power and darkens the corners strongly.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;

/**
 * Sutro: muted colours with a purple-brown cast, deeper shadows and heavy dark corners.
 */
public class IFSutroFilter extends InstaFilter {

    public IFSutroFilter(Context context) {
        // A 0.5 grey falls to about 0.435; a corner, where d·d is 0.5, is multiplied by 0.25.
        super("precision lowp float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
                + "    float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
                + "    c = pow(mix(vec3(l), c, 0.5) * vec3(1.0, 0.9, 1.0), vec3(1.2));\n"
                + "    vec2 d = textureCoordinate - 0.5;\n"
                + "    c *= 1.0 - dot(d, d) * 1.5;\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
                + "}", 0);
    }
}
