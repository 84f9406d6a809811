/*
 * Saves a bitmap as a JPEG file in the background and registers it with the media store.
 * onPreExecute shows a wait dialog, and doInBackground writes the file through saveBitmap. On the
 * main thread, onPostExecute dismisses the dialog, recycles the bitmap, and then either calls
 * OnImageSavedListener or shows a failure toast. The saved flag carries the result from the
 * background thread to onPostExecute.
 */
package com.velvebex.birthdayvideomaker.videomaker.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.BitmapUtil;
import com.velvebex.birthdayvideomaker.videomaker.FileUtils;
import com.velvebex.birthdayvideomaker.videomaker.custom.ProgressDialogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSaving extends AsyncTask<Void, Void, Void> {
    private Bitmap bitmap;
    private Context ctx;
    private OnImageSavedListener callback;
    /**
     * Stays false when the bitmap is null or no file path could be made, and that leads to the
     * failure toast.
     */
    private boolean saved;
    private final ProgressDialog progressdialog;

    public ImageSaving(Activity activity, Bitmap bitmap, OnImageSavedListener listener) {
        ctx = activity;
        this.bitmap = bitmap;

        this.progressdialog = ProgressDialogHelper.createProgressDialog(activity, activity.getResources().getString(R.string.please_wait));
        callback = listener;

    }

    @Override
    public Void doInBackground(Void... voids) {

        if (bitmap != null) {
            saved = saveBitmap();
        }

        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        progressdialog.show();
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (progressdialog != null) {
            progressdialog.dismiss();
        }

        if (bitmap != null) {
            // Handed to BitmapUtil.recycle only here, after doInBackground has finished writing
            // it.
            BitmapUtil.recycle(bitmap);
        }

        if (saved)
            callback.onImageSaved();
        else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.save_image_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean saveBitmap() {
        File file = createImageFile(ctx, "ImageEditSlideShow");
        if (file == null) {
            return false;
        } else {
            FileUtils.writeBitmap(file, bitmap);
            // This also points CreateEditImage.lastImage at the newly saved file.
            CreateEditImage.insertImage(ctx.getContentResolver(), ctx, file.getAbsolutePath());
            return true;
        }
    }

    static private boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    static public String getAlbumDir(String folderName) {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                folderName);

        // Creates the album folder under the public Pictures directory when it does not exist yet.
        if (!dir.exists()) if (!dir.mkdirs()) {
            return "";
        }

        return dir.getAbsolutePath();
    }

    static public File createImageFile(Context ctx, String albumname) {
        // The name is an underscore, the date and the time to the second, then .jpg, so names are
        // distinct only to the second.
        String timeStamp = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
        String imageFileName = timeStamp + ".jpg";
        // Without mounted external storage, the file goes into the app's private files directory
        // instead of the public Pictures album.
        String albumDir = isExternalStorageMounted() ? getAlbumDir(albumname)
                : ctx.getFilesDir().getPath();

        // an empty folder path means the album folder could not be created
        if (TextUtils.isEmpty(albumDir)) {
            return null;
        }

        String path = albumDir + File.separator + imageFileName;
        return new File(path);
    }
}
