package com.velvebex.birthdayvideomaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvebex.birthdayvideomaker.age.AgeCalculaterActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.PickerActivity;
import com.velvebex.birthdayvideomaker.myalbum.MyAlbumActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.MyVideoActivity;

import java.io.File;

/**
 * The launcher: one button per part of the app. It also sets and makes the folders the parts
 * share: {@link #birthday} for saved pictures and {@link #sdcardpath} for scratch files.
 */
public class StartActivity extends AppCompatActivity {

    // Saved pictures, without a trailing separator; My album lists this folder.
    public static String birthday;
    // Scratch files such as the cropped temp.png.
    public static String sdcardpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        birthday = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Birthday Photo").getAbsolutePath();
        sdcardpath = new File(Environment.getExternalStorageDirectory(), ".BirthdayVideoMaker").getAbsolutePath();
        new File(birthday).mkdirs();
        new File(sdcardpath).mkdirs();
    }

    // Each button of activity_start calls this through android:onClick.
    public void openPart(View view) {
        switch (view.getId()) {
            case R.id.btnAge:
                startActivity(new Intent(this, AgeCalculaterActivity.class));
                break;
            case R.id.btnVideoMaker:
                startActivity(new Intent(this, PickerActivity.class));
                break;
            case R.id.btnMyAlbum:
                startActivity(new Intent(this, MyAlbumActivity.class));
                break;
            case R.id.btnMyVideos:
                startActivity(new Intent(this, MyVideoActivity.class));
                break;
            case R.id.btnCard:
                startActivity(new Intent(this, BirthdayPhotoCardActivity.class));
                break;
        }
    }
}
