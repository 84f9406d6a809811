package com.velvebex.birthdayvideomaker.myalbum;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velvebex.birthdayvideomaker.Helper;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.StartActivity;

/**
 * Shows the album picture tapped in MyAlbumActivity: the entry at Helper.imagepostion of the same
 * list the album builds.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        ImageView preview = findViewById(R.id.preview_image);
        Glide.with(this).load(MyAlbumActivity.getImagesByPath(this, StartActivity.birthday)
                .get(Helper.imagepostion).Data).into(preview);
    }
}
