package com.velvebex.birthdayvideomaker;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** The host's part that a device gives the app, done by the start and the tests. */
public final class Host {
    private Host() {
    }

    /** Launches the manifest's launcher entry, as a home screen does. */
    public static ActivityController<StartActivity> launch() {
        try {
            // A device starts each run in a new process; here FileProvider's cache of roots would
            // keep an earlier test's folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        android.content.Context context = RuntimeEnvironment.getApplication();
        // On a device the public folders (Pictures ...) lie in external storage; Robolectric keeps
        // them apart, which FileProvider's external-path would refuse.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(context, info.activityInfo.name);
        return Robolectric.buildActivity(StartActivity.class, main).setup();
    }
}
