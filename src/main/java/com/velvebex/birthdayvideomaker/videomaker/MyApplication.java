package com.velvebex.birthdayvideomaker.videomaker;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.velvebex.birthdayvideomaker.videomaker.data.ImageData;
import com.velvebex.birthdayvideomaker.videomaker.data.MusicData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The video maker's state, shared by its screens and services: the albums and the pictures picked
 * from them, the rendered frames and the choices made in the preview.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    // Set to stop a running frame render.
    public static volatile boolean isBreak = false;
    // Size of the rendered frames.
    public static int VIDEO_WIDTH = 720;
    public static int VIDEO_HEIGHT = 720;

    // Folder name to its pictures, newest first; null until initAlbums.
    public LinkedHashMap<String, ArrayList<ImageData>> allAlbums;
    private ArrayList<ImageData> selectedImages = new ArrayList<>();
    // Index in allAlbums of the album open in the picker; -1 for none.
    private int selectedPosition = -1;
    // Paths of the rendered frames, in play order.
    public ArrayList<String> videoImages = new ArrayList<>();
    private float secondsPerImage = 2.0f;
    // Null plays no music.
    private MusicData musicData;
    public boolean isFromSdCardAudio = false;
    public boolean isEditModeEnable = false;
    public int minPos = Integer.MAX_VALUE;
    // Frame drawable laid over the video; -1 for none.
    private int frame = -1;
    public boolean arranging = false;
    private OnProgressReceiver onProgressReceiver;
    // The theme the frames are rendered in; its name is the current theme.
    public THEMES selected_theme = THEMES.Shine;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileUtils.frameFile = new File(getFilesDir(), "frame.png");
    }

    /**
     * Groups the pictures the MediaStore lists by folder.
     */
    public void initAlbums() {
        allAlbums = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (cursor.moveToNext()) {
            ImageData imageData = new ImageData();
            imageData.setImagePath(cursor.getString(0));
            ArrayList<ImageData> album = allAlbums.get(cursor.getString(1));
            if (album == null) {
                album = new ArrayList<>();
                allAlbums.put(cursor.getString(1), album);
            }
            album.add(imageData);
        }
        cursor.close();
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<ImageData> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public void removeSelectedImage(int index) {
        selectedImages.remove(index).imageCount--;
    }

    /**
     * Ends a session: no picture stays selected, and the albums are read again, with no counts,
     * the next time the picker opens.
     */
    public void clearAll() {
        selectedImages.clear();
        allAlbums = null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public float getSecondsPerImage() {
        return secondsPerImage;
    }

    public void setSecondsPerImage(float secondsPerImage) {
        this.secondsPerImage = secondsPerImage;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }

    public String getCurrentTheme() {
        return selected_theme.toString();
    }

    public void setCurrentTheme(String theme) {
        selected_theme = THEMES.valueOf(theme);
    }
}
