/*
 * Wraps a private SharedPreferences file named video_maker behind one lazily created instance;
 * every writer funnels into put and every reader into get, both handling ints only.
 */
package com.velvebex.birthdayvideomaker.videomaker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvebex.birthdayvideomaker.videomaker.MyApplication;

/**
 * The video maker's settings and flags, kept in one SharedPreferences file. Every value the app
 * stores here is an int.
 */
public class SharePrefs {
    private static SharePrefs instance;
    private final SharedPreferences preferences;

    private SharePrefs(Context context) {
        preferences = context.getSharedPreferences("video_maker", Context.MODE_PRIVATE);
    }

    /**
     * Built on the first call from MyApplication.getInstance(), passed as the Context; later calls
     * return the same object.
     */
    public static SharePrefs getInstance() {
        if (instance == null) {
            instance = new SharePrefs(MyApplication.getInstance());
        }
        return instance;
    }

    public void put(String key, int value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putInt(key, value).apply();
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putValue(String key, Integer value) {
        put(key, value);
    }

    public <T> T get(String key, Class<T> type, T defaultValue) {
        // type must be Integer.class and defaultValue an Integer, or the casts throw
        // ClassCastException.
        return type.cast(preferences.getInt(key, (Integer) defaultValue));
    }

    public <T> T getValueOrDefault(String key, Class<T> type, T defaultValue) {
        return get(key, type, defaultValue);
    }

    // 0 when the key was never stored.
    public <T> T getValue(String key, Class<T> type) {
        return get(key, type, type.cast(0));
    }
}
