/*
 * Runs an image editing screen for a photo whose path arrives in the "File_path" argument.
 * initViews decodes the photo, rotates it by its EXIF orientation and scales it to fit the screen,
 * then shows it in a GPUImageView with the sticker layer flSticker on top, both inside rlMain. The
 * user picks a GPU filter from previews built by BlurImageTask, adds text stickers
 * (TextStickerView) and image stickers (StickerView), styles text through FontAdapter,
 * ColorAdapter and the style buttons, and crops through UCrop. Saving may first show an
 * interstitial; PassIntent then hides the handles, composites the filtered image with a capture of
 * rlMain and hands the result to ImageSaving. onImageSaved pops the back stack and broadcasts
 * "update_image". The static fields textsticker, StickerTextArrayList, font_layout and the
 * recycler views are shared with the nested sticker classes, so initViews must run before any
 * sticker exists.
 */
package com.velvebex.birthdayvideomaker.videomaker.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvebex.birthdayvideomaker.Helper;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.StartActivity;
import com.velvebex.birthdayvideomaker.videomaker.BitmapCompression;
import com.velvebex.birthdayvideomaker.videomaker.ItemClickSupport;
import com.velvebex.birthdayvideomaker.videomaker.RoundedImageView;
import com.velvebex.birthdayvideomaker.videomaker.autoresizetextsview.AutoResizeTextView;
import com.velvebex.birthdayvideomaker.videomaker.filter.FilterHelper;
import com.velvebex.birthdayvideomaker.videomaker.filter.InstaFilter;
import com.velvebex.birthdayvideomaker.videomaker.util.ImageSaving;
import com.velvebex.birthdayvideomaker.videomaker.util.OnImageSavedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Acts as the click handler for every tool and style button registered in initViews. It is also
 * the OnImageSavedListener that ImageSaving calls back once the composite has been written.
 */
public class EditorFragment extends BaseFragment implements View.OnClickListener, OnImageSavedListener {

    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";

    /**
     * Null until onAdLoaded stores an ad, and null again once that ad is dismissed or fails to
     * show. ShowInterstitial checks it to choose between showing an ad and saving at once.
     */
    private InterstitialAd AdmobInterstitialAd;

    /**
     * Entry point for the toolbar save item. With an ad loaded, saving is deferred: PassIntent
     * runs from the ad's dismiss callback, and a failure to show is routed to that same callback.
     * Without an ad, the image is saved immediately.
     */
    private void ShowInterstitial() {
        if (AdmobInterstitialAd != null) {
            AdmobInterstitialAd.show(getActivity());
        } else {
            PassIntent();
        }
    }


    /**
     * The sticker and text handles are hidden first so they do not show up in the rlMain capture
     * taken by getMainFrameBitmap.
     */
    private void PassIntent() {
        GoneStickerIcon();
        // The composite is rendered here on the calling thread, and only the writing is handed
        // off. THREAD_POOL_EXECUTOR lets the save run alongside BlurImageTask, which is started
        // with execute and so uses AsyncTask's serial executor.
        ImageSaving imageSaving = new ImageSaving(getActivity(), getMainFrameBitmap(), EditorFragment.this);
        imageSaving.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reached from ImageSaving after the file is written. The back stack count is read once before
     * the loop because popBackStack only schedules the pop, so the count does not drop while the
     * loop runs. An empty stack pops nothing, and the broadcast is still sent.
     */
    @Override
    public void onImageSaved() {
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            for (int i = 0; i < backStackEntryCount; i++) {
                getFragmentManager().popBackStack();
            }
        }
        getContext().sendBroadcast(new Intent("update_image"));
    }


    /**
     * Filters the working bitmap off screen with the filter at filterpos, which is 0 until a
     * filter is tapped. It then captures rlMain (the image view plus every sticker) through its
     * drawing cache and overlays that capture centred on the filtered image. The result always has
     * the filtered bitmap's size. For example, a 1080x1350 filtered image with a 1080x1500 capture
     * gives margins of 0 and -75, so 75 px of the capture are clipped at the top and at the
     * bottom.
     */
    private Bitmap getMainFrameBitmap() {
        InstaFilter filter = FilterHelper.getFilter(getActivity(), filterpos);
        GPUImage gpuImage = new GPUImage(getActivity());
        gpuImage.setFilter(filter);
        gpuImage.setImage(bitmap);

        rlMain.setDrawingCacheEnabled(true);
        // The cache is copied into a mutable ARGB_8888 bitmap before caching is switched off,
        // because disabling the drawing cache releases the cached bitmap that getDrawingCache
        // returned.
        Bitmap layers = rlMain.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        rlMain.setDrawingCacheEnabled(false);


        Bitmap filtered = gpuImage.getBitmapWithFilterApplied();

        return overlayBitmapToCenter(filtered, layers);
    }

    /**
     * Creates a canvas with bitmap1's size and config, draws bitmap1 at the origin and draws
     * bitmap2 offset by half the size difference. The margins are negative when bitmap2 is larger,
     * which crops it evenly on both sides. For example, 1000x800 under 600x400 gives marginLeft
     * 200 and marginTop 200.
     */
    public static Bitmap overlayBitmapToCenter(Bitmap bitmap1, Bitmap bitmap2) {
        int bitmap1Width = bitmap1.getWidth();
        int bitmap1Height = bitmap1.getHeight();
        int bitmap2Width = bitmap2.getWidth();
        int bitmap2Height = bitmap2.getHeight();

        float marginLeft = (float) (bitmap1Width * 0.5 - bitmap2Width * 0.5);
        float marginTop = (float) (bitmap1Height * 0.5 - bitmap2Height * 0.5);

        Bitmap overlayBitmap = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bitmap1.getConfig());
        Canvas canvas = new Canvas(overlayBitmap);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, marginLeft, marginTop, null);
        return overlayBitmap;
    }

    /**
     * Holds the text sticker most recently added or tapped; the click listener in addTextSticker
     * compares the tapped view against it.
     */
    public View currentView;
    public GPUImageView ivSelectedImage;
    /**
     * Static and shared by the add-text dialog in onClick and the edit dialog in TextStickerView,
     * so it always refers to the field of whichever dialog was created last.
     */
    public static EditText dialog_edit_add_Text;
    Dialog addtext_dialog;
    /**
     * Static so that the static nested StickerView can hide these strips when a sticker is
     * touched.
     */
    public static RecyclerView rvColor, rvFont, rvSticker, rvFilters;
    StickerView currentSticker;
    /**
     * The text styling panel. It is shown once text is confirmed, and hidden by the panel toggles,
     * by the image view and by touches on any sticker.
     */
    public static LinearLayout font_layout;
    private Toolbar toolbar;
    /**
     * The text sticker that the style buttons, FontAdapter and ColorAdapter act on. addTextSticker
     * sets it, deselectAllTexts reassigns it to each text child it visits, and onDestroy clears
     * it.
     */
    public static TextStickerView textsticker;
    /**
     * Lists every image sticker in creation order. Each sticker's view id is its 1-based position
     * here, and its touch handler turns that id back into an index. Delete removes only the view,
     * so ids and positions stay aligned. The list is recreated in initViews.
     */
    public static ArrayList<StickerView> StickerTextArrayList;
    /**
     * The container that getMainFrameBitmap captures when saving; it holds both the image view and
     * flSticker.
     */
    RelativeLayout rlMain;
    /**
     * The overlay that holds every sticker. It is resized to match the image after each load or
     * crop so that dragging limits follow the picture.
     */
    RelativeLayout flSticker;
    ArrayList<String> font_arraylist = new ArrayList<>();
    ArrayList<String> assetPaths = new ArrayList<>();
    /**
     * Color strings from R.array.background, parsed with Color.parseColor. Entry 0 is the default
     * color for new text stickers.
     */
    ArrayList<String> color_arraylist;
    /**
     * The index of the color shown as selected by ColorAdapter; it starts at 0.
     */
    int colorpostion;
    /**
     * The index of the font highlighted in FontAdapter; it starts at 0.
     */
    int fontpostion = 0;
    Intent ActivityIntent;
    /**
     * The working image after rotation and downscaling; a crop replaces it. Filter previews and
     * the saved render both start from this bitmap.
     */
    private Bitmap bitmap;
    /**
     * Read in initViews and reused by onActivityResult, so crops are fitted to the same screen
     * bounds.
     */
    private int screenHeight, screenWidth;
    /**
     * Set to 1, or to 2 when either side exceeds 3200 px; both sides are divided by it before
     * fitting to the screen.
     */
    int divisionRatio = 1;
    ExifInterface exifInterface;
    /**
     * Filled by BlurImageTask. Index 0 holds the unfiltered bitmap and each later index holds the
     * preview for the filter of that position, which is what FilterAdapter binds by position.
     */
    public static List<Bitmap> bitmapPreview = new ArrayList<>();
    FilterAdapter filteradapter;
    /**
     * Recorded when a filter is tapped and read by getMainFrameBitmap, so the saved image uses the
     * same filter as the live view.
     */
    private int filterpos;
    /**
     * The path of the crop output that onActivityResult decodes.
     */
    private String imagePath = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_editor, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static text sticker would keep this editor's views and activity alive after it is gone.
        textsticker = null;
    }

    /**
     * Order matters in this method. StickerTextArrayList is recreated before any sticker can be
     * added, the panels and recyclers are looked up before they can be toggled, and bitmap must be
     * decoded, rotated and scaled before BlurImageTask receives it at the end. The ad loads
     * asynchronously; until it arrives, save goes straight to PassIntent.
     */
    @Override
    public void initViews() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), getString(R.string.InterstitialAd),
                adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        AdmobInterstitialAd = interstitialAd;
                        // The callback is attached as soon as the ad loads, so both dismissal and
                        // a failed show lead to PassIntent and clear the field.
                        AdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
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

        // A fresh list per editor. Any stickers from an earlier editor instance stop taking part
        // in show/hide passes.
        StickerTextArrayList = new ArrayList<>();

        toolbar = (Toolbar) findView(R.id.toolbar);

        TextView toolbarTitleTxtView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTxtView.setText("Editor");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation asks first. "Yes" pops every back stack entry the same way
                // onImageSaved does, but without saving or broadcasting; "No" only closes the
                // dialog.
                showConfirmDialog(getString(R.string.confirm),
                        getString(R.string.do_you_want_exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
                                if (backStackEntryCount > 0) {
                                    for (int i = 0; i < backStackEntryCount; i++) {
                                        getFragmentManager().popBackStack();
                                    }
                                }
                            }
                        },
                        getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.no));
            }
        });


        // Returning true marks the menu click as handled.
        toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ShowInterstitial();
                return true;
            }
        });

        flSticker = (RelativeLayout) findView(R.id.flSticker);

        // The four tool buttons all route to onClick(View), which toggles the filter, sticker and
        // text panels so that at most one strip is visible.
        findView(R.id.button_background).setOnClickListener(EditorFragment.this);
        findView(R.id.button_sticker).setOnClickListener(EditorFragment.this);
        findView(R.id.button_text).setOnClickListener(EditorFragment.this);
        findView(R.id.button_crop).setOnClickListener(EditorFragment.this);


        rlMain = (RelativeLayout) findView(R.id.rlMain);
        ivSelectedImage = (GPUImageView) findView(R.id.ivSelectedImage);
        // Tapping the image itself hides the sticker handles and the text panel; see the
        // ivSelectedImage case in onClick.
        ivSelectedImage.setOnClickListener(EditorFragment.this);

        font_layout = (LinearLayout) findView(R.id.font_layout);
        findView(R.id.TextarrowLayout).setOnClickListener(this);
        findView(R.id.textstypenormal).setOnClickListener(this);
        findView(R.id.textstypebold).setOnClickListener(this);
        findView(R.id.textstypeitalik).setOnClickListener(this);
        findView(R.id.textstypebolditalik).setOnClickListener(this);
        findView(R.id.alignleft).setOnClickListener(this);
        findView(R.id.acenter).setOnClickListener(this);
        findView(R.id.aright).setOnClickListener(this);
        rvFont = (RecyclerView) findView(R.id.rvFont);
        rvSticker = (RecyclerView) findView(R.id.rvSticker);
        rvFilters = (RecyclerView) findView(R.id.rvFilters);

        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        filteradapter = new FilterAdapter(getActivity());

        // Records filterpos for the save render, moves the highlight and applies the filter to the
        // live view. The live view and getMainFrameBitmap each obtain their own filter instance
        // from FilterHelper for the same index.
        ItemClickSupport.addTo(rvFilters).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                filterpos = position;

                filteradapter.setSelectedItem(position);

                InstaFilter filter = FilterHelper.getFilter(getActivity(), position);
                if (filter != null) {
                    ivSelectedImage.setFilter(filter);
                }

            }
        });

        rvSticker.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Helper.Sticker supplies drawable resource ids; OfflineStickerAdapter loads them with
        // Glide.
        rvSticker.setAdapter(new OfflineStickerAdapter(getActivity(), Helper.Sticker));

        // If the asset listing fails, loadFonts is left with a null array and the exception from
        // reading its length is caught here, so rvFont gets no adapter.
        try {
            loadFonts("fonts");
            rvFont.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvFont.setAdapter(new FontAdapter(font_arraylist, "ABC"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copied into a mutable ArrayList because ColorAdapter takes an ArrayList.
        color_arraylist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.background)));
        rvColor = (RecyclerView) findView(R.id.rvColor);
        rvColor.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvColor.setAdapter(new ColorAdapter(color_arraylist));

        // Decoded at full resolution; downscaling happens after rotation below. The same path
        // feeds the EXIF read and, later, the crop input.
        bitmap = BitmapFactory.decodeFile(getArguments().getString("File_path"));
        try {
            exifInterface = new ExifInterface(getArguments().getString("File_path"));
        } catch (IOException e2) {
            e2.printStackTrace();
            exifInterface = null;
        }
        int orientation = exifInterface == null ? 1 : exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        int rotationAngle = 0;
        // Maps EXIF orientation values to clockwise rotation: 6 gives 90, 3 gives 180 and 8 gives
        // 270. Any other value leaves the angle at 0. A missing tag, or EXIF that cannot be read,
        // reads as 1.
        if (orientation == 6) {
            rotationAngle = 90;
        } else if (orientation == 3) {
            rotationAngle = 180;
        } else if (orientation == 8) {
            rotationAngle = 270;
        }
        // With rotationAngle 0 the matrix stays the identity, so createBitmap returns an unrotated
        // copy. With orientation 6, a stored 3000x4000 bitmap becomes 4000x3000 after the 90°
        // turn.
        Matrix matrix = new Matrix();
        if (orientation != 0.0f) {
            matrix.preRotate(rotationAngle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            System.gc();
        }
        int widthimg = bitmap.getWidth();
        int heightimg = bitmap.getHeight();

        // The limit is checked after rotation, so a rotated image is judged by its displayed width
        // and height. For example, 4000x3000 gives a ratio of 2 and becomes 2000x1500, while
        // 3200x2400 keeps a ratio of 1 and is copied at the same size.
        if (widthimg > 3200 || heightimg > 3200) {
            divisionRatio = 2;
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / divisionRatio, bitmap.getHeight() / divisionRatio, false);

        // Display metrics give the full screen size in pixels, which is the bound the image is
        // fitted to below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        // Only the sides that overflow are bounded; a side that fits passes its own size as the
        // limit. For example, 2000x1500 on a 1080x2340 screen takes the width branch:
        // resizeBitmap(bitmap, 1080, 1500) gives scales 0.54 and 1.0 and yields 1080x810.
        if (bitmap.getWidth() > screenWidth && bitmap.getHeight() > screenHeight) {
            bitmap = resizeBitmap(bitmap, screenWidth, screenHeight);
        } else if (bitmap.getWidth() > screenWidth) {
            bitmap = resizeBitmap(bitmap, screenWidth, bitmap.getHeight());
        } else if (bitmap.getHeight() > screenHeight) {
            bitmap = resizeBitmap(bitmap, bitmap.getWidth(), screenHeight);
        }


        // The GPU view is sized to the bitmap exactly. The posted runnable runs after layout, so
        // it reads measured sizes and makes flSticker cover the same area for dragging limits.
        ivSelectedImage.getLayoutParams().height = bitmap.getHeight();
        ivSelectedImage.getLayoutParams().width = bitmap.getWidth();
        ivSelectedImage.setImage(bitmap);
        ivSelectedImage.post(new Runnable() {
            @Override
            public void run() {
                flSticker.getLayoutParams().height = ivSelectedImage.getMeasuredHeight();
                flSticker.getLayoutParams().width = ivSelectedImage.getMeasuredWidth();
                flSticker.requestLayout();
            }
        });

        // Builds the filter previews from the final working bitmap; rvFilters gets its adapter
        // only when the task finishes.
        new BlurImageTask().execute(bitmap);
    }


    /**
     * Scales uniformly by the smaller of maxWidth/width and maxHeight/height, with filtering, so
     * the result fits both limits and keeps the aspect ratio. For example, 1500x3000 into
     * 1080x2340 gives scales 0.72 and 0.78 and picks 0.72, giving 1080x2160. Callers pass limits
     * only for a side that overflows.
     */
    public Bitmap resizeBitmap(Bitmap realImage, int maxWidth,
                               int maxHeight) {
        int width = realImage.getWidth();
        int height = realImage.getHeight();

        float scaleX = (maxWidth + 0.0f) / width;
        float scaleY = (maxHeight + 0.0f) / height;

        float scale = 0;
        if (scaleX <= scaleY) {
            scale = scaleX;

        } else {
            scale = scaleY;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        realImage = Bitmap.createBitmap(realImage, 0, 0, width, height,
                matrix, true);

        return realImage;
    }

    /**
     * Both lists are cleared first so repeated calls do not duplicate entries. The parallel add
     * keeps index i of each list pointing to the same font file.
     */
    private void loadFonts(String rootPath) {
        font_arraylist.clear();
        assetPaths.clear();
        String[] assets = null;
        try {
            assets = getActivity().getAssets().list(rootPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < assets.length; i++) {
            assetPaths.add("assets://" + rootPath + "/" + assets[i]);
            font_arraylist.add((rootPath + "/" + assets[i]));
        }
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; input
     * arrives through getArguments.
     */
    public EditorFragment() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Hides the handles of the single text sticker held in textsticker and of every image sticker
     * in StickerTextArrayList. An exception from one sticker is caught so the remaining stickers
     * are still processed.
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * A movable, resizable and rotatable text box that holds an AutoResizeTextView and the close,
     * rotate, zoom, outring and edit handles inflated from textsticker_view. Position is kept in
     * the RelativeLayout leftMargin and topMargin inside flSticker, size in the layout width and
     * height, and angle in the view's rotation. It is an inner class so it can reach textsticker,
     * font_layout and the strips, and frozen blocks its gestures and close.
     */
    public class TextStickerView extends RelativeLayout {
        public LayoutInflater layoutinflater;
        public AutoResizeTextView resizetextView;
        public Button close, rotate, zoom, outring, edit;
        public RelativeLayout rlayout, parentLayout;
        Context ctx;
        /**
         * These fields are reused per gesture. touchOffsetX/Y hold the finger-to-margin offset
         * while dragging, the finger's start position while zooming and the start vector from the
         * centre while rotating.
         */
        int touchOffsetX = 0, centerY = 0, touchOffsetY = 0, centerX = 0;
        float startRotation, startX, startY;
        int startWidth, startHeight, gradientTop = 0, gradientCenter = 9, gradientBottom = 0, shadowDx = 5, shadowDy = 5, textColor = Color.BLACK;
        public BitmapShader shader;
        public Dialog dialog;
        boolean frozen = false;

        public TextStickerView(Context context) {
            super(context);

            ctx = context;
            rlayout = this;
            layoutinflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            layoutinflater.inflate(R.layout.textsticker_view, this, true);

            // New text stickers start at a fixed 500x300 px; zoom and drag change the params
            // afterwards.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(500, 300);


            this.rlayout.setLayoutParams(params);
            this.resizetextView = findViewById(R.id.textviewart);
            this.resizetextView.setText("");
            this.resizetextView.setTextColor(textColor);
            this.resizetextView.setGravity(Gravity.CENTER_HORIZONTAL);
            resizetextView.setEnableSizeCache(true);
            resizetextView.setTextSize(400);
            this.close = findViewById(R.id.close);
            this.rotate = findViewById(R.id.rotate);
            this.zoom = findViewById(R.id.zoom);
            this.outring = findViewById(R.id.outring);

            resizetextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });
            this.edit = findViewById(R.id.edit);
            // Opens a dialog prefilled with this sticker's text. On confirm, the text is written
            // through the fragment's textsticker field rather than this instance, and the styling
            // panel is shown; empty input only shows a toast.
            this.edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog = new Dialog(ctx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_addtext);

                    dialog_edit_add_Text = dialog.findViewById(R.id.edit_add_Text);
                    ImageView btn = dialog.findViewById(R.id.addtext_btn);
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                                font_layout.setVisibility(VISIBLE);
                                textsticker.resizetextView.setText(dialog_edit_add_Text.getText().toString());
                                dialog.cancel();
                            } else {
                                Toast.makeText(ctx, "Add Text", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    ImageView cancelbtn = dialog.findViewById(R.id.cancel_btn);
                    cancelbtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();

                        }
                    });
                    dialog.show();

                    // Prefilled after show; the field comes from the dialog's content view, which
                    // setContentView has already inflated.
                    dialog_edit_add_Text.setText(resizetextView.getText().toString());
                }
            });


            // Handles dragging on the text itself. ACTION_DOWN selects this sticker and records
            // where the finger sits relative to the margins. ACTION_MOVE turns the raw finger
            // position back into margins using that offset, so the box keeps its grip point under
            // the finger.
            this.resizetextView.setOnTouchListener(new View.OnTouchListener() {
                GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    // A frozen sticker consumes every touch, so nothing moves.
                    if (frozen) return true;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TextStickerView.this.rlayout.getLayoutParams();
                    // While the text view has focus, returning false leaves the touch to the
                    // view's own handling instead of dragging.
                    if (resizetextView.isFocused()) {
                        return false;
                    } else {
                        int action = event.getAction();
                        if ((action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
                            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                                int x = (int) event.getRawX();
                                int y = (int) event.getRawY();
                                TextStickerView.this.parentLayout = (RelativeLayout) TextStickerView.this.getParent();
                                layoutParams.width = TextStickerView.this.rlayout.getWidth();
                                layoutParams.height = TextStickerView.this.rlayout.getHeight();
                                int left = x - TextStickerView.this.touchOffsetX;
                                // A new margin is accepted on each axis only while at least a
                                // third of the box stays inside the parent. For example, width 300
                                // in a 1080-wide parent allows leftMargin strictly between -200
                                // and 980; out-of-range moves leave that axis where it was.
                                if (left > (-(TextStickerView.this.rlayout.getWidth() * 2)) / 3 && left < TextStickerView.this.parentLayout.getWidth() - (TextStickerView.this.rlayout.getWidth() / 3)) {
                                    layoutParams.leftMargin = left;
                                }
                                int top = y - TextStickerView.this.touchOffsetY;
                                if (top > (-(TextStickerView.this.rlayout.getHeight() * 2)) / 3 && top < TextStickerView.this.parentLayout.getHeight() - (TextStickerView.this.rlayout.getHeight() / 3)) {
                                    layoutParams.topMargin = top;
                                }
                                TextStickerView.this.rlayout.setLayoutParams(layoutParams);
                            }
                        } else {
                            // performClick runs the listener from addTextSticker, which brings
                            // this sticker to the front and hides the handles of all text
                            // stickers. The lines that follow then re-show only this sticker's
                            // handles, so the order matters.
                            TextStickerView.this.rlayout.performClick();
                            TextStickerView.this.close.setVisibility(View.VISIBLE);
                            TextStickerView.this.rotate.setVisibility(View.VISIBLE);
                            TextStickerView.this.zoom.setVisibility(View.VISIBLE);
                            TextStickerView.this.outring.setVisibility(View.VISIBLE);

                            // Touching a text sticker hides the handles of every image sticker.
                            for (int i = 0; i < EditorFragment.StickerTextArrayList.size(); i++) {
                                try {
                                    EditorFragment.StickerTextArrayList.get(i).hideControls();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }


                            TextStickerView.this.edit.setVisibility(View.VISIBLE);
                            font_layout.setVisibility(GONE);
                            rvSticker.setVisibility(GONE);
                            rvFilters.setVisibility(GONE);
                            // Stores the finger-to-margin offset that ACTION_MOVE subtracts.
                            TextStickerView.this.touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                            TextStickerView.this.touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
                        }
                        TextStickerView.this.rlayout.invalidate();
                        return this.gestureDetector.onTouchEvent(event);
                    }
                }

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
                    public boolean onDoubleTap(MotionEvent motionevent) {
                        return false;
                    }

                    MyGestureDetector() {
                    }
                }
            });

            // Resizes from the zoom handle. ACTION_DOWN records the finger position, size and
            // margins. ACTION_MOVE projects the drag onto the box's own rotated axes; each side
            // grows by twice its projection, and the margin moves back by one projection so the
            // box grows about its centre. Sides of 100 px or less are ignored. For example, an
            // unrotated box dragged (+30, 0) gets widthDelta 30, width +60 and leftMargin -30.
            this.zoom.setOnTouchListener(new View.OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent event) {
                    if (frozen) return true;
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TextStickerView.this.rlayout.getLayoutParams();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            TextStickerView.this.resizetextView.clearFocus();
                            TextStickerView.this.touchOffsetX = x;
                            TextStickerView.this.touchOffsetY = y;
                            TextStickerView.this.startWidth = TextStickerView.this.rlayout.getWidth();
                            TextStickerView.this.startHeight = TextStickerView.this.rlayout.getHeight();
                            TextStickerView.this.rlayout.getLocationOnScreen(new int[2]);
                            TextStickerView.this.startX = layoutParams.leftMargin;
                            TextStickerView.this.startY = layoutParams.topMargin;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int widthDelta;
                            int diffX, diffY;
                            diffX = x - TextStickerView.this.touchOffsetX;
                            diffY = y - TextStickerView.this.touchOffsetY;
                            // atan2 gives the screen angle of the drag, normalised to 0–360.
                            // Subtracting the box's rotation leaves the angle relative to the
                            // box's axes for the cos and sin split below.
                            float angle = (float) Math.toDegrees(Math.atan2(diffY, diffX));
                            if (angle < 0.0f) {
                                angle += 360.0f;
                            }
                            widthDelta = (int) (Math.sqrt((diffY * diffY) + (diffX * diffX)) * Math.cos(Math.toRadians(angle - TextStickerView.this.rlayout.getRotation())));
                            int heightDelta = (int) (Math.sqrt((diffX * diffX) + (diffY * diffY)) * Math.sin(Math.toRadians(angle - TextStickerView.this.rlayout.getRotation())));
                            int newWidth = TextStickerView.this.startWidth + (widthDelta * 2);
                            int newHeight = TextStickerView.this.startHeight + (heightDelta * 2);
                            if (newWidth > 100) {
                                layoutParams.width = newWidth;
                                layoutParams.leftMargin = (int) (TextStickerView.this.startX - widthDelta);
                            }
                            if (newHeight > 100) {
                                layoutParams.height = newHeight;
                                layoutParams.topMargin = (int) (TextStickerView.this.startY - heightDelta);
                            }
                            TextStickerView.this.rlayout.setLayoutParams(layoutParams);
                            TextStickerView.this.rlayout.invalidate();
                        // MOVE has no break, so it falls through and performLongClick runs on
                        // every move as well as on up and other actions.
                        case MotionEvent.ACTION_UP:
                        default:

                            TextStickerView.this.rlayout.performLongClick();

                            break;

                    }
                    TextStickerView.this.rlayout.invalidate();
                    // The text size is refitted after each zoom event to match the new box size.
                    TextStickerView.this.resizetextView.adjustTextSize();
                    TextStickerView.this.resizetextView.invalidate();
                    TextStickerView.this.invalidate();
                    return true;
                }
            });


            // Rotates from the rotate handle, in parent coordinates. ACTION_DOWN records the start
            // angle and the vector from the centre (leftMargin or topMargin plus half the size) to
            // the finger, with y flipped so atan2 is counterclockwise-positive. angleDiff is the
            // start angle minus the current angle, so clockwise drags are positive, like View
            // rotation. For example, a vector moving from (100,0) to (0,-100) gives 0 - (-90) = 90
            // degrees clockwise.
            this.rotate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    if (frozen) return true;
                    int x, y, dx, dy, wrap;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TextStickerView.this.rlayout.getLayoutParams();
                    TextStickerView.this.parentLayout = (RelativeLayout) TextStickerView.this.getParent();
                    int[] location = new int[2];
                    TextStickerView.this.parentLayout.getLocationOnScreen(location);
                    x = ((int) event.getRawX()) - location[0];
                    y = ((int) event.getRawY()) - location[1];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            TextStickerView.this.resizetextView.clearFocus();
                            TextStickerView.this.startRotation = TextStickerView.this.rlayout.getRotation();
                            TextStickerView.this.centerX = layoutParams.leftMargin + (TextStickerView.this.getWidth() / 2);
                            TextStickerView.this.centerY = layoutParams.topMargin + (TextStickerView.this.getHeight() / 2);
                            TextStickerView.this.touchOffsetX = x - TextStickerView.this.centerX;
                            TextStickerView.this.touchOffsetY = TextStickerView.this.centerY - y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            dy = TextStickerView.this.centerY - y;
                            dx = x - TextStickerView.this.centerX;

                            int angleDiff = (int) (Math.toDegrees(Math.atan2(TextStickerView.this.touchOffsetY, TextStickerView.this.touchOffsetX)) - Math.toDegrees(Math.atan2(dy, dx)));
                            // Negative differences are shifted by 360 before the modulo, keeping
                            // the rotation within 0–360 for the usual range of angleDiff.
                            wrap = 0;
                            if (angleDiff < 0) {
                                wrap = 360;
                            }

                            TextStickerView.this.rlayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            TextStickerView.this.rlayout.setRotation((TextStickerView.this.startRotation + (angleDiff + wrap)) % 360.0f);
                            break;
                    }
                    TextStickerView.this.rlayout.invalidate();
                    TextStickerView.this.resizetextView.invalidate();
                    TextStickerView.this.resizetextView.adjustTextSize();

                    return true;
                }
            });

            // The parent's click fires before removal. The close button only detaches the view and
            // hides the styling panel.
            this.close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frozen) return;
                    // get RELATIVE parent where sticker close button is added
                    // remove sticker view from relative parent

                    TextStickerView.this.parentLayout = (RelativeLayout) TextStickerView.this.getParent();
                    TextStickerView.this.parentLayout.performClick();
                    TextStickerView.this.parentLayout.removeView(TextStickerView.this.rlayout);

                    font_layout.setVisibility(GONE);
                }
            });


        }

        public void setShadowColor(int color) {
            applyGradient();
        }


        /**
         * A color of 0 clears every inner shadow; any other color adds one through addInnerShadow,
         * using shadowDx and shadowDy.
         */
        public void setInnerShadowColor(int color) {
            if (color == 0)
                this.resizetextView.innerShadows.clear();
            else
                this.resizetextView.addInnerShadow(5, this.shadowDx, this.shadowDy, color);
        }

        /**
         * Pushes the three stored gradient colors to the text view and refits the text, because a
         * changed paint can change the fitted size.
         */
        public void applyGradient() {
            this.resizetextView.setGradientColors(this.gradientTop, this.gradientCenter, this.gradientBottom);
            this.rlayout.invalidate();
            this.resizetextView.invalidate();
            this.resizetextView.adjustTextSize();
            invalidate();
        }

        public void applyShader() {
            this.resizetextView.setShader(this.shader);
            this.rlayout.invalidate();
            this.resizetextView.invalidate();
            this.resizetextView.adjustTextSize();
            invalidate();
        }

        /**
         * Stores the shader, then applies it and refits the text, so the field always matches the
         * text view.
         */
        public void setShader(BitmapShader shader) {
            this.shader = shader;
            applyShader();
        }

        public void setColorText(int color) {
            this.textColor = color;
            this.resizetextView.setTextColor(color);
        }

        public void setStrokeSize(float size) {
            applyGradient();
        }

        public void setStrokeColor(int color) {
            applyGradient();
        }

        /**
         * Clears textColor and stores the new top color; only the second applyGradient call uses
         * the new value. The center and bottom setters below follow the same pattern.
         */
        public void setGradientTop(int color) {
            applyGradient();
            this.textColor = 0;
            this.gradientTop = color;
            applyGradient();
        }

        public void setGradientCenter(int color) {
            applyGradient();
            this.textColor = 0;
            this.gradientCenter = color;
            applyGradient();
        }

        public void setGradientBottom(int color) {
            applyGradient();
            this.textColor = 0;
            this.gradientBottom = color;
            applyGradient();
        }

        /**
         * Sets the flag that every touch handler and close check first, making the sticker fixed
         * in place.
         */
        public void setFreeze(boolean freeze) {
            this.frozen = freeze;
        }

        public void setFont(Typeface tf) {
            this.resizetextView.setTypeface(tf);
            this.resizetextView.adjustTextSize();
            this.rlayout.performLongClick();
        }

        /**
         * Keeps the text vertically centred while changing the horizontal alignment. The style
         * buttons in onClick instead set gravity directly.
         */
        public void setTextGravity(int gravityH) {
            this.resizetextView.setGravity(gravityH | Gravity.CENTER_VERTICAL);
            this.rlayout.performLongClick();
        }


        /**
         * Hides this sticker's handles the same way the textsticker branch of GoneStickerIcon
         * does, and stops its text from taking focus.
         */
        public void hideControls() {
            close.setVisibility(GONE);
            rotate.setVisibility(GONE);
            zoom.setVisibility(GONE);
            outring.setVisibility(GONE);
            edit.setVisibility(GONE);
            resizetextView.setFocusable(false);
        }

        public void setText(String text) {

            resizetextView.setText(text);

        }
    }


    /**
     * Deselects the existing text stickers first, which also removes any with empty text. It then
     * adds a new sticker to flSticker with color entry 0 and font entry 0, whatever is currently
     * selected in the color and font strips.
     */
    public void addTextSticker(String text) {
        deselectAllTexts();
        textsticker = new TextStickerView(getActivity());
        flSticker.addView(textsticker);

        textsticker.resizetextView.setText(text);

        textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(0)));

        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), font_arraylist.get(0)));

        currentView = textsticker;

        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bringToFront moves the tapped sticker to the end of flSticker's children. The
                // deselectAllTexts pass below therefore ends with textsticker pointing at it,
                // which makes it the target of the style controls.
                v.bringToFront();
                if (currentView != v) {
                    deselectAllTexts();
                }

                currentView = v;
                deselectAllTexts();
            }
        });

    }

    /**
     * For each text sticker in flSticker, hides its handles, makes its text non-focusable,
     * non-clickable and cursorless, and removes it if its text is empty. It also hides the soft
     * keyboard for that sticker's window.
     */
    public void deselectAllTexts() {
        for (int s = 0; s < flSticker.getChildCount(); s++) {
            if (flSticker.getChildAt(s) instanceof TextStickerView) {
                TextStickerView tv = (TextStickerView) flSticker.getChildAt(s);
                // Each visit reassigns textsticker, so after the loop it refers to the last text
                // sticker in child order.
                textsticker = tv;
                tv.close.setVisibility(View.GONE);
                tv.rotate.setVisibility(View.GONE);
                tv.zoom.setVisibility(View.GONE);
                tv.outring.setVisibility(View.GONE);
                tv.edit.setVisibility(View.GONE);
                tv.resizetextView.setFocusable(false);
                tv.resizetextView.setFocusableInTouchMode(false);
                tv.resizetextView.setClickable(false);
                tv.resizetextView.setSelected(false);
                tv.resizetextView.setCursorVisible(false);

                if (tv.resizetextView.getText().toString().isEmpty()) {
                    flSticker.removeView(tv);
                }

                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(tv.getWindowToken(), 0);
            }
        }
    }


    /**
     * Each row previews previewText in one asset font, and the row at fontpostion gets the
     * text_back background. A tap records the selection and rebinds every row. The font is applied
     * to textsticker only while its close handle is visible, that is, while that sticker is shown
     * as selected.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

        private List<String> font_arraylist;
        String previewText;

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_preview;

            public ViewHolder(View view) {
                super(view);

                tv_preview = view.findViewById(R.id.tv_preview);
            }
        }

        public FontAdapter(ArrayList<String> fonts, String previewText) {
            this.font_arraylist = fonts;
            this.previewText = previewText;
        }

        public FontAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View _view_style_option = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_font, parent, false);
            FontAdapter.ViewHolder holder = new FontAdapter.ViewHolder(_view_style_option);
            return holder;
        }

        @Override
        public void onBindViewHolder(final FontAdapter.ViewHolder holder, final int position) {

            holder.tv_preview.setText(previewText);

            // A Typeface is created from the asset path each time a row binds.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), font_arraylist.get(position));
            holder.tv_preview.setTypeface(tf);


            if (position == fontpostion) {
                holder.tv_preview.setBackground(getResources().getDrawable(R.drawable.text_back));
            } else {
                holder.tv_preview.setBackground(null);
                // Clearing the background first drops the selected-row drawable from a recycled
                // holder before the plain white fill is applied.
                holder.tv_preview.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fontpostion = position;

                    notifyDataSetChanged();
                    if (textsticker.close.getVisibility() == View.VISIBLE) {
                        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), font_arraylist.get(position));
                        textsticker.resizetextView.setTypeface(tf);
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return font_arraylist.size();
        }
    }


    /**
     * Each swatch tints its background drawable with SRC_IN, so the drawable's shape is kept and
     * filled with the color. pressed_btn marks the entry at colorpostion. A tap sets the color on
     * textsticker and rebinds every row so the marker moves.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

        private ArrayList<String> color_arraylist;

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView color;
            ImageView pressed_btn;

            public ViewHolder(View view) {
                super(view);

                color = view.findViewById(R.id.color);
                pressed_btn = view.findViewById(R.id.pressed_btn);
            }
        }

        public ColorAdapter(ArrayList<String> colors) {
            this.color_arraylist = colors;
        }

        public ColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View _view_style_option = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            ColorAdapter.ViewHolder holder = new ColorAdapter.ViewHolder(_view_style_option);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ColorAdapter.ViewHolder holder, final int position) {

            holder.color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
    }


    /**
     * Each row shows a drawable resource id through Glide with a placeholder. A tap loads the same
     * id as a Bitmap asynchronously and creates a StickerView from it in onResourceReady.
     */
    public class OfflineStickerAdapter extends RecyclerView.Adapter<OfflineStickerAdapter.ViewHolder> {

        int[] sticker_arraylist;
        Context ctx;

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView sticker_image;

            public ViewHolder(View view) {
                super(view);

                sticker_image = view.findViewById(R.id.background_image);
            }
        }


        public OfflineStickerAdapter(Context ctx, int[] integer_arraylist) {
            this.ctx = ctx;
            this.sticker_arraylist = integer_arraylist;
        }

        @Override
        public OfflineStickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View _view_style_option = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_frame, parent, false);
            OfflineStickerAdapter.ViewHolder holder = new OfflineStickerAdapter.ViewHolder(_view_style_option);
            return holder;
        }

        @Override
        public void onBindViewHolder(final OfflineStickerAdapter.ViewHolder holder, final int position) {

            Glide.with(ctx).load(sticker_arraylist[position])
                    .placeholder(R.drawable.placebackground).into(holder.sticker_image);

            holder.sticker_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Glide.with(getActivity()).asBitmap().load(sticker_arraylist[position]).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            currentSticker = new StickerView(getActivity(), resource);

                            StickerTextArrayList.add(currentSticker);
                            // The id equals the list size after the add, so the third sticker gets
                            // id 3. Its touch handler subtracts 1 to find index 2.
                            StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());

                            flSticker.addView(currentSticker);
                            // hides the controls of every sticker before the newest one; index -1 throws and is caught
                            for (int j = 0; j < StickerTextArrayList.size(); j++) {
                                try {
                                    StickerTextArrayList.get(j - 1).hideControls();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

                }
            });
        }

        @Override
        public int getItemCount() {
            return sticker_arraylist.length;
        }
    }


    /**
     * An image sticker built from a bitmap, with del, rotate, sacle and image handles around the
     * clipart view. Being a static class, it reaches the fragment only through the static fields.
     * Geometry follows TextStickerView: margins for position, params for size and view rotation
     * for angle. locked blocks gestures and delete.
     */
    public static class StickerView extends RelativeLayout {
        public LayoutInflater layoutInflater;
        public RelativeLayout rlayout, parentLayout;
        ImageView del, rotate, sacle, image, clipart;
        Context ctx;
        /**
         * downX/downY are reused per gesture: the finger-to-margin offset while dragging, the
         * start finger position while scaling and the start vector from the centre while rotating.
         */
        int startWidth, startHeight, downX, downY, centerX, centerY, startLeftMargin, startTopMargin, startRightMargin, startBottomMargin;
        float startRotation;
        /**
         * Zero-based index into StickerTextArrayList, derived from the view id on touch.
         */
        public int selectedIndex;
        Bitmap bmp;


        /**
         * Called after the sticker's view has been removed, if a listener was set.
         */
        public interface StickerDeleteListener {
            void onDelete();
        }

        /**
         * INVISIBLE rather than GONE, so the handles keep their layout space while hidden.
         */
        public void hideControls() {
            del.setVisibility(INVISIBLE);
            rotate.setVisibility(INVISIBLE);
            sacle.setVisibility(INVISIBLE);
            image.setVisibility(INVISIBLE);


        }

        /**
         * The view id doubles as the sticker's 1-based position in StickerTextArrayList.
         */
        public int getimageid() {
            return this.getId();
        }

        public void setimageid(int id) {
            this.setId(id);
        }

        /**
         * Each color row averages the source red, green and blue with weight 0.33, then adds the
         * chosen color's channel; alpha passes through. For example, pixel (90,120,150) with pure
         * red gives about 119 + 255, clamped to 255, for red and about 119 for green and blue. The
         * tag records the applied color.
         */
        public void setColor(int color) {
            clipart.getDrawable().setColorFilter(null); // clear the previous filter
            clipart.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
                    0.33f, 0.33f, 0.33f, 0, Color.red(color),
                    0.33f, 0.33f, 0.33f, 0, Color.green(color),
                    0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                    0, 0, 0, 1, 0
            }));
            clipart.setTag(color);

            this.rlayout.performLongClick();
        }

        public void showControls() {
            del.setVisibility(VISIBLE);
            rotate.setVisibility(VISIBLE);
            sacle.setVisibility(VISIBLE);
            image.setVisibility(VISIBLE);

        }

        public StickerView(final Context context, Bitmap bitmap) {
            super(context);
            this.ctx = context;
            rlayout = this;
            downX = 0;
            downY = 0;
            centerX = 0;
            centerY = 0;
            layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                layoutInflater.inflate(R.layout.image_sticker, this, true);
            }

            del = findViewById(R.id.del);
            rotate = findViewById(R.id.rotate);
            sacle = findViewById(R.id.sacle);
            image = findViewById(R.id.image);


            // Width is 200 dp and height keeps the bitmap's aspect ratio using integer division.
            // For example, a 400x300 bitmap gives 200*300/400 = 150 dp, which is 400x300 px at
            // density 2.
            layoutParams = new RelativeLayout.LayoutParams(toPixels(200),
                    toPixels(200 * bitmap.getHeight() / bitmap.getWidth()));
            this.rlayout.setLayoutParams(layoutParams);

            this.clipart = findViewById(R.id.clipart);
            this.bmp = bitmap;
            this.clipart.setImageBitmap(bitmap);

            // The tag holds the current tint and starts as transparent; setColor updates it.
            this.clipart.setTag(Color.TRANSPARENT);
            // Dragging by the image. ACTION_DOWN selects this sticker by its id, shows only its
            // controls, hides the strips and the current text sticker's handles, brings it to the
            // front and records the finger-to-margin offset. ACTION_MOVE applies the offset within
            // limits that keep a third of the sticker inside the parent.
            this.clipart.setOnTouchListener(new OnTouchListener() {
                final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (locked) return true;

                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:

                            selectedIndex = StickerView.this.getimageid() - 1;
                            for (int j = 0; j < StickerTextArrayList.size(); j++)
                                try {
                                    if (j == selectedIndex) StickerTextArrayList.get(j).showControls();
                                    else StickerTextArrayList.get(j).hideControls();
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }

                            font_layout.setVisibility(GONE);
                            rvSticker.setVisibility(GONE);
                            rvFilters.setVisibility(GONE);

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
                            rlayout.bringToFront();
                            downX = (int) (event.getRawX() - layoutParams.leftMargin);
                            downY = (int) (event.getRawY() - layoutParams.topMargin);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            parentLayout = (RelativeLayout) getParent();

                            int x_min = - (rlayout.getWidth() * 2 / 3);
                            int y_min = - (rlayout.getHeight() * 2 / 3);
                            int x_max = parentLayout.getWidth() - (rlayout.getWidth() / 3);
                            int y_max = parentLayout.getHeight() - (rlayout.getHeight() / 3);

                            // Example: width 300 in a 1080-wide parent accepts leftMargin strictly
                            // between -200 and 980; a rejected axis keeps its previous margin.
                            if ((x - downX) > x_min && (x - downX) < x_max) {
                                layoutParams.leftMargin = x - downX;
                            }

                            if ((y - downY) > y_min && (y - downY) < y_max) {
                                layoutParams.topMargin = y - downY;
                            }

                            // Large negative right and bottom margins stop the RelativeLayout from
                            // squeezing the sticker as it nears the parent's right or bottom edge.
                            layoutParams.rightMargin = -9999999;
                            layoutParams.bottomMargin = -9999999;
                            rlayout.setLayoutParams(layoutParams);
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

            // Resizes from the sacle handle. ACTION_DOWN records the finger, the size and all four
            // margins; ACTION_UP does nothing.
            this.sacle.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) return true;
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    int[] location = new int[2];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rlayout.invalidate();
                            downX = x;
                            downY = y;
                            startWidth = rlayout.getWidth();
                            startHeight = rlayout.getHeight();
                            rlayout.getLocationOnScreen(location);
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            startRightMargin = layoutParams.rightMargin;
                            startBottomMargin = layoutParams.bottomMargin;
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float angle = (float) Math.toDegrees(Math.atan2(y - downY, x - downX));
                            if (angle < 0.0f) {
                                angle += 360.0f;
                            }

                            int diffX = x - downX;
                            int diffY = y - downY;
                            // widthDelta is the drag's component along the sticker's rotated x
                            // axis, and heightDelta below is the component along its y axis.
                            int widthDelta = (int) (Math.sqrt(diffX * diffX + diffY * diffY) * Math.cos(Math.toRadians(angle - rlayout.getRotation())));
                            int heightDelta = (int) (Math.sqrt((diffX * diffX) + (diffY * diffY)) *
                                    Math.sin(Math.toRadians(angle - rlayout.getRotation())));
                            // opposite sides grow by the same amount
                            int newWidth = startWidth + (2 * widthDelta);
                            int newHeight = startHeight + (2 * heightDelta);

                            // Sides of 150 px or less are ignored. The margins move back by
                            // widthDelta and heightDelta so the sticker grows about its center.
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

            // Uses the same centre-and-angle maths as the text sticker's rotate handle, in parent
            // coordinates, with y flipped so a clockwise drag gives a positive angle.
            this.rotate.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) return true;
                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    int x = ((int) event.getRawX()) - location[0];
                    int y = ((int) event.getRawY()) - location[1];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rlayout.invalidate();
                            startRotation = rlayout.getRotation();
                            centerX = layoutParams.leftMargin + (getWidth() / 2);
                            centerY = layoutParams.topMargin + (getHeight() / 2);
                            downX = x - centerX;
                            downY = centerY - y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dy = centerY - y;
                            int dx = x - centerX;

                            int angle = (int) (Math.toDegrees(Math.atan2(downY, downX)) - Math.toDegrees(Math.atan2(dy, dx)));
                            int wrap = 0;
                            if (angle < 0) {
                                wrap = 360;
                            }
                            rlayout.setRotation((startRotation + (angle + wrap)) % 360.0f);
                            break;

                        default:

                            break;
                    }
                    return true;
                }
            });
            // Removes the view and hides the sticker strip, but leaves the entry in
            // StickerTextArrayList so other stickers' ids still match their positions.
            this.del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locked) return;
                    StickerView.this.parentLayout = (RelativeLayout) StickerView.this.getParent();
                    StickerView.this.parentLayout.performClick();
                    StickerView.this.parentLayout.removeView(StickerView.this.rlayout);
                    rvSticker.setVisibility(GONE);

                    if (StickerView.this.deleteListener != null) {
                        StickerView.this.deleteListener.onDelete();
                    }

                }
            });
        }

        /**
         * Truncates dp times the system density; for example, 200 dp at density 2.75 gives 550 px.
         */
        public int toPixels(int dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        }

        public StickerDeleteListener deleteListener;
        /**
         * Shared by the move, scale and rotate handlers; scale and rotate re-read it from the view
         * before use.
         */
        public RelativeLayout.LayoutParams layoutParams;

        boolean locked = false;


    }


    /**
     * Only a successful UCrop result is handled. The image is decoded from temp.png in
     * StartActivity.sdcardpath, the same file button_crop passed as the crop output. Each crop
     * starts from the original File_path, and no EXIF rotation is applied here. The result is
     * scaled with the same 3200 px and screen rules as initViews, but through
     * BitmapCompression.resizeImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK || requestCode != UCrop.REQUEST_CROP) return;

        final Uri resultUri = UCrop.getOutput(data);

        if (resultUri == null) {
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
            return;
        }

        if (resultUri != null) {
            imagePath = new File(StartActivity.sdcardpath, "temp.png").getAbsolutePath();
            Bitmap cropped = BitmapFactory.decodeFile(imagePath);

            // Reset first so a ratio of 2 left from the first load does not halve a smaller crop.
            divisionRatio = 1;
            int widthimg = cropped.getWidth();
            int heightimg = cropped.getHeight();

            if (widthimg > 3200 || heightimg > 3200) {
                divisionRatio = 2;
            }

            cropped = Bitmap.createScaledBitmap(cropped, cropped.getWidth() / divisionRatio, cropped.getHeight() / divisionRatio, false);

            if (cropped.getWidth() > screenWidth && cropped.getHeight() > screenHeight) {
                bitmap = BitmapCompression.resizeImage(cropped, screenWidth, screenHeight);
            } else if (cropped.getWidth() > screenWidth) {
                bitmap = BitmapCompression.resizeImage(cropped, screenWidth, cropped.getHeight());
            } else if (cropped.getHeight() > screenHeight) {
                bitmap = BitmapCompression.resizeImage(cropped, cropped.getWidth(), screenHeight);
            } else {
                // A crop that already fits the screen is used as decoded.
                bitmap = cropped;
            }


            // Clears the old image from the GPU view before resizing the view to the new bitmap.
            ivSelectedImage.getGPUImage().deleteImage();
            ivSelectedImage.getLayoutParams().height = bitmap.getHeight();
            ivSelectedImage.getLayoutParams().width = bitmap.getWidth();
            ivSelectedImage.requestLayout();


            ivSelectedImage.setImage(bitmap);

            // Rebuilds the filter previews from the cropped image; filterpos and the highlighted
            // item are kept.
            new BlurImageTask().execute(bitmap);

            ivSelectedImage.post(new Runnable() {
                @Override
                public void run() {
                    // flSticker is sized from the bitmap here, whereas initViews uses the view's
                    // measured size.
                    flSticker.getLayoutParams().height = bitmap.getHeight();
                    flSticker.getLayoutParams().width = bitmap.getWidth();
                    flSticker.requestLayout();
                }
            });


        }
    }


    /**
     * Crop launches UCrop from the original file into temp.png with the app's colors. The three
     * strip buttons each toggle their own strip and hide the others. The text button closes an
     * open panel or hides all three, and in either case opens the add-text dialog. The style and
     * alignment buttons act on textsticker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_crop:

                Uri inputUri = Uri.fromFile(new File(getArguments().getString("File_path")));
                Uri outputUri = Uri.fromFile(new File(StartActivity.sdcardpath, "temp.png"));

                UCrop uCrop;

                UCrop.Options options;

                uCrop = UCrop.of(inputUri, outputUri);
                options = new UCrop.Options();

                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                options.setRootViewBackgroundColor(getResources().getColor(R.color.white));

                uCrop = uCrop.withOptions(options);
                startActivityForResult(uCrop.getIntent(getContext()), UCrop.REQUEST_CROP);
                break;


            case R.id.button_background:
                if (rvFilters.getVisibility() == View.VISIBLE) {
                    rvFilters.setVisibility(View.GONE);
                } else {
                    rvFilters.setVisibility(View.VISIBLE);
                    rvSticker.setVisibility(View.GONE);
                    font_layout.setVisibility(View.GONE);
                }
                break;

            case R.id.button_sticker:
                if (rvSticker.getVisibility() == View.VISIBLE) {
                    rvSticker.setVisibility(View.GONE);
                } else {
                    rvFilters.setVisibility(View.GONE);
                    rvSticker.setVisibility(View.VISIBLE);
                    font_layout.setVisibility(View.GONE);
                }
                break;

            case R.id.button_text:
                if (font_layout.getVisibility() == View.VISIBLE) {
                    font_layout.setVisibility(View.GONE);
                } else {
                    rvFilters.setVisibility(View.GONE);
                    rvSticker.setVisibility(View.GONE);
                    font_layout.setVisibility(View.GONE);
                }

                addtext_dialog = new Dialog(getActivity());
                addtext_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                addtext_dialog.setCancelable(false);
                addtext_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                addtext_dialog.setContentView(R.layout.dialog_addtext);

                dialog_edit_add_Text = addtext_dialog.findViewById(R.id.edit_add_Text);
                ImageView addtext_btn = addtext_dialog.findViewById(R.id.addtext_btn);
                addtext_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty text only shows a toast and keeps the dialog open; otherwise a new
                        // text sticker is added and the styling panel is shown.
                        if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                            font_layout.setVisibility(View.VISIBLE);
                            addTextSticker(dialog_edit_add_Text.getText().toString());
                            addtext_dialog.cancel();
                        } else {
                            Toast.makeText(getActivity(), "Add Text", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                ImageView cancelbtn = addtext_dialog.findViewById(R.id.cancel_btn);
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addtext_dialog.cancel();

                    }
                });
                addtext_dialog.show();
                break;


            case R.id.TextarrowLayout:
                font_layout.setVisibility(View.GONE);
                break;

            case R.id.ivSelectedImage:
                GoneStickerIcon();
                font_layout.setVisibility(View.GONE);
                break;

            case R.id.textstypenormal:
                // A null family with NORMAL falls back to the default typeface, which also drops
                // any asset font chosen earlier; the bold and italic cases keep the current
                // family.
                textsticker.resizetextView.setTypeface(null, Typeface.NORMAL);
                break;

            case R.id.textstypebold:
                textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD);
                break;

            case R.id.textstypeitalik:
                textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.ITALIC);
                break;

            case R.id.textstypebolditalik:
                textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD_ITALIC);
                break;

            case R.id.alignleft:
                // Replaces the whole gravity, including the CENTER_HORIZONTAL set in the
                // constructor; CENTER centres on both axes.
                textsticker.resizetextView.setGravity(Gravity.LEFT);
                break;

            case R.id.acenter:
                textsticker.resizetextView.setGravity(Gravity.CENTER);
                break;

            case R.id.aright:
                textsticker.resizetextView.setGravity(Gravity.RIGHT);
                break;


        }
    }

    /**
     * Builds and shows a two-button AlertDialog; each listener runs for its own button.
     */
    private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener positiveListener,
                                   String positiveText, DialogInterface.OnClickListener negativeListener,
                                   String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.show();
    }


    /**
     * Binds previews from bitmapPreview by position. Rows whose preview is not yet built are left
     * without a new bitmap. The selected row gets a color_title border and the others a white one.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

        public int selectedItem = 0;
        Context ctx;

        class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView gallery_image_preview_item;

            public ViewHolder(View view) {
                super(view);

                gallery_image_preview_item = view.findViewById(R.id.gallery_image_preview_item);

            }
        }


        public FilterAdapter(Context ctx) {
            this.ctx = ctx;
        }


        @Override
        public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View _view_style_option = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_image_adpter, parent, false);
            FilterAdapter.ViewHolder holder = new FilterAdapter.ViewHolder(_view_style_option);
            return holder;
        }

        @Override
        public void onBindViewHolder(final FilterAdapter.ViewHolder holder, final int position) {

            if (position < bitmapPreview.size()) {

                holder.gallery_image_preview_item.setImageBitmap(bitmapPreview.get(position));
            }


            if (selectedItem == position) {
                holder.gallery_image_preview_item.setBorderColor(ctx.getResources().getColor(R.color.color_title));
            } else {
                holder.gallery_image_preview_item.setBorderColor(ctx.getResources().getColor(R.color.white));
            }

        }

        /**
         * Rebinds both the old and the new selection so the border moves. For example, with 0
         * selected, a tap on 3 rebinds rows 0 and 3.
         */
        public void setSelectedItem(int position) {

            if (this.selectedItem != -1) {
                notifyItemChanged(this.selectedItem);
            }
            if (this.selectedItem != position) {
                this.selectedItem = position;
            }
            notifyItemChanged(position);

        }


        @Override
        public int getItemCount() {
            // Twelve rows, matching the at most 12 previews BlurImageTask builds: the unfiltered
            // bitmap plus filters 1 to 11.
            return 12;
        }

    }


    /**
     * Builds the filter preview list. It clears bitmapPreview, stores the source as entry 0, then
     * renders the source through a fresh GPUImage for filters 1 to 11, publishing progress after
     * each so the adapter refreshes. A filter that throws NullPointerException or runs out of
     * memory is skipped, and the loop continues.
     */
    public class BlurImageTask extends AsyncTask<Bitmap, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(Bitmap... params) {


            bitmapPreview.clear();
            Bitmap source = params[0];
            bitmapPreview.add(source);

            for (int i = 1; i < 12; i++) {
                try {
                    InstaFilter filter = FilterHelper.getFilter(getActivity(), i);
                    //noinspection ConstantConditions
                    GPUImage gpuImage = new GPUImage(getActivity());
                    //noinspection ConstantConditions
                    gpuImage.setFilter(filter);

                    gpuImage.setImage(source);

                    bitmapPreview.add(gpuImage.getBitmapWithFilterApplied());
                    // Releases the image held by this GPUImage once its filtered copy has been
                    // stored.
                    gpuImage.deleteImage();

                    publishProgress();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError memoryError) {
                    memoryError.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // rvFilters gets its adapter only here, after all previews have been attempted.
            rvFilters.setAdapter(filteradapter);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Rebinds every row as each preview arrives. Row positions map directly to
            // bitmapPreview indices.
            filteradapter.notifyDataSetChanged();

        }
    }


}
