/*
 * Shows the selected images held in MyApplication in a two-column grid. There the user can drag to
 * reorder them, open one in an editor fragment, add more through PickerActivity, or go on to
 * MakerActivity. The selection itself is changed in MyApplication, and this activity refreshes the
 * grid with notifyDataSetChanged after edits, picker and maker results, and each resume. When
 * started with the SEND extra, onCreate keeps a copy of the selection so that going back can
 * restore it, while the done item keeps the current one. An "update_image" broadcast, listened for
 * only between onStart and onStop, swaps the edited entry for CreateEditImage.lastImage.
 */
package com.velvebex.birthdayvideomaker.videomaker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;
import com.velvebex.birthdayvideomaker.videomaker.adapter.ArrageAdapter;
import com.velvebex.birthdayvideomaker.videomaker.adapter.helper.ItemMoveCallback;
import com.velvebex.birthdayvideomaker.videomaker.data.ImageData;
import com.velvebex.birthdayvideomaker.videomaker.fragment.EditorFragment;
import com.velvebex.birthdayvideomaker.videomaker.util.CreateEditImage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ArrageActivity extends AppCompatActivity implements ArrageAdapter.ItemClickListener, ArrageAdapter.StartDragListener {
    /**
     * Set to the newest instance in onCreate.
     */
    public static Activity currentActivity;
    private FrameLayout adContainerView;
    private AdView adView;
    public ArrageAdapter arrageimageadapter;
    private View list_empty_view;
    public MyApplication app;
    /**
     * Index of the image last opened in the editor, so the update receiver knows which entry to
     * replace.
     */
    public int selectedPosition = 0;
    private Toolbar toolbar;
    /**
     * True when the activity was started with the SEND extra; finishArrange resets it so a later
     * call takes the MakerActivity path.
     */
    private boolean fromSendIntent = false;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelper.Callback touchCallback;
    private RecyclerView rvVideoAlbum;
    /**
     * Copy of the selection taken in onCreate in the SEND flow only; finishArrange(true) puts it
     * back.
     */
    ArrayList<ImageData> arrageimagelist = new ArrayList();
    /**
     * On "update_image" it first clamps the index to the last entry (with 3 images and index 5 it
     * becomes 2). It then lowers that image's use count by one when the count is 0 or more (0
     * becomes -1). Finally it replaces the entry with CreateEditImage.lastImage and redraws the
     * grid.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equals("update_image")) {
                    if (MyApplication.getInstance().getSelectedImages().size() <= ArrageActivity.this.selectedPosition) {
                        ArrageActivity.this.selectedPosition = MyApplication.getInstance().getSelectedImages().size() - 1;
                    }
                    if (MyApplication.getInstance().getSelectedImages().get(ArrageActivity.this.selectedPosition).getUseCount() >= 0) {
                        MyApplication.getInstance().getSelectedImages().get(ArrageActivity.this.selectedPosition).setUseCount(MyApplication.getInstance().getSelectedImages().get(ArrageActivity.this.selectedPosition).getUseCount() - 1);
                    }
                    MyApplication.getInstance().getSelectedImages().set(ArrageActivity.this.selectedPosition, CreateEditImage.lastImage);
                    ArrageActivity.this.arrageimageadapter.notifyDataSetChanged();
                }
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrage);
        currentActivity = this;
        this.app = MyApplication.getInstance();
        // Only the presence of the extra is checked, not its value.
        boolean hasExtra = getIntent().hasExtra("android.intent.action.SEND");
        this.fromSendIntent = hasExtra;
        if (hasExtra) {
            // Clearing first means the copy holds exactly the selection as it stood on entry,
            // before any reorder or edit here.
            this.arrageimagelist.clear();
            this.arrageimagelist.addAll(this.app.getSelectedImages());
        }
        // Cleared again in finishArrange.
        this.app.arranging = true;
        this.toolbar = findViewById(R.id.toolbar);
        ((TextView) this.toolbar.findViewById(R.id.toolbar_title)).setText("Arrange Image");
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrageActivity.this.getFragmentManager().popBackStack();
            }
        });
        this.toolbar.inflateMenu(R.menu.menu_done);
        // This replaces the listener set just above, so the navigation arrow goes through
        // onBackPressed and its confirmation and restore logic.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrageActivity.this.onBackPressed();
            }
        });
        this.toolbar.getMenu().findItem(R.id.item_done).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // false keeps the current selection as arranged.
                ArrageActivity.this.finishArrange(false);
                return true;
            }
        });
        this.toolbar.getMenu().findItem(R.id.item_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Request code 100 is matched in onActivityResult to refresh the grid once the
                // picker returns.
                ArrageActivity.this.startActivityForResult(new Intent(ArrageActivity.this, PickerActivity.class).putExtra("android.intent.action.SEND", true), 100);
                ArrageActivity.this.tick(false);
                return true;
            }
        });
        this.adContainerView = findViewById(R.id.ad_view_container);
        // Posting defers the banner until the container has been laid out, so getAdSize can read
        // its real width.
        this.adContainerView.post(new Runnable() {
            public void run() {
                ArrageActivity.this.loadBanner();
            }
        });
        this.rvVideoAlbum = findViewById(R.id.rvVideoAlbum);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        this.arrageimageadapter = new ArrageAdapter(this, this, this);
        this.list_empty_view = findViewById(R.id.list_empty);
        this.list_empty_view.setVisibility(View.GONE);

        this.rvVideoAlbum.setLayoutManager(layoutManager);
        this.rvVideoAlbum.setItemAnimator(new DefaultItemAnimator());
        this.rvVideoAlbum.setAdapter(this.arrageimageadapter);


        // Drags are started through onStartDrag, which hands the holder to this helper.
        touchCallback = new ItemMoveCallback(arrageimageadapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(rvVideoAlbum);
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    @Override
    public void openEditor(int position, String id) {
        tick(false);
        this.selectedPosition = position;
        ImageData imageData = MyApplication.getInstance().getSelectedImages().get(position);
        EditorFragment editImageFragment = new EditorFragment();
        Bundle args = new Bundle();
        args.putString("File_path", imageData.getPath());
        args.putInt("position", position);
        editImageFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left, R.anim.animation_left_to_right, R.anim.animation_right_to_left).add(R.id.view_add_fragment_edit, editImageFragment, ArrageActivity.class.getName()).addToBackStack(null).commit();
    }

    private void loadBanner() {
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.BannerAd));
        this.adContainerView.removeAllViews();
        this.adContainerView.addView(this.adView);
        AdSize adSize = getAdSize();
        this.adView.setAdSize(adSize);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.75 gives 392 dp. A width of 0, meaning not yet measured, falls back to
     * the full screen width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = (float) this.adContainerView.getWidth();
        if (adWidthPixels == 0.0f) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Code 9 is the return from MakerActivity and 100 the return from the picker; both redraw the
     * grid, since either may have changed the shared selection. Cancelled results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                this.arrageimageadapter.notifyDataSetChanged();
            } else if (requestCode == 100) {
                this.arrageimageadapter.notifyDataSetChanged();
            }
        }
    }

    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so edits are only applied while the activity is
        // visible.
        registerReceiver(this.updateReceiver, new IntentFilter("update_image"));
    }

    public void onResume() {
        super.onResume();
        super.onRestart();
        ArrageAdapter arrageAdapter = this.arrageimageadapter;
        if (arrageAdapter != null) {
            // Redraws on every resume so changes made to the shared selection by other screens
            // show up.
            arrageAdapter.notifyDataSetChanged();
        }
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * restoreSelection is only used in the picker flow. true puts the copy taken in onCreate back as the app's
     * selection, and false keeps the current one. Outside that flow, the video size is fixed at
     * 500x500 before MakerActivity starts.
     */
    public void finishArrange(boolean restoreSelection) {
        this.app.arranging = false;
        if (this.fromSendIntent) {
            if (restoreSelection) {
                this.app.getSelectedImages().clear();
                this.app.setSelectedImages(this.arrageimagelist);
            }
            // Reset before finishing so the flag does not carry over to a later call.
            this.fromSendIntent = false;
            setResult(RESULT_OK);
            finish();
            return;
        }
        MyApplication.VIDEO_WIDTH = 500;
        MyApplication.VIDEO_HEIGHT = 500;
        // The result comes back to onActivityResult with code 9.
        startActivityForResult(new Intent(this, MakerActivity.class), 9);
    }

    public void onBackPressed() {
        // With exactly one back-stack entry, the open editor, it asks before popping it. With more
        // than one entry nothing happens. With none, the SEND flow restores the saved selection
        // and finishes, and otherwise the default back behaviour runs.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.do_you_want_exit));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ArrageActivity.this.getSupportFragmentManager().popBackStack();
                    }
                });
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } else if (this.fromSendIntent) {
            finishArrange(true);
        } else {
            super.onBackPressed();
        }
    }

    public void tick(boolean force) {
        if (!force) {
            long second = (System.currentTimeMillis() % 2L);
        }
    }

    public void onStop() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if onStop runs without a matching onStart; that case is ignored.
        try {
            unregisterReceiver(this.updateReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onStop();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }
}
