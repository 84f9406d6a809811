package com.velvebex.birthdayvideomaker;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The host's part that a device gives the app, done by the start and the tests. */
public final class Host {
    private Host() {
    }

    /** Launches the manifest's launcher entry, as a home screen does, on a device with a MediaStore. */
    public static ActivityController<StartActivity> launch() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // As on a device, the public folders (Pictures, ...) lie in external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(context, info.activityInfo.name);
        return Robolectric.buildActivity(StartActivity.class, main).setup();
    }
}
