/*
 * Builds the Earlybird look as an InstaFilter from a fragment shader and five lookup bitmaps,
 * passing the number 5 to the InstaFilter constructor to match the five bitmaps filled below. The
 * shader sends each pixel through a chain of texture lookups. First come tone curves read along
 * row 0.5, then a grey-driven overlay mixed half and half and multiplied by a fixed saturation
 * matrix. An edge map indexed by distance from the centre follows, then a blowout blend weighted
 * toward the centre, and last a colour map. Output alpha is always 1.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.velvebex.birthdayvideomaker.R;

public final class IFEarlybirdFilter extends InstaFilter {

    public IFEarlybirdFilter(Context context) {
        // In the shader, tc maps the coordinate to -1..1, so d is the squared distance from the
        // centre: 0 in the middle and 2 at a corner. value = smoothstep(0, 1.25, pow(d, 1.35) /
        // 1.65) is 0 at the centre. At a corner, pow(2, 1.35) / 1.65 is about 1.55, which is past
        // 1.25, so value is 1. mix(sampled, texel, value) therefore uses the blowout sample alone
        // at the centre and keeps the edge-mapped colour at the corners.
        super("precision lowp float;\n \n varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2; //earlyBirdCurves\n uniform sampler2D inputImageTexture3; //earlyBirdOverlay\n uniform sampler2D inputImageTexture4; //vig\n uniform sampler2D inputImageTexture5; //earlyBirdBlowout\n uniform sampler2D inputImageTexture6; //earlyBirdMap\n \n const mat3 saturate = mat3(\n                            1.210300,\n                            -0.089700,\n                            -0.091000,\n                            -0.176100,\n                            1.123900,\n                            -0.177400,\n                            -0.034200,\n                            -0.034200,\n                            1.265800);\n const vec3 rgbPrime = vec3(0.25098, 0.14640522, 0.0); \n const vec3 desaturate = vec3(.3, .59, .11);\n \n void main()\n {\n     \n     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n     \n     \n     vec2 lookup;    \n     lookup.y = 0.5;\n     \n     lookup.x = texel.r;\n     texel.r = texture2D(inputImageTexture2, lookup).r;\n     \n     lookup.x = texel.g;\n     texel.g = texture2D(inputImageTexture2, lookup).g;\n     \n     lookup.x = texel.b;\n     texel.b = texture2D(inputImageTexture2, lookup).b;\n     \n     float desaturatedColor;\n     vec3 result;\n     desaturatedColor = dot(desaturate, texel);\n     \n     \n     lookup.x = desaturatedColor;\n     result.r = texture2D(inputImageTexture3, lookup).r;\n     lookup.x = desaturatedColor;\n     result.g = texture2D(inputImageTexture3, lookup).g;\n     lookup.x = desaturatedColor;\n     result.b = texture2D(inputImageTexture3, lookup).b;\n     \n     texel = saturate * mix(texel, result, .5);\n     \n     vec2 tc = (2.0 * textureCoordinate) - 1.0;\n     float d = dot(tc, tc);\n     \n     vec3 sampled;\n     lookup.y = .5;\n     \n     /*\n      lookup.x = texel.r;\n      sampled.r = texture2D(inputImageTexture4, lookup).r;\n      \n      lookup.x = texel.g;\n      sampled.g = texture2D(inputImageTexture4, lookup).g;\n      \n      lookup.x = texel.b;\n      sampled.b = texture2D(inputImageTexture4, lookup).b;\n      \n      float value = smoothstep(0.0, 1.25, pow(d, 1.35)/1.65);\n      texel = mix(texel, sampled, value);\n      */\n     \n     //---\n     \n     lookup = vec2(d, texel.r);\n     texel.r = texture2D(inputImageTexture4, lookup).r;\n     lookup.y = texel.g;\n     texel.g = texture2D(inputImageTexture4, lookup).g;\n     lookup.y = texel.b;\n     texel.b    = texture2D(inputImageTexture4, lookup).b;\n     float value = smoothstep(0.0, 1.25, pow(d, 1.35)/1.65);\n     \n     //---\n     \n     lookup.x = texel.r;\n     sampled.r = texture2D(inputImageTexture5, lookup).r;\n     lookup.x = texel.g;\n     sampled.g = texture2D(inputImageTexture5, lookup).g;\n     lookup.x = texel.b;\n     sampled.b = texture2D(inputImageTexture5, lookup).b;\n     texel = mix(sampled, texel, value);\n     \n     \n     lookup.x = texel.r;\n     texel.r = texture2D(inputImageTexture6, lookup).r;\n     lookup.x = texel.g;\n     texel.g = texture2D(inputImageTexture6, lookup).g;\n     lookup.x = texel.b;\n     texel.b = texture2D(inputImageTexture6, lookup).b;\n     \n     gl_FragColor = vec4(texel, 1.0);\n }", 5);
        // Decoded in the same order as the sampler comments in the shader, inputImageTexture2
        // through inputImageTexture6: curves, overlay, vignette, blowout, map. The bitmaps array
        // needs room for five entries, since index 4 is written.
        bitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_early_bird_curves);
        bitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_earlybird_overlay_map);
        bitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_vignette_map);
        bitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_earlybird_blowout);
        bitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_earlybird_map);
    }
}
