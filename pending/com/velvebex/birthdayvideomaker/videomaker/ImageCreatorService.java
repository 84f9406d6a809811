// Placeholder, so that ArrageActivity (which asks whether it runs) compiles while the real
// ImageCreatorService waits for its issue (the preview). Delete this file when it is written.
package com.velvebex.birthdayvideomaker.videomaker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ImageCreatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
