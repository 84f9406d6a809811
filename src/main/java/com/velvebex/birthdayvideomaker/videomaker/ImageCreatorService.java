package com.velvebex.birthdayvideomaker.videomaker;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velvebex.birthdayvideomaker.videomaker.data.ImageData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Renders the video's frames for the theme named by the "selected_theme" extra: 30 frames for
 * each pair of neighbouring selected pictures, at VIDEO_WIDTH x VIDEO_HEIGHT, written to the
 * theme's folder and appended in order to MyApplication.videoImages. It stops when
 * MyApplication.isBreak is set, sets isImageComplate once every frame is written, and broadcasts
 * "fail_stop_service" when a picture can't be read or a frame written.
 */
public class ImageCreatorService extends IntentService {
    public static volatile boolean isImageComplate = false;
    private static final int FRAMES_PER_PAIR = 30;

    public ImageCreatorService() {
        super(ImageCreatorService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        isImageComplate = false;
        MyApplication application = MyApplication.getInstance();
        application.videoImages.clear();
        THEMES theme = THEMES.valueOf(intent.getStringExtra("selected_theme"));
        int width = MyApplication.VIDEO_WIDTH;
        int height = MyApplication.VIDEO_HEIGHT;
        File dir = new File(FileUtils.getTempDir(), theme.toString());
        dir.mkdirs();
        ArrayList<ImageData> images = new ArrayList<>(application.getSelectedImages());
        try {
            Bitmap from = images.isEmpty() ? null : fit(images.get(0).imagePath, width, height);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            for (int i = 1; i < images.size() && !MyApplication.isBreak; i++) {
                Bitmap to = fit(images.get(i).imagePath, width, height);
                for (int j = 0; j < FRAMES_PER_PAIR && !MyApplication.isBreak; j++) {
                    drawFrame(canvas, theme, from, to, j);
                    File file = new File(dir, String.format(Locale.ENGLISH, "frame_%05d.jpg", (i - 1) * FRAMES_PER_PAIR + j));
                    if (!FileUtils.writeBitmap(file, frame)) {
                        throw new IOException("Can't write " + file);
                    }
                    application.videoImages.add(file.getAbsolutePath());
                }
                from.recycle();
                from = to;
            }
            isImageComplate = !MyApplication.isBreak;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            sendBroadcast(new Intent("fail_stop_service"));
        }
    }

    // The picture, whole and centred on black, at the video's size.
    private static Bitmap fit(String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap picture = BitmapFactory.decodeFile(path, options);
        if (picture == null) {
            throw new IOException("Can't read " + path);
        }
        Bitmap fitted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fitted);
        canvas.drawColor(Color.BLACK);
        float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
        float w = picture.getWidth() * scale;
        float h = picture.getHeight() * scale;
        canvas.drawBitmap(picture, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        picture.recycle();
        return fitted;
    }

    /**
     * Frame j of the passage from one picture to the next: the first half shows the picture, the
     * second half brings in the next one in the theme's way (fading in, sliding in from the right,
     * rising from the bottom or growing from the middle).
     */
    private static void drawFrame(Canvas canvas, THEMES theme, Bitmap from, Bitmap to, int j) {
        int half = FRAMES_PER_PAIR / 2;
        float p = j < half ? 0 : (j - half + 1) / (float) half;
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawColor(Color.BLACK);
        switch (theme) {
            case Party:
                canvas.drawBitmap(from, -w * p, 0, paint);
                canvas.drawBitmap(to, w * (1 - p), 0, paint);
                break;
            case Balloon:
                canvas.drawBitmap(from, 0, 0, paint);
                canvas.save();
                canvas.clipRect(0, h * (1 - p), w, h);
                canvas.drawBitmap(to, 0, 0, paint);
                canvas.restore();
                break;
            case Cake:
                canvas.drawBitmap(from, 0, 0, paint);
                canvas.drawBitmap(to, null, new RectF(w * (1 - p) / 2, h * (1 - p) / 2, w * (1 + p) / 2, h * (1 + p) / 2), paint);
                break;
            default:
                canvas.drawBitmap(from, 0, 0, paint);
                paint.setAlpha((int) (255 * p));
                canvas.drawBitmap(to, 0, 0, paint);
                break;
        }
    }
}
