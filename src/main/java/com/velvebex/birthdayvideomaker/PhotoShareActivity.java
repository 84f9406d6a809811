/*
 * Shows a saved image as the screen background and lets the user send it to other apps, with an
 * adaptive banner ad in a container below it. onCreate sets up the toolbar, then runs bindView,
 * init and addListener in that order, because init draws into the layout that bindView looks up.
 * The image path that init reads from the launching intent is later used by every share action.
 * The toolbar share item, the generic button and the four app buttons each build an ACTION_SEND
 * image intent, and the app buttons first check that their target package is installed.
 */
package com.velvebex.birthdayvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoShareActivity extends Activity implements View.OnClickListener {
    private Toolbar toolbar;
    private LinearLayout llshareDrawing;
    /**
     * Raw value of the intent's imagePath extra; set in init and turned into a file Uri by the
     * toolbar share item.
     */
    private String savedImagePath;
    /**
     * Height and width of the background bitmap, each clamped to the screen's pixel size in init.
     */
    private int savedBitmapHeight;
    private int savedBitmapWidth;
    /**
     * Built from savedImagePath in init; both button share methods hand it to FileProvider.
     */
    private File imageFile;
    private FrameLayout adContainerView;
    /**
     * Stays null until loadBanner runs after the first layout pass, which is why each lifecycle
     * method checks it before use.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_share);

        toolbar = findViewById(R.id.toolbar);
        TextView toolbartitle = toolbar.findViewById(R.id.toolbar_title);
        toolbartitle.setText("Preview");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.inflateMenu(R.menu.menu_share);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Shares savedImagePath directly rather than imageFile. Any failure, including a missing
        // path or a provider mismatch, is only logged.
        toolbar.getMenu().findItem(R.id.item_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    Uri uri;
                    // Below API 24 a plain file Uri is sent. From 24 on, getUriForFile needs the
                    // authority string to match a configured FileProvider, or it throws into the
                    // catch below.
                    if (Build.VERSION.SDK_INT < 24) {
                        uri = Uri.fromFile(new File(savedImagePath));
                    } else {
                        uri = FileProvider.getUriForFile(PhotoShareActivity.this, "com.velvebex.birthdayvideomaker.provider", new File(savedImagePath));
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Returning false leaves the click unconsumed, so normal menu handling can still
                // run after the chooser opens.
                return false;
            }
        });

        // init must follow bindView because it sets the background on llshareDrawing; calling it
        // first would dereference a null field.
        bindView();
        init();
        addListener();


        adContainerView = findViewById(R.id.ad_view_container);

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    /**
     * Creates a new AdView and clears the container before adding it, so only this banner remains
     * attached; the size is read after the view is added.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.BannerAd));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The width is in pixels and is 0 before layout, which is why the screen width is used as
        // a fallback.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, for example 1080 px at density 2.75 gives 392 dp, truncated
        // toward zero.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy, while the
        // activity is still fully alive.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    private void bindView() {
        llshareDrawing = findViewById(R.id.ll_shareDrawing);
    }

    private void init() {
        try {
            // A missing extras bundle or a null path throws a NullPointerException. That is caught
            // at the end of the method, and the background is then never set.
            savedImagePath = getIntent().getExtras().getString("imagePath");
            imageFile = new File(savedImagePath);
            String fullImagePath = imageFile.getPath();
            // Keeps only the text after the first colon. For example, "raw:/sdcard/a.jpg" becomes
            // "/sdcard/a.jpg". With no colon, indexOf gives -1, so the whole path is kept.
            final String imagePath = fullImagePath.substring(fullImagePath.indexOf(":") + 1, fullImagePath.length());
            BitmapFactory.Options option = new BitmapFactory.Options();
            // This first pass reads only outWidth and outHeight from the file header and allocates
            // no pixels.
            option.inJustDecodeBounds = true;
            try (FileInputStream bounds = new FileInputStream(imagePath)) {
                BitmapFactory.decodeStream(bounds, null, option);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final int screenWidth = metrics.widthPixels;
            final int screenHeight = metrics.heightPixels;
            // Each side is clamped on its own. For example, a 4000x3000 image on a 1080x2340
            // screen gives width 1080 and height 2340, so the aspect ratio can change.
            if (option.outHeight >= screenHeight) {
                savedBitmapHeight = screenHeight;
            } else {
                savedBitmapHeight = option.outHeight;
            }
            if (option.outWidth >= screenWidth) {
                savedBitmapWidth = screenWidth;
            } else {
                savedBitmapWidth = option.outWidth;
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The decode scratch buffer is sized from the clamped dimensions; in the example above
            // that is 1080*2340 = 2,527,200 bytes.
            opt.inTempStorage = new byte[savedBitmapWidth * savedBitmapHeight];
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opt);
            // The full image is decoded, then scaled with filtering to the clamped size before it
            // becomes the layout background.
            Bitmap resampledBitmap = Bitmap.createScaledBitmap(bitmap, savedBitmapWidth, savedBitmapHeight, true);
            llshareDrawing.setBackgroundDrawable(new BitmapDrawable(getResources(), resampledBitmap));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void addListener() {
        findViewById(R.id.btn_fb).setOnClickListener(this);
        findViewById(R.id.btn_insta).setOnClickListener(this);
        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_twitter).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four app buttons follow the same pattern: share only to their fixed package if
        // verifyPackage finds it, otherwise show the app_not_found toast.
        switch (v.getId()) {
            case R.id.btn_fb:
                if (verifyPackage("com.facebook.katana")) {
                    shareImage("com.facebook.katana");
                } else {
                    Toast.makeText(PhotoShareActivity.this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_insta:
                if (verifyPackage("com.instagram.android")) {
                    shareImage("com.instagram.android");
                } else {
                    Toast.makeText(PhotoShareActivity.this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_share:
                shareImage();
                break;
            case R.id.btn_twitter:
                if (verifyPackage("com.twitter.android")) {
                    shareImage("com.twitter.android");
                } else {
                    Toast.makeText(PhotoShareActivity.this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_whatsapp:
                if (verifyPackage("com.whatsapp")) {
                    shareImage("com.whatsapp");
                } else {
                    Toast.makeText(PhotoShareActivity.this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * getApplicationInfo throws NameNotFoundException when no app with that package name is
     * installed, which is turned into false.
     */
    private boolean verifyPackage(String packageName) {
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void shareImage(String packageName) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, "Birthday Collections");
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PhotoShareActivity.this, "com.velvebex.birthdayvideomaker.provider", imageFile));
            share.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);
            // setPackage limits the chooser to that one app. An empty name skips the limit, though
            // the callers here always pass a non-empty name.
            if (!"".equals(packageName))
                share.setPackage(packageName);
            startActivity(Intent.createChooser(share, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void shareImage() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, "Birthday Collections");
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PhotoShareActivity.this, "com.velvebex.birthdayvideomaker.provider", imageFile));
            share.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);
            startActivity(Intent.createChooser(share, "Share"));
        } catch (Exception e) {
            Toast.makeText(PhotoShareActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
