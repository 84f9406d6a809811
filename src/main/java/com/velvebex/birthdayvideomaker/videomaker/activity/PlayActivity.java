/*
 * Plays the video file whose path arrives in the PATH extra, with autoplay and controls that hide
 * while playing, and shares it through a chooser. An adaptive banner ad is loaded after the first
 * layout pass, so its width can follow the container. The lifecycle methods pause and resume the
 * banner and pause the video on leaving. On destroy they free both the ad and the player.
 */
package com.velvebex.birthdayvideomaker.videomaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.velvebex.birthdayvideomaker.Helper;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.bettervideoplayer.BetterVideoCallback;
import com.velvebex.birthdayvideomaker.bettervideoplayer.BetterVideoPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class PlayActivity extends AppCompatActivity {

    private FrameLayout adContainerView;
    private AdView adView;
    private BetterVideoPlayer bvp;

    private Toolbar toolbar;
    /**
     * File path from the PATH extra, which both the player source and the share action build on.
     */
    public String videopath;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        videopath = getIntent().getStringExtra("PATH");
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Preview");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.inflateMenu(R.menu.menu_share);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayActivity.this.onBackPressed();
            }
        });
        toolbar.getMenu().findItem(R.id.item_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/*");
                    intent.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(PlayActivity.this.videopath)) : FileProvider.getUriForFile(PlayActivity.this, "com.velvebex.birthdayvideomaker.provider", new File(PlayActivity.this.videopath)));
                    intent.putExtra("android.intent.extra.TEXT", Helper.share_string + " " + Helper.package_name);
                    PlayActivity.this.startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return false;
            }
        });

        // The player reads the file inside this app, so a plain file Uri is used here.
        Uri uri = Uri.fromFile(new File(this.videopath));
        this.bvp = findViewById(R.id.bvp);
        this.bvp.setAutoPlay(true);
        this.bvp.setSource(uri);
        this.bvp.setHideControlsOnPlay(true);
        this.bvp.setWindow(getWindow());
        this.bvp.setCallback(new BetterVideoCallback() {
            public void onStarted(BetterVideoPlayer betterVideoPlayer) {
            }

            public void onPaused(BetterVideoPlayer betterVideoPlayer) {
            }

            public void onPreparing(BetterVideoPlayer betterVideoPlayer) {
            }

            public void onPrepared(BetterVideoPlayer betterVideoPlayer) {
            }

            public void onBuffering(int i) {
            }

            public void onError(BetterVideoPlayer betterVideoPlayer, Exception exception) {
            }

            public void onCompletion(BetterVideoPlayer betterVideoPlayer) {
            }

            public void onToggleControls(BetterVideoPlayer betterVideoPlayer, boolean isShowing) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);
        // Posting delays loadBanner until after layout, when the container has a measured width
        // that getAdSize can use.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });

    }

    /**
     * Clears any earlier view from the container, then adds the new banner, sets its size and only
     * then requests an ad.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.BannerAd));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the available width from pixels to dp for the adaptive banner, so 1080 px at
     * density 3.0 gives 360 dp. If the container is not yet measured it reports 0, and the full
     * screen width is used instead.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Pauses the banner and, if it is playing, the video. onResume only resumes the banner, so the
     * video stays paused.
     */
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        if (this.bvp.isPlaying()) {
            this.bvp.pause();
        }
    }

    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    /**
     * Destroys the banner, then stops, resets and releases the player in that order before the
     * activity is torn down.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        this.bvp.stop();
        this.bvp.reset();
        this.bvp.release();
        super.onDestroy();
    }
}
