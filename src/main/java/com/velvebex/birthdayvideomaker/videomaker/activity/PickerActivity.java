/*
 * Builds the image selection held by MyApplication, where it is shared with other screens. An
 * album list opens a per-folder fragment, and taps there or in the selected-images grid refresh
 * the other list and the highlighted count. Next leads on, after an interstitial ad if one has
 * loaded. The intent picks the mode: a fresh start clears the selection, share mode snapshots it
 * so Back can restore it, and preview and share mode return RESULT_OK instead of opening the
 * arrange screen. Back pops album fragments first, then collapses the panel, and only then leaves.
 */
package com.velvebex.birthdayvideomaker.videomaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.Helper;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;
import com.velvebex.birthdayvideomaker.videomaker.adapter.AlbumAdapter;
import com.velvebex.birthdayvideomaker.videomaker.adapter.ItemClickListener;
import com.velvebex.birthdayvideomaker.videomaker.adapter.GridPickAdapter;
import com.velvebex.birthdayvideomaker.videomaker.adapter.ImageFromAlbumAdapter;
import com.velvebex.birthdayvideomaker.videomaker.custom.SlidingUpPanelLayout;
import com.velvebex.birthdayvideomaker.videomaker.custom.SlidingUpPanelLayout.PanelState;
import com.velvebex.birthdayvideomaker.videomaker.custom.WrapContentGridLayoutManager;
import com.velvebex.birthdayvideomaker.videomaker.custom.WrapContentLinearLayoutManager;
import com.velvebex.birthdayvideomaker.videomaker.data.ImageData;
import com.velvebex.birthdayvideomaker.videomaker.fragment.ImageByAlbumAdpater;
import com.velvebex.birthdayvideomaker.videomaker.view.EmptyRecyclerView;
import com.velvebex.birthdayvideomaker.videomaker.view.VerticalSlidingPanel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Iterator;

public class PickerActivity extends AppCompatActivity implements View.OnClickListener, AlbumAdapter.AlbumSelectListener, ImageByAlbumAdpater.AlbumSelectionListener, VerticalSlidingPanel.PanelSlideListener {
    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    /**
     * Holds the loaded interstitial until it is dismissed or fails to show. While it is null, Next
     * proceeds at once.
     */
    private InterstitialAd AdmobInterstitialAd;

    private RecyclerView rvAlbum;
    private AlbumAdapter albumAdapter;

    private EmptyRecyclerView rvSelectedImages;
    public GridPickAdapter selectedImagesAdapter;

    public ImageFromAlbumAdapter albumImagesAdapter;

    /**
     * Only the presence of EXTRA_FROM_PREVIEW counts, not its value.
     */
    public boolean isFromPreview = false;
    private MyApplication application;
    private SlidingUpPanelLayout slidingPanel;
    private Toolbar toolbar;
    /**
     * True when the intent has an extra keyed by the SEND action string. Then Back restores the
     * snapshot and Next returns to the caller.
     */
    private boolean isFromShare = false;
    /**
     * Copy of the selection taken at start in share mode, which onBackPressed uses to rebuild it.
     */
    private ArrayList<ImageData> savedImages = new ArrayList<>();
    public ImageView iv_drag;
    private TextView tvNext;
    private TextView tvImageCount;
    /**
     * Set in onPause so that onResume redraws the lists only after a real pause, not on the first
     * resume.
     */
    boolean isPaused = false;

    /**
     * With an ad loaded, proceeding waits for the dismissal callback rather than happening here.
     */
    private void ShowInterstitial()
    {
        if(AdmobInterstitialAd!=null)
        {
            AdmobInterstitialAd.show(this);
        }
        else
        {
            PassIntent();
        }
    }

    private void PassIntent()
    {
        checkSelectionAndProceed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_picker);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Only one interstitial is loaded per creation. Because dismissal nulls the field, a later
        // tap on Next skips the ad and proceeds directly.
        InterstitialAd.load(this,getString(R.string.InterstitialAd), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                AdmobInterstitialAd = interstitialAd;
                AdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before proceeding, so the spent ad is not shown again.
                        AdmobInterstitialAd=null;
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
        // initSelection must run before bindViews, because setupRecyclers passes isFromShare into
        // GridPickAdapter.
        initSelection();
        bindViews();


    }

    /**
     * Reads the mode flags from the intent. In share mode the current selection is copied into
     * savedImages and kept. Otherwise the shared selection is emptied so that picking starts from
     * zero.
     */
    private void initSelection() {
        this.application = MyApplication.getInstance();
        this.isFromPreview = getIntent().hasExtra(EXTRA_FROM_PREVIEW);
        boolean hasExtra = getIntent().hasExtra("android.intent.action.SEND");
        this.isFromShare = hasExtra;
        if (hasExtra) {
            this.savedImages.clear();
            this.savedImages.addAll(this.application.getSelectedImages());
            return;
        }
        this.application.getSelectedImages().clear();
    }

    private void setupRecyclers() {
        this.albumAdapter = new AlbumAdapter(this);
        this.albumImagesAdapter = new ImageFromAlbumAdapter(this);
        this.selectedImagesAdapter = new GridPickAdapter(this, true, this.isFromShare);
        this.rvAlbum.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
        this.rvAlbum.setItemAnimator(new DefaultItemAnimator());
        this.rvAlbum.setAdapter(this.albumAdapter);
        // The selected-images grid shows four items per row.
        this.rvSelectedImages.setLayoutManager(new WrapContentGridLayoutManager(getApplicationContext(), 4));
        this.rvSelectedImages.setItemAnimator(new DefaultItemAnimator());
        this.rvSelectedImages.setAdapter(this.selectedImagesAdapter);
        this.selectedImagesAdapter.notifyDataSetChanged();
        this.rvSelectedImages.setEmptyView(findViewById(R.id.list_empty));
        // Relies on tvImageCount, which bindViews assigns before it calls this method.
        updateSelectedCount();
        this.toolbar = findViewById(R.id.toolbar);
        ((TextView) this.toolbar.findViewById(R.id.toolbar_title)).setText("Select Image");
        this.toolbar.inflateMenu(R.menu.menu);
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PickerActivity.this.onBackPressed();
            }
        });
        this.toolbar.getMenu().findItem(R.id.action_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The two Helper strings are joined with no separator between them.
                String str = Helper.share_string+Helper.package_name;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", str);
                PickerActivity.this.startActivity(intent);
                return false;
            }
        });
        this.toolbar.getMenu().findItem(R.id.action_rate).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                Uri uri = Uri.parse(Helper.package_name);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // If no app can handle the VIEW intent, the exception is caught and a toast is
                // shown.
                try {
                    PickerActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PickerActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
    }

    /**
     * Builds "<selected> <count> <image>" and colours only the count. The span starts one past the
     * label to skip the space, and ends at the length of labelAndCount. For example, a 6-character
     * label and a count of 12 give a span from 7 to 9, which covers exactly "12".
     */
    public void updateSelectedCount() {
        CharSequence label = getString(R.string.selected);
        // labelAndCount is only the label plus the count. Its length marks where the count ends inside
        // text.
        String labelAndCount = getString(R.string.selected) + " " + application.getSelectedImages().size();


        String selected = getString(R.string.selected);
        String size = String.valueOf(application.getSelectedImages().size());
        String image = getString(R.string.image);

        final String text = selected + " " + size + " " + image;

        // Highlight the count part of the text
        final SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.colorPrimary)), label.length()+1, labelAndCount.length(), 0);
        this.tvImageCount.setText(spannableString);
    }

    /**
     * Finds the views and rotates the drag arrow 180 degrees, matching the collapsed-state rule in
     * SlidingPanelListener. It loads albums if none exist, then builds the adapters and wires
     * their listeners. setupListeners needs the adapters that setupRecyclers creates, so the order
     * matters.
     */
    private void bindViews() {
        this.tvImageCount = findViewById(R.id.tvImageCount);
        this.tvNext = findViewById(R.id.tv_next);
        this.tvNext.setOnClickListener(this);
        this.slidingPanel = findViewById(R.id.sliding_layouts);
        this.iv_drag = findViewById(R.id.iv_drag);
        this.iv_drag.setRotation(180.0f);
        this.slidingPanel.setDragView(this.iv_drag);
        this.rvAlbum = findViewById(R.id.rvAlbum);
        this.rvSelectedImages = findViewById(R.id.rvSelectedImagesList);
        this.toolbar = findViewById(R.id.toolbar);
        ((TextView) this.toolbar.findViewById(R.id.toolbar_title)).setText(R.string.select_image);
        this.slidingPanel.addPanelSlideListener(new SlidingPanelListener());

        // Albums are initialised only when none are loaded, and this happens before setupRecyclers
        // builds AlbumAdapter.
        if (MyApplication.getInstance().allAlbums == null) {
            MyApplication.getInstance().initAlbums();
        }
        setupRecyclers();
        setupListeners();
    }

    /**
     * Replaces the panel content with the images of one folder and adds the step to the back
     * stack, so onBackPressed pops it before doing anything else.
     */
    private void showAlbumFragment(String folderName) {
        Bundle bundle = new Bundle();
        bundle.putString("FOLDER_NAME", folderName);
        getSupportFragmentManager().beginTransaction().replace(R.id.default_home_screen_panel, ImageByAlbumAdpater.newInstance(bundle)).addToBackStack(null).commit();
    }

    /**
     * A tap in either list changes the shared selection. Each listener therefore refreshes the
     * other list and the count, keeping both views in step.
     */
    private void setupListeners() {
        this.albumAdapter.setListener(this);
        this.albumImagesAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                PickerActivity.this.updateSelectedCount();
                PickerActivity.this.selectedImagesAdapter.notifyDataSetChanged();
            }
        });
        this.selectedImagesAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                PickerActivity.this.updateSelectedCount();
                PickerActivity.this.albumImagesAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onResume() {
        super.onResume();
        // The selection may have changed while this screen was paused, so both lists and the count
        // are redrawn.
        if (this.isPaused) {
            this.isPaused = false;
            this.albumImagesAdapter.notifyDataSetChanged();
            this.selectedImagesAdapter.notifyDataSetChanged();
            updateSelectedCount();
        }
    }

    public void onPause() {
        super.onPause();
        this.isPaused = true;
    }


    /**
     * Starts the arrange screen without finishing, so this picker stays on the back stack.
     */
    private void openArrangeScreen() {
        startActivity(new Intent(this, ArrageActivity.class));
    }

    public void onPanelSlide(View view, float f) {
    }

    public void onPanelShown(View view) {
    }

    public void onPanelAnchored(View view) {
    }

    /**
     * Stores the panel state in the grid adapter and rebinds every item so that the items pick up
     * the new isExpanded value.
     */
    public void onPanelCollapsed(View view) {
        this.selectedImagesAdapter.isExpanded = false;
        this.selectedImagesAdapter.notifyDataSetChanged();
    }

    public void onPanelExpanded(View view) {
        this.selectedImagesAdapter.isExpanded = true;
        this.selectedImagesAdapter.notifyDataSetChanged();
    }

    /**
     * Back is handled in a fixed order. An open album fragment is popped first, then an expanded
     * or anchored panel is collapsed, and only then does the screen close with mode-specific
     * cleanup. A null panel counts as collapsed.
     */
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        SlidingUpPanelLayout slidingUpPanelLayout = this.slidingPanel;
        if (slidingUpPanelLayout == null || !(slidingUpPanelLayout.getPanelState() == PanelState.EXPANDED || this.slidingPanel.getPanelState() == PanelState.ANCHORED)) {
            // In share mode the saved snapshot becomes the selection again before returning, and
            // each image's imageCount is recomputed.
            if (this.isFromShare) {
                // For each saved image, every selected image not equal to it has its imageCount
                // lowered by one, but never below zero.
                for (int i = 0; i < this.savedImages.size(); i++) {
                    Iterator it = this.application.getSelectedImages().iterator();
                    while (true) {
                        if (it.hasNext()) {
                            ImageData imageData = (ImageData) it.next();
                            if (!this.savedImages.get(i).equals(imageData)) {
                                int count = imageData.imageCount;
                                if (count >= 1) {
                                    imageData.imageCount = count - 1;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
                // Sets each saved image's imageCount to the number of times it appears in
                // savedImages, so an image saved three times gets 3. Duplicates are counted once
                // per entry, and each gets the same value.
                for (int i = 0; i < this.savedImages.size(); i++) {
                    int occurrences = 0;
                    Iterator it2 = this.savedImages.iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            if (((ImageData) it2.next()).equals(this.savedImages.get(i))) {
                                occurrences++;
                            }
                        } else {
                            this.savedImages.get(i).setImageCount(occurrences);
                            break;
                        }
                    }
                }
                // The snapshot list itself becomes the selection.
                this.application.setSelectedImages(this.savedImages);
                setResult(RESULT_OK);
                finish();
            } else if (this.isFromPreview) {
                setResult(RESULT_OK);
                finish();
            } else {
                // A fresh session clears the selection, the video images and the rest of
                // MyApplication's state before closing.
                this.application.getSelectedImages().clear();
                this.application.videoImages.clear();
                this.application.clearAll();
                super.onBackPressed();
            }
        } else {
            this.slidingPanel.setPanelState(PanelState.COLLAPSED);
        }
    }

    /**
     * Removes entries from the last index down, so each removal leaves the indices still to visit
     * unchanged. It then refreshes the count and both lists.
     */
    private void clearSelection() {
        for (int i = this.application.getSelectedImages().size() - 1; i >= 0; i--) {
            this.application.removeSelectedImage(i);
        }
        updateSelectedCount();
        this.selectedImagesAdapter.notifyDataSetChanged();
        this.albumImagesAdapter.notifyDataSetChanged();
    }

    public void onClick(View view) {

        // tv_next is the only view this listener acts on.
        if(view.getId()==R.id.tv_next)
        {
            ShowInterstitial();
        }
    }

    /**
     * Needs more than two selected images, so at least three. With two, the toast is shown and the
     * screen stays. With enough images, share and preview mode return RESULT_OK, and a fresh start
     * opens the arrange screen.
     */
    private void checkSelectionAndProceed() {
        if (this.isFromShare) {
            if (this.application.getSelectedImages().size() > 2) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            Toast.makeText(this, getString(R.string.must_select_two_more_image), Toast.LENGTH_LONG).show();
        } else if (this.application.getSelectedImages().size() <= 2) {
            Toast.makeText(this, getString(R.string.must_select_two_more_image), Toast.LENGTH_LONG).show();
        } else if (!this.isFromPreview) {
            openArrangeScreen();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Called through ImageByAlbumAdpater.AlbumSelectionListener after a pick, so that the grid and
     * the count reflect it.
     */
    @Override
    public void onImageSelected() {
        this.selectedImagesAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    @Override
    public void onAlbumSelected(String folderName) {
        showAlbumFragment(folderName);
    }

    /**
     * Turns the drag arrow to match the panel state: rotated 180 degrees when collapsed or
     * anchored, and upright in every other state.
     */
    private class SlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener {
        SlidingPanelListener() {
        }

        public void onPanelSlide(View view, float f) {
        }

        public void onPanelStateChanged(View view, PanelState previousState, PanelState newState) {
            if (newState == PanelState.COLLAPSED || newState == PanelState.ANCHORED) {
                PickerActivity.this.iv_drag.setRotation(180.0f);
            } else {
                PickerActivity.this.iv_drag.setRotation(0.0f);
            }
        }
    }
}
