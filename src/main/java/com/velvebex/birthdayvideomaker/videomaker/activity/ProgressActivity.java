/*
 * Registers itself with the application as the progress receiver, and registers a broadcast
 * receiver for the finish and failure actions. It then resets the shared cancel flags and starts
 * ImageCreatorService with the current theme name and CreateVideoService with the output name.
 * Progress arrives through onVideoProgressFrameUpdate. The outcome arrives as a broadcast: the
 * screen either opens MyVideoActivity or shows a failure toast, and finishes in both cases.
 * onDestroy clears both registrations.
 */
package com.velvebex.birthdayvideomaker.videomaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.CreateVideoService;
import com.velvebex.birthdayvideomaker.videomaker.ImageCreatorService;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;
import com.velvebex.birthdayvideomaker.videomaker.OnProgressReceiver;
import com.velvebex.birthdayvideomaker.videomaker.util.SharePrefs;

import java.util.Locale;

/**
 * Makes the video named by EXTRA_TEXT ("<name>.mp4"): the frames are rendered again at the size
 * chosen in the save dialog while CreateVideoService joins them, and its progress shows here.
 * Cancel stops both; once the video is made the saved videos open.
 */
public class ProgressActivity extends AppCompatActivity implements OnProgressReceiver {
    private MyApplication application;
    private ProgressBar pbProgress;
    private TextView tvProgress;
    /**
     * Only the two actions registered in onCreate arrive here, so any action other than
     * Finish_create is the failure action.
     */
    private BroadcastReceiver createReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("Finish_create".equals(intent.getAction())) {
                startActivity(new Intent(ProgressActivity.this, MyVideoActivity.class).putExtra("EXTRA_FROM_VIDEO", true));
            } else {
                Toast.makeText(ProgressActivity.this, R.string.create_video_faild, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_progress);
        this.application = MyApplication.getInstance();
        this.pbProgress = findViewById(R.id.pbProgress);
        this.tvProgress = findViewById(R.id.tvProgress);
        // Set before either service is started, so the earliest progress update finds a receiver.
        this.application.setOnProgressReceiver(this);
        IntentFilter filter = new IntentFilter("Finish_create");
        filter.addAction("action_faild_create_video");
        registerReceiver(this.createReceiver, filter);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isBreak is read by the frame render in this process; the cancel_video broadcast
                // goes to any other listener.
                MyApplication.isBreak = true;
                sendBroadcast(new Intent("cancel_video"));
                finish();
            }
        });
        // A cancel of an earlier video is forgotten, and CreateVideoService waits for this render.
        SharePrefs.getInstance().putValue(CreateVideoService.stopKey, 0);
        // Both flags are static and keep their values from an earlier run, so they are reset
        // before the services start.
        MyApplication.isBreak = false;
        ImageCreatorService.isImageComplate = false;
        // The theme is passed as its enum name, as returned by getCurrentTheme.
        startService(new Intent(this, ImageCreatorService.class).putExtra("selected_theme", this.application.getCurrentTheme()));
        startService(new Intent(this, CreateVideoService.class).putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT)));
    }

    public void onVideoProgressFrameUpdate(float percent) {
        // The percent is truncated, not rounded: 99.9 shows as 99 on the bar and as "99%" in the
        // text.
        this.pbProgress.setProgress((int) percent);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        this.tvProgress.setText(String.format(Locale.ENGLISH, "%d%%", (int) percent));
    }

    @Override
    protected void onDestroy() {
        // Cleared so that the application no longer holds this activity once it is gone.
        this.application.setOnProgressReceiver(null);
        unregisterReceiver(this.createReceiver);
        super.onDestroy();
    }
}
