/*
 * Runs the editing and preview screen for a slideshow video. It starts ImageCreatorService, which
 * renders frames into the shared application's videoImages list, and plays those frames back on a
 * seek bar with looping music. A LockRunnable posted on the main Handler drives playback: each
 * tick calls displayImage, which moves currentImageIndex forward only while rendered frames are
 * ahead of the seek bar. Theme music is copied to a temporary file and turned into a MediaPlayer
 * by setTheme and reinitMusic, unless the user picked a song. Saving asks for a name and a
 * resolution, writes a scaled frame PNG and sets the static output size and name, then shows an
 * interstitial ad if one loaded before moving on to ProgressActivity.
 */
package com.velvebex.birthdayvideomaker.videomaker.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.CreateVideoService;
import com.velvebex.birthdayvideomaker.videomaker.DataUtils;
import com.velvebex.birthdayvideomaker.videomaker.FileUtils;
import com.velvebex.birthdayvideomaker.videomaker.ImageCreatorService;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;
import com.velvebex.birthdayvideomaker.videomaker.THEMES;
import com.velvebex.birthdayvideomaker.videomaker.adapter.ListFragmentAdapter;
import com.velvebex.birthdayvideomaker.videomaker.data.ImageData;
import com.velvebex.birthdayvideomaker.videomaker.data.MusicData;
import com.velvebex.birthdayvideomaker.videomaker.util.SharePrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MakerActivity extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static counters that onDestroy sets back to 0.
     */
    public static int sessionCount = 0;
    public static int sessionIndex = 0;
    /**
     * Name of the video being exported, with the .mp4 suffix, set just before the ad or
     * ProgressActivity step.
     */
    public static String outputFileName;
    /**
     * Holds the loaded interstitial. It stays null until loading succeeds and is cleared again
     * once the ad is dismissed, so ShowInterstitial goes straight to PassIntent when no ad is
     * ready.
     */
    private InterstitialAd AdmobInterstitialAd;
    public MyApplication application;
    public ArrayList<ImageData> arrayList;
    /**
     * Frame image used by export: either decoded from frameResId or kept from a background image
     * loaded in onActivityResult.
     */
    Bitmap frameBitmap;
    public AlertDialog dialog;
    public EditText edtRename;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Resource id of the selected frame, where -1 means no resource frame. As an int field it
     * holds 0 until setFrameResource is called.
     */
    int frameResId;
    public View flLoader;
    TextView full_hd_1080p;
    TextView hd_720p;
    LayoutInflater inflater;
    private ImageView ivFrame;
    public View ivPlayPause;
    private ImageView ivPreview;
    /**
     * The single playback driver. The same instance is posted to handler again and again, so
     * removeCallbacks with it cancels any pending tick.
     */
    public LockRunnable lockRunnable = new LockRunnable();
    public MediaPlayer mPlayer;
    TextView normal_360p;
    public SeekBar sbPlayTime;
    TextView sd_480p;
    private Toolbar toolbar;
    public TextView tvEndTime;
    public TextView tvTime;
    public TextView tv_show_resolution;
    public RelativeLayout view;
    /**
     * Seconds each selected image lasts. onCreate replaces it with the application's stored value,
     * and it is used both for tick delays and for the displayed times.
     */
    public float seconds = 2.0f;
    public boolean controlsHidden = false;
    /**
     * Playback position in ticks, on the same scale as sbPlayTime's progress: 30 ticks for each
     * gap between images.
     */
    int currentImageIndex = 0;
    /**
     * True while the user drags the seek bar; displayImage then leaves the progress where the user
     * put it.
     */
    boolean isFromTouch = false;
    public Handler handler = new Handler();
    /**
     * Set by the prepared listener in reinitMusic; displayImage and seekMediaPlayer use the player
     * only when it is true.
     */
    public boolean musicPrepared = false;
    /**
     * Resolution picked in the save dialog: 0, 1, 2 or 3 stand for 1080, 720, 480 and 360 pixels.
     * -1 means none was picked, and export then uses 720.
     */
    public int resolutionIndex = -1;
    /**
     * Shows a toast and closes the screen when the "fail_stop_service" broadcast arrives. It is
     * registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver failReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("fail_stop_service")) {
                Toast.makeText(MakerActivity.this.getApplicationContext(), R.string.create_video_faild, Toast.LENGTH_SHORT).show();
                MakerActivity.this.finish();
            }
        }
    };

    public void onCreate(Bundle bundle) {
         super.onCreate(bundle);
        setContentView(R.layout.fragment_preview);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial starts loading as soon as the screen opens. Both the dismissal callback
        // and the failed-show callback go on to PassIntent.
        InterstitialAd.load(MakerActivity.this, MakerActivity.this.getString(R.string.InterstitialAd),  adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded( InterstitialAd loadedAd) {
                AdmobInterstitialAd = loadedAd;
                AdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdmobInterstitialAd =  null;
                        PassIntent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // An ad that cannot show leads on as a dismissed one does.
                        onAdDismissedFullScreenContent();
                    }
                });
            }
        });
        this.application = MyApplication.getInstance();
        // Clears frames left from an earlier session, so the seek bar's secondary progress starts
        // from zero.
        this.application.videoImages.clear();
        this.toolbar = findViewById(R.id.toolbar);
        ((TextView) this.toolbar.findViewById(R.id.toolbar_title)).setText("Editor");
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        this.toolbar.inflateMenu(R.menu.menu_save);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MakerActivity.this.onBackPressed();
            }
        });
        // Saving is allowed only once the loader is gone, that is after displayImage has shown a
        // frame past index 0; otherwise a toast asks the user to wait. Playback is paused while
        // the dialog is open.
        this.toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick( MenuItem menuItem) {
                if (MakerActivity.this.flLoader.getVisibility() == View.GONE) {
                    if (!MakerActivity.this.lockRunnable.isPause()) {
                        MakerActivity.this.lockRunnable.pause();
                    }
                    MakerActivity.this.showSaveDialog();
                } else {
                    Toast.makeText(MakerActivity.this, MakerActivity.this.getString(R.string.apply_theme), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ListFragmentAdapter(getSupportFragmentManager(), this));
        // With the four tabs set up below, a limit of four keeps every page's fragment alive while
        // tabs are switched.
        viewPager.setOffscreenPageLimit(4);
        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_theme);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_edit_not_selected);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time_not_selected);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_frame_not_selected);
        // Each tab swaps between its selected and not-selected icon; positions outside 0 to 3 are
        // ignored.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position != 0) {
                    if (position != 1) {
                        if (position != 2) {
                            if (position != 3) {
                                return;
                            }
                            tabLayout.getTabAt(3).setIcon(R.drawable.ic_frame);
                            return;
                        }
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time);
                        return;
                    }
                    tabLayout.getTabAt(1).setIcon(R.drawable.ic_edit);
                    return;
                }
                tabLayout.getTabAt(0).setIcon(R.drawable.ic_theme);
            }

            public void onTabUnselected( TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position != 0) {
                    if (position != 1) {
                        if (position != 2) {
                            if (position != 3) {
                                return;
                            }
                            tabLayout.getTabAt(3).setIcon(R.drawable.ic_frame_not_selected);
                            return;
                        }
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time_not_selected);
                        return;
                    }
                    tabLayout.getTabAt(1).setIcon(R.drawable.ic_edit_not_selected);
                    return;
                }
                tabLayout.getTabAt(0).setIcon(R.drawable.ic_theme_not_selected);
            }

            public void onTabReselected( TabLayout.Tab tab) {
            }
        });
        this.tvTime = findViewById(R.id.tvTime);
        this.toolbar = findViewById(R.id.toolbar);
        this.ivFrame = findViewById(R.id.ivFrame);
        this.flLoader = findViewById(R.id.flLoader);
        this.sbPlayTime = findViewById(R.id.sbPlayTime);
        this.tvEndTime = findViewById(R.id.tvEndTime);
        this.ivPlayPause = findViewById(R.id.ivPlayPause);
        this.ivPreview = findViewById(R.id.previewImageView1);
        this.view = findViewById(R.id.view);
        this.inflater = LayoutInflater.from(this);
        // seconds is read before application is fetched again on the next line; both calls return
        // MyApplication.getInstance().
        this.seconds = this.application.getSecondsPerImage();
        this.application = MyApplication.getInstance();
        // arrayList holds the user's selected images. Its size sets the seek bar range and the end
        // time, while the frames actually shown come from videoImages.
        this.arrayList = this.application.getSelectedImages();
        this.sbPlayTime.setOnSeekBarChangeListener(this);
        findViewById(R.id.video_clicker).setOnClickListener(this);
        // One gap between images spans 30 seek bar steps, so 5 selected images give a maximum of
        // 120; the last image adds no steps.
        this.sbPlayTime.setMax((this.arrayList.size() - 1) * 30);
        Log.d("Enter...Teheme", "Enter...Teheme....3.." + ((this.arrayList.size() - 1) * 50));
        // End time is (images - 1) × seconds; for example, 5 images at 2 s give 8 s.
        this.tvEndTime.setText(DataUtils.formatDuration((int) ((this.arrayList.size() - 1) * this.seconds)));
        if (this.application.getSelectedImages().size() != 0) {
            // Shows the first selected image at once while frames are still being rendered.
            Glide.with(this).load(this.application.getSelectedImages().get(0).imagePath).into(this.ivPreview);
        }
        // stop_create is written as 1 here and set back to 0 by restartVideoCreation on the next
        // line, before the rendering service is started.
        SharePrefs.getInstance().putInt("stop_create", 1);
        restartVideoCreation();
        // Starts frame rendering for the current theme. The results arrive in
        // application.videoImages, which displayImage reads.
        Intent intent = new Intent(this, ImageCreatorService.class);
        intent.putExtra("selected_theme", this.application.getCurrentTheme());
        startService(intent);
        registerReceiver(this.failReceiver, new IntentFilter("fail_stop_service"));
        // Keeps the screen on while the preview plays and frames render.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Rebuilds the music player from the application's MusicData. The old player is reset and
     * released, then a new one is prepared synchronously and set to loop. With no music data, no
     * new player is built. A failure while preparing is only printed, and musicPrepared stays
     * false unless the prepared callback already ran.
     */
    public void reinitMusic() {
        if (this.mPlayer != null) {
            this.mPlayer.reset();
            this.mPlayer.release();
        }
        this.musicPrepared = false;
        MusicData musicData = this.application.getMusicData();
        if (musicData != null) {
            try {
                this.mPlayer = new MediaPlayer();
                this.mPlayer.setDataSource(musicData.getPath());
                this.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared( MediaPlayer mediaPlayer) {
                        MakerActivity.this.musicPrepared = true;
                    }
                });
                // prepare blocks until the source is ready, so the player can be started right
                // after this method returns.
                this.mPlayer.prepare();
                this.mPlayer.setLooping(true);
                this.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion( MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Music starts here only once the loader is hidden. Until then, displayImage starts it when it
     * hides the loader.
     */
    public void playMusic() {
        if (this.flLoader.getVisibility() != View.VISIBLE) {
            if (this.mPlayer != null) {
                this.mPlayer.start();
            }
        }
    }

    /**
     * Pauses only a player that is playing; exceptions from the player are printed and ignored.
     */
    public void pauseMusic() {
        try {
            if (this.mPlayer != null && this.mPlayer.isPlaying()) {
                this.mPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog each time, filled in with a time-based name and the cursor placed after
     * it; Cancel and Next are handled by this activity's onClick. resolutionIndex keeps its last
     * value between dialogs, and a button is highlighted only when it is tapped.
     */
    public void showSaveDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_save_file, null);
        this.dialogBuilder = new AlertDialog.Builder(this);
        this.dialogBuilder.setView(dialogView);
        this.dialog = this.dialogBuilder.create();
        dialogView.findViewById(R.id.view_resolution);
        this.edtRename = dialogView.findViewById(R.id.edtRename);
        this.edtRename.setText(defaultVideoName());
        this.edtRename.setSelection(this.edtRename.getText().length());
        this.full_hd_1080p = dialogView.findViewById(R.id.full_hd_1080p);
        this.hd_720p = dialogView.findViewById(R.id.hd_720p);
        this.sd_480p = dialogView.findViewById(R.id.sd_480p);
        this.normal_360p = dialogView.findViewById(R.id.normal_360p);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_next).setOnClickListener(this);
        // Each resolution button highlights itself with button_resolution1, resets the other three
        // and records its index for prepareOutputAndExport.
        this.full_hd_1080p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MakerActivity.this.full_hd_1080p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution1));
                MakerActivity.this.hd_720p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.sd_480p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.normal_360p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.resolutionIndex = 0;
            }
        });
        this.hd_720p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MakerActivity.this.full_hd_1080p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.hd_720p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution1));
                MakerActivity.this.sd_480p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.normal_360p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.resolutionIndex = 1;
            }
        });
        this.sd_480p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MakerActivity.this.full_hd_1080p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.hd_720p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.sd_480p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution1));
                MakerActivity.this.normal_360p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.resolutionIndex = 2;
            }
        });
        this.normal_360p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MakerActivity.this.full_hd_1080p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.hd_720p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.sd_480p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution));
                MakerActivity.this.normal_360p.setBackground(MakerActivity.this.getResources().getDrawable(R.drawable.button_resolution1));
                MakerActivity.this.resolutionIndex = 3;
            }
        });
        // Keeps the soft keyboard visible while the name field has focus.
        this.edtRename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange( View view, boolean hasFocus) {
                if (hasFocus && MakerActivity.this.dialog.getWindow() != null) {
                    MakerActivity.this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        this.dialog.show();
    }

    public void countAdInterval(boolean z) {
        if (!z) {
            long currentTimeMillis = System.currentTimeMillis() % 2;
        }
    }

    /**
     * Releases the player and the broadcast receiver. Each step has its own try, so a failure in
     * one does not skip the other; the static counters are also set back to 0.
     */
    public void onDestroy() {
        try {
            if (this.mPlayer != null) {
                this.mPlayer.stop();
                this.mPlayer.reset();
                this.mPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(this.failReceiver);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        sessionCount = 0;
        sessionIndex = 0;
        super.onDestroy();
    }

    /**
     * Handles one playback tick. Reaching the seek bar's maximum rewinds to 0 and pauses through
     * resetPlayback, so playback does not loop. Otherwise a frame is shown only when the seek bar
     * progress is behind the number of rendered frames, so playback waits for rendering to catch
     * up.
     */
    public synchronized void displayImage() {
        try {
            if (this.currentImageIndex >= this.sbPlayTime.getMax()) {
                this.currentImageIndex = 0;
                this.lockRunnable.resetPlayback();
                return;
            }
            // The first frame shown after index 0 hides the loader and starts the music if it is
            // prepared.
            if (this.currentImageIndex > 0 && this.flLoader.getVisibility() == View.VISIBLE) {
                this.flLoader.setVisibility(View.GONE);
                try {
                    if (this.musicPrepared) {
                        this.mPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Secondary progress shows how many frames are rendered; for example, 40 rendered
            // frames against a maximum of 120.
            this.sbPlayTime.setSecondaryProgress(this.application.videoImages.size());
            if (this.sbPlayTime.getProgress() < this.sbPlayTime.getSecondaryProgress()) {
                new StringBuilder().append("x           ").append(this.currentImageIndex);
                // Keeps the index inside the rendered list. The size is at least 1 here, because a
                // progress of 0 or more is below the secondary progress.
                this.currentImageIndex %= this.application.videoImages.size();
                Log.d("Enter...Teheme", "Enter...load time.1**s." + this.currentImageIndex);
                RequestOptions requestOptions = new RequestOptions();
                // A signature built from the current time gives every load a new cache key, so
                // Glide does not reuse an older image cached for the same source.
                requestOptions.signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0));
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(this).setDefaultRequestOptions(requestOptions).load(this.application.videoImages.get(this.currentImageIndex)).into(new SimpleTarget<Drawable>() {
                    public void onResourceReady( Drawable drawable,  Transition<? super Drawable> transition) {
                        MakerActivity.this.ivPreview.setImageDrawable(drawable);
                    }
                });
                this.currentImageIndex++;
                // While the user drags, the progress stays where the finger set it.
                if (!this.isFromTouch) {
                    this.sbPlayTime.setProgress(this.currentImageIndex);
                }
                // Elapsed time is ticks / 30 × seconds; for example, index 45 at 2 s per image
                // gives 3 s, shown as 00:03.
                int elapsed = (int) (this.currentImageIndex / 30.0f * this.seconds);
                this.tvTime.setText(String.format("%02d:%02d", elapsed / 60, elapsed % 60));
                int size = (int) ((this.arrayList.size() - 1) * this.seconds);
                this.tvEndTime.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(size / 60), Integer.valueOf(size % 60)}));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Handles the save dialog's buttons and taps on the preview. Next first dismisses the dialog,
     * then checks the name: an empty name, an invalid character or an existing .mp4 of that name
     * in the Birthday folder each stop with a toast; otherwise export begins. Tapping the preview
     * toggles play and pause, but only once the loader is hidden.
     */
    public void onClick( View view) {
        int id = view.getId();
        if (id != R.id.tv_cancel) {
            if (id == R.id.tv_next) {
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
                String name = this.edtRename.getText().toString().trim();
                if (name.isEmpty() || name.matches("")) {
                    Toast.makeText(this, getString(R.string.please_input_name_video), Toast.LENGTH_SHORT).show();
                } else if (DataUtils.containsInvalidCharacter(name)) {
                    Toast.makeText(this, getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();
                } else {
                    // The Birthday folder on external storage is created if it is missing before
                    // the name is checked against it.
                    String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Birthday/";
                    File file = new File(folderPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The name is checked against Birthday/<name>.mp4, the same name that is later
                    // passed to ProgressActivity.
                    File videoFile = new File(folderPath + name + ".mp4");
                    if (videoFile.exists()) {
                        Toast.makeText(this, getString(R.string.video_name_is_exist), Toast.LENGTH_SHORT).show();
                    } else {
                        prepareOutputAndExport();
                    }
                }
            } else if (id == R.id.video_clicker && this.flLoader.getVisibility() != View.VISIBLE) {
                if (this.lockRunnable.isPause()) {
                    this.lockRunnable.play();
                } else {
                    this.lockRunnable.pause();
                }
            }
        } else {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        }
    }

    public void onPause() {
        super.onPause();
        this.lockRunnable.pause();
    }

    /**
     * Handles results from the song picker (101), the arrange screen (103) and a background pick
     * (2). Only RESULT_OK is acted on, and any successful result switches edit mode off.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            this.application.isEditModeEnable = false;
            // A song was picked: isFromSdCardAudio stops setTheme from replacing it with theme
            // music. The player is rebuilt and playback restarts from 0.
            if (requestCode == 101) {
                this.currentImageIndex = 0;
                this.application.isFromSdCardAudio = true;
                reinitMusic();
                this.lockRunnable.resetPlayback();
                this.lockRunnable.play();
            } else if (requestCode == 103) {
                this.currentImageIndex = 0;
                this.application.videoImages.clear();
                this.application.minPos = Integer.MAX_VALUE;
                MyApplication.isBreak = true;
                // The folder named after selected_theme is deleted before rendering starts again.
                FileUtils.deleteThemeDir(this.application.selected_theme.toString());
                this.application.videoImages.clear();
                this.application.setCurrentTheme(this.application.selected_theme.getTheme().toString());
                Intent intent2 = new Intent(this.application, ImageCreatorService.class);
                intent2.putExtra("selected_theme", this.application.selected_theme.getTheme().toString());
                startService(intent2);
                this.sbPlayTime.setProgress(this.currentImageIndex);
                this.arrayList = this.application.getSelectedImages();
                int size = (int) ((this.arrayList.size() - 1) * this.seconds);
                this.sbPlayTime.setMax((this.arrayList.size() - 1) * 30);
                this.tvEndTime.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(size / 60), Integer.valueOf(size % 60)}));
                restartVideoCreation();
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Keeps the loaded bitmap in frameBitmap, which export uses when frameResId is -1.
            Glide.with(this).asBitmap().load(intent.getExtras().getString("BackgroundURL")).into(new CustomTarget<Bitmap>() {
                public void onResourceReady( Bitmap bitmap,  Transition<? super Bitmap> transition) {
                    MakerActivity.this.frameBitmap = bitmap;
                    MakerActivity.this.ivFrame.setImageBitmap(bitmap);
                }

                public void onLoadCleared(Drawable drawable) {
                }
            });
        }
    }

    /**
     * Copies every progress change into currentImageIndex. During a drag the progress is clamped
     * to the secondary progress, so the user cannot move past frames not yet rendered, and the
     * matching frame and music position are applied at once.
     */
    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
        this.currentImageIndex = progress;
        if (this.isFromTouch) {
            seekBar.setProgress(Math.min(this.currentImageIndex, seekBar.getSecondaryProgress()));
            displayImage();
            seekMediaPlayer();
        }
    }

    /**
     * Maps the tick index to a music position: ticks / 30 × seconds × 1000 ms, wrapped by the
     * track length. For example, index 45 at 2 s per image gives 3000 ms, which becomes 1000 ms on
     * a 2000 ms track. Index 0 and an unprepared player are skipped.
     */
    private void seekMediaPlayer() {
        if (this.mPlayer != null) {
            try {
                if (this.currentImageIndex > 0 && this.musicPrepared) {
                    this.mPlayer.seekTo((int) (this.currentImageIndex / 30.0f * this.seconds * 1000.0f) % this.mPlayer.getDuration());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onStartTrackingTouch( SeekBar seekBar) {
        this.isFromTouch = true;
    }

    public void onStopTrackingTouch( SeekBar seekBar) {
        this.isFromTouch = false;
    }

    /**
     * Resets rendering and playback to a clean start: stop_create is written as 0, isBreak is
     * lowered, frames are cleared, any pending tick is removed, the player is reset, the temp
     * folder is deleted and the loader is shown. setTheme then sets up music and starts playback,
     * and frames appear as the service renders them.
     */
    public void restartVideoCreation() {
        SharePrefs.getInstance().putInt("stop_create", 0);
        MyApplication.isBreak = false;
        this.application.videoImages.clear();
        this.handler.removeCallbacks(this.lockRunnable);
        this.lockRunnable.resetPlayback();
        FileUtils.deleteTempDir();
        this.flLoader.setVisibility(View.VISIBLE);
        setTheme();
    }

    /**
     * Chooses the music source. A song picked from storage is kept, and playback starts at once.
     * Otherwise a background thread copies the theme's raw audio to .temp_audio/temp.mp3 under
     * Birthday and stores it as the application's MusicData, then goes back to the UI thread to
     * rebuild the player and play.
     */
    public void setTheme() {
        if (this.application.isFromSdCardAudio) {
            this.lockRunnable.play();
        } else {
            new Thread() {
                public void run() {
                    THEMES selected_theme = MakerActivity.this.application.selected_theme;
                    try {
                        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Birthday/.temp_audio";
                        File file = new File(folderPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File tempAudio = new File(folderPath + "/temp.mp3");
                        if (tempAudio.exists()) {
                            FileUtils.deleteFile(tempAudio);
                        }
                        InputStream openRawResource = MakerActivity.this.getResources().openRawResource(selected_theme.getThemeMusic());
                        FileOutputStream fileOutputStream = new FileOutputStream(tempAudio);
                        // Copies in chunks of up to 1024 bytes until read returns no bytes, then
                        // closes both streams.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = openRawResource.read(buffer);
                            if (read > 0) {
                                fileOutputStream.write(buffer, 0, read);
                            } else {
                                openRawResource.close();
                                fileOutputStream.close();
                                // This player is used only to read the track length: its prepared
                                // listener stores the duration in musicData and then releases the
                                // player.
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(tempAudio.getAbsolutePath());
                                final MusicData musicData = new MusicData();
                                musicData.setPath(tempAudio.getAbsolutePath());
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    public void onPrepared( MediaPlayer mediaPlayer) {
                                        musicData.setDuration(mediaPlayer.getDuration());
                                        mediaPlayer.stop();
                                        mediaPlayer.release();
                                    }
                                });
                                mediaPlayer.prepare();
                                musicData.setArtist("temp");
                                MakerActivity.this.application.setMusicData(musicData);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the copy failed; reinitMusic then uses whatever MusicData the
                    // application already holds.
                    MakerActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            MakerActivity.this.reinitMusic();
                            MakerActivity.this.lockRunnable.play();
                        }
                    });
                }
            }.start();
        }
    }

    public int getFrame() {
        return this.application.getFrame();
    }

    /**
     * -1 removes the frame overlay, and any other id is loaded into ivFrame. The id is kept in
     * frameResId for export and stored in the application for getFrame.
     */
    public void setFrameResource(int resId) {
        if (resId == -1) {
            this.ivFrame.setImageDrawable(null);
        } else {
            Glide.with(this).load(resId).into(this.ivFrame);
        }
        this.frameResId = resId;
        this.application.setFrame(resId);
    }

    /**
     * True when there is an active network that is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Builds the default name from the current time as hours, minutes and seconds, then day, month
     * and two-digit year, formatted with the English locale.
     */
    private String defaultVideoName() {
        return "Video_" + new SimpleDateFormat("HHmmss_ddMMyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * Raises isBreak and clears the rendered frames. After a one-second delay on the main thread
     * it sets the square output size, writes the frame PNG, sets outputFileName and moves on
     * through ShowInterstitial.
     */
    private void prepareOutputAndExport() {
        MyApplication.isBreak = true;
        this.application.videoImages.clear();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                int i = MakerActivity.this.resolutionIndex;
                // Square size from resolutionIndex: 0 gives 1080, 2 gives 480 and 3 gives 360,
                // while 1 and the unset -1 both give 720.
                if (i != 0) {
                    if (i != 2) {
                        if (i != 3) {
                            MyApplication.VIDEO_WIDTH = 720;
                            MyApplication.VIDEO_HEIGHT = 720;
                        } else {
                            MyApplication.VIDEO_WIDTH = 360;
                            MyApplication.VIDEO_HEIGHT = 360;
                        }
                    } else {
                        MyApplication.VIDEO_WIDTH = 480;
                        MyApplication.VIDEO_HEIGHT = 480;
                    }
                } else {
                    MyApplication.VIDEO_WIDTH = 1080;
                    MyApplication.VIDEO_HEIGHT = 1080;
                }
                // A frame chosen from resources is decoded from frameResId. With -1, the bitmap
                // last loaded through a background pick (frameBitmap) is used instead. Either
                // way the old frameFile is deleted first.
                if (MakerActivity.this.frameResId != -1) {
                    FileUtils.frameFile.delete();
                    try {
                        MakerActivity.this.frameBitmap = BitmapFactory.decodeResource(MakerActivity.this.getResources(), MakerActivity.this.frameResId);
                        int width = MakerActivity.this.frameBitmap.getWidth();
                        int height = MakerActivity.this.frameBitmap.getHeight();
                        // The frame is stretched to exactly the video size. For example, a 600×800
                        // frame at 720 gives scales of 1.2 and 0.9, so the aspect ratio is not
                        // kept.
                        float scaleX = (float) MyApplication.VIDEO_WIDTH / width;
                        float scaleY = (float) MyApplication.VIDEO_HEIGHT / height;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleX, scaleY);
                        Bitmap createBitmap = Bitmap.createBitmap(MakerActivity.this.frameBitmap, 0, 0, width, height, matrix, false);
                        FileOutputStream fileOutputStream = new FileOutputStream(FileUtils.frameFile);
                        // Written as PNG, which is lossless and keeps transparency; the quality
                        // value has no effect for PNG.
                        createBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        createBitmap.recycle();
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    FileUtils.frameFile.delete();
                    try {
                        // If no background bitmap was loaded, frameBitmap is null here; the
                        // exception is printed and no frame file is written.
                        int width = MakerActivity.this.frameBitmap.getWidth();
                        int height = MakerActivity.this.frameBitmap.getHeight();
                        float scaleX = (float) MyApplication.VIDEO_WIDTH / width;
                        float scaleY = (float) MyApplication.VIDEO_HEIGHT / height;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleX, scaleY);
                        Bitmap createBitmap = Bitmap.createBitmap(MakerActivity.this.frameBitmap, 0, 0, width, height, matrix, false);
                        FileOutputStream fileOutputStream = new FileOutputStream(FileUtils.frameFile);
                        createBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        createBitmap.recycle();
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Pending playback ticks are cancelled before the screen is left.
                MakerActivity.this.handler.removeCallbacks(MakerActivity.this.lockRunnable);
                // The same trimmed name that onClick checked, with .mp4 appended.
                MakerActivity.outputFileName = MakerActivity.this.edtRename.getText().toString().trim() + ".mp4";
                MakerActivity.this.ShowInterstitial();
            }
        }, 1000);
    }

    /**
     * Stores the per-image duration in the application and rewinds playback, so the times use the
     * new value.
     */
    public void saveSecondsPerImage() {
        this.application.setSecondsPerImage(this.seconds);
        this.lockRunnable.resetPlayback();
    }

    /**
     * Rewinds playback and raises isBreak before opening the arrange screen; its result comes back
     * as request 103.
     */
    public void openArrangeScreen() {
        this.lockRunnable.resetPlayback();
        MyApplication.isBreak = true;
        startActivityForResult(new Intent(this, ArrageActivity.class).putExtra("android.intent.action.SEND", true), 103);
        countAdInterval(false);
    }

    /**
     * Its result comes back as request 101 in onActivityResult.
     */
    public void openSongPicker() {
        startActivityForResult(new Intent(this, SongActivity.class), 101);
        countAdInterval(false);
    }

    /**
     * Shows the loaded ad, whose dismissal callback calls PassIntent; with no ad loaded it calls
     * PassIntent directly.
     */
    private void ShowInterstitial() {
        if (AdmobInterstitialAd != null) {
            AdmobInterstitialAd.show(MakerActivity.this);
        } else {
            PassIntent();

        }
    }
    /**
     * Opens ProgressActivity with the chosen file name in EXTRA_TEXT and closes this screen. The
     * intent is built on the application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
     */
    private void PassIntent() {
        Intent intent= new Intent(this.application, ProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("android.intent.extra.TEXT", this.edtRename.getText().toString().trim() + ".mp4");
        startActivity(intent);
        finish();
    }

    /**
     * Asks for confirmation before leaving. Going back resets the shared state to its defaults
     * (Shine theme, no music, 2 s per image, theme audio), raises isBreak, cancels the
     * CreateVideoService notification and finishes with RESULT_OK. Stay here only closes the
     * dialog.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(getString(R.string.back_pre)).setPositiveButton(getString(R.string.go_back), new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialogInterface, int i) {
                MakerActivity.this.lockRunnable.resetPlayback();
                MakerActivity.this.application.videoImages.clear();
                MakerActivity.this.application.selected_theme = THEMES.Shine;
                MakerActivity.this.application.setMusicData(null);
                MakerActivity.this.application.isFromSdCardAudio = false;
                MakerActivity.this.application.setSecondsPerImage(2.0f);
                MyApplication.isBreak = true;
                ((NotificationManager) MakerActivity.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CreateVideoService.notificationId);
                MakerActivity.this.setResult(RESULT_OK);
                MakerActivity.this.finish();
            }
        }).setNegativeButton(getString(R.string.stay_here), null).create().show();
    }

    /**
     * Drives the preview. run shows one tick and posts itself again every round(seconds × 20) ms
     * while not paused, for example every 40 ms at 2 s per image. play and pause switch that loop
     * on and off, together with the music and a fading play icon.
     */
    class LockRunnable implements Runnable {
        boolean isPause = false;

        LockRunnable() {
        }

        /**
         * A tick already posted when pause is called still shows one frame, but then stops posting
         * itself.
         */
        public void run() {
            MakerActivity.this.displayImage();
            if (!this.isPause) {
                Log.d("Entering...", "Entering.N.." + MakerActivity.this.seconds);
                MakerActivity.this.handler.postDelayed(MakerActivity.this.lockRunnable, Math.round(MakerActivity.this.seconds * 20.0f));
            }
        }

        public boolean isPause() {
            return this.isPause;
        }

        /**
         * Clears the pause flag, starts the music and posts the first tick. The play icon fades
         * out over 500 ms, and controlsHidden follows the animation. When the preview view is not
         * visible, it is shown, edit mode is switched off and, if ImageCreatorService reports its
         * images complete, the service is started again for the current theme.
         */
        public void play() {
            this.isPause = false;
            MakerActivity.this.playMusic();
            MakerActivity.this.handler.postDelayed(MakerActivity.this.lockRunnable, Math.round(MakerActivity.this.seconds * 20.0f));
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationRepeat( Animation animation) {
                }

                public void onAnimationStart( Animation animation) {
                    MakerActivity.this.ivPlayPause.setVisibility(View.VISIBLE);
                    MakerActivity.this.controlsHidden = false;
                }

                public void onAnimationEnd( Animation animation) {
                    MakerActivity.this.ivPlayPause.setVisibility(View.INVISIBLE);
                    MakerActivity.this.controlsHidden = true;
                }
            });
            MakerActivity.this.ivPlayPause.startAnimation(alphaAnimation);
            if (MakerActivity.this.view.getVisibility() != View.VISIBLE) {
                MakerActivity.this.view.setVisibility(View.VISIBLE);
                MakerActivity.this.application.isEditModeEnable = false;
                if (ImageCreatorService.isImageComplate) {
                    Intent intent = new Intent(MakerActivity.this.getApplicationContext(), ImageCreatorService.class);
                    intent.putExtra("selected_theme", MakerActivity.this.application.getCurrentTheme());
                    MakerActivity.this.startService(intent);
                }
            }
        }

        /**
         * Sets the pause flag so run stops posting itself, pauses the music and fades the play
         * icon in over 500 ms.
         */
        public void pause() {
            this.isPause = true;
            MakerActivity.this.pauseMusic();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            MakerActivity.this.ivPlayPause.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationRepeat( Animation animation) {
                }

                public void onAnimationStart( Animation animation) {
                    MakerActivity.this.ivPlayPause.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd( Animation animation) {
                }
            });
        }

        /**
         * Stops playback and rewinds everything to the start. reinitMusic rebuilds the player so
         * the music restarts from its beginning, the index and seek bar go to 0, and both time
         * labels are reset.
         */
        public void resetPlayback() {
            pause();
            try {
                if (MakerActivity.this.mPlayer != null && MakerActivity.this.mPlayer.isPlaying()) {
                    MakerActivity.this.mPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MakerActivity.this.reinitMusic();
            MakerActivity.this.currentImageIndex = 0;
            MakerActivity.this.sbPlayTime.setProgress(MakerActivity.this.currentImageIndex);
            MakerActivity.this.tvTime.setText("00:00");
            // For example, 5 images at 2 s give 00:08.
            int size = (int) ((MakerActivity.this.arrayList.size() - 1) * MakerActivity.this.seconds);
            MakerActivity.this.tvEndTime.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(size / 60), Integer.valueOf(size % 60)}));
        }
    }
}
