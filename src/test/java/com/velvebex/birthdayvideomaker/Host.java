package com.velvebex.birthdayvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part that a device gives the app, done by the start and the tests. */
public final class Host {
    private Host() {
    }

    /** Launches the manifest's launcher entry, as a home screen does, on a device with a MediaStore. */
    public static ActivityController<StartActivity> launch() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        android.content.Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo(); // GPUImage wants a device with GL ES 2
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(context, info.activityInfo.name);
        return Robolectric.buildActivity(StartActivity.class, main).setup();
    }
}
