/*
 * Builds a photo editor screen that places a user photo behind a cake frame image, lets the user
 * add image stickers and text stickers on top, and saves the square composite as a PNG before
 * moving to a share screen. The frame's photo hole comes from JSON dimensions scaled to the
 * laid-out frame view, and a picked photo passes through a crop step into numberofimageview, which
 * a touch listener pans, pinches and rotates. Stickers live in flSticker, and the static
 * StickerTextArrayList, textsticker and panel fields let the sticker views hide each other's
 * handles and the bottom panels. Saving hides sticker handles, snapshots mainframelayout in an
 * AsyncTask, then shows an interstitial ad or goes straight to the share activity.
 */
package com.velvebex.birthdayvideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.velvebex.birthdayvideomaker.videomaker.autoresizetextsview.AutoResizeTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class BirthdayCakeActivity extends AppCompatActivity  {

    /**
     * Holds a loaded interstitial between adLoad and ShowInterstitial; it is null until a load
     * succeeds and is set back to null when the ad is dismissed or fails to show, so
     * ShowInterstitial then skips the ad.
     */
    private InterstitialAd AdmobInterstitialAd;
    /**
     * File name in the app cache directory that every UCrop session writes its result to, so each
     * crop uses the same destination Uri.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    private EasyImage easyImage;
    /**
     * Static so the static StickerView class, which has no outer activity instance, can close
     * these panels when one of its stickers is touched.
     */
    public static LinearLayout ll_frame, ll_sticker;
    Button button_flip, button_background, button_sticker, button_text;
    ImageView frame_yes_btn, frame_no_btn, sticker_yes_btn, sticker_no_btn;
    RelativeLayout flSticker;
    public static LinearLayout font_layout;
    Dialog addtext_dialog;
    public static EditText dialog_edit_add_Text;
    public static RecyclerView rvFont, rvColor;
    private Toolbar toolbar;
    /**
     * The text sticker that the font strip, color swatches and alignment buttons act on;
     * addTextSticker sets it to the new sticker, and deselectTextStickers leaves it at the last
     * text sticker among flSticker's children.
     */
    public static TextStickerView textsticker;
    public View selectedView;
    StickerView currentSticker;
    /**
     * color_arraylist is filled in onCreate from the background string array; assetPaths is filled
     * alongside font_arraylist by loadFontList.
     */
    ArrayList<String> color_arraylist, assetPaths = new ArrayList<>();
    ArrayList<String> font_arraylist = new ArrayList<>();
    public ImageView imgFrame;
    public FrameLayout framesImages;
    ViewPager2 frame_Pager, sticker_Pager;
    TabLayout tab_frame_view, tab_sticker_view;
    private FrameLayout mainframelayout;
    Uri Path;
    File file;
    Button button_change;
    ImageView alignleft, aright,acenter;
    /**
     * Set once a photo is placed in the frame hole; from then on galleryClickListener no longer
     * opens the gallery, and the touch listener's double-tap check reads it.
     */
    public boolean clicknumberofframe;
    public static ImageView numberofimageview;
    /**
     * Image stickers in the order they were added; each sticker's view id is its 1-based position
     * in this list, which StickerView subtracts one from to find itself. Recreated in every
     * onCreate, because a static list would otherwise keep the stickers of an earlier instance.
     */
    public static ArrayList<StickerView> StickerTextArrayList;
    public FrameLayout numberofframelayout;
    int width;
    /**
     * Drawables for the offline cakes; LoadOfflineFrame pairs a drawable with the JSON entry
     * cake_<position>, and the start-up call pairs Frame[0] with position 0.
     */
    private int[] Frame = {R.drawable.cake0, R.drawable.cake1, R.drawable.cake2, R.drawable.cake3, R.drawable.cake4,
            R.drawable.cake5, R.drawable.cake6, R.drawable.cake7};

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame);

        toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Cake on Photo");
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Sticker handles are hidden before the save task starts so they do not appear in the
        // snapshot Save takes of mainframelayout.
        toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                GoneStickerIcon();
                new Save().execute("");
                return false;
            }
        });
        // A photo Uri chosen before this screen opened; when it is non-null, the frame loaders
        // place it straight into the hole instead of showing the add-image placeholder.
        Path = Helper.Path;
        StickerTextArrayList = new ArrayList<StickerView>();
        flSticker = findViewById(R.id.flSticker);
        font_layout = findViewById(R.id.font_layout);
        alignleft = findViewById(R.id.alignleft);
        acenter = findViewById(R.id.acenter);
        aright = findViewById(R.id.aright);

        rvFont = findViewById(R.id.rvFont);
        // Listing the font assets and building the font strip sit in one try, so any exception
        // there leaves the strip without an adapter instead of ending onCreate.
        try {
            loadFontList("fonts");
            rvFont.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvFont.setAdapter(new FontAdapter(font_arraylist, "ABC"));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Every entry must be a string Color.parseColor accepts, such as #RRGGBB, because both the
        // swatches and each new text sticker parse these values.
        color_arraylist = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.background)));
        rvColor = findViewById(R.id.color_palette);
        rvColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvColor.setAdapter(new ColorAdapter(color_arraylist));

        button_change = findViewById(R.id.button_change);
        button_background = findViewById(R.id.button_background);
        button_sticker = findViewById(R.id.button_sticker);
        button_text = findViewById(R.id.button_text);
        button_flip = findViewById(R.id.button_flip);
        frame_no_btn = findViewById(R.id.frame_no_btn);
        frame_yes_btn = findViewById(R.id.frame_yes_btn);
        sticker_no_btn = findViewById(R.id.sticker_no_btn);
        sticker_yes_btn = findViewById(R.id.sticker_yes_btn);
        mainframelayout = findViewById(R.id.mainframelayout);
        framesImages = findViewById(R.id.framesImages);
        imgFrame = findViewById(R.id.imgFrame);
        width = getResources().getDisplayMetrics().widthPixels;
        // Makes the editing canvas square at the display width, for example 1080 by 1080 pixels on
        // a 1080-pixel-wide screen; the saved PNG takes this size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth();
        mainframelayout.setLayoutParams(layoutParams);
        // Both pagers share these two titles, so each has exactly two pages: index 0 offline
        // content and index 1 online content.
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("Free");
        tabTitles.add("Online");
        ll_frame = findViewById(R.id.ll_frame);
        frame_Pager = findViewById(R.id.frame_Pager);
        tab_frame_view = findViewById(R.id.tab_frame_view);
        Frame adapter = new Frame(this, tabTitles);
        frame_Pager.setAdapter(adapter);
        // Attaching builds one tab per adapter page and labels it through TabTextStrategy, keeping
        // tab selection and the pager in step.
        new TabLayoutMediator(tab_frame_view, frame_Pager, true, true, new TabTextStrategy(tabTitles)).attach();
        ll_sticker = findViewById(R.id.ll_sticker);
        sticker_Pager = findViewById(R.id.sticker_Pager);
        tab_sticker_view = findViewById(R.id.tab_sticker_view);
        Sticker stickeradapter = new Sticker(this, tabTitles);
        sticker_Pager.setAdapter(stickeradapter);
        new TabLayoutMediator(tab_sticker_view, sticker_Pager, true, true, new TabTextStrategy(tabTitles)).attach();
        font_layout = findViewById(R.id.font_layout);

        // Shows the first cake at start; the listener inside LoadOfflineFrame waits for imgFrame's
        // layout before it places the photo hole.
        LoadOfflineFrame(Frame[0],0);

        // Requests the interstitial early so it may already be loaded when a save finishes.
        adLoad();

        // Built last, yet galleryClickListener can use it, since clicks only arrive after onCreate
        // returns. allowMultiple is on, but the result handler crops only the first picked file.
        easyImage = new EasyImage.Builder(this).setChooserTitle("Pick media").setCopyImagesToPublicGalleryFolder(false).setChooserType(ChooserType.CAMERA_AND_GALLERY).setFolderName("EasyImage sample").allowMultiple(true).build();
    }

    /**
     * Replaces the frame image and rebuilds the photo hole. The hole geometry is stored in the
     * frame image's own pixels, so it can only be scaled once imgFrame has its laid-out size; a
     * global layout listener waits for that and is registered before the Glide load so it is in
     * place for the next layout pass.
     */
    public void LoadOfflineFrame(final int path, final int position) {
        // Drops the previous holder and photo view; new ones are created inside the listener for
        // the new frame.
        framesImages.removeAllViews();
        imgFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    JSONObject json = new JSONObject(Helper.GetJSONData(BirthdayCakeActivity.this));
                    // Only the first object of the cake_<position> array is read, so one hole is
                    // placed per frame; a missing key throws JSONException, which the catch below
                    // takes.
                    JSONArray array = json.getJSONObject("dimensions").getJSONArray("cake_" + position);
                    numberofimageview = new ImageView(BirthdayCakeActivity.this);
                    numberofframelayout = new FrameLayout(BirthdayCakeActivity.this);

                    int maskX = array.getJSONObject(0).getInt("x");
                    int maskY = array.getJSONObject(0).getInt("y");
                    int maskHeight = array.getJSONObject(0).getInt("h");
                    int maskWidth = array.getJSONObject(0).getInt("w");
                    int frameWidth = array.getJSONObject(0).getInt("Frame_Width");
                    int frameHeight = array.getJSONObject(0).getInt("Frame_Height");
                    // With a photo already chosen, the hole shows it and takes gestures; otherwise
                    // it shows the add-image placeholder and a click opens the gallery.
                    if (Path != null) {

                        Glide.with(BirthdayCakeActivity.this).load(Path).apply(new RequestOptions()
                                .fitCenter()
                                .error(R.drawable.add_image)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .format(DecodeFormat.PREFER_ARGB_8888))
                                .override(Target.SIZE_ORIGINAL)
                                .into(numberofimageview);

                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                    } else {
                        numberofimageview.setImageResource(R.drawable.add_image);
                        numberofimageview.setOnClickListener(galleryClickListener);
                    }
                    // Both views must be attached before the casts below: adding a child to a
                    // FrameLayout gives it FrameLayout.LayoutParams, while a new view not yet
                    // added has no layout params at all.
                    framesImages.addView(numberofframelayout);
                    numberofframelayout.addView(numberofimageview);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                    // Multiplying before dividing keeps integer precision: a hole at x 150 in a
                    // 1000-pixel-wide frame image shown 1080 pixels wide gets leftMargin 150 *
                    // 1080 / 1000 = 162.
                    layoutParams.leftMargin = (maskX * imgFrame.getWidth()) / frameWidth;
                    layoutParams.topMargin = (maskY * imgFrame.getHeight()) / frameHeight;
                    // The holder wraps the photo view, so the hole size is carried by the photo
                    // view's params set next.
                    layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;


                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                    // A 500 by 400 hole in a 1000 by 1000 frame image shown at 1080 by 1080
                    // becomes a 540 by 432 photo view.
                    layoutParams1.width = (imgFrame.getWidth() * maskWidth) / frameWidth;
                    layoutParams1.height = (imgFrame.getHeight() * maskHeight) / frameHeight;

                    // The listener removes itself after a full pass, so the hole is built once per
                    // frame change and later layout passes do not rebuild it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imgFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        imgFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (IndexOutOfBoundsException e2) {
                    e2.printStackTrace();
                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                }
            }
        });

        Glide.with(this).load(path).into(imgFrame);
    }

    /**
     * Places the hole as LoadOfflineFrame does, but the caller passes the hole and the frame's
     * reference size directly instead of them being read from JSON, and the frame image comes from
     * a URL. FrameWidth and FrameHight must be non-zero, since both are divisors below.
     */
    public void LoadOnlineFrame(final String FrameURL, final int FirstMaskX, final int FirstMaskY, final int FirstMaskHight, final int FirstMaskWidth, final int FrameWidth, final int FrameHight) {
        framesImages.removeAllViews();
        imgFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    numberofimageview = new ImageView(BirthdayCakeActivity.this);
                    numberofframelayout = new FrameLayout(BirthdayCakeActivity.this);
                    if (Path != null) {
                        Glide.with(BirthdayCakeActivity.this)
                                .load(Path)
                                .apply(new RequestOptions()
                                        .fitCenter()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888))
                                .override(Target.SIZE_ORIGINAL)
                                .into(numberofimageview);

                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                    } else {
                        numberofimageview.setImageResource(R.drawable.add_image);
                        numberofimageview.setOnClickListener(galleryClickListener);
                    }
                    framesImages.addView(numberofframelayout);
                    numberofframelayout.addView(numberofimageview);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                    layoutParams.leftMargin = (FirstMaskX * imgFrame.getWidth()) / FrameWidth;
                    layoutParams.topMargin = (FirstMaskY * imgFrame.getHeight()) / FrameHight;
                    layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                    layoutParams1.width = (imgFrame.getWidth() * FirstMaskWidth) / FrameWidth;
                    layoutParams1.height = (imgFrame.getHeight() * FirstMaskHight) / FrameHight;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imgFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        imgFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (IndexOutOfBoundsException e2) {
                    e2.printStackTrace();
                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                }
            }
        });

        Glide.with(this).load(FrameURL).into(imgFrame);
    }

    /**
     * Opens the gallery only while no photo is in the hole; once a photo is placed, the touch
     * listener handles the view and button_change is the way to pick another.
     */
    View.OnClickListener galleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clicknumberofframe) {
                easyImage.openGallery(BirthdayCakeActivity.this);
                postionofimage = 0;
            }
        }
    };
    /**
     * Starts at -1; set to 0 when the gallery is opened from the hole and on a quick double tap
     * over a placed photo.
     */
    public int postionofimage = -1;

    /**
     * Decodes a sticker drawable to a bitmap, wraps it in a StickerView, records it in
     * StickerTextArrayList, adds it to flSticker, and hides the handles of every earlier sticker
     * so only the new one shows its handles.
     */
    public void LoadOfflineSticker(int path) {

        Glide.with(BirthdayCakeActivity.this).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                currentSticker = new StickerView(BirthdayCakeActivity.this, resource);
                StickerTextArrayList.add(currentSticker);
                // The id equals the list's new size, for example 3 for the third sticker;
                // StickerView subtracts one to get back its list index.
                StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());

                flSticker.addView(currentSticker);
                for (int i = 0; i < StickerTextArrayList.size(); i++) {
                    try {
                        StickerTextArrayList.get(i - 1).hideControls();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Does what LoadOfflineSticker does for a sticker image fetched from a URL, so online stickers
     * join the same list and id scheme.
     */
    public void LoadOnlineSticker(String URL) {
        Glide.with(this).asBitmap().load(URL).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                currentSticker = new StickerView(BirthdayCakeActivity.this, resource);
                StickerTextArrayList.add(currentSticker);
                StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());

                flSticker.addView(currentSticker);
                for (int i = 0; i < StickerTextArrayList.size(); i++) {
                    try {
                        StickerTextArrayList.get(i - 1).hideControls();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Runs after a save: with an ad loaded, the share screen opens from the ad's dismiss or
     * show-failure callback; without one it opens at once.
     */
    private void ShowInterstitial() {
        if (AdmobInterstitialAd != null) {
            AdmobInterstitialAd.show(BirthdayCakeActivity.this);
        } else {
            PassIntent();
        }
    }

    /**
     * Needs file, which Save sets before its result reaches ShowInterstitial; the share screen
     * receives the PNG's absolute path under the imagePath key.
     */
    private void PassIntent() {
        Intent intent = new Intent(this, PhotoShareActivity.class);
        intent.putExtra("imagePath", file.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Requests one interstitial with the ad unit id from string resources; on success the ad is
     * stored and given callbacks that clear it and continue to the share screen. A failed load
     * leaves the field null, so ShowInterstitial then skips the ad.
     */
    private void adLoad() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.InterstitialAd), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        AdmobInterstitialAd = interstitialAd;
                        AdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared before moving on so ShowInterstitial does not show the
                                // same ad object again.
                                AdmobInterstitialAd = null;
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        easyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {

                // Only the first file is used even when several were picked; its crop output
                // always goes to the same cache file.
                if (imageFiles.length > 0) {
                    MediaFile imageFile = imageFiles[0];
                    Uri imageFileUri = Uri.fromFile(new File(imageFile.getFile().toString()));
                    Uri imageDestinationUri = Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME));

                    UCrop uCrop = UCrop.of(imageFileUri, imageDestinationUri);
                    UCrop.Options options = new UCrop.Options();
                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                    options.setRootViewBackgroundColor(getResources().getColor(R.color.white));
                    uCrop.withOptions(options);
                    uCrop.start(BirthdayCakeActivity.this);
                } else {
                    Toast.makeText(BirthdayCakeActivity.this, "Not Found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onImagePickerError(Throwable error, MediaSource source) {
                error.printStackTrace();
            }

            @Override
            public void onCanceled(MediaSource source) {
            }
        });

        // The cropped Uri replaces Path, so later frame changes also place this photo in their new
        // hole.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            try {
                Path = UCrop.getOutput(data);
                if (Path == null) {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
                    return;
                }
                if (Path != null) {
                    // Targets the photo view made by the latest frame load; numberofimageview is
                    // static and is replaced on every frame change.
                    Glide.with(this).load(Path).apply(new RequestOptions()
                            .fitCenter()
                            .error(R.drawable.add_image)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .format(DecodeFormat.PREFER_ARGB_8888))
                            .override(Target.SIZE_ORIGINAL)
                            .into(numberofimageview);
                    // From here a click on the hole no longer opens the gallery; touches pan, zoom
                    // and rotate the photo instead.
                    clicknumberofframe = true;
                    numberofimageview.setOnTouchListener(MyOnTouchListener);
                }
            } catch (IndexOutOfBoundsException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * One dispatcher for the editor's buttons, chosen by view id. The three panel buttons toggle
     * their own panel and hide the others, the yes and no buttons of each panel only close it,
     * flip mirrors the photo, and the alignment buttons act on the current text sticker.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.button_text) {
            GoneStickerIcon();
            // This branch only settles the panels; in both cases it then goes on to open the
            // add-text dialog.
            if (font_layout.getVisibility() == View.VISIBLE) {
                font_layout.setVisibility(View.GONE);
            } else {
                ll_frame.setVisibility(View.INVISIBLE);
                ll_sticker.setVisibility(View.INVISIBLE);
                font_layout.setVisibility(View.GONE);
            }

            // The dialog is not cancelable by back or an outside touch, so it closes only through
            // its add or cancel button, and add refuses empty text with a toast.
            addtext_dialog = new Dialog(this);
            addtext_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addtext_dialog.setCancelable(false);
            addtext_dialog.setContentView(R.layout.dialog_addtext);
            dialog_edit_add_Text = addtext_dialog.findViewById(R.id.edit_add_Text);
            addtext_dialog.findViewById(R.id.addtext_btn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View addbtnview) {

                    if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                        // Shows the font and color strip so the new sticker can be styled straight
                        // away.
                        font_layout.setVisibility(View.VISIBLE);
                        addTextSticker(dialog_edit_add_Text.getText().toString());
                        addtext_dialog.cancel();
                    } else {
                        Toast.makeText(BirthdayCakeActivity.this, "Add Text", Toast.LENGTH_LONG).show();
                    }
                }
            });
            addtext_dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    addtext_dialog.cancel();
                }
            });
            addtext_dialog.show();
        } else if (id == R.id.button_sticker) {
            GoneStickerIcon();
            if (ll_sticker.getVisibility() == View.VISIBLE) {
                ll_sticker.setVisibility(View.INVISIBLE);
            } else {
                ll_sticker.setVisibility(View.VISIBLE);
                ll_frame.setVisibility(View.INVISIBLE);
                font_layout.setVisibility(View.GONE);
            }
        } else if (id == R.id.button_background) {
            GoneStickerIcon();
            if (ll_frame.getVisibility() == View.VISIBLE) {
                ll_frame.setVisibility(View.INVISIBLE);
            } else {
                ll_sticker.setVisibility(View.INVISIBLE);
                ll_frame.setVisibility(View.VISIBLE);
                font_layout.setVisibility(View.GONE);
            }
        } else if (id == R.id.button_change) {
            easyImage.openGallery(this);
        } else if (id == R.id.button_flip) {
            // Mirrors the photo across its vertical axis: preScale(-1, 1) negates x, so column 0
            // of a 400-wide bitmap ends at column 399. The mirrored bitmap replaces the drawable,
            // so a second press restores the original orientation.
            if (numberofimageview != null) {
                Bitmap b = ((BitmapDrawable) numberofimageview.getDrawable()).getBitmap();
                Matrix m = new Matrix();
                m.preScale(-1, 1);
                Bitmap dst = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (dst != null && numberofimageview != null) {
                    numberofimageview.setImageBitmap(dst);
                }
            }
        } else if (id == R.id.frame_no_btn) {
            ll_frame.setVisibility(View.INVISIBLE);
        } else if (id == R.id.frame_yes_btn) {
            ll_frame.setVisibility(View.INVISIBLE);
        } else if (id == R.id.sticker_no_btn) {
            ll_sticker.setVisibility(View.INVISIBLE);
        } else if (id == R.id.sticker_yes_btn) {
            ll_sticker.setVisibility(View.INVISIBLE);
        } else if (id == R.id.alignleft) {
            // Alignment applies to textsticker, the text sticker last assigned by addTextSticker
            // or deselectTextStickers.
            textsticker.resizetextView.setGravity(Gravity.LEFT);
        } else if (id == R.id.acenter) {
            textsticker.resizetextView.setGravity(Gravity.CENTER);
        } else if (id == R.id.aright) {
            textsticker.resizetextView.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Hides the handles of the current text sticker and of every image sticker; used before saving
     * and when a panel button is pressed. Each image sticker is handled in its own try, so an
     * exception on one does not stop the rest.
     */
    public void GoneStickerIcon() {
        if (BirthdayCakeActivity.textsticker != null) {
            BirthdayCakeActivity.textsticker.close.setVisibility(View.GONE);
            BirthdayCakeActivity.textsticker.rotate.setVisibility(View.GONE);
            BirthdayCakeActivity.textsticker.zoom.setVisibility(View.GONE);
            BirthdayCakeActivity.textsticker.outring.setVisibility(View.GONE);
            BirthdayCakeActivity.textsticker.edit.setVisibility(View.GONE);
            BirthdayCakeActivity.textsticker.resizetextView.setFocusable(false);
        }
        for (int i = 0; i < StickerTextArrayList.size(); i++) {
            try {
                StickerTextArrayList.get(i).hideControls();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Deselects existing text stickers, then adds a new one to flSticker with the first palette
     * color and the first font and makes it the current textsticker. Both color_arraylist and
     * font_arraylist need at least one entry, as index 0 is read from each.
     */
    public void addTextSticker(String Text) {
        deselectTextStickers();
        textsticker = new TextStickerView(this);
        flSticker.addView(textsticker);

        textsticker.resizetextView.setText(Text);
        textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(0)));
        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), font_arraylist.get(0)));

        selectedView = textsticker;
        // A click raises the sticker above its siblings and records it as selectedView;
        // deselectTextStickers then hides the handles of all text stickers, this one included.
        selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.bringToFront();
                if (selectedView != v) {
                    deselectTextStickers();
                }
                selectedView = v;
                deselectTextStickers();
            }
        });

    }

    /**
     * Walks flSticker's children and, for each text sticker, hides its handles, turns off focus,
     * selection and cursor, removes it when its text is empty, and hides the soft keyboard.
     * Because each match is assigned to the static textsticker, textsticker afterwards is the last
     * text sticker in child order.
     */
    public void deselectTextStickers() {
        for (int i = 0; i < flSticker.getChildCount(); i++) {
            if (flSticker.getChildAt(i) instanceof TextStickerView) {
                textsticker = (TextStickerView) flSticker.getChildAt(i);
                textsticker.close.setVisibility(View.GONE);
                textsticker.rotate.setVisibility(View.GONE);
                textsticker.zoom.setVisibility(View.GONE);
                textsticker.outring.setVisibility(View.GONE);
                textsticker.edit.setVisibility(View.GONE);
                textsticker.resizetextView.setFocusable(false);
                textsticker.resizetextView.setFocusableInTouchMode(false);
                textsticker.resizetextView.setClickable(false);
                textsticker.resizetextView.setSelected(false);
                textsticker.resizetextView.setCursorVisible(false);
                if (textsticker.resizetextView.getText().toString().isEmpty())
                    flSticker.removeView(textsticker);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textsticker.getWindowToken(), 0);
            }
        }
    }

    private void loadFontList(String path) {
        font_arraylist.clear();
        assetPaths.clear();
        String[] list = null;
        try {
            list = this.getAssets().list(path);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        for (int i = 0; i < list.length; i++) {
            assetPaths.add("assets://" + path + "/" + list[i]);
            font_arraylist.add(path + "/" + list[i]);
        }
    }

    /**
     * Gesture handler for the photo in the frame hole: one finger pans it, and the scale detector
     * drives pinch zoom, two-finger rotation and focus drift through move. Touching the photo also
     * closes every panel and hides all sticker handles. onTouch always returns true, so the view
     * keeps receiving the rest of each gesture.
     */
    View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {
        private static final int INVALID_POINTER_ID = -1;
        // Upper bound in milliseconds for the summed press time of two taps that count as a double
        // tap.
        static final int MAX_DURATION = 500;
        long startTime;
        long duration;
        int clickCount = 0;
        public boolean isRotateEnabled = true;
        public boolean isScaleEnabled = true;
        public boolean isTranslateEnabled = true;
        private int mActivePointerId = INVALID_POINTER_ID;
        private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
        public float maximumScale = 10.0f;
        public float minimumScale = -10.0f;
        private float mPrevX;
        private float mPrevY;

        // Applies one gesture step in a fixed order: move the pivot to the gesture focus without
        // shifting the picture, pan by the focus drift, multiply the scale by the step factor
        // within the bounds, then add the rotation step wrapped into the range -180 to 180.
        private void move(View view, TransformInfo info) {
            computeRenderOffset(view, info.pivotX, info.pivotY);
            adjustTranslation(view, info.deltaX, info.deltaY);

            float scale = view.getScaleX() * info.deltaScale;
            scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);

            float rotation = adjustAngle(view.getRotation() + info.deltaAngle);
            view.setRotation(rotation);
        }

        // Deltas arrive in the view's own coordinates; mapping them through the view matrix turns
        // them into parent pixels. At scale 2 a 20-pixel finger move reads as 10 local pixels and
        // maps back to 20, so the photo stays under the finger, and under rotation the pan follows
        // the rotated axes.
        private void adjustTranslation(View view, float deltaX, float deltaY) {
            float[] deltaVector = {deltaX, deltaY};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
        }

        // Changing the pivot of a scaled or rotated view moves where it is drawn; this maps local
        // (0, 0) before and after the pivot change and subtracts the difference from the
        // translation, so the picture stays still on screen. It returns early when the pivot is
        // already the requested one.
        private void computeRenderOffset(View view, float pivotX, float pivotY) {
            if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
                return;
            }

            float[] prevPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(prevPoint);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);

            float[] currPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(currPoint);

            float offsetX = currPoint[0] - prevPoint[0];
            float offsetY = currPoint[1] - prevPoint[1];

            view.setTranslationX(view.getTranslationX() - offsetX);
            view.setTranslationY(view.getTranslationY() - offsetY);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The scale detector sees every event first, so its in-progress state is current when
            // ACTION_MOVE decides whether to pan.
            mScaleGestureDetector.onTouchEvent(view, event);

            if (isTranslateEnabled) {
                int action = event.getAction();
                switch (action & event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        int i = 0;
                        startTime = System.currentTimeMillis();
                        clickCount++;

                        if (textsticker != null) {
                            textsticker.close.setVisibility(View.GONE);
                            textsticker.rotate.setVisibility(View.GONE);
                            textsticker.zoom.setVisibility(View.GONE);
                            textsticker.outring.setVisibility(View.GONE);
                            textsticker.edit.setVisibility(View.GONE);
                            textsticker.resizetextView.setFocusable(false);
                        }

                        font_layout.setVisibility(View.GONE);
                        ll_sticker.setVisibility(View.INVISIBLE);
                        ll_frame.setVisibility(View.GONE);

                        while (i < StickerTextArrayList.size()) {
                            try {
                                StickerTextArrayList.get(i).hideControls();
                                i++;
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                i++;
                            }
                        }

                        // The grab point is kept in view-local coordinates and not updated on
                        // move: as the view translates, the local point under the finger shifts
                        // back, and the remaining gap from this point is exactly the pan still
                        // needed.
                        mPrevX = event.getX();
                        mPrevY = event.getY();
                        mActivePointerId = event.getPointerId(0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int pointerIndex = event.findPointerIndex(mActivePointerId);
                        // -1 means the tracked pointer is not in this event; panning is also
                        // skipped while a pinch is in progress, so move alone positions the photo
                        // then.
                        if (pointerIndex != -1) {
                            float currX = event.getX(pointerIndex);
                            float currY = event.getY(pointerIndex);


                            if (!mScaleGestureDetector.isInProgress()) {
                                adjustTranslation(view, currX - mPrevX, currY - mPrevY);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // clickCount counts presses and duration sums their press times; on the
                        // second release a sum of at most MAX_DURATION, for example 120 + 150 =
                        // 270 ms, counts as a double tap and, with a photo placed, sets
                        // postionofimage to 0. Both counters reset after every second release
                        // either way.
                        long totalDuration=0;
                        long time = System.currentTimeMillis() - startTime;
                        duration= totalDuration = duration + time;
                         if (clickCount == 2) {
                            if(totalDuration<= MAX_DURATION){
                                if(clicknumberofframe){
                                    postionofimage=0;
                                }
                            }
                            clickCount = 0;
                            duration = 0;
                        }

                        mActivePointerId = INVALID_POINTER_ID;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // When the tracked finger lifts, tracking passes to another pointer and
                        // its position becomes the new grab point, so the pan does not jump; index
                        // 0 hands over to 1, any other index to 0.
                        pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        int pointerId = event.getPointerId(pointerIndex);
                        if (pointerId == mActivePointerId) {
                            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            mPrevX = event.getX(newPointerIndex);
                            mPrevY = event.getY(newPointerIndex);
                            mActivePointerId = event.getPointerId(newPointerIndex);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mActivePointerId = INVALID_POINTER_ID;
                        break;
                }
            }
            return true;
        }


        // Wraps an angle once into the range -180 to 180: 190 becomes -170, and -200 becomes 160.
        private float adjustAngle(float degrees) {
            if (degrees > 180.0f) {
                degrees -= 360.0f;
            } else if (degrees < -180.0f) {
                degrees += 360.0f;
            }
            return degrees;
        }

        class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            private float mPivotX;
            private float mPivotY;
            private Vector2D mPrevSpanVector = new Vector2D();

            @Override
            public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
                mPivotX = detector.getFocusX();
                mPivotY = detector.getFocusY();
                mPrevSpanVector.set(detector.getCurrentSpanVector());
                return true;
            }

            @Override
            public boolean onScale(View view, ScaleGestureDetector detector) {
                TransformInfo info = new TransformInfo();
                info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
                info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
                info.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX : 0.0f;
                info.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY : 0.0f;
                info.pivotX = mPivotX;
                info.pivotY = mPivotY;
                info.minimumScale = minimumScale;
                info.maximumScale = maximumScale;
                move(view, info);
                return false;
            }
        }

        // Plain holder that carries one step's values from onScale to move.
        class TransformInfo {
            public float deltaAngle;
            public float deltaScale;
            public float deltaX;
            public float deltaY;
            public float maximumScale;
            public float minimumScale;
            public float pivotX;
            public float pivotY;

            TransformInfo() {
            }
        }
    };

    /**
     * Holds the last snapshot taken by createfinalbitmap.
     */
    Bitmap relativelayoutbitmap = null;

    /**
     * Image sticker: a RelativeLayout inflated from image_sticker whose clipart child shows the
     * bitmap and whose del, rotate and sacle handles delete, rotate and resize it. Position lives
     * in its RelativeLayout margins, and the handlers cast getParent() to RelativeLayout, so it
     * must sit in a RelativeLayout. Being static, it reaches the activity only through the static
     * panel fields and StickerTextArrayList.
     */
    public static class StickerView extends RelativeLayout {
        public int stickerIndex;
        Context ctx;
        ImageView del, rotate, sacle;
        public LayoutInflater inflater;
        /**
         * When true, every handler returns at once and the sticker stays fixed.
         */
        boolean locked = false;
        public RelativeLayout parentLayout;
        Bitmap bmp;
        ImageView image, clipart;
        public StickerDeleteListener onDeleteListener;

        public RelativeLayout rlayout;
        public RelativeLayout.LayoutParams params;

        public StickerView(Context context, Bitmap img) {
            super(context);
            ctx = context;
            rlayout = this;

            touchOffsetX = 0;
            touchOffsetY = 0;
            pivotX = 0;
            pivotY = 0;

            inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null)
                inflater.inflate(R.layout.image_sticker, this, true);
            del = findViewById(R.id.del);
            rotate = findViewById(R.id.rotate);
            sacle = findViewById(R.id.sacle);
            image = findViewById(R.id.image);

            // Width is 200 dp and height keeps the bitmap's aspect ratio, computed in whole dp: a
            // 400 by 300 bitmap gives 200 * 300 / 400 = 150 dp, which is 400 by 300 pixels at
            // density 2.
            params = new RelativeLayout.LayoutParams(
                    dpToPx(200), dpToPx(200 * img.getHeight() / img.getWidth()));
            rlayout.setLayoutParams(params);

            clipart = findViewById(R.id.clipart);
            bmp = img;
            clipart.setImageBitmap(img);
            // The tag records the tint color set by setColor, 0 while the clipart is untinted.
            clipart.setTag(0);

            clipart.setOnTouchListener(new View.OnTouchListener() {
                public final GestureDetector mGestureDetector = new GestureDetector(new MyGestureDetector());

                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return true;
                    }
                    int action = event.getAction();
                    // On press the sticker uses its id to find its own list index, shows its
                    // handles and hides those of every other image sticker, closes the panels and
                    // the current text sticker's handles, and comes to the front.
                    if (action == MotionEvent.ACTION_DOWN) {
                        stickerIndex = getimageid() - 1;
                        for (int i = 0; i < StickerTextArrayList.size(); i++) {
                            try {
                                if (i == stickerIndex) {
                                    StickerTextArrayList.get(i).showControls();
                                } else {
                                    StickerTextArrayList.get(i).hideControls();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        font_layout.setVisibility(View.GONE);
                        ll_sticker.setVisibility(View.INVISIBLE);
                        ll_frame.setVisibility(View.INVISIBLE);
                        if (textsticker != null) {
                            textsticker.close.setVisibility(View.GONE);
                            textsticker.rotate.setVisibility(View.GONE);
                            textsticker.zoom.setVisibility(View.GONE);
                            textsticker.outring.setVisibility(View.GONE);
                            textsticker.edit.setVisibility(View.GONE);
                            textsticker.resizetextView.setFocusable(false);
                        }

                        rlayout.invalidate();
                        mGestureDetector.onTouchEvent(event);
                        rlayout.bringToFront();

                        // Offsets are the raw screen position minus the margin, so during the drag
                        // margin = raw - offset keeps the same grab point under the finger.
                        touchOffsetX = (int) (event.getRawX() - params.leftMargin);
                        touchOffsetY = (int) (event.getRawY() - params.topMargin);
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        parentLayout = (RelativeLayout) getParent();

                        // A margin changes only inside a range that keeps at least a third of the
                        // sticker within the parent: for a 300-pixel sticker in a 1080-pixel
                        // parent, leftMargin stays strictly between -200 and 980. A move outside
                        // the range leaves that axis where it was.
                        if (x - touchOffsetX > (-(rlayout.getWidth() * 2) / 3)) {
                            if (x - touchOffsetX < parentLayout.getWidth()
                                    - (rlayout.getWidth() / 3)) {
                                params.leftMargin = x - touchOffsetX;
                            }
                        }
                        if (y - touchOffsetY > (-(rlayout.getHeight() * 2) / 3)) {
                            if (y - touchOffsetY < parentLayout.getHeight()
                                    - (rlayout.getHeight() / 3)) {
                                params.topMargin = y - touchOffsetY;
                            }
                        }

                        params.rightMargin = -9999999;
                        params.bottomMargin = -9999999;
                        rlayout.setLayoutParams(params);
                    }
                    return true;
                }

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
                    MyGestureDetector() {
                    }

                    public boolean onDoubleTap(MotionEvent event) {
                        return false;
                    }
                }
            });

            // Resizes the sticker around its center as the scale handle is dragged; the state
            // captured on press is the base for every move of that drag.
            sacle.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return true;
                    }
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    params = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        rlayout.invalidate();
                        // on scale, the touch offsets hold the raw start point
                        touchOffsetX = x;
                        touchOffsetY = y;
                        // Size and margins at press time are what each move adds to, so the result
                        // depends only on how far the finger now is from its start point.
                        width = rlayout.getWidth();
                        hight = rlayout.getHeight();
                        int[] location = new int[2];
                        rlayout.getLocationOnScreen(location);
                        startLeftMargin = params.leftMargin;
                        startTopMargin = params.topMargin;
                        startRightMargin = params.rightMargin;
                        startBottomMargin = params.bottomMargin;
                        return true;
                    } else if (action != MotionEvent.ACTION_MOVE) {
                        return true;
                    } else {
                        float angle = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                        if (angle < 0.0f) {
                            angle += 360.0f;
                        }
                        // The drag is split along the sticker's rotated axes: with rotation 0 and
                        // a drag of (30, 40), the length is 50 at about 53.13 degrees, giving
                        // projectedLength 30 and adjustedLength 40, so the sticker grows by 60 in
                        // width and 80 in height.
                        int distanceX = x - touchOffsetX;
                        int distanceY = y - touchOffsetY;
                        int distanceYSquared = distanceY * distanceY;
                        int projectedLength = (int) (Math.sqrt(distanceX * distanceX + distanceYSquared) * Math.cos(Math.toRadians(angle - rlayout.getRotation())));
                        int adjustedLength = (int) (Math.sqrt(distanceX * distanceX + distanceYSquared) * Math.sin(Math.toRadians(angle - rlayout.getRotation())));
                        // Growth is applied to both sides: the width by the drag along the
                        // sticker's x axis, the height by that along its y axis. Width 300 with
                        // projectedLength 20 becomes 340, and leftMargin moves back 20, so the
                        // center stays put.
                        int newWidth = width + projectedLength * 2;
                        int newHeight = adjustedLength * 2 + hight;
                        // Each axis changes only while its new size stays above 150 pixels, so
                        // shrinking one axis stops at that point while the other can still change.
                        if (newWidth > 150) {
                            params.width = newWidth;
                            params.leftMargin = startLeftMargin - projectedLength;
                        }
                        if (newHeight > 150) {
                            params.height = newHeight;
                            params.topMargin = startTopMargin - adjustedLength;
                        }
                        rlayout.setLayoutParams(params);
                        rlayout.performLongClick();
                        return true;
                    }
                }
            });
            // Turns the sticker around its center by the angle the finger sweeps around that
            // center. Coordinates are taken relative to the parent so they match the margins, and
            // y is flipped so atan2 measures counterclockwise angles.
            rotate.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return true;
                    } else {
                        params = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                        parentLayout = (RelativeLayout) getParent();

                        int[] loc = new int[2];
                        parentLayout.getLocationOnScreen(loc);
                        int x = (int) event.getRawX() - loc[0];
                        int y = (int) event.getRawY() - loc[1];

                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            rlayout.invalidate();
                            startRotation = rlayout.getRotation();
                            pivotX = params.leftMargin + (getWidth() / 2);
                            pivotY = params.topMargin + (getHeight() / 2);
                            // On this handle the touch offsets hold the start vector from the
                            // center, with y pointing up.
                            touchOffsetX = x - pivotX;
                            touchOffsetY = pivotY - y;
                        } else if (action == MotionEvent.ACTION_MOVE) {
                            // Start angle minus current angle gives the clockwise sweep, which
                            // matches the sign of View rotation: from directly right of center (0
                            // degrees) to directly below it (-90) gives 90, a quarter turn
                            // clockwise. Negative results get 360 added, and the sum with the
                            // start rotation is taken modulo 360.
                            int degrees = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(pivotY - y, x - pivotX)));
                            if (degrees < 0) {
                                degrees += 360;
                            }
                            rlayout.setRotation((startRotation + ((float) degrees)) % 360.0f);
                        }
                        return true;
                    }
                }
            });

            // Removes the sticker from its parent and closes the sticker panel; its entry in
            // StickerTextArrayList stays, so the ids and list indices of the other stickers still
            // line up.
            del.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    if (!locked) {
                        parentLayout = (RelativeLayout) getParent();
                        parentLayout.performClick();
                        parentLayout.removeView(rlayout);
                        ll_sticker.setVisibility(View.INVISIBLE);
                        StickerDeleteListener stickerDeleteListener = onDeleteListener;
                        if (stickerDeleteListener != null) {
                            stickerDeleteListener.onDeleted();
                        }
                    }
                }
            });
        }

        int touchOffsetX = 0;
        int touchOffsetY = 0;
        int pivotX = 0;
        int pivotY = 0;
        int width;
        int hight;
        int startLeftMargin;
        int startTopMargin;
        int startRightMargin;
        int startBottomMargin;

        /**
         * Returns the 1-based list position set by the loaders through setimageid.
         */
        public int getimageid() {
            return getId();
        }

        public void setimageid(int imageid) {
            setId(imageid);
        }

        float startRotation;

        public interface StickerDeleteListener {
            public void onDeleted();
        }

        /**
         * Uses the system display density and truncates: 200 dp at density 2.75 gives 550 pixels.
         */
        public int dpToPx(int dp) {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            return (int) (dp * displayMetrics.density);
        }

        /**
         * INVISIBLE keeps the handles' space in the layout, so hiding them does not shift the
         * clipart.
         */
        public void hideControls() {
            del.setVisibility(View.INVISIBLE);
            rotate.setVisibility(View.INVISIBLE);
            sacle.setVisibility(View.INVISIBLE);
            image.setVisibility(View.INVISIBLE);
        }

        public void showControls() {
            del.setVisibility(View.VISIBLE);
            rotate.setVisibility(View.VISIBLE);
            sacle.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
        }

        /**
         * Tints the clipart: each output channel is roughly the average of the pixel's red, green
         * and blue plus the chosen color's channel, so black areas take exactly the chosen color
         * and lighter areas move toward white. Any earlier filter is cleared first, and alpha
         * passes through unchanged.
         */
        public void setColor(int color) {
            clipart.getDrawable().setColorFilter(null);
            ColorMatrix cm = new ColorMatrix(new float[]{
                    .33f, .33f, .33f, 0, Color.red(color),
                    .33f, .33f, .33f, 0, Color.green(color),
                    .33f, .33f, .33f, 0, Color.blue(color),
                    0, 0, 0, 1, 0});
            clipart.getDrawable().setColorFilter(new ColorMatrixColorFilter(cm));
            clipart.setTag(color);
            rlayout.performLongClick();
        }
    }

    /**
     * Text sticker: a RelativeLayout with an AutoResizeTextView and close, rotate, zoom, outring
     * and edit buttons. It moves by margins like StickerView, with a 100-pixel size floor instead
     * of 150, and as an inner class it reads the activity's static textsticker and panels
     * directly. The frozen flag makes every handler ignore input.
     */
    public class TextStickerView extends RelativeLayout {

        float startRotation;
        public RelativeLayout parentLayout;
        public RelativeLayout rlayout;
        Context ctx;
        public LayoutInflater layoutinflater;
        public AutoResizeTextView resizetextView;
        public Dialog dialog;

        public Button close, rotate, zoom, outring, edit;

        public TextStickerView(Context context) {
            super(context);
            ctx = context;
            rlayout = this;

            layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutinflater.inflate(R.layout.textsticker_view, this, true);
            // Starts at a fixed 500 by 300 pixels, whatever the screen density.
            rlayout.setLayoutParams(new RelativeLayout.LayoutParams(500, 300));

            resizetextView = findViewById(R.id.textviewart);
            resizetextView.setText("");
            resizetextView.setTextColor(textColor);
            resizetextView.setGravity(Gravity.CENTER_HORIZONTAL);
            resizetextView.setEnableSizeCache(true);
            resizetextView.setTextSize(400);

            close = findViewById(R.id.close);
            rotate = findViewById(R.id.rotate);
            zoom = findViewById(R.id.zoom);
            outring = findViewById(R.id.outring);


            resizetextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView viewedit, int actionId, KeyEvent event) {
                    return false;
                }
            });

            edit = findViewById(R.id.edit);
            // Reopens the add-text dialog filled with this sticker's current text; confirming
            // non-empty text writes it into the static textsticker and shows the font strip, while
            // empty text only shows a toast.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog = new Dialog(ctx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_addtext);

                    dialog_edit_add_Text = dialog.findViewById(R.id.edit_add_Text);

                    ImageView addtext_btn = dialog.findViewById(R.id.addtext_btn);
                    addtext_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view1) {

                            if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                                font_layout.setVisibility(View.VISIBLE);
                                textsticker.resizetextView.setText(dialog_edit_add_Text.getText().toString());
                                dialog.cancel();
                            } else {
                                Toast.makeText(ctx, "Add Text", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    ImageView cancel_btn = dialog.findViewById(R.id.cancel_btn);
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog_edit_add_Text.setText(resizetextView.getText().toString());
                }
            });

            resizetextView.setOnTouchListener(new OnTouchListener() {
                final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

                // Returns false while the text view has focus, so the text view itself receives
                // the touches. Otherwise a press shows this sticker's handles, hides the image
                // stickers' handles and opens the font strip, and a move drags the sticker within
                // the same one-third-visible bounds as StickerView.
                public final boolean onTouch(View v, MotionEvent event) {
                    if (frozen) {
                        return true;
                    }
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    if (resizetextView.isFocused()) {
                        return false;
                    }
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    if (action == MotionEvent.ACTION_DOWN) {
                        rlayout.performClick();
                        close.setVisibility(View.VISIBLE);
                        rotate.setVisibility(View.VISIBLE);
                        zoom.setVisibility(View.VISIBLE);
                        outring.setVisibility(View.VISIBLE);

                        for (int i = 0; i < StickerTextArrayList.size(); i++) {
                            try {
                                StickerTextArrayList.get(i).hideControls();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        edit.setVisibility(View.VISIBLE);

                        font_layout.setVisibility(View.VISIBLE);
                        ll_sticker.setVisibility(INVISIBLE);
                        ll_frame.setVisibility(View.GONE);

                        touchOffsetX = (int) (event.getRawX() - rl.leftMargin);
                        touchOffsetY = (int) (event.getRawY() - rl.topMargin);

                    } else if (action == MotionEvent.ACTION_MOVE) {

                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        parentLayout = (RelativeLayout) getParent();

                        rl.width = rlayout.getWidth();
                        rl.height = rlayout.getHeight();

                        if (x - touchOffsetX > (-(rlayout.getWidth() * 2) / 3)) {
                            if (x - touchOffsetX < parentLayout.getWidth()
                                    - (rlayout.getWidth() / 3)) {
                                rl.leftMargin = x - touchOffsetX;
                            }
                        }
                        if (y - touchOffsetY > (-(rlayout.getHeight() * 2) / 3)) {
                            if (y - touchOffsetY < parentLayout.getHeight()
                                    - (rlayout.getHeight() / 3)) {
                                rl.topMargin = y - touchOffsetY;
                            }
                        }
                        rlayout.setLayoutParams(rl);
                    }
                    rlayout.invalidate();
                    return gestureDetector.onTouchEvent(event);
                }

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
                    MyGestureDetector() {
                    }

                    public boolean onDoubleTap(MotionEvent event) {
                        return false;
                    }
                }
            });

            // Resizes around the center as StickerView's scale handle does, with a floor of 100
            // pixels per axis; on press it clears text focus and records the start size and
            // margins. After every event the text is refitted to the new box.
            zoom.setOnTouchListener(new OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent event) {
                    if (frozen) {
                        return true;
                    }
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_MOVE) {

                            float angle = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                            if (angle < 0.0f) {
                                angle += 360.0f;
                            }
                            int distanceX = x - touchOffsetX;
                            int distanceY = y - touchOffsetY;
                            int distanceYSquared = distanceY * distanceY;
                            int adjustedWidth = (int) (Math.sqrt(distanceX * distanceX + distanceYSquared) * Math.cos(Math.toRadians(angle - rlayout.getRotation())));
                            int adjustedHeight = (int) (Math.sqrt(distanceYSquared + distanceX * distanceX) * Math.sin(Math.toRadians(angle - rlayout.getRotation())));

                            int newWidth = (adjustedWidth * 2) + startWidth;
                            int newHeight = (adjustedHeight * 2) + startHeight;
                            if (newWidth > 100) {
                                rl.width = newWidth;
                                rl.leftMargin = (int) (startLeft - adjustedWidth);
                            }
                            if (newHeight > 100) {
                                rl.height = newHeight;
                                rl.topMargin = (int) (startTop - adjustedHeight);
                            }

                            rlayout.setLayoutParams(rl);
                            rlayout.invalidate();
                        }
                        rlayout.performLongClick();
                    } else {
                        resizetextView.clearFocus();
                        touchOffsetX = x;
                        touchOffsetY = y;
                        startWidth = rlayout.getWidth();
                        startHeight = rlayout.getHeight();

                        int[] location = new int[2];
                        rlayout.getLocationOnScreen(location);

                        startLeft = rl.leftMargin;
                        startTop = rl.topMargin;
                    }
                    rlayout.invalidate();
                    resizetextView.adjustTextSize();
                    resizetextView.invalidate();
                    invalidate();

                    return true;
                }
            });

            // Rotates the sticker around its center with the same start-minus-current angle rule
            // as StickerView's rotate handle, clearing text focus on press and refitting the text
            // after each event.
            rotate.setOnTouchListener(new OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent event) {
                    if (frozen) {
                        return true;
                    }
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();

                    int[] loc = new int[2];
                    parentLayout.getLocationOnScreen(loc);
                    int x = (int) event.getRawX() - loc[0];
                    int y = (int) event.getRawY() - loc[1];

                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        resizetextView.clearFocus();
                        startRotation = rlayout.getRotation();
                        pivotX = rl.leftMargin + (getWidth() / 2);
                        pivotY = rl.topMargin + (getHeight() / 2);
                        touchOffsetX = x - pivotX;
                        touchOffsetY = pivotY - y;
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        int degrees = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(pivotY - y, x - pivotX)));
                        if (degrees < 0) {
                            degrees += 360;
                        }
                        rlayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        rlayout.setRotation((((float) degrees) + startRotation) % 360.0f);
                    }
                    rlayout.invalidate();
                    resizetextView.invalidate();
                    resizetextView.adjustTextSize();
                    return true;
                }
            });

            // Removes this sticker from its parent and closes the font strip, unless the sticker
            // is frozen.
            close.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    if (!frozen) {
                        parentLayout = (RelativeLayout) getParent();
                        parentLayout.performClick();
                        parentLayout.removeView(rlayout);
                        font_layout.setVisibility(View.GONE);
                    }
                }
            });

        }

        int touchOffsetX = 0;
        int pivotY = 0;
        int touchOffsetY = 0;
        int pivotX = 0;
        public BitmapShader shader;

        int startWidth;
        int startHeight;
        float startLeft;
        float startTop;

        /**
         * Stores the color in textColor as well, which the gradient setters reset to 0.
         */
        public void setColorText(int color) {
            textColor = color;
            resizetextView.setTextColor(color);
        }

        public void setFont(Typeface t) {
            resizetextView.setTypeface(t);
            resizetextView.adjustTextSize();
            rlayout.performLongClick();

        }

        public void setText(String text) {
            resizetextView.setText(text);
        }

        int gradientTop = 0, gradientCenter = 9, gradientBottom = 0;
        int shadowDx = 5, shadowDy = 5;

        /**
         * Pushes the three gradient colors to the text view, then invalidates and refits the text
         * so the change shows at once.
         */
        public void applyGradient() {
            resizetextView.setGradientColors(gradientTop, gradientCenter, gradientBottom);
            rlayout.invalidate();
            resizetextView.invalidate();
            resizetextView.adjustTextSize();
            invalidate();

        }

        /**
         * Each gradient setter applies the current gradient, clears textColor to 0, stores its one
         * color and applies again, so the second call carries the new value.
         */
        public void setGradientTop(int gradientTop) {
            applyGradient();
            textColor = 0;
            this.gradientTop = gradientTop;
            applyGradient();
        }

        public void setGradientCenter(int gradientCenter) {
            applyGradient();
            textColor = 0;
            this.gradientCenter = gradientCenter;
            applyGradient();
        }

        public void setGradientBottom(int gradientBottom) {
            applyGradient();
            textColor = 0;
            this.gradientBottom = gradientBottom;
            applyGradient();
        }

        public void setStrokeSize(float strokeSize) {
            applyGradient();
        }

        public void setStrokeColor(int color) {
            applyGradient();
        }

        public void setShadowColor(int color) {
            applyGradient();
        }

        int textColor = Color.BLACK;

        /**
         * Color 0 clears every inner shadow; any other color adds one more shadow offset by
         * shadowDx and shadowDy, so repeated calls stack shadows.
         */
        public void setInnerShadowColor(int color) {
            if (color == 0) resizetextView.innerShadows.clear();
            else resizetextView.addInnerShadow(5, shadowDx, shadowDy, color);
        }

        public void applyShader() {
            resizetextView.setShader(shader);
            rlayout.invalidate();
            resizetextView.invalidate();
            resizetextView.adjustTextSize();
            invalidate();
        }

        /**
         * Stores the shader and applies it at once, refitting the text.
         */
        public void setShader(BitmapShader shader) {
            this.shader = shader;
            applyShader();
        }

        /**
         * GONE, unlike StickerView's INVISIBLE, takes the handles out of the layout.
         */
        public void hideControls() {
            close.setVisibility(View.GONE);
            rotate.setVisibility(View.GONE);
            zoom.setVisibility(View.GONE);
            outring.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            resizetextView.setFocusable(false);
        }

        boolean frozen = false;

        public void setFreeze(boolean freeze) {
            this.frozen = freeze;
        }

        /**
         * ORs in CENTER_VERTICAL so only the horizontal part changes: Gravity.LEFT becomes LEFT |
         * CENTER_VERTICAL.
         */
        public void setTextGravity(int gravity) {
            resizetextView.setGravity(gravity | Gravity.CENTER_VERTICAL);
            rlayout.performLongClick();
        }
    }

    /**
     * Saves the composite in three steps: a non-cancelable progress dialog on the UI thread, the
     * snapshot and PNG write in doInBackground, then a failure toast or the ad and share step. The
     * dialog is dismissed both when the media scan completes and in onPostExecute.
     */
    private class Save extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(BirthdayCakeActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... temp) {
            // Each save gets a new random file name, so saves do not replace one another.
            String root = StartActivity.birthday;
            String name = UUID.randomUUID().toString() + ".png";
            // The layout is drawn on the UI thread, which owns it; this thread waits for the PNG.
            if (Helper.onUiThread(BirthdayCakeActivity.this, () -> createfinalbitmap(mainframelayout, root + File.separator + name)) == null) {
                return null;
            }
            // file is set before returning, so it is ready when onPostExecute leads on to
            // PassIntent.
            file = new File(root + File.separator + name);
            // Registers the new PNG with the media store so gallery apps can list it.
            MediaScannerConnection.scanFile(BirthdayCakeActivity.this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            dialog.dismiss();
                        }
                    });
            return file.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // null: the PNG could not be written, so there is nothing to share.
            if (result == null) {
                Toast.makeText(BirthdayCakeActivity.this, "Could not save the picture", Toast.LENGTH_LONG).show();
                return;
            }
            ShowInterstitial();
        }
    }

    /**
     * Snapshots the view at its current size, square in this activity, and writes it as a PNG;
     * null when the PNG could not be written.
     */
    public Bitmap createfinalbitmap(FrameLayout relativeLayout, String fileName) {
        // The drawing cache renders mainframelayout with all its children, photo, frame and
        // stickers, into one bitmap.
        relativeLayout.setDrawingCacheEnabled(true);
        relativeLayout.buildDrawingCache();
        relativelayoutbitmap = relativeLayout.getDrawingCache();
        FileOutputStream out = null;
        boolean written = false;
        try {
            File myDir = new File(StartActivity.birthday + File.separator);
            // Creates the save folder if it is missing; mkdirs does nothing when it already
            // exists.
            myDir.mkdirs();
            out = new FileOutputStream(fileName);
            relativelayoutbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // written becomes true only after compress, flush and close have all returned; any
            // exception leaves it false.
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cache is released in finally, so it is dropped on success and on failure alike,
            // and close is tried there in case the write threw before reaching it.
            relativeLayout.destroyDrawingCache();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        relativeLayout.setDrawingCacheEnabled(false);
        relativelayoutbitmap.recycle();
        System.gc();
        // The caller only tests the result for null.
        return written ? relativelayoutbitmap : null;
    }

    /**
     * Pager adapter for the frame panel: page 0 holds Fragment_OfflineBirthdayCake and any other
     * page Fragment_OnlineBirthdayCake, each told it serves the Frame module and given the display
     * width. Created fragments are also kept by position in fragments.
     */
    public class Frame extends FragmentStateAdapter {
        public ArrayList<String> tabTitles;
        public SparseArray<Fragment> fragments = new SparseArray<>();

        public Frame(@NonNull BirthdayCakeActivity fragment, ArrayList<String> tabTitles) {
            super(fragment);
            this.tabTitles = tabTitles;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new Fragment_OfflineBirthdayCake();
                Bundle bundle = new Bundle();
                bundle.putString("Module", "Frame");
                bundle.putInt("deviceWidth", width);
                fragment.setArguments(bundle);
            } else {
                fragment = new Fragment_OnlineBirthdayCake();
                Bundle bundle = new Bundle();
                bundle.putString("Module", "Frame");
                bundle.putInt("deviceWidth", width);
                fragment.setArguments(bundle);
            }
            fragments.append(position, fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return tabTitles.size();
        }
    }

    /**
     * Pager adapter for the sticker panel, with the same two pages as Frame but with the fragments
     * told they serve the Sticker module.
     */
    public class Sticker extends FragmentStateAdapter {
        public ArrayList<String> tabTitles;
        public SparseArray<Fragment> fragments = new SparseArray<>();

        public Sticker(@NonNull BirthdayCakeActivity fragment, ArrayList<String> tabTitles) {
            super(fragment);
            this.tabTitles = tabTitles;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new Fragment_OfflineBirthdayCake();
                Bundle bundle = new Bundle();
                bundle.putString("Module", "Sticker");
                bundle.putInt("deviceWidth", width);
                fragment.setArguments(bundle);
            } else {
                fragment = new Fragment_OnlineBirthdayCake();
                Bundle bundle = new Bundle();
                bundle.putString("Module", "Sticker");
                bundle.putInt("deviceWidth", width);
                fragment.setArguments(bundle);
            }
            fragments.append(position, fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return tabTitles.size();
        }
    }

    /**
     * Labels each tab with the title at its position, so the list needs an entry for every page.
     */
    public class TabTextStrategy implements TabLayoutMediator.TabConfigurationStrategy {
        public final ArrayList tabTitles;

        public TabTextStrategy(ArrayList<String> tabTitles) {
            this.tabTitles = tabTitles;
        }

        @Override
        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
            tab.setText((String) tabTitles.get(position));
        }
    }

    /**
     * Index of the selected color swatch; it starts at 0, so the first swatch is marked before any
     * click.
     */
    int colorpostion;

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
        private ArrayList<String> color_arraylist;

        public ColorAdapter(ArrayList<String> color_arraylist) {
            this.color_arraylist = color_arraylist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // A click colors the current text sticker and rebinds every item so the marker moves
            // to the new swatch.
            holder.color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorpostion = position;
                    textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(position)));
                    notifyDataSetChanged();
                }
            });

            // SRC_IN paints the swatch background's shape in the parsed color, keeping its
            // outline.
            holder.color.getBackground().setColorFilter(Color.parseColor(color_arraylist.get(position)), PorterDuff.Mode.SRC_IN);

            holder.pressed_btn.setVisibility(colorpostion == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return color_arraylist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView color;
            ImageView pressed_btn;

            public ViewHolder(View itemView) {
                super(itemView);
                color = itemView.findViewById(R.id.color);
                pressed_btn = itemView.findViewById(R.id.pressed_btn);
            }
        }
    }

    /**
     * Index of the selected font; starts at 0, matching the first font that addTextSticker
     * applies.
     */
    int fontpostion = 0;

    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
        String previewText;
        private List<String> font_arraylist;

        public FontAdapter(ArrayList<String> al, String previewText) {
            this.font_arraylist = al;
            this.previewText = previewText;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_font, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tv_preview.setText(previewText);
            // Each preview renders in its own font file; the selected one gets the text_back
            // background and the others plain white.
            holder.tv_preview.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), font_arraylist.get(position)));

            if (position == fontpostion) {
                holder.tv_preview.setBackground(getResources().getDrawable(R.drawable.text_back));

            } else {
                holder.tv_preview.setBackground(null);
                holder.tv_preview.setBackgroundColor(Color.parseColor("#ffffff"));

            }
            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fontpostion = position;
                    notifyDataSetChanged();
                    // The font is applied only while the current text sticker's close handle is
                    // visible, that is while that sticker is the selected one.
                    if (BirthdayCakeActivity.textsticker.close.getVisibility() == View.VISIBLE) {
                        BirthdayCakeActivity.textsticker.resizetextView.setTypeface(Typeface.createFromAsset(BirthdayCakeActivity.this.getAssets(), font_arraylist.get(position)));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return font_arraylist.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_preview;

            public ViewHolder(View view) {
                super(view);
                tv_preview = view.findViewById(R.id.tv_preview);
            }
        }
    }
}
