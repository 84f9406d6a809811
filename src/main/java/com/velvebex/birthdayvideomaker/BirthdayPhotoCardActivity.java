/*
 * Builds a square birthday card from a frame image, photo and image stickers, and text stickers,
 * then saves it as a PNG and opens the share screen. Static fields hold the current text sticker,
 * the image sticker list and the tool panels, so the nested adapters and sticker views can hide
 * each other's handles and panels; onCreate must assign them before any sticker or adapter runs. A
 * photo goes from EasyImage's picker through a uCrop crop in onActivityResult and becomes a
 * StickerView. The save menu item hides the handles and runs Save, which draws mainframelayout to
 * a file through createfinalbitmap. A successful save then goes through ShowInterstitial and
 * PassIntent to PhotoShareActivity.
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
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

/**
 * Owns the card canvas (mainframelayout) and the three tool panels: frames (ll_frame), image
 * stickers (ll_sticker) and fonts and colours (font_layout). Opening one panel closes the others,
 * and touching any sticker closes the frame and sticker panels.
 */
public class BirthdayPhotoCardActivity extends AppCompatActivity {
    /**
     * The text sticker that the font, colour, alignment and edit actions act on. It is set by
     * addTextSticker, and deselectAllTexts reassigns it to each TextStickerView child it walks, so
     * afterwards it holds the last one in child order. It is null until the first text is added
     * and again after onDestroy.
     */
    public static TextStickerView textsticker;
    /**
     * Image stickers in the order they were added. Each sticker's view id is set to the list size
     * at the moment it is appended, so a sticker's list index is its id minus one; StickerView's
     * touch handler relies on this to find itself.
     */
    public static ArrayList<StickerView> StickerTextArrayList;
    public static LinearLayout ll_frame;
    public static LinearLayout ll_sticker;
    /**
     * File name inside getCacheDir() that uCrop writes every crop to, so each new crop replaces
     * the previous file.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    public static LinearLayout font_layout;
    public static RecyclerView rvFont;
    ImageView alignleft;
    private Toolbar toolbar;
    int width;
    Button button_sticker;
    Button button_text;
    Button button_change;
    Button button_background;
    ImageView frame_no_btn;
    ImageView frame_yes_btn;
    TabLayout tab_frame_view;
    TabLayout tab_sticker_view;
    public static RecyclerView rvColor;
    ImageView sticker_no_btn;
    ImageView sticker_yes_btn;
    ImageView acenter;
    ImageView aright;
    Dialog addtext_dialog;
    public FrameLayout framesImages;
    ViewPager2 frame_Pager;
    ViewPager2 sticker_Pager;
    public static EditText dialog_edit_add_Text;
    ArrayList<String> color_arraylist;
    /**
     * Index into color_arraylist of the swatch shown as selected; it starts at 0.
     */
    int colorpostion;
    public ImageView imgFrame;
    private EasyImage easyImage;
    private InterstitialAd AdmobInterstitialAd;
    private FrameLayout mainframelayout;

    StickerView currentSticker;
    public View selectedView;
    /**
     * Built-in frame drawables; onCreate shows the one at index 0 as the starting frame.
     */
    private int[] Frame = {R.drawable.card0,
            R.drawable.card1,
            R.drawable.card2,
            R.drawable.card3,
            R.drawable.card4,
            R.drawable.card5,
            R.drawable.card6,
            R.drawable.card7,};
    RelativeLayout flSticker;
    File file;
    ArrayList<String> font_arraylist = new ArrayList<>();
    ArrayList<String> assetPaths = new ArrayList<>();
    /**
     * Index into font_arraylist of the highlighted font preview; it starts at 0.
     */
    int fontpostion = 0;
    /**
     * Opens the gallery picker only while clicknumberofframe is false, and marks postionofimage as
     * 0 when it does.
     */
    View.OnClickListener galleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clicknumberofframe) {
                easyImage.openGallery(BirthdayPhotoCardActivity.this);
                postionofimage = 0;
            }
        }
    };
    /**
     * Starts at -1; it becomes 0 when the gallery listener fires or when a quick double tap lands
     * while clicknumberofframe is true.
     */
    public int postionofimage = -1;
    /**
     * Holds the drawing cache captured by the last createfinalbitmap call.
     */
    Bitmap relativelayoutbitmap = null;
    // Drag, pinch-zoom and rotate handler; a quick double tap marks the first image position
    View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {
        // Marks that no finger is being tracked, so findPointerIndex returns -1 and ACTION_MOVE
        // does nothing.
        private static final int INVALID_POINTER_ID = -1;
        // Upper bound in milliseconds for the summed press time of two taps to count as a double
        // tap.
        static final int MAX_DURATION = 500;
        // Sum of press durations since the last double-tap check; it is reset only when a second
        // tap completes.
        long duration;
        private float mPrevX;
        private float mPrevY;
        long startTime;
        public boolean isRotateEnabled = true;
        public boolean isScaleEnabled = true;
        public boolean isTranslateEnabled = true;
        private int mActivePointerId = INVALID_POINTER_ID;
        // Receives every event before the translate logic runs, so isInProgress already reflects a
        // pinch when ACTION_MOVE is handled.
        private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
        // Bounds applied to the combined scale in move.
        public float maximumScale = 10.0f;
        public float minimumScale = -10.0f;
        int clickCount = 0;

        // Applies one pinch step. The pivot moves first, so the scale and rotation that follow
        // turn around the gesture focus. The scale is clamped: a view at scale 2 given deltaScale
        // 6 would reach 12 and is set to 10. The angle is wrapped by adjustAngle.
        private void move(View view, TransformInfo info) {
            computeRenderOffset(view, info.pivotX, info.pivotY);
            adjustTranslation(view, info.deltaX, info.deltaY);
            float scale = Math.max(info.minimumScale, Math.min(info.maximumScale, view.getScaleX() * info.deltaScale));
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(adjustAngle(view.getRotation() + info.deltaAngle));
        }

        // Event coordinates here are relative to the view, so a delta is in the view's own scaled
        // and rotated space; mapVectors turns it into a parent-space shift. At scale 2, a finger
        // moving 20 px on screen gives a local delta of 10, which maps back to 20. At 90°
        // rotation, a local (10, 0) becomes (0, 10).
        private void adjustTranslation(View view, float deltaX, float deltaY) {
            float[] deltaVector = {deltaX, deltaY};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
        }

        // Moves the pivot while keeping the view visually in place
        private void computeRenderOffset(View view, float pivotX, float pivotY) {
            // Maps the local origin before and after the pivot change and removes the difference
            // from the translation. Changing the pivot of a scaled or rotated view would otherwise
            // make it jump. Nothing happens when the pivot is unchanged.
            if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
                float[] prevPoint = {0.0f, 0.0f};
                view.getMatrix().mapPoints(prevPoint);
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                float[] currPoint = {0.0f, 0.0f};
                view.getMatrix().mapPoints(currPoint);
                float offsetY = currPoint[1] - prevPoint[1];
                view.setTranslationX(view.getTranslationX() - (currPoint[0] - prevPoint[0]));
                view.setTranslationY(view.getTranslationY() - offsetY);
            }
        }

        // Always returns true, so the view keeps receiving the rest of the gesture. ACTION_DOWN
        // reads the static panels and StickerTextArrayList, which exist only after onCreate.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            mScaleGestureDetector.onTouchEvent(view, event);
            if (isTranslateEnabled) {
                // The raw action keeps the pointer index bits that ACTION_POINTER_UP needs; the
                // switch itself uses the masked action.
                int action = event.getAction();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        // Counts every press; the count is cleared only after the second press is
                        // released.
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
                        // The start point is not updated during moves. Since the view follows the
                        // finger, the finger's position relative to the view stays near this
                        // point, and each move corrects only the remaining offset.
                        mPrevX = event.getX();
                        mPrevY = event.getY();
                        mActivePointerId = event.getPointerId(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Adds this press to the running total. For example, taps held for 120 ms
                        // and 150 ms total 270 ms, which is within MAX_DURATION. With
                        // clicknumberofframe true, that sets postionofimage to 0. The gap between
                        // the taps is not counted.
                        duration += System.currentTimeMillis() - startTime;
                        if (clickCount == 2) {
                            if (duration <= MAX_DURATION && clicknumberofframe) {
                                postionofimage = 0;
                            }
                            clickCount = 0;
                            duration = 0L;
                        }
                        mActivePointerId = INVALID_POINTER_ID;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Gives -1 once the tracked finger has been released or cancelled, and the
                        // move is then ignored.
                        int pointerIndex = event.findPointerIndex(mActivePointerId);
                        if (pointerIndex != -1) {
                            float currX = event.getX(pointerIndex);
                            float currY = event.getY(pointerIndex);
                            // While a pinch is in progress, onScale does the translating, so a
                            // second shift here is skipped.
                            if (!mScaleGestureDetector.isInProgress()) {
                                adjustTranslation(view, currX - mPrevX, currY - mPrevY);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mActivePointerId = INVALID_POINTER_ID;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Takes the index of the lifted finger from the action bits. For example,
                        // a second finger lifting gives index 1.
                        int upPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if (event.getPointerId(upPointerIndex) == mActivePointerId) {
                            // When the tracked finger lifts, tracking moves to the other of the
                            // first two pointers and restarts from its position, so the view does
                            // not jump.
                            int newPointerIndex = upPointerIndex == 0 ? 1 : 0;
                            mPrevX = event.getX(newPointerIndex);
                            mPrevY = event.getY(newPointerIndex);
                            mActivePointerId = event.getPointerId(newPointerIndex);
                        }
                        break;
                }
            }
            return true;
        }

        // Wraps an angle once into the range -180..180. For example, 190 becomes -170 and -200
        // becomes 160, which keeps the stored rotation from growing without bound.
        private float adjustAngle(float degrees) {
            if (degrees > 180.0f) {
                return degrees - 360.0f;
            }
            return degrees < -180.0f ? degrees + 360.0f : degrees;
        }

        // Fixes the pivot at the focus point where the pinch began and keeps the span vector from
        // that moment. The focus delta in onScale is therefore measured from the start of the
        // pinch.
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
                // Features that are switched off contribute neutral values: a scale factor of 1,
                // and 0 for the angle and the shift.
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

        // Plain holder for one pinch step's deltas, pivot and scale bounds, passed from onScale to
        // move.
        class TransformInfo {
            public float deltaAngle;
            public float deltaScale;
            public float deltaX;
            public float deltaY;
            public float maximumScale;
            public float minimumScale;
            public float pivotX;
            public float pivotY;
        }
    };
    /**
     * Starts false. While false, galleryClickListener opens the picker; while true, the touch
     * handler's double tap marks postionofimage instead.
     */
    public boolean clicknumberofframe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_photo_card);
        //toolbar
        toolbar = findViewById(R.id.toolbar);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText("Card");
        // The menu must be inflated before findItem can find the save item.
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Hides every handle first so that none appears in the captured bitmap.
                GoneStickerIcon();
                new Save().execute("");
                return false;
            }
        });
        // Created before any sticker can be added, since the sticker loaders and touch handlers
        // index into it.
        StickerTextArrayList = new ArrayList<>();
        flSticker = findViewById(R.id.flSticker);
        font_layout = findViewById(R.id.font_layout);
        alignleft = findViewById(R.id.alignleft);
        acenter = findViewById(R.id.acenter);
        aright = findViewById(R.id.aright);
        rvFont = findViewById(R.id.rvFont);
        // If the font folder cannot be listed, the exception is caught here and the font row is
        // left without an adapter.
        try {
            loadFontList("fonts");
            rvFont.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // Each font row shows the preview text "ABC" drawn in that font.
            rvFont.setAdapter(new FontAdapter(font_arraylist, "ABC"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Colour strings from resources are later read with Color.parseColor, so each entry must
        // be in a form it accepts, such as "#ff0000".
        color_arraylist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.background)));
        rvColor = findViewById(R.id.color_palette);
        rvColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter mAdapter = new ColorAdapter(color_arraylist);
        rvColor.setAdapter(mAdapter);
        button_change = findViewById(R.id.button_change);
        button_background = findViewById(R.id.button_background);
        button_sticker = findViewById(R.id.button_sticker);
        button_text = findViewById(R.id.button_text);
        frame_no_btn = findViewById(R.id.frame_no_btn);
        frame_yes_btn = findViewById(R.id.frame_yes_btn);
        sticker_no_btn = findViewById(R.id.sticker_no_btn);
        sticker_yes_btn = findViewById(R.id.sticker_yes_btn);
        mainframelayout = findViewById(R.id.mainframelayout);
        framesImages = findViewById(R.id.framesImages);
        imgFrame = findViewById(R.id.imgFrame);
        width = getResources().getDisplayMetrics().widthPixels;

        // Sets both the width and the height of the canvas to the display width, so the card and
        // the saved PNG are square.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth();
        mainframelayout.setLayoutParams(layoutParams);
        // The two titles set the page count of both pagers: page 0 is the offline list and page 1
        // the online list.
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("Free");
        tabTitles.add("Online");
        ll_frame = findViewById(R.id.ll_frame);
        frame_Pager = findViewById(R.id.frame_Pager);
        tab_frame_view = findViewById(R.id.tab_frame_view);
        Frame adapter = new Frame(this, tabTitles);
        frame_Pager.setAdapter(adapter);
        // The mediator labels each tab from tabTitles and keeps the tabs and pages in step.
        new TabLayoutMediator(tab_frame_view, frame_Pager, true, true, new TabTitleStrategy(tabTitles)).attach();
        ll_sticker = findViewById(R.id.ll_sticker);
        sticker_Pager = findViewById(R.id.sticker_Pager);
        tab_sticker_view = findViewById(R.id.tab_sticker_view);
        Sticker tabAdapter = new Sticker(this, tabTitles);
        sticker_Pager.setAdapter(tabAdapter);
        new TabLayoutMediator(tab_sticker_view, sticker_Pager, true, true, new TabTitleStrategy(tabTitles)).attach();
        font_layout = findViewById(R.id.font_layout);
        // Shows the first built-in frame so the canvas is never blank at start.
        LoadOfflineFrame(Frame[0], 0);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads in the background; if no ad has arrived by the time a save ends, ShowInterstitial
        // goes straight to the share screen.
        InterstitialAd.load(this, getString(R.string.InterstitialAd), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd adMobInterstitialAdLoad) {
                AdmobInterstitialAd = adMobInterstitialAdLoad;
                AdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // An interstitial shows only once, so the reference is dropped before
                        // moving on.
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
        // The chooser offers camera and gallery and allows several picks, but onActivityResult
        // uses only the first file picked.
        easyImage = new EasyImage.Builder(this).setChooserTitle("Pick media").setCopyImagesToPublicGalleryFolder(false).setChooserType(ChooserType.CAMERA_AND_GALLERY).setFolderName("EasyImage sample").allowMultiple(true).build();
    }

    /**
     * The position argument is not used. Children of framesImages are removed, then the drawable
     * loads into imgFrame; the stickers live in flSticker.
     */
    public void LoadOfflineFrame(int path, int position) {
        framesImages.removeAllViews();
        Glide.with(this).load(path).into(imgFrame);
    }

    /**
     * Same as LoadOfflineFrame, but Glide fetches the frame from a URL.
     */
    public void LoadOnlineFrame(String FrameURL) {
        framesImages.removeAllViews();

        Glide.with(this).load(FrameURL).into(imgFrame);
    }


    /**
     * Glide decodes the drawable off the main thread and delivers the bitmap in onResourceReady.
     * The new StickerView gets the new list size as its id, so the third sticker gets id 3 and
     * finds itself at index 2.
     */
    public void LoadOfflineSticker(int path) {

        Glide.with(this)
                .asBitmap()
                .load(path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        currentSticker = new StickerView(BirthdayPhotoCardActivity.this, resource);
                        StickerTextArrayList.add(currentSticker);
                        StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());
                        flSticker.addView(currentSticker);
                        for (int i = 0; i < StickerTextArrayList.size(); i++) {
                            try {
                                StickerTextArrayList.get(i - 1).hideControls();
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
     * Same as LoadOfflineSticker, but the bitmap comes from a URL.
     */
    public void LoadOnlineSticker(String path) {

        Glide.with(BirthdayPhotoCardActivity.this)
                .asBitmap()
                .load(path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        currentSticker = new StickerView(BirthdayPhotoCardActivity.this, resource);
                        StickerTextArrayList.add(currentSticker);
                        StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());
                        flSticker.addView(currentSticker);
                        for (int i = 0; i < StickerTextArrayList.size(); i++) {
                            try {
                                StickerTextArrayList.get(i - 1).hideControls();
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
     * Both paths end in PassIntent: directly, or from the ad's dismissal callback after the ad
     * closes.
     */
    private void ShowInterstitial() {
        if (AdmobInterstitialAd != null) {
            AdmobInterstitialAd.show(this);
        } else {
            PassIntent();
        }
    }

    /**
     * Reads the file set by Save.doInBackground, so it must run only after a save has succeeded;
     * the absolute path goes to the share screen as "imagePath".
     */
    private void PassIntent() {
        Intent intent = new Intent(this, PhotoShareActivity.class);
        intent.putExtra("imagePath", file.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * onPreExecute shows the blocking dialog, doInBackground writes the PNG and starts the media
     * scan, and onPostExecute either reports a failure or moves on to the ad.
     */
    private class Save extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // A random UUID name means each save makes a new file instead of overwriting an
            // earlier card.
            String fileName = UUID.randomUUID().toString() + ".png";
            // The layout is drawn on the UI thread, which owns it; this thread waits for the PNG.
            if (Helper.onUiThread(BirthdayPhotoCardActivity.this, () -> createfinalbitmap(mainframelayout, StartActivity.birthday + File.separator + fileName)) == null) {
                return null;
            }

            // Stored in the activity field so that PassIntent can read the same path later.
            file = new File(StartActivity.birthday + File.separator + fileName);
            // Adds the new PNG to the media index so gallery apps can see it; the callback
            // dismisses the progress dialog again when the scan finishes.
            MediaScannerConnection.scanFile( BirthdayPhotoCardActivity.this,new String[]{file.toString()},null,new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    dialog.dismiss();
                }
            });

            return file.toString();
        }

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(BirthdayPhotoCardActivity.this);
            // Not cancelable, so the user cannot edit the card while it is being captured.
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(String param) {
            dialog.dismiss();
            // null: the PNG could not be written, so there is nothing to share.
            if (param == null) {
                Toast.makeText(BirthdayPhotoCardActivity.this, "Could not save the card", Toast.LENGTH_LONG).show();
                return;
            }
            ShowInterstitial();
        }

    }

    /**
     * Every result goes to EasyImage first, which handles only its own picker requests; the uCrop
     * result is checked on its own below. A photo therefore passes through two results: the pick
     * starts the crop, and the crop adds the sticker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        easyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onMediaFilesPicked(@NonNull MediaFile[] imageFiles, @NonNull MediaSource source) {
                if (imageFiles.length > 0) {
                    // The crop reads the first picked file and writes to the fixed cache file.
                    UCrop of = UCrop.of(Uri.fromFile(new File(imageFiles[0].getFile().toString())), Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME)));
                    UCrop.Options options = new UCrop.Options();
                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                    options.setRootViewBackgroundColor(getResources().getColor(R.color.white));
                    of.withOptions(options);
                    of.start(BirthdayPhotoCardActivity.this);
                } else {
                    // Shown when the picker returns an empty array.
                    Toast.makeText(BirthdayPhotoCardActivity.this, "Not Found", Toast.LENGTH_LONG).show();
                }

            }


            @Override
            public void onCanceled(@NonNull MediaSource mediaSource) {

            }

            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
                error.printStackTrace();
            }
        });


        // Only a crop that finished with RESULT_OK adds a sticker; a cancelled crop does nothing.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            try {

                // uCrop puts the Uri of the cropped file into the result intent.
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri == null) {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
                    return;
                }
                if (resultUri != null) {
                    Glide.with(BirthdayPhotoCardActivity.this)
                            .asBitmap()
                            .load(resultUri)
                            // Every crop has the same Uri: a cached bitmap would be the first photo.
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The cropped photo becomes a StickerView indexed by id just
                                    // as a sticker from the panels is, so it moves, resizes and
                                    // rotates the same way.
                                    currentSticker = new StickerView(BirthdayPhotoCardActivity.this, resource);
                                    StickerTextArrayList.add(currentSticker);
                                    StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());
                                    flSticker.addView(currentSticker);
                                    for (int i = 0; i < StickerTextArrayList.size(); i++) {
                                        try {
                                            StickerTextArrayList.get(i - 1).hideControls();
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
            } catch (IndexOutOfBoundsException OutOfBounds) {
                OutOfBounds.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pager adapter for the frame panel. The page count comes from tabTitles; position 0 creates
     * the offline fragment and any other position the online one, each told its module is "Frame"
     * and given the screen width. The created fragments are kept by position, and a re-created
     * page replaces the stored entry.
     */
    public class Frame extends FragmentStateAdapter {
        public SparseArray<Fragment> fragments = new SparseArray<Fragment>();
        public ArrayList<String> tabTitles;

        public Frame(BirthdayPhotoCardActivity fragmentActivity, ArrayList<String> list) {
            super(fragmentActivity);
            this.tabTitles = list;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new Fragment_OfflineBirthdayCard();
                Bundle arguments = new Bundle();
                arguments.putString("Module", "Frame");
                arguments.putInt("deviceWidth", width);
                fragment.setArguments(arguments);
            } else {
                fragment = new Fragment_OnlineBirthdayCard();
                Bundle arguments = new Bundle();
                arguments.putString("Module", "Frame");
                arguments.putInt("deviceWidth", width);
                fragment.setArguments(arguments);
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
     * Dispatches clicks by view id. Each panel button hides the sticker handles and then opens its
     * panel while closing the others, or closes the panel if it is already showing.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.button_text) {
            GoneStickerIcon();
            // Either branch leaves font_layout hidden; it opens again only when text is accepted
            // in the dialog.
            if (font_layout.getVisibility() == View.VISIBLE) {
                font_layout.setVisibility(View.GONE);

            } else {
                ll_frame.setVisibility(View.INVISIBLE);
                ll_sticker.setVisibility(View.INVISIBLE);
                font_layout.setVisibility(View.GONE);
            }
            addtext_dialog = new Dialog(this);
            addtext_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addtext_dialog.setCancelable(false);
            addtext_dialog.setContentView(R.layout.dialog_addtext);
            dialog_edit_add_Text = addtext_dialog.findViewById(R.id.edit_add_Text);
            ImageView addtext_btn = addtext_dialog.findViewById(R.id.addtext_btn);
            addtext_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text is refused with a toast and the dialog stays open.
                    if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                        font_layout.setVisibility(View.VISIBLE);
                        addTextSticker(dialog_edit_add_Text.getText().toString());
                        addtext_dialog.cancel();
                    } else {
                        Toast.makeText(BirthdayPhotoCardActivity.this, "Add Text", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ImageView cancel_btn = addtext_dialog.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Opens the picker without the clicknumberofframe check that galleryClickListener
            // applies.
            easyImage.openGallery(this);

        } else if (id == R.id.frame_no_btn) {
            // The confirm and dismiss buttons of both panels only close their panel; choices are
            // applied when made, not on confirm.
            ll_frame.setVisibility(View.INVISIBLE);

        } else if (id == R.id.frame_yes_btn) {
            ll_frame.setVisibility(View.INVISIBLE);

        } else if (id == R.id.sticker_no_btn) {
            ll_sticker.setVisibility(View.INVISIBLE);

        } else if (id == R.id.sticker_yes_btn) {
            ll_sticker.setVisibility(View.INVISIBLE);
        } else if (id == R.id.alignleft) {
            // Alignment applies to the sticker held in textsticker, which is the last one assigned
            // by addTextSticker or deselectAllTexts.
            BirthdayPhotoCardActivity.textsticker.resizetextView.setGravity(Gravity.LEFT);
        } else if (id == R.id.acenter) {
            BirthdayPhotoCardActivity.textsticker.resizetextView.setGravity(Gravity.CENTER);
        } else if (id == R.id.aright) {
            BirthdayPhotoCardActivity.textsticker.resizetextView.setGravity(Gravity.RIGHT);

        } else if (id == R.id.imgFrame) {
            GoneStickerIcon();

        }
    }

    /**
     * Hides the handles of the text sticker held in textsticker and of every image sticker. Other
     * TextStickerViews are not touched here.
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
        for (int j = 0; j < StickerTextArrayList.size(); j++) {
            try {
                StickerTextArrayList.get(j).hideControls();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deselects first so earlier stickers lose their handles and empty ones are removed. The new
     * sticker always starts with the first colour and first font, whatever colorpostion and
     * fontpostion are.
     */
    public void addTextSticker(String text) {
        deselectAllTexts();
        textsticker = new TextStickerView(this);
        flSticker.addView(textsticker);
        textsticker.resizetextView.setText(text);
        textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(0)));
        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), font_arraylist.get(0)));
        selectedView = textsticker;
        // A click brings the sticker to the front of flSticker so it draws above the others.
        textsticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.bringToFront();

                if (selectedView != v) {
                    deselectAllTexts();
                }
                selectedView = v;
                deselectAllTexts();
            }
        });
    }

    /**
     * Walks flSticker's children, strips the handles and editing state from each text sticker,
     * removes those with empty text and closes the keyboard. As a side effect, textsticker ends up
     * holding the last text sticker visited.
     */
    public void deselectAllTexts() {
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
                if (textsticker.resizetextView.getText().toString().isEmpty()) {
                    flSticker.removeView(textsticker);
                }
                ((InputMethodManager) BirthdayPhotoCardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textsticker.getWindowToken(), 0);
            }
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

    /**
     * Shows each font as a preview and highlights the one at fontpostion. A click moves the
     * highlight, rebinds every row, and changes the font of the text sticker only while its close
     * handle is showing, that is while it is selected.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
        private List<String> fonts;

        String previewText;

        public FontAdapter(ArrayList<String> fonts, String previewText) {
            this.fonts = fonts;
            this.previewText = previewText;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_preview;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_preview = itemView.findViewById(R.id.tv_preview);
            }
        }

        public FontAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_font, parent, false);
            return new ViewHolder(itemView);
        }

        public void onBindViewHolder(final FontAdapter.ViewHolder holder, final int position) {

            holder.tv_preview.setText(this.previewText);
            // A Typeface is created from the asset each time a row is bound.
            holder.tv_preview.setTypeface(Typeface.createFromAsset(BirthdayPhotoCardActivity.this.getApplication().getAssets(), this.fonts.get(position)));

            if (position == BirthdayPhotoCardActivity.this.fontpostion) {
                holder.tv_preview.setBackground(BirthdayPhotoCardActivity.this.getResources().getDrawable(R.drawable.text_back));
            } else {

                // Clears the highlight drawable left over from a recycled row before painting the
                // plain white background.
                holder.tv_preview.setBackground(null);
                holder.tv_preview.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BirthdayPhotoCardActivity.this.fontpostion = position;
                    // Rebinds all rows so the old highlight is cleared and the new one drawn.
                    notifyDataSetChanged();
                    if (BirthdayPhotoCardActivity.textsticker.close.getVisibility() == View.VISIBLE) {
                        BirthdayPhotoCardActivity.textsticker.resizetextView.setTypeface(Typeface.createFromAsset(BirthdayPhotoCardActivity.this.getAssets(), fonts.get(position)));
                    }
                }
            });
        }

        public int getItemCount() {
            return this.fonts.size();
        }
    }

    /**
     * Captures mainframelayout through its drawing cache and writes it as PNG. The quality
     * argument has no effect for PNG, which is lossless. The cache is destroyed and the file
     * closed in finally, even when the write fails, which returns null.
     */
    public Bitmap createfinalbitmap(FrameLayout mainframelayout, String name) {
        mainframelayout.setDrawingCacheEnabled(true);
        mainframelayout.buildDrawingCache();
        relativelayoutbitmap = mainframelayout.getDrawingCache();

        OutputStream fileOutputStream = null;
        boolean written = false;
        try {
            // Makes sure the output folder exists, since FileOutputStream cannot create parent
            // folders.
            File sddir = new File(StartActivity.birthday + File.separator);
            sddir.mkdirs();

            fileOutputStream = new FileOutputStream(name);
            relativelayoutbitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            // After a successful write, the second close in finally has no further effect.
            fileOutputStream.close();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mainframelayout.destroyDrawingCache();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mainframelayout.setDrawingCacheEnabled(false);
        relativelayoutbitmap.recycle();
        System.gc();
        return written ? relativelayoutbitmap : null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static text sticker would keep this activity's views alive after it is gone.
        textsticker = null;
    }

    /**
     * Image sticker positioned inside a RelativeLayout parent by its left and top margins and
     * sized by its layout params; the rotate handle sets the view rotation. The clipart view drags
     * the sticker, sacle resizes it, rotate turns it and del removes it. Each handler reads the
     * activity's static list and panels.
     */
    public static class StickerView extends RelativeLayout {

        public LayoutInflater inflater;
        ImageView del;

        ImageView rotate;
        ImageView sacle;
        ImageView image;
        public OnStickerDeleteListener deleteListener;
        public RelativeLayout rlayout;
        Context ctx;

        int startTopMargin;
        int startLeftMargin;
        int startRightMargin;
        int startBottomMargin;
        int touchOffsetX;
        int touchOffsetY;
        int pivotX;
        int pivotY;
        float startRotation;
        public RelativeLayout parentLayout;
        public RelativeLayout.LayoutParams layoutParams;
        ImageView clipart;
        /**
         * Defaults to false; when true, every touch and delete handler ignores input.
         */
        boolean locked = false;

        int width;
        int hight;
        Bitmap bitmap;
        public int imageId;

        public StickerView(Context context, Bitmap bmp) {
            super(context);
            this.ctx = context;
            this.rlayout = this;
            this.touchOffsetX = 0;
            this.touchOffsetY = 0;
            this.pivotX = 0;
            this.pivotY = 0;

            this.inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (this.inflater != null) {
                this.inflater.inflate(R.layout.image_sticker, this, true);
            }

            this.del = findViewById(R.id.del);
            this.rotate = findViewById(R.id.rotate);
            this.sacle = findViewById(R.id.sacle);
            this.image = findViewById(R.id.image);

            // Sets the width to 200 dp and scales the height to keep the bitmap's aspect ratio,
            // using integer division before the dp conversion. For example, a 400×300 bitmap gives
            // 200 dp by 150 dp.
            this.layoutParams = new RelativeLayout.LayoutParams(dpToPx(200), dpToPx(bmp.getHeight() * 200 / bmp.getWidth()));
            this.rlayout.setLayoutParams(this.layoutParams);
            this.clipart = findViewById(R.id.clipart);
            this.bitmap = bmp;
            this.clipart.setImageBitmap(bmp);
            // The tag holds the applied tint colour, with 0 meaning untinted; setColor replaces
            // it.
            this.clipart.setTag(0);
            this.clipart.setOnTouchListener(new View.OnTouchListener() {


                private GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

                    MyGestureDetector() {
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                }

                // ACTION_DOWN selects this sticker and records how far the finger is from the
                // top-left margins. ACTION_MOVE keeps that distance while the finger moves.
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return true;
                    }

                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        // The id was set to the list size when the sticker was added, so
                        // subtracting one gives its list index; only that entry shows its handles.
                        imageId = getimageid() - 1;

                        for (int i = 0; i < StickerTextArrayList.size(); i++) {
                            try {
                                if (i == imageId) {
                                    StickerTextArrayList.get(i).showControls();
                                } else {
                                    StickerTextArrayList.get(i).hideControls();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
                        // Only the down event reaches the gesture detector.
                        gestureDetector.onTouchEvent(event);

                        rlayout.bringToFront();

                        // Raw screen coordinates are used, so the offset stays the same however
                        // far the sticker has moved.
                        touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                        touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);

                    } else if (action == MotionEvent.ACTION_MOVE) {

                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        parentLayout = (RelativeLayout) getParent();
                        // A margin is accepted only while at least a third of the sticker stays
                        // inside the parent. For example, a 300 px sticker in a 1080 px parent
                        // allows left margins between -200 and 980; outside that range the axis
                        // keeps its last value.
                        if (x - touchOffsetX > (-(rlayout.getWidth() * 2 / 3)) && x - touchOffsetX < parentLayout.getWidth() - (rlayout.getWidth() / 3)) {
                            layoutParams.leftMargin = x - touchOffsetX;
                        }

                        if (y - touchOffsetY > (-(rlayout.getHeight() * 2 / 3)) && y - touchOffsetY < parentLayout.getHeight() - (rlayout.getHeight() / 3)) {
                            layoutParams.topMargin = y - touchOffsetY;
                        }

                        // Large negative right and bottom margins keep RelativeLayout from
                        // shrinking the sticker when it is pushed past the right or bottom edge.
                        layoutParams.rightMargin = -9999999;
                        layoutParams.bottomMargin = -9999999;
                        rlayout.setLayoutParams(layoutParams);

                    }
                    return true;
                }
            });

            // Resize handle. ACTION_DOWN stores the finger position, the current size and the
            // margins; each move is measured from those stored values, not from the previous
            // event.
            this.sacle.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return true;
                    }
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    int diffX;
                    int diffY;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rlayout.invalidate();
                            touchOffsetX = x;
                            touchOffsetY = y;
                            width = rlayout.getWidth();
                            hight = rlayout.getHeight();
                            int loc[] = new int[2];
                            rlayout.getLocationOnScreen(loc);
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            startRightMargin = layoutParams.rightMargin;
                            startBottomMargin = layoutParams.bottomMargin;
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Direction of the drag in 0..360 degrees, measured in screen
                            // coordinates where y points down.
                            float degree = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                            if (degree < 0.0f) {
                                degree += 360.0f;
                            }
                            diffX = x - touchOffsetX;
                            diffY = y - touchOffsetY;
                            // Drag length times the cosine of the angle between the drag and the
                            // sticker's rotation, which is the part of the drag along its x axis.
                            // For example, with no rotation, a drag of (30, 40) has length 50 at
                            // about 53°, which gives 30 here and 40 for sizeDelta.
                            int projectedLength = (int) (Math.sqrt((diffX * diffX) + (diffY * diffY)) * Math.cos(Math.toRadians(degree - rlayout.getRotation())));
                            // sizeDelta is the part along its own y axis. Opposite sides grow by
                            // the same amount, keeping the sticker centred
                            int sizeDelta = (int) (Math.sqrt((diffX * diffX) + (diffY * diffY)) * Math.sin(Math.toRadians(degree - rlayout.getRotation())));
                            // Each side grows by its part, so the size changes by twice that
                            // amount while the margin moves back by it once. For example, a 300 px
                            // width with a projectedLength of 40 becomes 380 px, and leftMargin
                            // becomes startLeftMargin - 40.
                            int newWidth = width + projectedLength * 2;
                            int newHeight = sizeDelta * 2 + hight;
                            // Each axis grows or shrinks only while it stays above 150 px;
                            // otherwise that axis keeps its size and margin.
                            if (newWidth > 150) {
                                layoutParams.width = newWidth;
                                layoutParams.leftMargin = startLeftMargin - projectedLength;
                            }
                            if (newHeight > 150) {
                                layoutParams.height = newHeight;
                                layoutParams.topMargin = startTopMargin - sizeDelta;
                            }
                            rlayout.setLayoutParams(layoutParams);
                            rlayout.performLongClick();
                            break;
                    }
                    return true;
                }
            });
            // Rotate handle. Touch points are turned into parent coordinates, and the pivot is the
            // sticker's centre, found from its margins plus half its size.
            this.rotate.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return true;
                    }
                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();

                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    int x = ((int) event.getRawX()) - location[0];
                    int y = ((int) event.getRawY()) - location[1];
                    int angle;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rlayout.invalidate();
                            startRotation = rlayout.getRotation();
                            pivotX = layoutParams.leftMargin + (getWidth() / 2);
                            pivotY = layoutParams.topMargin + (getHeight() / 2);
                            touchOffsetX = x - pivotX;
                            // The y axis is flipped so atan2 measures angles counterclockwise,
                            // with up as positive.
                            touchOffsetY = pivotY - y;
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The rotation change is the angle from the pivot to the first touch
                            // minus the angle to the current touch, wrapped into 0..359. It is
                            // added to the rotation captured at ACTION_DOWN, so the result is
                            // absolute for the gesture, not cumulative per event.
                            angle = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(pivotY - y, x - pivotX)));
                            // For example, with the pivot at (100, 100), a press at (200, 100) is
                            // at 0°. Moving to (100, 200) gives -90°, so the difference is 90 and
                            // the sticker turns 90° clockwise. A negative difference is moved up
                            // into 0..359.
                            if (angle < 0) {
                                angle += 360;
                            }
                            // Taking the result modulo 360 keeps the stored rotation below one
                            // full turn.
                            rlayout.setRotation((startRotation + angle) % 360.0f);
                            break;
                    }
                    return true;
                }
            });

            // Clicks the parent, removes this sticker from it, closes the sticker panel and tells
            // any delete listener.
            this.del.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!locked) {
                        parentLayout = (RelativeLayout) getParent();
                        parentLayout.performClick();
                        parentLayout.removeView(rlayout);
                        ll_sticker.setVisibility(View.INVISIBLE);
                        if (deleteListener != null) {
                            deleteListener.onDelete();
                        }
                    }
                }
            });
        }

        /**
         * Hides the four handle views; the layout keeps its space because INVISIBLE is used rather
         * than GONE.
         */
        public void hideControls() {
            this.del.setVisibility(View.INVISIBLE);
            this.rotate.setVisibility(View.INVISIBLE);
            this.sacle.setVisibility(View.INVISIBLE);
            this.image.setVisibility(View.INVISIBLE);
        }

        public void showControls() {
            this.del.setVisibility(View.VISIBLE);
            this.rotate.setVisibility(View.VISIBLE);
            this.sacle.setVisibility(View.VISIBLE);
            this.image.setVisibility(View.VISIBLE);
        }

        /**
         * Clears the previous filter, then maps each pixel to its grey level plus the chosen
         * colour's channels, on the 0..255 scale. For example, with pure red, a grey pixel (100,
         * 100, 100) becomes about (255, 99, 99) after clamping. Alpha is kept.
         */
        public void setColor(int color) {
            Drawable drawable = this.clipart.getDrawable();
            drawable.setColorFilter(null);

            // Greyscale the image, then shift each channel by the chosen colour
            drawable.setColorFilter(new ColorMatrixColorFilter(new float[]{
                    0.33f, 0.33f, 0.33f, 0.0f, (float) Color.red(color),
                    0.33f, 0.33f, 0.33f, 0.0f, (float) Color.green(color),
                    0.33f, 0.33f, 0.33f, 0.0f, (float) Color.blue(color),
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
            this.clipart.setTag(Integer.valueOf(color));
            this.rlayout.performLongClick();
        }

        /**
         * Returns the view id that setimageid set from the list size.
         */
        public int getimageid() {
            return this.getId();
        }

        public void setimageid(int count) {
            this.setId(count);
        }

        /**
         * Uses the system display density. For example, 200 dp at density 2.75 is 550 px, with the
         * fraction dropped.
         */
        public int dpToPx(int dp) {
            float density = Resources.getSystem().getDisplayMetrics().density;
            return (int) (dp * density);
        }

        public interface OnStickerDeleteListener {
            void onDelete();
        }
    }

    /**
     * Each swatch is its background drawable tinted with SRC_IN, and the chosen swatch shows
     * pressed_btn. A click applies the colour to the text sticker held in textsticker and rebinds
     * every row so the mark moves.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
        private ArrayList<String> colors;

        public ColorAdapter(ArrayList<String> colors) {
            this.colors = colors;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView color;
            ImageView pressed_btn;

            public ViewHolder(View itemView) {
                super(itemView);
                this.color = itemView.findViewById(R.id.color);
                this.pressed_btn = itemView.findViewById(R.id.pressed_btn);
            }
        }

        public ColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            return new ViewHolder(itemView);
        }

        public void onBindViewHolder(final ColorAdapter.ViewHolder holder, final int position) {
            holder.color.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BirthdayPhotoCardActivity.this.colorpostion = position;

                    // Applies the colour to the text sticker held in textsticker.
                    textsticker.resizetextView.setTextColor(Color.parseColor(colors.get(position)));
                    notifyDataSetChanged();
                }
            });

            holder.color.getBackground().setColorFilter(Color.parseColor(colors.get(position)), PorterDuff.Mode.SRC_IN);

            if (BirthdayPhotoCardActivity.this.colorpostion == position) {
                holder.pressed_btn.setVisibility(View.VISIBLE);
            } else {
                holder.pressed_btn.setVisibility(View.GONE);
            }

        }

        public int getItemCount() {
            return this.colors.size();
        }
    }

    /**
     * Pager adapter for the sticker panel. It mirrors Frame, but tells its fragments the module is
     * "Sticker".
     */
    public class Sticker extends FragmentStateAdapter {
        public SparseArray<Fragment> fragments = new SparseArray<Fragment>();
        public ArrayList<String> tabTitles;

        public Sticker(BirthdayPhotoCardActivity fragmentActivity, ArrayList<String> list) {
            super(fragmentActivity);
            this.tabTitles = list;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new Fragment_OfflineBirthdayCard();
                Bundle arguments = new Bundle();
                arguments.putString("Module", "Sticker");
                arguments.putInt("deviceWidth", width);
                fragment.setArguments(arguments);
            } else {
                fragment = new Fragment_OnlineBirthdayCard();
                Bundle arguments = new Bundle();
                arguments.putString("Module", "Sticker");
                arguments.putInt("deviceWidth", width);
                fragment.setArguments(arguments);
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
     * Text sticker placed like StickerView, by margins in a RelativeLayout parent. The text view
     * drags it, zoom resizes it and refits the text, rotate turns it, edit reopens the text dialog
     * and close removes it. It is non-static so it can use the activity's assets, panels and
     * textsticker.
     */
    public class TextStickerView extends RelativeLayout {
        public RelativeLayout rlayout;

        Context ctx;
        public RelativeLayout parentLayout;
        public Button close;
        public Button rotate;
        public Button zoom;
        public Button outring;
        public Button edit;
        public Dialog dialog;
        public BitmapShader shader;
        public AutoResizeTextView resizetextView;
        public LayoutInflater layoutinflater;

        int touchOffsetX;
        int touchOffsetY;
        int startWidth;
        int startHeight;
        float startLeftMargin;
        float startTopMargin;
        int gradientCenter;
        int gradientBottom;
        int shadowOffsetX;
        int shadowOffsetY;
        /**
         * While true, every touch and close handler ignores input.
         */
        boolean frozen;
        int gradientTop;
        int textColor;
        int pivotX;
        int pivotY;
        float startRotation;

        public TextStickerView(Context ctx1) {
            super(ctx1);
            this.pivotY = 0;
            this.touchOffsetX = 0;
            this.touchOffsetY = 0;
            this.pivotX = 0;
            this.gradientTop = 0;
            this.gradientCenter = 9;
            this.gradientBottom = 0;
            this.shadowOffsetX = 5;
            this.shadowOffsetY = 5;
            this.textColor = Color.BLACK;
            this.frozen = false;
            this.ctx = ctx1;
            this.rlayout = this;

            this.layoutinflater = (LayoutInflater) ctx1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutinflater.inflate(R.layout.textsticker_view, this, true);
            // Starts at 500×300 pixels, not dp, so its size on screen depends on the device
            // density.
            this.rlayout.setLayoutParams(new RelativeLayout.LayoutParams(500, 300));

            this.resizetextView = findViewById(R.id.textviewart);
            this.resizetextView.setText("");
            this.resizetextView.setTextColor(this.textColor);
            this.resizetextView.setGravity(Gravity.CENTER_HORIZONTAL);
            this.resizetextView.setEnableSizeCache(true);
            // A very large starting size; the auto-resize view is given adjustTextSize calls after
            // each resize and style change.
            this.resizetextView.setTextSize(400.0f);
            this.close = findViewById(R.id.close);
            this.rotate = findViewById(R.id.rotate);
            this.zoom = findViewById(R.id.zoom);
            this.outring = findViewById(R.id.outring);
            this.resizetextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    return false;
                }


            });
            this.edit = findViewById(R.id.edit);

            // Reopens the add-text dialog prefilled with this sticker's text. Accepting writes
            // into the sticker held in textsticker and opens the font panel; empty input is
            // refused with a toast.
            this.edit.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    dialog = new Dialog(ctx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);

                    dialog.setContentView(R.layout.dialog_addtext);

                    dialog_edit_add_Text = dialog.findViewById(R.id.edit_add_Text);
                    ImageView addtext_btn = dialog.findViewById(R.id.addtext_btn);
                    addtext_btn.setOnClickListener(new View.OnClickListener() {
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
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    // The field is filled after show, once the dialog's content view exists.
                    dialog_edit_add_Text.setText(resizetextView.getText().toString());
                }
            });

            this.resizetextView.setOnTouchListener(new View.OnTouchListener() {

                private GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
                    MyGestureDetector() {
                    }

                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                }

                // When the text view has focus, it returns false so the text view handles the
                // touch itself. Otherwise ACTION_DOWN shows this sticker's handles and the font
                // panel, hides every image sticker's handles and the other panels, and stores the
                // finger's offset from the margins.
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    if (frozen) {
                        return true;
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    int action = motionEvent.getAction();
                    if (resizetextView.isFocused()) {
                        return false;
                    }
                    int x;
                    int y;
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Runs the click listener that addTextSticker set, which brings the
                            // sticker to the front before its handles are shown.
                            rlayout.performClick();
                            close.setVisibility(View.VISIBLE);
                            rotate.setVisibility(View.VISIBLE);
                            zoom.setVisibility(View.VISIBLE);
                            outring.setVisibility(View.VISIBLE);
                            for (int i = 0; i < StickerTextArrayList.size(); i++) {
                                try {
                                    StickerTextArrayList.get(i).hideControls();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            edit.setVisibility(View.VISIBLE);
                            font_layout.setVisibility(View.VISIBLE);
                            ll_sticker.setVisibility(View.INVISIBLE);
                            ll_frame.setVisibility(View.GONE);
                            touchOffsetX = (int) (motionEvent.getRawX() - layoutParams.leftMargin);
                            touchOffsetY = (int) (motionEvent.getRawY() - layoutParams.topMargin);
                            break;
                        case MotionEvent.ACTION_UP:

                            break;
                        case MotionEvent.ACTION_MOVE:
                            x = (int) motionEvent.getRawX();
                            y = (int) motionEvent.getRawY();
                            parentLayout = (RelativeLayout) getParent();
                            // Pins the current measured size into the params, so that changing the
                            // margins moves the sticker without resizing it.
                            layoutParams.width = rlayout.getWidth();
                            layoutParams.height = rlayout.getHeight();
                            // Uses the same rule as StickerView: a margin is accepted only while
                            // at least a third of the sticker stays inside the parent.
                            if (x - touchOffsetX > (-(rlayout.getWidth() * 2 / 3)) && x - touchOffsetX < parentLayout.getWidth() - (rlayout.getWidth() / 3)) {
                                layoutParams.leftMargin = x - touchOffsetX;
                            }

                            if (y - touchOffsetY > (-(rlayout.getHeight() * 2 / 3)) && y - touchOffsetY < parentLayout.getHeight() - (rlayout.getHeight() / 3)) {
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


            });

            // Resize handle. ACTION_DOWN clears focus and stores the finger, size and margins;
            // each move is measured from those stored values. The text is refitted after every
            // event.
            this.zoom.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    if (frozen) {
                        return true;
                    }
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    int diffX;
                    int diffY;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            resizetextView.clearFocus();
                            touchOffsetX = x;
                            touchOffsetY = y;
                            startWidth = rlayout.getWidth();
                            startHeight = rlayout.getHeight();
                            int loc[] = new int[2];
                            rlayout.getLocationOnScreen(loc);
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;


                            break;
                        case MotionEvent.ACTION_MOVE:
                            float degree = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                            if (degree < 0.0f) {
                                degree += 360.0f;
                            }
                            diffX = x - touchOffsetX;
                            diffY = y - touchOffsetY;

                            // widthDelta is the part of the drag along the sticker's rotated x
                            // axis, heightDelta the part along its rotated y axis.
                            int widthDelta = (int) (Math.sqrt((diffX * diffX) + (diffY * diffY)) * Math.cos(Math.toRadians(degree - rlayout.getRotation())));
                            // heightDelta uses the sine where widthDelta uses the cosine, so the
                            // two split the drag into parts along the sticker's own axes.
                            int heightDelta = (int) (Math.sqrt((diffY * diffY) + (diffX * diffX)) * Math.sin(Math.toRadians(degree - rlayout.getRotation())));

                            // Both sides grow by the delta, so the size changes by twice that. For
                            // example, startWidth 500 with widthDelta 50 gives 600, and the left
                            // margin moves back 50 so the centre stays put.
                            int newWidth = widthDelta * 2 + startWidth;
                            int newHeight = heightDelta * 2 + startHeight;
                            // Below 100 px, that axis keeps its current size and margin.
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
                            // On every event other than a move, such as the release, long-click
                            // listeners fire once.
                            rlayout.performLongClick();
                            break;
                    }


                    rlayout.invalidate();
                    resizetextView.adjustTextSize();
                    resizetextView.invalidate();
                    TextStickerView.this.invalidate();
                    return true;
                }
            });
            // Rotate handle. It uses the same pivot and angle math as StickerView's handle, taking
            // the centre from the margins and half the size, and adding the angle change to the
            // rotation stored at ACTION_DOWN.
            this.rotate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    if (frozen) {
                        return true;
                    }

                    int angleDiff;
                    LayoutParams layoutParams = (LayoutParams) rlayout.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    int x = ((int) event.getRawX()) - location[0];
                    int y = ((int) event.getRawY()) - location[1];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            resizetextView.clearFocus();
                            startRotation = rlayout.getRotation();
                            pivotX = layoutParams.leftMargin + (getWidth() / 2);
                            pivotY = layoutParams.topMargin + (getHeight() / 2);
                            touchOffsetX = x - pivotX;
                            touchOffsetY = pivotY - y;
                            break;
                        case MotionEvent.ACTION_UP:

                            break;
                        case MotionEvent.ACTION_MOVE:
                            // For example, with the pivot at (250, 150), a press at (500, 150) is
                            // at 0°. Dragging to (250, 400) gives -90°, so the difference is 90
                            // and the sticker turns a quarter turn clockwise.
                            angleDiff = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(pivotY - y, x - pivotX)));
                            if (angleDiff < 0) {
                                angleDiff += 360;
                            }
                            rlayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            rlayout.setRotation((angleDiff + startRotation) % 360.0f);


                            break;
                    }
                    rlayout.invalidate();
                    resizetextView.invalidate();
                    resizetextView.adjustTextSize();

                    return true;
                }
            });

            // Removes this sticker from its parent after clicking the parent, and closes the font
            // panel.
            this.close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!frozen) {
                        parentLayout = (RelativeLayout) getParent();
                        parentLayout.performClick();
                        parentLayout.removeView(rlayout);
                        font_layout.setVisibility(View.GONE);

                    }
                }
            });
        }

        public void setText(String text) {
            this.resizetextView.setText(text);
        }

        /**
         * A new typeface changes glyph widths, so the text is refitted to the box.
         */
        public void setFont(Typeface tf) {
            this.resizetextView.setTypeface(tf);
            this.resizetextView.adjustTextSize();
            this.rlayout.performLongClick();
        }

        public void setColorText(int col) {
            this.textColor = col;
            this.resizetextView.setTextColor(this.textColor);
        }

        /**
         * The vertical centring is always kept, so only the horizontal gravity changes.
         */
        public void setTextGravity(int gravityH) {
            this.resizetextView.setGravity(gravityH | Gravity.CENTER_VERTICAL);
            this.rlayout.performLongClick();
        }

        /**
         * A colour of 0 clears every inner shadow. Any other value adds one more shadow with
         * radius 5 and the stored 5 px offsets, so repeated calls stack shadows.
         */
        public void setInnerShadowColor(int col) {
            if (col == 0) {
                this.resizetextView.innerShadows.clear();
            } else {
                this.resizetextView.addInnerShadow(5.0f, this.shadowOffsetX, this.shadowOffsetY, col);
            }
        }

        /**
         * Setting textColor to 0 marks the text as gradient-drawn. refreshText then sends all
         * three stored gradient colours to the text view, so changing one stop keeps the other
         * two.
         */
        public void setGradientTop(int col) {
            refreshText();
            this.textColor = 0;
            this.gradientTop = col;
            refreshText();
        }

        public void setGradientCenter(int col) {
            refreshText();
            this.textColor = 0;
            this.gradientCenter = col;
            refreshText();
        }

        public void setGradientBottom(int col) {
            refreshText();
            this.textColor = 0;
            this.gradientBottom = col;
            refreshText();
        }

        public void setShadowColor(int col) {
            refreshText();
        }

        public void setStrokeColor(int col) {
            refreshText();
        }

        public void setStrokeSize(float size) {
            refreshText();
        }

        /**
         * Freezing blocks dragging, resizing, rotating and closing until it is cleared.
         */
        public void setFreeze(boolean freezeItem) {
            this.frozen = freezeItem;
        }

        public void hideControls() {
            this.close.setVisibility(View.GONE);
            this.rotate.setVisibility(View.GONE);
            this.zoom.setVisibility(View.GONE);
            this.outring.setVisibility(View.GONE);
            this.edit.setVisibility(View.GONE);
            this.resizetextView.setFocusable(false);
        }

        /**
         * Stored so that applyShader can send the same shader to the text view again.
         */
        public void setShader(BitmapShader shader) {
            this.shader = shader;
            applyShader();
        }

        public void applyShader() {
            this.resizetextView.setShader(this.shader);
            this.rlayout.invalidate();
            this.resizetextView.invalidate();
            this.resizetextView.adjustTextSize();
            invalidate();
        }

        /**
         * Pushes the stored top, centre and bottom colours to the text view, redraws the sticker
         * and refits the text.
         */
        public void refreshText() {
            this.resizetextView.setGradientColors(this.gradientTop, this.gradientCenter, this.gradientBottom);
            this.rlayout.invalidate();
            this.resizetextView.invalidate();
            this.resizetextView.adjustTextSize();
            invalidate();
        }
    }

    /**
     * Labels each tab with the title at its position, so the titles list must be at least as long
     * as the pager's page count.
     */
    public class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
        public final ArrayList titles;

        public TabTitleStrategy(ArrayList list) {
            this.titles = list;
        }

        public void onConfigureTab(TabLayout.Tab tab, int position) {
            tab.setText((CharSequence) this.titles.get(position));
        }
    }
}
