/*
 * Builds a GPUImage filter, with no lookup textures, whose shader clips and stretches contrast,
 * raises saturation by half and fades toward black with distance from the centre.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;

/**
 * Lomo-fi: strong contrast and saturation with a dark vignette, like a toy camera.
 */
public class IFLomofiFilter extends InstaFilter {

    public IFLomofiFilter(Context context) {
        // Within 0.25 of the centre nothing is darkened and from 0.85 out all is black; a corner,
        // about 0.707 away, keeps only about 14%.
        super("precision lowp float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
                + "    c = smoothstep(0.05, 0.95, c);\n"
                + "    float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
                + "    c = mix(vec3(l), c, 1.5);\n"
                + "    c *= 1.0 - smoothstep(0.25, 0.85, length(textureCoordinate - 0.5));\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
                + "}", 0);
    }
}
