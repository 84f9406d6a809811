package com.velvebex.birthdayvideomaker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Values shared by the screens: the share text and store address, the photo chosen before an
 * editor opens, the tapped album position, the bundled stickers and the mask geometry of the
 * frames and cakes, and a way for a worker thread to have the UI thread do a task.
 */
public class Helper {

    public static String share_string = "Make birthday photos, cards and videos with Birthday Video Maker: ";
    // Used whole as the store Uri for "rate" and appended to the share text.
    public static String package_name = "market://details?id=" + BuildConfig.APPLICATION_ID;

    // Photo chosen before an editor opens; null shows the editor's placeholder.
    public static Uri Path;

    // Position of the picture tapped in My album, read by its preview.
    public static int imagepostion;

    // The bundled stickers, offered by the editors' sticker pages.
    public static int[] Sticker = {R.drawable.sticker0, R.drawable.sticker1, R.drawable.sticker2,
            R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5};

    // Runs task on the UI thread, which owns the views, and waits for its result; null when it
    // fails. Called from a worker thread.
    public static <T> T onUiThread(Activity activity, Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        activity.runOnUiThread(future);
        try {
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The mask geometry of the frames and cakes: {"dimensions": {"cake_<n>": [{x, y, w, h,
    // Frame_Width, Frame_Height}], "bdyframe_<n>": [...]}}.
    public static String GetJSONData(Context context) {
        try (InputStream in = context.getAssets().open("frame_position.json")) {
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
