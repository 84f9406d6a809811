// Placeholder, so that ProgressActivity (which opens it after an export) compiles while the real
// MyVideoActivity waits for its issue (my videos). Delete this file when src/main's MyVideoActivity
// comes into the build.
package com.velvebex.birthdayvideomaker.videomaker.activity;

import androidx.appcompat.app.AppCompatActivity;

public class MyVideoActivity extends AppCompatActivity {
}
