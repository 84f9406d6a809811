package com.velvebex.birthdayvideomaker.videomaker.util;

import android.content.Context;
import android.os.Environment;

import com.velvebex.birthdayvideomaker.videomaker.FileUtils;

import java.io.File;

/**
 * Deletes the scratch files once a video is made: the rendered frames and lists, the copy of the
 * theme's music and the joined audio.
 */
public class DeleteFolder {
    private static final DeleteFolder instance = new DeleteFolder();

    public static DeleteFolder getInstance() {
        return instance;
    }

    public void deleteFolders(Context context) {
        FileUtils.deleteTempDir();
        File birthday = new File(Environment.getExternalStorageDirectory(), "Birthday");
        FileUtils.deleteFile(new File(birthday, ".temp_audio"));
        FileUtils.deleteFile(new File(birthday, "audio.mp3"));
    }
}
