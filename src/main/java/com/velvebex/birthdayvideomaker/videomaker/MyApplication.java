package com.velvebex.birthdayvideomaker.videomaker;

import android.app.Application;

/**
 * The application named in the manifest. The video maker's parts reach the app's context through
 * {@link #getInstance()}.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
