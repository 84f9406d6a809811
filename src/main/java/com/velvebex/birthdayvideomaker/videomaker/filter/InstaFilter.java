/*
 * Extends GPUImageFilter with extra sampler textures: onInit looks up one uniform per texture,
 * onInitialized queues the upload of each bitmap onto the GL thread, onDrawArraysPre binds each
 * loaded texture before drawing and onDestroy deletes them. The three arrays share one index,
 * sized by the count given to the constructor; with a count of 0 the filter draws like a plain
 * GPUImage filter with its own shader.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * A GPUImage filter whose fragment shader reads, besides the picture, the lookup textures in
 * bitmaps: bitmaps[0] is bound to inputImageTexture2, bitmaps[1] to inputImageTexture3 and so on.
 */
public class InstaFilter extends GPUImageFilter {

    protected Bitmap[] bitmaps;
    /**
     * GL texture names, NO_TEXTURE until the matching bitmap is uploaded.
     */
    private final int[] textures;
    private final int[] uniforms;

    public InstaFilter(String fragmentShader, int textureCount) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        bitmaps = new Bitmap[textureCount];
        textures = new int[textureCount];
        uniforms = new int[textureCount];
        Arrays.fill(textures, OpenGlUtils.NO_TEXTURE);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < uniforms.length; i++) {
            uniforms[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < textures.length; i++) {
                    // A texture already loaded is skipped, so a second initialization does not
                    // upload its bitmap again; a null bitmap leaves its slot unbound.
                    if (bitmaps[i] != null && textures[i] == OpenGlUtils.NO_TEXTURE) {
                        textures[i] = OpenGlUtils.loadTexture(bitmaps[i], OpenGlUtils.NO_TEXTURE, false);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // Resetting the names lets a later initialization upload the bitmaps again.
        Arrays.fill(textures, OpenGlUtils.NO_TEXTURE);
    }

    // The picture is on texture unit 0; the lookups take units 3, 4, ...
    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != OpenGlUtils.NO_TEXTURE) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                // For i = 1 this activates unit 4 and points inputImageTexture3's uniform at it.
                GLES20.glUniform1i(uniforms[i], 3 + i);
            }
        }
    }
}
