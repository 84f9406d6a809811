package com.velvebex.birthdayvideomaker.videomaker;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files, and the video maker's scratch files: the rendered frames (one folder per theme in
 * the temp folder) and the frame overlay laid over the video.
 */
public class FileUtils {
    // The frame overlay PNG, at the video's size; MyApplication places it in the app's files.
    public static File frameFile;

    /**
     * Writes the bitmap to file as a JPEG; false when the file cannot be written.
     */
    public static boolean writeBitmap(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static File getTempDir() {
        return new File(Environment.getExternalStorageDirectory(), "Birthday/.temp");
    }

    public static void deleteThemeDir(String theme) {
        deleteFile(new File(getTempDir(), theme));
    }

    public static void deleteTempDir() {
        deleteFile(getTempDir());
    }

    // Deletes a file, or a folder with all it holds.
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
