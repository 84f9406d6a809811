/*
 * Builds a GPUImage filter from a fragment shader that brightens each pixel, remaps it between two
 * fixed colours and adds a radial brightness falloff; it binds no lookup textures.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;

/**
 * Amaro: a light, airy look: brightened, shadows lifted, the centre lit more than the edges.
 */
public class IFAmaroFilter extends InstaFilter {

    public IFAmaroFilter(Context context) {
        // At the centre 0.08 is added; at a corner, where d·d is 0.5, 0.08 - 0.15 = -0.07.
        super("precision lowp float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
                + "    c = 1.0 - (1.0 - c) * (1.0 - c * 0.35);\n"
                + "    c = mix(vec3(0.1, 0.08, 0.12), vec3(1.0, 1.0, 0.96), c);\n"
                + "    vec2 d = textureCoordinate - 0.5;\n"
                + "    c += 0.08 - dot(d, d) * 0.3;\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
                + "}", 0);
    }
}
