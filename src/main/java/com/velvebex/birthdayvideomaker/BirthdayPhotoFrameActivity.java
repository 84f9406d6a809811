/*
 * Runs a square photo-frame editor: a frame image, either a bundled drawable or a URL, is drawn
 * over a user photo that sits in a mask rectangle scaled from frame-pixel coordinates, and image
 * and text stickers are layered on top inside flSticker. The user picks a photo through the
 * EasyImage chooser and crops it with UCrop; the cropped URI becomes Path and is loaded into the
 * mask ImageView, which then takes drag, pinch and twist gestures. Static fields such as
 * textsticker, StickerTextArrayList, font_layout, ll_sticker and ll_frame are shared with the
 * nested view classes, so any sticker or the photo can hide the other stickers' handles and the
 * three picker panels. Saving hides all handles, renders mainframelayout to a PNG from a
 * background task, and then goes to the share screen with the file path, showing an interstitial
 * ad first if one has loaded.
 */
package com.velvebex.birthdayvideomaker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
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

public class BirthdayPhotoFrameActivity extends AppCompatActivity {

    /**
     * Name of UCrop's output file in the cache directory; every crop writes to this same file, so
     * a new crop replaces the previous one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Edit field of whichever add-text dialog was opened last; both the activity's dialog and
     * TextStickerView's edit dialog reassign it when they are built, and their OK handlers read
     * it.
     */
    public static EditText dialog_edit_add_Text;
    /**
     * Static so the static nested StickerView can hide these panels when a sticker is touched; the
     * toolbar buttons treat the three panels as mutually exclusive.
     */
    public static LinearLayout font_layout,ll_frame,ll_sticker;
    public static RecyclerView rvFont,rvColor;
    /**
     * The text sticker that the font, color and alignment controls act on; addTextSticker points
     * it at the new sticker, and clearStickerFocus reassigns it while walking flSticker, leaving
     * it on the last text sticker visited.
     */
    public static TextStickerView textsticker;
    /**
     * Image stickers in the order they were added; each sticker's view id is its 1-based position
     * in this list, and StickerView subtracts one from that id to find itself here on touch.
     */
    public static ArrayList<StickerView> StickerTextArrayList;
    /**
     * The photo view inside the frame mask; a new one is created on every frame load and is the
     * target of crops, flips and MyOnTouchListener.
     */
    public static ImageView numberofimageview;
    /**
     * Text sticker last added or tapped; the sticker click listener compares against it to decide
     * whether focus moved.
     */
    public View focusedView;
    private Toolbar toolbar;
    /**
     * URI of the user photo, taken from Helper.Path at creation and replaced by each crop result;
     * while null, frame loads show a placeholder that opens the gallery.
     */
    Uri Path;
    /**
     * PNG written by the most recent save; PassIntent sends its absolute path to the share screen,
     * so it must be set before either PassIntent path runs.
     */
    File file;
    Dialog addtext_dialog;
    ViewPager2 frame_Pager, sticker_Pager;
    TabLayout tab_frame_view,tab_sticker_view;
    private EasyImage easyImage;
    StickerView currentSticker;
    RelativeLayout flSticker;
    /**
     * Screen width in pixels, handed to every pager fragment as the "deviceWidth" argument.
     */
    int width;
    Button button_change, button_background, button_sticker, button_text, button_flip;
    public FrameLayout framesImages;
    /**
     * Becomes true once a photo has been put in the mask; from then on the placeholder click no
     * longer opens the gallery, and a double tap on the photo sets postionofimage.
     */
    public boolean clicknumberofframe;
    public FrameLayout numberofframelayout;
    ArrayList<String> color_arraylist;
    /**
     * Index of the highlighted color swatch; 0 until the user taps one.
     */
    int colorpostion;
    ImageView acenter, alignleft, aright;
    public ImageView imgFrame;
    ImageView frame_no_btn, frame_yes_btn, sticker_no_btn, sticker_yes_btn;
    /**
     * Holds a loaded interstitial until it is dismissed; while null, ShowInterstitial goes
     * straight to the share screen.
     */
    private InterstitialAd AdmobInterstitialAd;
    /**
     * Square container whose drawing is saved as the final picture, so everything inside it,
     * frame, photo and stickers, ends up in the PNG.
     */
    private FrameLayout mainframelayout;

    /**
     * Bundled frame drawables; LoadOfflineFrame pairs a drawable with the JSON key "bdyframe_"
     * plus the position it is given, so index and key must be passed together.
     */
    private int[] Frame = {R.drawable.bdyframe_0, R.drawable.bdyframe_1,R.drawable.bdyframe_2,R.drawable.bdyframe_3,R.drawable.bdyframe_4,R.drawable.bdyframe_5,R.drawable.bdyframe_6};
    /**
     * Asset-relative font paths such as "fonts/name.ttf", the form Typeface.createFromAsset
     * accepts; entry 0 is the font every new text sticker starts with.
     */
    ArrayList<String> font_arraylist = new ArrayList<>();
    ArrayList<String> assetPaths = new ArrayList<>();
    /**
     * Index of the highlighted font preview; FontAdapter rebinds every row when it changes.
     */
    int fontpostion = 0;

    /**
     * Builds the editor in a fixed order: toolbar and save action, font and color pickers, the
     * square frame container, the two tabbed pagers, the first bundled frame, the ad request and
     * the image picker. StickerTextArrayList is created before any view that can touch it, since
     * sticker loads and every touch handler iterate it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame);

        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Photo Frame");
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Handles are hidden before the save task starts so that close, rotate and zoom buttons
        // don't appear in the rendered PNG; returning false leaves the menu item's default
        // handling in place.
        toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                GoneStickerIcon();
                new BirthdayPhotoFrameActivity.Save().execute("");
                return false;
            }
        });

        // The photo chosen before this screen opened; when non-null, the first frame load puts it
        // straight into the mask without asking for a new pick.
        Path = Helper.Path;

        // A fresh list per activity instance; the static field is replaced, so stickers from an
        // earlier instance are no longer listed.
        StickerTextArrayList = new ArrayList<>();

        flSticker = findViewById(R.id.flSticker);
        font_layout = findViewById(R.id.font_layout);
        alignleft = findViewById(R.id.alignleft);
        acenter = findViewById(R.id.acenter);
        aright = findViewById(R.id.aright);

        rvFont = findViewById(R.id.rvFont);
        // Any exception while listing the font assets, including a null listing from an unreadable
        // folder, is caught here so the screen still opens, only without a font adapter.
        try {
            loadFontList("fonts");
            rvFont.setLayoutManager(new LinearLayoutManager(BirthdayPhotoFrameActivity.this, LinearLayoutManager.HORIZONTAL, false));
            rvFont.setAdapter(new FontAdapter(font_arraylist, "ABC"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Colors are strings for Color.parseColor, such as "#RRGGBB"; entry 0 is the color a new
        // text sticker gets, and ColorAdapter shares this same list object.
        color_arraylist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.background)));
        rvColor = findViewById(R.id.color_palette);
        rvColor.setLayoutManager(new LinearLayoutManager(BirthdayPhotoFrameActivity.this, LinearLayoutManager.HORIZONTAL, false));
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

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;

        // The frame container becomes a square whose side is the screen width; the mask placement
        // later scales x by the frame view's width and y by its height, so both axes follow the
        // same display size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth();
        mainframelayout.setLayoutParams(layoutParams);

        // Both pagers get the same two titles; each adapter's page count is this list's size,
        // position 0 makes the bundled-content fragment and any other position the online one.
        final ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("Free");
        tabTitles.add("Online");

        ll_frame = findViewById(R.id.ll_frame);
        frame_Pager = findViewById(R.id.frame_Pager);
        tab_frame_view = findViewById(R.id.tab_frame_view);
        BirthdayPhotoFrameActivity.Frame frame = new BirthdayPhotoFrameActivity.Frame(this,tabTitles);
        frame_Pager.setAdapter(frame);
        // The two true flags turn on auto refresh and smooth scrolling, so tab titles follow
        // adapter changes and a tab tap animates the pager.
        new TabLayoutMediator(tab_frame_view, frame_Pager, true, true, new BirthdayPhotoFrameActivity.TitleTabConfigurator(tabTitles)).attach();

        ll_sticker = findViewById(R.id.ll_sticker);
        sticker_Pager = findViewById(R.id.sticker_Pager);
        tab_sticker_view = findViewById(R.id.tab_sticker_view);
        BirthdayPhotoFrameActivity.Sticker sticker = new BirthdayPhotoFrameActivity.Sticker(this,tabTitles);
        sticker_Pager.setAdapter(sticker);
        new TabLayoutMediator(tab_sticker_view, sticker_Pager, true, true, new BirthdayPhotoFrameActivity.TitleTabConfigurator(tabTitles)).attach();

        font_layout = findViewById(R.id.font_layout);

        // Shows the first bundled frame at start, paired with its JSON key "bdyframe_0".
        LoadOfflineFrame(Frame[0],0);


        // The ad loads in the background while the user edits; if it hasn't arrived when a save
        // completes, ShowInterstitial skips it and opens the share screen at once.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(BirthdayPhotoFrameActivity.this, getString(R.string.InterstitialAd), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        AdmobInterstitialAd = interstitialAd;

                        AdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                AdmobInterstitialAd = null;
                                // The share screen opens only after the ad is gone, so the ad
                                // always sits between saving and sharing.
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

        // The chooser offers camera and gallery and allows several picks, but onActivityResult
        // crops only the first picked file; picked images are not copied into a public gallery
        // folder.
        easyImage = new EasyImage.Builder(BirthdayPhotoFrameActivity.this)
                .setChooserTitle("Pick media")
                .setCopyImagesToPublicGalleryFolder(false)
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName("EasyImage sample")
                .allowMultiple(true)
                .build();
    }

    /**
     * Swaps in a bundled frame and rebuilds the photo view inside its mask. Placement waits for a
     * global layout pass because it needs imgFrame's measured size; the listener removes itself
     * only after a successful placement, so a JSON or index error leaves it registered and it
     * tries again on the next layout. Example: mask x = 100 in a frame 1000 px wide, shown in an
     * imgFrame 720 px wide, gives a left margin of 100 * 720 / 1000 = 72 px.
     */
    public void LoadOfflineFrame(final int path, final int position) {
        // Removing all children drops the old photo view, so the translation, scale, rotation or
        // flip applied to it does not carry over to the new frame.
        framesImages.removeAllViews();

        imgFrame.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The JSON holds a "dimensions" object with one array per frame under
                            // "bdyframe_<position>"; only the first element of that array, one
                            // mask rectangle, is read.
                            String jsonData = Helper.GetJSONData(BirthdayPhotoFrameActivity.this);
                            JSONObject jsonObject = new JSONObject(jsonData);
                            JSONObject dimensionObject = jsonObject.getJSONObject("dimensions");
                            JSONArray framePosition = dimensionObject.getJSONArray("bdyframe_" + position);
                            numberofimageview = new ImageView(BirthdayPhotoFrameActivity.this);
                            numberofframelayout = new FrameLayout(BirthdayPhotoFrameActivity.this);

                            // x, y, w and h describe the mask rectangle and Frame_Width and
                            // Frame_Height the frame's own pixel size, so all six share the same
                            // coordinate space.
                            int maskX = framePosition.getJSONObject(0).getInt("x");
                            int maskY = framePosition.getJSONObject(0).getInt("y");
                            int maskHeight = framePosition.getJSONObject(0).getInt("h");
                            int maskWidth = framePosition.getJSONObject(0).getInt("w");
                            int frameWidth = framePosition.getJSONObject(0).getInt("Frame_Width");
                            int frameHeight = framePosition.getJSONObject(0).getInt("Frame_Height");

                            if (Path != null) {
                                // The photo is loaded at its original size, fitted to the view,
                                // with memory and disk caching off; since every crop reuses one
                                // cache file name, caching could otherwise show the previous crop.
                                Glide.with(BirthdayPhotoFrameActivity.this).load(Path).apply(new RequestOptions().fitCenter().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(numberofimageview);
                                clicknumberofframe = true;
                                numberofimageview.setOnTouchListener(MyOnTouchListener);
                            } else {
                                // Without a photo, the mask shows the add-image placeholder and a
                                // tap on it opens the gallery through addImageClickListener.
                                numberofimageview.setImageResource(R.drawable.add_image);
                                numberofimageview.setOnClickListener(addImageClickListener);
                            }
                            // The wrapper must be added to framesImages before its params are
                            // read: a new view has no layout params until addView assigns
                            // FrameLayout.LayoutParams, which is the type cast to here.
                            framesImages.addView(numberofframelayout);

                            numberofframelayout.addView(numberofimageview);
                            FrameLayout.LayoutParams mLayoutParams1 = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                            // Integer math multiplies before it divides, which keeps the fraction:
                            // mask x 45 in a 1000 px frame shown 720 px wide gives 45 * 720 / 1000
                            // = 32, where dividing first would give 0.
                            mLayoutParams1.leftMargin = maskX * imgFrame.getWidth() / frameWidth;
                            mLayoutParams1.topMargin = maskY * imgFrame.getHeight() / frameHeight;
                            mLayoutParams1.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                            mLayoutParams1.height = FrameLayout.LayoutParams.WRAP_CONTENT;

                            FrameLayout.LayoutParams mLayoutParams2 = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                            // The photo view takes the scaled mask size, while its wrapper wraps
                            // content and carries only the offset; gestures on the photo move it
                            // inside this wrapper.
                            mLayoutParams2.width = maskWidth * imgFrame.getWidth() / frameWidth;
                            mLayoutParams2.height = maskHeight * imgFrame.getHeight() / frameHeight;

                            // Removing the listener after one placement keeps later layout passes,
                            // for example from adding stickers, from rebuilding the photo view and
                            // losing the user's adjustments.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                imgFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                });

        Glide.with(BirthdayPhotoFrameActivity.this)
                .load(path)
                .into(imgFrame);
    }

    /**
     * Same placement as LoadOfflineFrame, but the mask rectangle and frame size arrive as
     * arguments with a frame URL instead of coming from the bundled JSON, so there is no JSON
     * step. FrameWidth and FrameHight must be non-zero, since they are divisors; zero would throw
     * ArithmeticException, which the handler below does not catch.
     */
    public void LoadOnlineFrame(final String FrameURL, final int FirstMaskX, final int FirstMaskY, final int FirstMaskHight, final int FirstMaskWidth, final int FrameWidth, final int FrameHight) {
        framesImages.removeAllViews();

        imgFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    numberofimageview = new ImageView(BirthdayPhotoFrameActivity.this);
                    numberofframelayout = new FrameLayout(BirthdayPhotoFrameActivity.this);

                    if (Path != null) {
                        Glide.with(BirthdayPhotoFrameActivity.this).load(Path).apply(new RequestOptions().fitCenter().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(numberofimageview);
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                    } else {
                        numberofimageview.setImageResource(R.drawable.add_image);
                        numberofimageview.setOnClickListener(addImageClickListener);
                    }

                    framesImages.addView(numberofframelayout);
                    numberofframelayout.addView(numberofimageview);

                    FrameLayout.LayoutParams mLayoutParams1 = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                    // Example: FirstMaskX 200 in a 1200 px wide frame shown 720 px wide gives 200
                    // * 720 / 1200 = 120 px of left margin.
                    mLayoutParams1.leftMargin = FirstMaskX * imgFrame.getWidth() / FrameWidth;
                    mLayoutParams1.topMargin = FirstMaskY * imgFrame.getHeight() / FrameHight;
                    mLayoutParams1.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    mLayoutParams1.height = FrameLayout.LayoutParams.WRAP_CONTENT;

                    FrameLayout.LayoutParams mLayoutParams2 = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                    mLayoutParams2.width = FirstMaskWidth * imgFrame.getWidth() / FrameWidth;
                    mLayoutParams2.height = FirstMaskHight * imgFrame.getHeight() / FrameHight;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imgFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        imgFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });

        Glide.with(BirthdayPhotoFrameActivity.this)
                .load(FrameURL)
                .into(imgFrame);
    }

    /**
     * Decodes the drawable to a Bitmap through Glide and, once it is ready, wraps it in a new
     * StickerView that is appended to StickerTextArrayList and added to flSticker. The new
     * sticker's id is the list size after the add, that is its 1-based position, which
     * StickerView's touch handler turns back into a list index. onLoadCleared has nothing to
     * release here.
     */
    public void LoadOfflineSticker(final int path) {
        Glide.with(BirthdayPhotoFrameActivity.this)
                .asBitmap()
                .load(path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        currentSticker = new StickerView(BirthdayPhotoFrameActivity.this, bitmap);
                        StickerTextArrayList.add(currentSticker);
                        // Example: with two stickers already listed, the new one gets id 3, and a
                        // touch on it later selects index 2.
                        StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());
                        flSticker.addView(currentSticker);
                        for (int j = 0; j < StickerTextArrayList.size(); j++) {
                            try {
                                StickerTextArrayList.get(j - 1).hideControls();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Same as LoadOfflineSticker but loads the bitmap from a URL; the sticker appears only when
     * the download succeeds, and a failed load adds nothing.
     */
    public void LoadOnlineSticker(final String URL) {
        Glide.with(BirthdayPhotoFrameActivity.this)
                .asBitmap()
                .load(URL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        currentSticker = new StickerView(BirthdayPhotoFrameActivity.this, bitmap);
                        StickerTextArrayList.add(currentSticker);
                        // Example: the first sticker added on this screen gets id 1 and maps back
                        // to index 0 when touched.
                        StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());
                        flSticker.addView(currentSticker);
                        for (int j = 0; j < StickerTextArrayList.size(); j++) {
                            try {
                                StickerTextArrayList.get(j - 1).hideControls();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    // add image button
    View.OnClickListener addImageClickListener = new View.OnClickListener() {
        // Opens the gallery only while no photo is in the mask; once clicknumberofframe is true,
        // taps on the placeholder do nothing and changing the photo goes through button_change.
        @Override
        public void onClick(View v) {
            if (!clicknumberofframe) {

                easyImage.openGallery(BirthdayPhotoFrameActivity.this);
                postionofimage = 0;

            }
        }
    };
    /**
     * Set to 0 when the gallery opens from the placeholder and on a quick double tap on the photo;
     * -1 until then.
     */
    public int postionofimage = -1;
    /**
     * Drawing-cache bitmap taken in createfinalbitmap.
     */
    Bitmap relativelayoutbitmap = null;


    /**
     * Drags, pinches and twists the photo view. One finger moves it through adjustTranslation; two
     * fingers go through ScaleGestureDetector, whose onScale builds a TransformInfo and applies it
     * in move. ScaleGestureDetector and Vector2D here are the package's own classes, whose
     * callbacks take the view as an argument.
     */
    View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {
        public boolean isRotateEnabled = true; // Can the object rotate?
        public boolean isScaleEnabled = true; // Can the object scale?
        public boolean isTranslateEnabled = true; // Can the object move?
        // move clamps every new scale into the range from minimumScale to maximumScale.
        public float maximumScale = 10.0f; // Maximum scale factor limit
        public float minimumScale = -10.0f; // Minimum scale factor limit
        ////////////////// Scale Gesture Detector/////////////////////
        private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
        private float mPrevX;
        private float mPrevY;
        // Marks that no finger currently drives the drag; ACTION_MOVE ignores events while this is
        // the active id, because findPointerIndex then returns -1.
        private static final int INVALID_POINTER_ID = -1;
        private int mActivePointerId = INVALID_POINTER_ID;
        // Two taps whose down-to-up times add up to at most 500 ms count as a double tap.
        static final int MAX_DURATION = 500; //Millisecond

        @Override
        public boolean onTouch(final View view, MotionEvent event) {

            // The scale detector sees every event first, so isInProgress is already current when
            // ACTION_MOVE checks it.
            mScaleGestureDetector.onTouchEvent(view, event);

            if (isTranslateEnabled) {
                int action = event.getAction();
                switch (action & event.getActionMasked()) {
                    // A touch on the photo hides the text sticker's handles, every image sticker's
                    // handles and all three panels, then records the first finger as the one that
                    // drives the drag.
                    case MotionEvent.ACTION_DOWN: {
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

                        for (int i = 0; i < StickerTextArrayList.size(); i++) {
                            try {
                                StickerTextArrayList.get(i).hideControls();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        mPrevX = event.getX();
                        mPrevY = event.getY();
                        mActivePointerId = event.getPointerId(0);
                        break;
                    }

                    // Event coordinates are in the photo view's own frame, which moves along with
                    // the view, so currentX - mPrevX is the movement since the last applied step
                    // and mPrevX stays fixed. Example: pressed at local x = 50, the finger moves
                    // 10 px right, local x reads 60, the view shifts by 10 and the finger is back
                    // at local 50.
                    case MotionEvent.ACTION_MOVE: {
                        int pointerIndex = event.findPointerIndex(mActivePointerId);
                        if (pointerIndex != -1) {
                            float currentX = event.getX(pointerIndex);
                            float currentY = event.getY(pointerIndex);
                            // Only move if the ScaleGestureDetector isn't processing a gesture.
                            if (!mScaleGestureDetector.isInProgress()) {
                                adjustTranslation(view, currentX - mPrevX,
                                        currentY - mPrevY);
                            }
                        }
                        break;
                    }

                    // Durations add up across both taps; on the second up a total of at most 500
                    // ms counts as a double tap, for example 120 + 150 = 270 ms. Count and total
                    // reset after every second tap, whether or not it qualified.
                    case MotionEvent.ACTION_UP:
                        long end = System.currentTimeMillis();
                        duration = duration + (end - startTime);
                        if (clickCount == 2) {
                            if (duration <= MAX_DURATION) {
                                if (clicknumberofframe) {
                                    postionofimage = 0;
                                }
                            }
                            clickCount = 0;
                            duration = 0;
                        }
                        mActivePointerId = INVALID_POINTER_ID;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mActivePointerId = INVALID_POINTER_ID;
                        break;

                    // When the finger that drove the drag lifts, the drag switches to the other of
                    // the first two pointers and restarts from its position, so the view doesn't
                    // jump.
                    case MotionEvent.ACTION_POINTER_UP: {
                        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        int pointerId = event.getPointerId(pointerIndex);
                        if (pointerId == mActivePointerId) {
                            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            mPrevX = event.getX(newPointerIndex);
                            mPrevY = event.getY(newPointerIndex);
                            mActivePointerId = event.getPointerId(newPointerIndex);
                        }
                        break;
                    }
                }
            }
            return true;
        }

        // Wraps an angle once into the range -180 to 180 degrees; 190 becomes -170 and -200
        // becomes 160. Inputs between -540 and 540 end up in range.
        private float adjustAngle(float degrees) {
            if (degrees > 180.0f) {
                degrees -= 360.0f;
            } else if (degrees < -180.0f) {
                degrees += 360.0f;
            }
            return degrees;
        }

        // Order matters: the pivot moves to the gesture focus first so that scaling and rotation
        // happen around the fingers, then the focus drift is applied, then scale and rotation.
        // Example: current scale 2.0 times a factor of 1.1 gives 2.2, clamped to the limits;
        // rotation 170 plus 20 wraps to -170.
        private void move(View view, TransformInfo info) {
            computeRenderOffset(view, info.pivotX, info.pivotY);
            adjustTranslation(view, info.deltaX, info.deltaY);
            // Assume that scaling still maintains aspect ratio.
            float scale = view.getScaleX() * info.deltaScale;
            scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);
            float rotation = adjustAngle(view.getRotation() + info.deltaAngle);
            view.setRotation(rotation);
        }

        // The delta is measured in the view's own frame; mapVectors applies the view's scale and
        // rotation but not its translation, turning it into a parent-frame offset. Example: with
        // the view rotated 90 degrees and scale 1, a local move of (10, 0) becomes (0, 10) on
        // screen.
        private void adjustTranslation(View view, float deltaX, float deltaY) {
            float[] deltaVector = {deltaX, deltaY};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
        }

        // Changing the pivot of a scaled or rotated view would shift it on screen; this maps the
        // local origin before and after the pivot change and subtracts the difference from the
        // translation, so the view stays visually still. It returns early when the pivot is
        // unchanged.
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

        // Tap timing shared across events: the start of the current tap, the summed tap duration
        // and the number of taps counted toward a double tap.
        long startTime;
        long duration;
        int clickCount = 0;

        // Carries one scale event's changes from onScale to move: scale factor, angle, focus
        // drift, pivot and scale limits.
        class TransformInfo {
            public float deltaAngle;
            public float deltaScale;
            public float deltaX;
            public float deltaY;
            public float maximumScale;
            public float minimumScale;
            public float pivotX;
            public float pivotY;

            public TransformInfo() {
            }
        }

        // onScaleBegin stores the gesture focus as the pivot and the span vector between the
        // fingers; each onScale then reports the scale factor, the angle between the stored and
        // current span vectors, and how far the focus has drifted from the pivot.
        class ScaleGestureListener extends
                ScaleGestureDetector.SimpleOnScaleGestureListener {

            private Vector2D mPrevSpanVector = new Vector2D();
            private float mPivotX;
            private float mPivotY;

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
                // A disabled feature gets its neutral value: a factor of 1 for scale and 0 for
                // angle and translation, so move leaves that property unchanged.
                info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
                info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(mPrevSpanVector,
                        detector.getCurrentSpanVector()) : 0.0f;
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

    };

    /**
     * Handles two results in one callback: an EasyImage pick starts UCrop from the first picked
     * file into the fixed cache file, and a UCrop result becomes the new Path and is loaded into
     * the current photo view. Both steps are checked on every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        easyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {

                // An empty pick shows a toast; with several files picked, only the first is
                // cropped.
                if (imageFiles.length > 0) {
                    UCrop ucrop = UCrop.of(Uri.fromFile(new File(imageFiles[0].getFile().toString())),
                            Uri.fromFile(new File(BirthdayPhotoFrameActivity.this.getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME)));

                    UCrop.Options options = new UCrop.Options();


                    // These options only color the crop screen's toolbar, status bar and
                    // background to match the app; crop ratio and size are left at UCrop's
                    // defaults.
                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));

                    options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                    options.setRootViewBackgroundColor(getResources().getColor(R.color.white));

                    ucrop.withOptions(options);
                    ucrop.start(BirthdayPhotoFrameActivity.this);
                } else {
                    Toast.makeText(BirthdayPhotoFrameActivity.this, "Not Found", Toast.LENGTH_LONG).show();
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

        // Path is assigned before the null check, so a missing crop output also clears Path and
        // later frame loads show the placeholder again.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            try {
                final Uri resultUri = UCrop.getOutput(data);
                Path = resultUri;
                if (resultUri == null) {
                    Toast.makeText(BirthdayPhotoFrameActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
                } else {
                    if (resultUri != null) {

                        // The crop goes into whichever photo view the current frame created, and
                        // the gesture listener is attached to it so the new photo can be moved and
                        // scaled.
                        Glide.with(BirthdayPhotoFrameActivity.this).load(Path).apply(new RequestOptions().fitCenter().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(numberofimageview);
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches clicks by view id for the bottom buttons, the panel confirm and dismiss buttons
     * and the alignment icons. The three panels behave as mutually exclusive: opening one hides
     * the other two, and tapping the button of a visible panel hides it.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.button_text) {
            GoneStickerIcon();

            // Both branches leave font_layout gone; the font panel only reappears when the
            // dialog's OK adds non-empty text.
            if(font_layout.getVisibility() == View.VISIBLE){
                font_layout.setVisibility(View.GONE);
            }else {
                ll_frame.setVisibility(View.INVISIBLE);
                ll_sticker.setVisibility(View.INVISIBLE);
                font_layout.setVisibility(View.GONE);
            }

            // A new dialog is built on every tap and cannot be cancelled by back or outside touch,
            // so only OK with non-empty text or the cancel icon closes it; empty text shows a
            // toast and keeps the dialog open.
            addtext_dialog = new Dialog(BirthdayPhotoFrameActivity.this);
            addtext_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addtext_dialog.setCancelable(false);
            addtext_dialog.setContentView(R.layout.dialog_addtext);
            dialog_edit_add_Text = addtext_dialog.findViewById(R.id.edit_add_Text);
            ImageView ok_btn = addtext_dialog.findViewById(R.id.addtext_btn);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                        font_layout.setVisibility(View.VISIBLE);
                        addTextSticker(dialog_edit_add_Text.getText().toString());
                        addtext_dialog.cancel();
                    } else {
                        Toast.makeText(BirthdayPhotoFrameActivity.this, "Add Text", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ImageView cancel_btn = addtext_dialog.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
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
            // Unlike the placeholder tap, this always opens the gallery, so a photo can be
            // replaced after one is set.
            easyImage.openGallery(BirthdayPhotoFrameActivity.this);
        } else if (id == R.id.button_flip) {
            // Mirrors the current photo horizontally into a new bitmap; a second tap mirrors it
            // back. The drawable must be a BitmapDrawable, which it is after setImageBitmap or a
            // bitmap load.
            if (numberofimageview != null) {
                Bitmap img = ((BitmapDrawable) numberofimageview.getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                Bitmap bmOut = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
                if (bmOut != null) {
                    if (numberofimageview != null) {
                        numberofimageview.setImageBitmap(bmOut);
                    }
                }
            }

        } else if (id == R.id.frame_no_btn) {
            // The confirm and dismiss buttons of the frame panel both only hide it; neither
            // changes the frame here.
            ll_frame.setVisibility(View.INVISIBLE);

        } else if (id == R.id.frame_yes_btn) {
            ll_frame.setVisibility(View.INVISIBLE);

        } else if (id == R.id.sticker_no_btn) {
            // Likewise, both sticker panel buttons only hide the panel.
            ll_sticker.setVisibility(View.INVISIBLE);

        } else if (id == R.id.sticker_yes_btn) {
            ll_sticker.setVisibility(View.INVISIBLE);
        } else if (id == R.id.alignleft) {
            // Alignment applies only to the sticker held in textsticker, so a text sticker must
            // have been added first.
            textsticker.resizetextView.setGravity(Gravity.LEFT);
        } else if (id == R.id.acenter) {
            textsticker.resizetextView.setGravity(Gravity.CENTER);
        } else if (id == R.id.aright) {
            textsticker.resizetextView.setGravity(Gravity.RIGHT);
        }

    }

    /**
     * Hides the handles of the current text sticker and of every image sticker and stops text
     * editing, run before saving and before a panel opens. Text stickers other than the one in
     * textsticker keep whatever handles they show.
     */
    public void GoneStickerIcon() {
        if (textsticker != null) {
            textsticker.close.setVisibility(View.GONE);
            textsticker.rotate.setVisibility(View.GONE);
            textsticker.zoom.setVisibility(View.GONE);
            textsticker.outring.setVisibility(View.GONE);
            textsticker.edit.setVisibility(View.GONE);
            textsticker.resizetextView.setFocusable(false);
        }

        for (int i = 0; i < StickerTextArrayList.size(); i++) {
            try {
                StickerTextArrayList.get(i).hideControls();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /********************
     *
     * TEXT STICKER EDIT
     ********************
     */

    public class TextStickerView extends RelativeLayout {

        /**
         * Shader last passed to setShader; applyShader hands it to the text view and refits the
         * text.
         */
        public BitmapShader shader;
        public Dialog dialog;
        public LayoutInflater layoutinflater;
        public RelativeLayout parentLayout;
        public RelativeLayout rlayout;

        //    image buttons for sticker controls
        public Button close, rotate, zoom, outring, edit;

        //   AutoResizeTextView to show your text on it
        public AutoResizeTextView resizetextView;
        Context ctx;
        /**
         * Rotation and margins captured when a rotate or zoom drag starts; the move steps compute
         * from these, not from the previous event.
         */
        float startRotation;
        float startLeftMargin, startTopMargin;

        //    size of this view when a zoom touch starts
        int startWidth, startHeight;

        //        center of this view, used while rotating
        int pivotX = 0, pivotY = 0;

        //        distance of text sticker to click point
        int touchOffsetX = 0, touchOffsetY = 0;

//        gradient colors of text
        int gradientTop = 0, gradientCenter = 9, gradientBottom = 0;

        //        shadow of text
        int shadowDx = 5, shadowDy = 5;

//        color of text
        int textColor = Color.BLACK;

//        frozen text sticker
        boolean frozen = false;

        /**
         * Inflates the text sticker layout into itself at a fixed 500 x 300 px and wires the edit
         * dialog, the body drag, the zoom and rotate handles and close. The text size of 400 is
         * the starting size handed to AutoResizeTextView, and adjustTextSize is called after each
         * resize so the text fits the box.
         */
        public TextStickerView(Context context) {
            super(context);

            this.ctx = context;
            this.rlayout = this;
            this.layoutinflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutinflater.inflate(R.layout.textsticker_view, this, true);

            // RelativeLayout.LayoutParams because the drag and zoom code read and write leftMargin
            // and topMargin, which place the sticker inside its RelativeLayout parent.
            rlayout.setLayoutParams(new RelativeLayout.LayoutParams(500, 300));
            resizetextView = findViewById(R.id.textviewart);
            resizetextView.setText("");
            resizetextView.setTextColor(this.textColor);
            resizetextView.setGravity(Gravity.CENTER_HORIZONTAL);
            resizetextView.setEnableSizeCache(true);
            resizetextView.setTextSize(400);

            close = findViewById(R.id.close);
            rotate = findViewById(R.id.rotate);
            zoom = findViewById(R.id.zoom);
            outring = findViewById(R.id.outring);

            // Returning false leaves every editor action to the default handling.
            resizetextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    return false;
                }
            });
            edit = findViewById(R.id.edit);
            // Reopens the add-text dialog with the current text filled in; OK with non-empty text
            // writes to the sticker in textsticker and shows the font panel, and empty text keeps
            // the dialog open with a toast.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new Dialog(ctx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_addtext);
                    dialog_edit_add_Text = dialog.findViewById(R.id.edit_add_Text);
                    ImageView ok_btn = dialog.findViewById(R.id.addtext_btn);
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog_edit_add_Text.setText(resizetextView.getText().toString());
                }
            });

            // Dragging the text moves the whole sticker by changing its margins; the offset
            // recorded at down keeps the point under the finger fixed rather than jumping the
            // corner to it.
            resizetextView.setOnTouchListener(new View.OnTouchListener() {
                final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    if (frozen) {
                        return true;
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout
                            .getLayoutParams();

                    // A focused text view keeps the event for editing, so the sticker does not
                    // move while its text has focus.
                    if (resizetextView.isFocused()) {
                        return false;
                    }

                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:

                            break;
                        // Selecting this sticker shows its handles, hides every image sticker's
                        // handles, opens the font panel and hides the other two panels.
                        case MotionEvent.ACTION_DOWN:

                            rlayout.performClick();
                            close.setVisibility(VISIBLE);
                            rotate.setVisibility(VISIBLE);
                            zoom.setVisibility(VISIBLE);
                            outring.setVisibility(VISIBLE);

                            for (int i = 0; i < StickerTextArrayList.size(); i++) {
                                try {
                                    StickerTextArrayList.get(i).hideControls();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            edit.setVisibility(VISIBLE);


                            font_layout.setVisibility(View.VISIBLE);
                            ll_sticker.setVisibility(View.INVISIBLE);
                            ll_frame.setVisibility(View.GONE);

                            // Example: finger at raw (400, 600) with margins (100, 200) gives an
                            // offset of (300, 400); moving the finger to (450, 650) then sets the
                            // margins to (150, 250).
                            touchOffsetX = (int) (motionEvent.getRawX() - layoutParams.leftMargin);
                            touchOffsetY = (int) (motionEvent.getRawY() - layoutParams.topMargin);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) motionEvent.getRawX();
                            int y = (int) motionEvent.getRawY();
                            parentLayout = (RelativeLayout) getParent();
                            layoutParams.width = rlayout.getWidth();
                            layoutParams.height = rlayout.getHeight();
                            // A move is kept only while at least a third of the sticker stays
                            // inside the parent; each axis is checked on its own. Example: width
                            // 500 in a parent 1080 wide allows left margins above -333 and below
                            // 914.
                            if ((x - touchOffsetX) > -(rlayout.getWidth() * 2 / 3)
                                    && (x - touchOffsetX) < (parentLayout.getWidth() - rlayout
                                    .getWidth() / 3)) {
                                layoutParams.leftMargin = x - touchOffsetX;
                            }
                            if ((y - touchOffsetY) > -(rlayout.getHeight() * 2 / 3)
                                    && (y - touchOffsetY) < (parentLayout.getHeight() - rlayout
                                    .getHeight() / 3)) {
                                layoutParams.topMargin = y - touchOffsetY;
                            }
                            rlayout.setLayoutParams(layoutParams);
                            break;
                        default:
                            break;
                    }
                    rlayout.invalidate();
                    return gestureDetector.onTouchEvent(motionEvent);
                }

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                }
            });
            // Resizes the sticker around its centre while the zoom handle is dragged, then refits
            // the text to the new box.
            zoom.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    if (frozen) {
                        return true;
                    }


                    int x = (int) motionEvent.getRawX();
                    int y = (int) motionEvent.getRawY();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout
                            .getLayoutParams();
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                        // Takes a snapshot of the start point, size and margins; each move
                        // computes from this snapshot, so sizes don't build up from one event to
                        // the next.
                        case MotionEvent.ACTION_DOWN:

                            resizetextView.clearFocus();
                            touchOffsetX = x;
                            touchOffsetY = y;

                            startWidth = rlayout.getWidth();
                            startHeight = rlayout.getHeight();

                            int[] location = new int[2];
                            rlayout.getLocationOnScreen(location);
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // Drag direction in degrees from 0 to 360, with screen y pointing
                            // down. Example: a drag of (30, 40) is 50 px long at about 53.13
                            // degrees; with rotation 0 the width grows by 60 and the height by 80.
                            float angle = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x
                                    - touchOffsetX));
                            if (angle < 0) {
                                angle = 360 + angle;
                            }

                            int diffX = x - touchOffsetX, diffY = y - touchOffsetY;
                            int diffYSquared = diffY * diffY;
                            // widthDelta is the drag distance projected onto the sticker's own x
                            // axis, using the drag angle minus the current rotation. A rotated
                            // sticker therefore grows along its own sides and not along the screen
                            // axes.
                            int widthDelta = (int) (Math.sqrt(diffX * diffX + diffYSquared)
                                    * Math.cos(Math.toRadians(angle - rlayout.getRotation())));
                            int heightDelta = (int) (Math.sqrt(diffYSquared + diffX * diffX)
                                    * Math.sin(Math.toRadians(angle - rlayout.getRotation())));

                            // The width grows by twice widthDelta while the left margin moves back by
                            // widthDelta, so the centre stays put. For example, a start width of 500
                            // with widthDelta = 50 gives 600 and a left margin 50 smaller. A
                            // dimension at or below 100 px is not applied, and its margin is left
                            // unchanged too.
                            int newWidth = widthDelta * 2 + startWidth, newHeight = heightDelta * 2 + startHeight;
                            // image size is larger than 100
                            if (newWidth > 100) {
                                layoutParams.width = newWidth;
                                layoutParams.leftMargin = (int) (startLeftMargin - widthDelta);
                            }
                            if (newHeight > 100) {
                                layoutParams.height = newHeight;
                                layoutParams.topMargin = (int) (startTopMargin - heightDelta);
                            }
                            rlayout.setLayoutParams(layoutParams);
                            rlayout.invalidate();
                            rlayout.performLongClick();
                            break;

                        default:
                            rlayout.performLongClick();
                            break;

                    }
                    rlayout.invalidate();
                    // After every event the auto-resize text is fitted again to the sticker's
                    // current size.
                    resizetextView.adjustTextSize();
                    resizetextView.invalidate();
                    invalidate();
                    return true;
                }
            });
            // Turns the sticker around its centre while the rotate handle is dragged. Pointer
            // positions are converted to the parent's coordinates, the same frame as the margins,
            // and the rotation is the angle swept from the start direction to the current one.
            rotate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    if (frozen) {
                        return true;
                    }

                    int x = (int) motionEvent.getRawX();
                    int y = (int) motionEvent.getRawY();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout
                            .getLayoutParams();

                    parentLayout = (RelativeLayout) BirthdayPhotoFrameActivity.TextStickerView.this
                            .getParent();
                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    x -= location[0];
                    y -= location[1];

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            resizetextView.clearFocus();

                            startRotation = rlayout.getRotation();
                            // Example: margins (100, 200) and size 500 x 300 put the centre at
                            // (350, 350).
                            pivotX = layoutParams.leftMargin + getWidth() / 2;
                            pivotY = layoutParams.topMargin + getHeight() / 2;
                            touchOffsetX = (x - pivotX);
                            touchOffsetY = (pivotY - y);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            // y is flipped (pivotY - y) so atan2 measures counterclockwise, and
                            // start minus current then gives clockwise degrees, the direction
                            // setRotation uses. Example: moving the pointer from right of centre
                            // (0) to below it (-90) gives 0 - (-90) = 90, a quarter turn
                            // clockwise.
                            int angleDiff = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX))
                                    - Math.toDegrees(Math.atan2(pivotY - y, x - pivotX)));
                            if (angleDiff < 0) {
                                angleDiff += 360;
                            }

                            rlayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            // The sum wraps at 360; a start of 350 plus 20 gives 10.
                            rlayout.setRotation((angleDiff + startRotation) % 360);
                            break;
                    }
                    rlayout.invalidate();
                    resizetextView.invalidate();
                    resizetextView.adjustTextSize();
                    return true;
                }
            });

            // Removes this sticker from its parent and hides the font panel; ignored while frozen.
            close.setOnClickListener(new View.OnClickListener() {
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

        /**
         * Pushes the gradient stops to the text view, then redraws and refits the text.
         */
        public void refreshText() {
            resizetextView.setGradientColors(gradientTop, gradientCenter, gradientBottom);
            rlayout.invalidate();
            resizetextView.invalidate();
            resizetextView.adjustTextSize();
            this.invalidate();

        }

        /**
         * Stores the shader and applies it at once, so later applyShader calls reuse it.
         */
        public void setShader(BitmapShader shader) {
            this.shader = shader;
            applyShader();
        }

        public void applyShader() {

            resizetextView.setShader(shader);
            rlayout.invalidate();
            resizetextView.invalidate();
            resizetextView.adjustTextSize();
            this.invalidate();

        }

        /**
         * Hides all handles and stops the text from taking focus; GONE frees the handles' space
         * inside the sticker.
         */
        public void hideControls() {
            close.setVisibility(GONE);
            rotate.setVisibility(GONE);
            zoom.setVisibility(GONE);
            outring.setVisibility(GONE);
            edit.setVisibility(GONE);
            resizetextView.setFocusable(false);
        }

        // set Freeze
        public void setFreeze(boolean freeze) {
            this.frozen = freeze;
        }

        // set gradient color
        public void setGradientTop(int color) {
            // Calls refreshText before and after the change; only the second call carries the new
            // stop. textColor is set to fully transparent.
            refreshText();
            textColor = 0x00000000;
            gradientTop = color;
            refreshText();
        }

        // set gradient color
        public void setGradientCenter(int color) {
            refreshText();
            textColor = 0x00000000;
            gradientCenter = color;
            refreshText();
        }

        // set gradient color
        public void setGradientBottom(int color) {
            refreshText();
            textColor = 0x00000000;
            gradientBottom = color;
            refreshText();
        }

        // set inner color
        public void setColorText(int color) {
            // Sets a solid text color and records it in textColor.
            textColor = color;
            resizetextView.setTextColor(color);
        }

        public void setStrokeColor(int color) {
            refreshText();
        }

        public void setStrokeSize(float size) {
            refreshText();
        }


        //        set inner shadow
        public void setInnerShadowColor(int color) {
            // Zero clears every inner shadow; any other color adds one more shadow with radius 5
            // and offsets shadowDx and shadowDy, so repeated calls stack shadows.
            if (color == 0) {
                resizetextView.innerShadows.clear();
            } else {
                resizetextView.addInnerShadow(5f, shadowDx, shadowDy,
                        color);
            }

        }

        public void setShadowColor(int color) {
            refreshText();
        }

        /**
         * Changes the typeface and refits the text, since a different font needs a different size
         * to fit the same box.
         */
        public void setFont(Typeface tf) {
            resizetextView.setTypeface(tf);
            resizetextView.adjustTextSize();
            rlayout.performLongClick();
        }

        public void setText(String text) {
            resizetextView.setText(text);
        }


        public void setTextGravity(int gravity) {
            // The horizontal choice is combined with vertical centring; LEFT becomes LEFT |
            // CENTER_VERTICAL.
            resizetextView.setGravity(gravity | Gravity.CENTER_VERTICAL);
            rlayout.performLongClick();
        }
    }

    /**
     * Ends a save: with an ad loaded, the ad shows and its dismiss or failure callback opens the
     * share screen; without one, the share screen opens at once.
     */
    private void ShowInterstitial() {
        if (AdmobInterstitialAd != null) {
            AdmobInterstitialAd.show(this);
        } else {
            PassIntent();
        }
    }

    /**
     * Opens the share screen with the saved PNG's absolute path as the "imagePath" extra; file
     * must already have been set by Save.
     */
    private void PassIntent() {
        Intent intent = new Intent(this, PhotoShareActivity.class);
        intent.putExtra("imagePath", file.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Saves the edited picture: a non-cancelable progress dialog is shown on the UI thread, the
     * layout is rendered and written in doInBackground, and onPostExecute either reports failure
     * or goes on to the ad and the share screen.
     */
    private class Save extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(BirthdayPhotoFrameActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();

        }

        @Override
        protected String doInBackground(String... param) {
            // A random UUID name, so each save writes a new file instead of overwriting an earlier
            // picture.
            String name = UUID.randomUUID().toString();
            // The layout is drawn on the UI thread, which owns it; this thread waits for the PNG.
            if (Helper.onUiThread(BirthdayPhotoFrameActivity.this, () -> createfinalbitmap(mainframelayout, StartActivity.birthday + File.separator + name + ".png")) == null) {
                return null;
            }
            // The same path that was just written; it is kept in the activity field for
            // PassIntent.
            file = new File(StartActivity.birthday + File.separator + name + ".png");
            // Asks the media scanner to index the PNG so galleries can find it; the scan runs
            // asynchronously and its callback also dismisses the progress dialog.
            MediaScannerConnection.scanFile(BirthdayPhotoFrameActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    dialog.dismiss();
                }
            });
            return file.toString();
        }

        protected void onPostExecute(String result) {
            // The dialog is dismissed first in both outcomes, so a failed save doesn't leave the
            // screen blocked.
            dialog.dismiss();
            // null: the PNG could not be written, so there is nothing to share.
            if (result == null) {
                Toast.makeText(BirthdayPhotoFrameActivity.this, "Could not save the picture", Toast.LENGTH_LONG).show();
                return;
            }
            ShowInterstitial();
        }

    }

    /*******************************
     *
     * SAVE FINAL BITMAP IN LAYOUT
     ********************************
     */

    public Bitmap createfinalbitmap(FrameLayout framelayout, String path) {

        // Renders framelayout through its drawing cache and writes it as a PNG at path, creating
        // the save folder first. PNG is lossless, so the quality value of 100 has no effect on the
        // output.
        framelayout.setDrawingCacheEnabled(true);

        framelayout.buildDrawingCache();

        relativelayoutbitmap = framelayout.getDrawingCache();
        FileOutputStream fileOutputStream = null;
        // Becomes true only after compress, flush and close have all returned; any exception
        // before that leaves it false.
        boolean written = false;

        try {
            new File(StartActivity.birthday + File.separator).mkdirs();

            fileOutputStream = new FileOutputStream(path);

            relativelayoutbitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            fileOutputStream.flush();

            fileOutputStream.close();
            written = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cache is released whether or not the write worked; closing the stream a second
            // time after a successful close is harmless for a FileOutputStream.
            framelayout.destroyDrawingCache();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        framelayout.setDrawingCacheEnabled(false);

        relativelayoutbitmap.recycle();
        System.gc();

        // null tells the caller that the PNG was not written.
        return written ? relativelayoutbitmap : null;

    }


    /*********************
     *
     * FRAME ADAPTER
     **********************
     */
    public class Frame extends FragmentStateAdapter {

        public SparseArray<Fragment> fragmentCache;

        public ArrayList<String> tabTitles;

        /**
         * Page count follows tabTitles; the activity passes itself so the fragments live in its
         * fragment manager.
         */
        public Frame(BirthdayPhotoFrameActivity fragmentActivity, ArrayList<String> tabTitles) {
            super(fragmentActivity);
            this.fragmentCache = new SparseArray<>();
            this.tabTitles = tabTitles;
        }

        /**
         * Position 0 gives the bundled-content fragment and any other position the online one;
         * both receive "Module" = "Frame" and the screen width, so the fragment knows it is
         * picking frames.
         */
        @Override
        public Fragment createFragment(int position) {
            Fragment returnFragment;

            switch (position) {
                case 0:
                    returnFragment = new Fragment_OfflineBirthdayFrame();
                    Bundle offline = new Bundle();
                    offline.putString("Module","Frame");
                    offline.putInt("deviceWidth",width);
                    returnFragment.setArguments(offline);

                    break;
                default:
                    returnFragment = new Fragment_OnlineBirthdayFrame();
                    Bundle online = new Bundle();
                    online.putString("Module","Frame");
                    online.putInt("deviceWidth",width);
                    returnFragment.setArguments(online);
                    break;
            }

            this.fragmentCache.append(position, returnFragment);
            return returnFragment;
        }

        @Override
        public int getItemCount() {
            // Two titles give two pages.
            return tabTitles.size();
        }
    }

    /*********************
     *
     * STICKER ADAPTER
     **********************
     */

    public class Sticker extends FragmentStateAdapter {

        public SparseArray<Fragment> fragmentCache;

        public ArrayList<String> tabTitles;

        /**
         * Same structure as the frame adapter, with "Sticker" as the module so the fragments list
         * stickers.
         */
        public Sticker(BirthdayPhotoFrameActivity fragmentActivity, ArrayList<String> tabTitles) {
            super(fragmentActivity);
            this.fragmentCache = new SparseArray<>();
            this.tabTitles = tabTitles;
        }

        /**
         * Uses the same fragment classes as the frame pager; only the "Module" argument, "Sticker"
         * here, tells them apart.
         */
        @Override
        public Fragment createFragment(int position) {
            Fragment returnFragment;

            switch (position) {
                case 0:
                    returnFragment = new Fragment_OfflineBirthdayFrame();
                    Bundle offline = new Bundle();
                    offline.putString("Module","Sticker");
                    offline.putInt("deviceWidth",width);
                    returnFragment.setArguments(offline);
                    break;
                default:
                    returnFragment = new Fragment_OnlineBirthdayFrame();
                    Bundle online = new Bundle();
                    online.putString("Module","Sticker");
                    online.putInt("deviceWidth",width);
                    returnFragment.setArguments(online);
                    break;
            }

            this.fragmentCache.append(position, returnFragment);
            return returnFragment;
        }

        @Override
        public int getItemCount() {
            return tabTitles.size();
        }
    }

    /*********************
     *
     * TAB LAYOUT MEDIATOR
     **********************
     */

    public class TitleTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

        /**
         * Untyped list; onConfigureTab casts each entry to CharSequence, so entries must be
         * strings or other CharSequences.
         */
        public final ArrayList titles;

        public TitleTabConfigurator(ArrayList titles) {
            this.titles = titles;
        }

        @Override
        public void onConfigureTab(TabLayout.Tab tab, int position) {
            // Tab text is the title at the same index as the page, so titles and adapter pages
            // must have the same count.
            tab.setText((CharSequence) this.titles.get(position));
        }
    }

    private void loadFontList(String path) {
        font_arraylist.clear();
        assetPaths.clear();

        String[] list = null;
        try {
            list = getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < list.length; i++) {
            assetPaths.add("assets://" + path + "/" + list[i]);
            font_arraylist.add(path + "/" + list[i]);
        }
    }

    /***************
     * Color Adapter
     *****************************
     */

    public class ColorAdapter extends RecyclerView.Adapter<BirthdayPhotoFrameActivity.ColorAdapter.ViewHolder> {
        private ArrayList<String> color_arraylist;

        /**
         * Keeps the very list it is given, so it shares entries with the activity's color list.
         */
        public ColorAdapter(ArrayList<String> color_arraylist) {
            this.color_arraylist = color_arraylist;
        }

        @NonNull
        @Override
        public BirthdayPhotoFrameActivity.ColorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            return new BirthdayPhotoFrameActivity.ColorAdapter.ViewHolder(view);
        }

        /**
         * The swatch background is tinted with SRC_IN so only the shape's own pixels take the
         * color. A tap records the position, colors the current text sticker and rebinds every row
         * so the pressed marker moves to the new swatch. Each entry must be a string
         * Color.parseColor accepts, such as "#FF0000"; anything else throws
         * IllegalArgumentException.
         */
        @Override
        public void onBindViewHolder(@NonNull final BirthdayPhotoFrameActivity.ColorAdapter.ViewHolder holder, final int position) {
            holder.color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    colorpostion = position;
                    textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(position)));
                    notifyDataSetChanged();
                }
            });
            holder.color.getBackground().setColorFilter(Color.parseColor(color_arraylist.get(position)), PorterDuff.Mode.SRC_IN);
            holder.pressed_btn.setVisibility(colorpostion == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return color_arraylist.size();
        }

        /**
         * color shows the swatch and pressed_btn marks the selected one.
         */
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

    /***************
     * Font Adapter
     *****************************
     */

    public class FontAdapter extends RecyclerView.Adapter<BirthdayPhotoFrameActivity.FontAdapter.ViewHolder> {
        String preview_txt;
        private List<String> font_arraylist;

        public FontAdapter(ArrayList<String> font_arraylist, String preview_txt) {
            this.font_arraylist = font_arraylist;
            this.preview_txt = preview_txt;
        }

        @NonNull
        @Override
        public BirthdayPhotoFrameActivity.FontAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_font, parent, false);
            return new BirthdayPhotoFrameActivity.FontAdapter.ViewHolder(view);
        }

        /**
         * Each bind creates a Typeface from the asset path so the preview text shows in its own
         * font; the selected row gets the text_back background and the others plain white. A tap
         * moves the highlight and applies the font to the current text sticker only while its
         * close handle is visible, which means it is selected; otherwise only the highlight
         * changes.
         */
        @Override
        public void onBindViewHolder(@NonNull final BirthdayPhotoFrameActivity.FontAdapter.ViewHolder holder, final int position) {
            holder.tv_preview.setText(preview_txt);
            holder.tv_preview.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), font_arraylist.get(position)));
            if (position == fontpostion) {
                holder.tv_preview.setBackground(getResources().getDrawable(R.drawable.text_back));
            } else {
                holder.tv_preview.setBackground(null);
                holder.tv_preview.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fontpostion = position;
                    BirthdayPhotoFrameActivity.FontAdapter.this.notifyDataSetChanged();
                    if (textsticker.close.getVisibility() == View.VISIBLE) {
                        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), font_arraylist.get(position)));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return font_arraylist.size();
        }

        /**
         * tv_preview shows the sample text in the row's font and takes the row's taps.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_preview;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_preview = itemView.findViewById(R.id.tv_preview);
            }
        }
    }

//    ADD TEXT STICKER

    public void addTextSticker(String text) {
        clearStickerFocus();
        textsticker = new TextStickerView(this);
        flSticker.addView(textsticker);
        textsticker.resizetextView.setText(text);
        textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(0)));
        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), font_arraylist.get(0)));
        focusedView = textsticker;

        textsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.bringToFront();
                if (focusedView != v) {
                    clearStickerFocus();
                }
                focusedView = v;
                clearStickerFocus();
            }
        });
    }

    /**
     * Walks flSticker's children and, for each text sticker, hides its handles, turns off focus,
     * clicks, selection and the cursor of its text, removes it when its text is empty and hides
     * the keyboard. As a side effect textsticker ends up pointing at the last text sticker
     * visited.
     */
    public void clearStickerFocus() {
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

                /*if no text then remove stickerview*/
                if (textsticker.resizetextView.getText().toString().isEmpty()) {
                    flSticker.removeView(textsticker);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textsticker.getWindowToken(), 0);
            }
        }
    }


    /**
     * Image sticker: the bitmap sits in clipart with delete, rotate and scale handles. Dragging
     * clipart moves the sticker by its margins, the scale handle resizes it around its centre, the
     * rotate handle turns it around its centre, and delete removes it from its parent. The class
     * is static, so it reaches the editor only through the activity's static fields, such as
     * StickerTextArrayList and the three panels.
     */
    public static class StickerView extends RelativeLayout {
        public LayoutInflater layoutInflater;
        public RelativeLayout.LayoutParams layoutParams;
        public RelativeLayout parentLayout;
        public RelativeLayout rlayout;

        /**
         * Optional callback run after the sticker is removed; when null, delete just removes the
         * view.
         */
        public StickerDeleteListener deleteListener;
        ImageView del, rotate, sacle, image;
        Bitmap bmp;
        boolean frozen = false;
        Context ctx;
        float startRotation;
        int startLeftMargin, startRightMargin, startTopMargin, startBottomMargin;
        /**
         * Size captured when a scale drag starts; new sizes are computed from it.
         */
        int width, hight;
        int touchOffsetX = 0, touchOffsetY = 0;
        int pivotX = 0, pivotY = 0;
        /**
         * 0-based position in StickerTextArrayList, derived from the view id on each touch.
         */
        public int stickerIndex;
        ImageView clipart;

        /**
         * Inflates the sticker layout, sizes it from the bitmap's aspect ratio and wires all
         * handlers. The bitmap must have a non-zero width, since the height is divided by it.
         */
        public StickerView(Context context, Bitmap bitmap) {
            super(context);

            this.ctx = context;
            this.rlayout = this;
            touchOffsetX = 0;
            touchOffsetY = 0;
            pivotX = 0;
            pivotY = 0;

            this.layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                layoutInflater.inflate(R.layout.image_sticker, this, true);
            }
            del = findViewById(R.id.del);
            rotate = findViewById(R.id.rotate);
            sacle = findViewById(R.id.sacle);
            image = findViewById(R.id.image);

            // 200 dp wide with the bitmap's aspect ratio, computed in whole dp before conversion.
            // Example: a 400 x 300 bitmap gives 200 x 150 dp, which at density 2.75 is 550 x 412
            // px.
            layoutParams = new LayoutParams(toPx(200), toPx(200 * bitmap.getHeight() / bitmap.getWidth()));
            rlayout.setLayoutParams(layoutParams);

            clipart = findViewById(R.id.clipart);
            this.bmp = bitmap;

            clipart.setImageBitmap(bitmap);
            // Tag holds the last tint color from setColor; 0 means no tint has been applied.
            clipart.setTag(0);
            clipart.setOnTouchListener(new OnTouchListener() {
                final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (frozen) {
                        return true;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The id is the 1-based list position, so subtracting one gives the
                            // list index; the loop then shows this sticker's handles and hides
                            // every other image sticker's.
                            stickerIndex = getimageid()-1;

                            for (int i = 0; i < StickerTextArrayList.size(); i++) {
                                try {
                                    if (i == stickerIndex) {
                                        StickerTextArrayList.get(i).showControls();
                                    } else {
                                        StickerTextArrayList.get(i).hideControls();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Touching a sticker closes all three panels and the text sticker's
                            // handles, so only this sticker looks selected.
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
                            gestureDetector.onTouchEvent(event);
                            // The touched sticker is drawn above the others in flSticker from now
                            // on.
                            rlayout.bringToFront();
                            // Offset between the raw pointer and the margins, so the sticker moves
                            // with the finger instead of snapping its corner to it.
                            touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                            touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            parentLayout = (RelativeLayout) getParent();

                            // At least a third of the sticker must stay inside the parent for a
                            // move to be kept, each axis checked separately. Example: width 300 in
                            // a parent 1080 wide allows left margins above -200 and below 980.
                            if ((x - touchOffsetX) > -(rlayout.getWidth() * 2 / 3) && ((x - touchOffsetX) < (parentLayout.getWidth() - rlayout.getWidth() / 3))) {
                                layoutParams.leftMargin = x - touchOffsetX;
                            }

                            if ((y - touchOffsetY) > -(rlayout.getHeight() * 2 / 3) && ((y - touchOffsetY) < (parentLayout.getHeight() - rlayout.getHeight() / 3))) {
                                layoutParams.topMargin = y - touchOffsetY;
                            }

                            layoutParams.rightMargin = -9999999;
                            layoutParams.bottomMargin = -9999999;
                            rlayout.setLayoutParams(layoutParams);
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    return true;
                }

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                }
            });

            // Resizes the sticker around its centre while the scale handle is dragged, with all
            // moves measured from the snapshot taken at down.
            sacle.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (frozen) {
                        return true;
                    }

                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // Re-read on each event, the same params object the drag handler writes, so
                    // size and position stay in one place.
                    layoutParams = (LayoutParams) rlayout.getLayoutParams();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rlayout.invalidate();
                            touchOffsetX = x;
                            touchOffsetY = y;

                            width = rlayout.getWidth();
                            hight = rlayout.getHeight();

                            int[] location = new int[2];
                            rlayout.getLocationOnScreen(location);
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            startRightMargin = layoutParams.rightMargin;
                            startBottomMargin = layoutParams.bottomMargin;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Drag direction from 0 to 360 degrees with y pointing down;
                            // subtracting the sticker's rotation projects the drag onto its own
                            // sides.
                            float angle = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                            if (angle < 0) {
                                angle = 360 + angle;
                            }

                            int diffX = x - touchOffsetX, diffY = y - touchOffsetY;
                            int diffYSquared = diffY * diffY;
                            int widthDelta = (int) (Math.sqrt(diffX * diffX + diffYSquared) * Math.cos(Math.toRadians(angle - rlayout.getRotation())));
                            int heightDelta = (int) (Math.sqrt(diffX * diffX + diffYSquared) * Math.sin(Math.toRadians(angle - rlayout.getRotation())));

                            // opposite sides grow by the same amount
                            int newWidth = width + widthDelta * 2, newHeight = heightDelta * 2 + hight;

                            // The width grows by twice widthDelta and the height by twice
                            // heightDelta, and the margins shift by widthDelta and heightDelta, so
                            // the centre is kept. For example, 300x200 with widthDelta = 20 and
                            // heightDelta = 10 becomes 340x220. A new size at or below 150 px is
                            // ignored for that dimension.
                            if (newWidth > 150) {
                                layoutParams.width = newWidth;
                                layoutParams.leftMargin = startLeftMargin - widthDelta;
                            }

                            if (newHeight > 150) {
                                layoutParams.height = newHeight;
                                layoutParams.topMargin = startTopMargin - heightDelta;
                            }

                            rlayout.setLayoutParams(layoutParams);
                            rlayout.performLongClick();
                            break;

                        default:
                            break;

                    }

                    return true;
                }
            });

            // Turns the sticker around its centre while the rotate handle is dragged, the same way
            // the text sticker's rotate handle works.
            rotate.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (frozen) {
                        return true;
                    }

                    layoutParams = (LayoutParams) rlayout.getLayoutParams();
                    parentLayout = (RelativeLayout) BirthdayPhotoFrameActivity.StickerView.this.getParent();

                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);

                    // Raw pointer positions are shifted into the parent's coordinates, the frame
                    // the margins and the pivot use.
                    int x = (int) event.getRawX() - location[0];
                    int y = (int) event.getRawY() - location[1];

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rlayout.invalidate();

                            startRotation = rlayout.getRotation();
                            // Example: margins (100, 200) and size 300 x 200 put the centre at
                            // (250, 300).
                            pivotX = layoutParams.leftMargin + getWidth() / 2;
                            pivotY = layoutParams.topMargin + getHeight() / 2;
                            touchOffsetX = x - pivotX;
                            touchOffsetY = pivotY - y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // y is flipped so atan2 measures counterclockwise; start minus current
                            // gives clockwise degrees for setRotation, and negatives get 360
                            // added.
                            int angle = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(pivotY - y, x - pivotX)));
                            if (angle < 0) {
                                angle += 360;
                            }
                            // Wraps at 360; a start of 300 plus 90 gives 30.
                            rlayout.setRotation((startRotation + angle) % 360);
                            break;
                    }
                    return true;
                }
            });

            // Removes the sticker and closes the sticker panel, then notifies the delete listener;
            // ignored while frozen. The list entry stays in StickerTextArrayList, so the remaining
            // stickers' ids still match their indices.
            del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!frozen) {
                        parentLayout = (RelativeLayout) rlayout.getParent();
                        parentLayout.performClick();
                        parentLayout.removeView(rlayout);
                        ll_sticker.setVisibility(View.INVISIBLE);
                        if (deleteListener != null) {
                            deleteListener.onDeleted();
                        }
                    }
                }
            });
        }

        /**
         * INVISIBLE keeps the handles' space in the layout, so hiding or showing them never
         * changes the sticker's size or position.
         */
        public void hideControls() {
            del.setVisibility(INVISIBLE);
            rotate.setVisibility(INVISIBLE);
            sacle.setVisibility(INVISIBLE);
            image.setVisibility(INVISIBLE);
        }

        /**
         * Shows all handles; the touch handler calls this only for the touched sticker.
         */
        public void showControls() {
            del.setVisibility(VISIBLE);
            rotate.setVisibility(VISIBLE);
            sacle.setVisibility(VISIBLE);
            image.setVisibility(VISIBLE);
        }

        /**
         * Recolors clipart with a matrix in which each of red, green and blue becomes 0.33 times
         * the pixel's red plus green plus blue, plus the matching channel of the color, with alpha
         * unchanged. Example: pixel (90, 120, 150) with color (10, 20, 30) gives about (129, 139,
         * 149); results above 255 are clamped.
         */
        public void setColor(int color) {
            clipart.getDrawable().setColorFilter(null);
            clipart.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
                    0.33f, 0.33f, 0.33f, 0, Color.red(color),
                    0.33f, 0.33f, 0.33f, 0, Color.green(color),
                    0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                    0f, 0f, 0f, 1, 0f}));

            clipart.setTag(color);
            rlayout.performLongClick();
        }

        /**
         * Uses the system display density rather than the context's resources; 200 dp at density 3
         * gives 600 px, with the fraction cut off.
         */
        public int toPx(int dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        }

        /**
         * Stores the sticker's 1-based position as its view id; getimageid reads it back for the
         * touch handler's lookup.
         */
        public void setimageid(int id) {
            this.setId(id);
        }

        public int getimageid() {
            return this.getId();
        }

        /**
         * Implemented by whoever needs to know that a sticker was deleted; it runs after the view
         * has been removed.
         */
        public interface StickerDeleteListener {
            void onDeleted();
        }
    }
}
