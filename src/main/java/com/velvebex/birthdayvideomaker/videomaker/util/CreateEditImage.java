/*
 * Registers an image file in the shared MediaStore images table, sends a media-scanner broadcast
 * for the returned uri and records the path in lastImage.
 */
package com.velvebex.birthdayvideomaker.videomaker.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvebex.birthdayvideomaker.videomaker.data.ImageData;

import java.io.File;

public class CreateEditImage {
    /**
     * Overwritten on every insertImage call, so it describes only the most recent image, with a
     * count of 1.
     */
    public static ImageData lastImage;

    public static Uri insertImage(ContentResolver cr, Context context, String imagePath) {
        ContentValues values = new ContentValues(6);
        // A file named pic.jpg gets the title Image_pic.jpg; SIZE is the file's length in bytes.
        values.put(MediaStore.Images.ImageColumns.TITLE, "Image_" + new File(imagePath).getName());
        values.put(MediaStore.Images.ImageColumns.SIZE, new File(imagePath).length());
        // MediaStore dates are in seconds, so the milliseconds are divided by 1000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image_");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*");

        values.put(MediaStore.Images.ImageColumns.DATA, imagePath);

        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If insert threw, url is still null here and is broadcast and returned as null; lastImage
        // is set either way.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, url));
        lastImage = new ImageData();
        lastImage.setImageCount(1);
        lastImage.setImagePath(imagePath);
        return url;
    }
}
