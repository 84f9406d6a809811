// Placeholder, so that ArrageActivity (which opens it) compiles while the real MakerActivity waits
// for its issue (the preview). Delete this file when src/main's MakerActivity comes into the build.
package com.velvebex.birthdayvideomaker.videomaker.activity;

import androidx.appcompat.app.AppCompatActivity;

public class MakerActivity extends AppCompatActivity {
}
