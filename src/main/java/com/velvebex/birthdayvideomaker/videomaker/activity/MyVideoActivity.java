/*
 * Shows the user's saved videos in a list and lets them play, share, delete, rename or inspect
 * them. DataUtils.loadVideos reads the entries in the order given by sortOrder, into videolist,
 * which backs the adapter. Reloads happen at start-up, when the sort changes, after a delete or
 * rename, and when a "delete_videl" broadcast arrives. Rename, detail and delete each build a new
 * dialog into the one shared dialog field. Rename and detail act on the entry at selectedPosition
 * or the given index, so onMoreClick must set selectedPosition before the item menu opens.
 */
package com.velvebex.birthdayvideomaker.videomaker.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.StartActivity;
import com.velvebex.birthdayvideomaker.videomaker.DataUtils;
import com.velvebex.birthdayvideomaker.videomaker.adapter.ItemVideoAdapter;
import com.velvebex.birthdayvideomaker.videomaker.custom.WrapContentLinearLayoutManager;
import com.velvebex.birthdayvideomaker.videomaker.data.VideoEntry;
import com.velvebex.birthdayvideomaker.videomaker.util.Clip;
import com.velvebex.birthdayvideomaker.videomaker.util.SharePrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyVideoActivity extends AppCompatActivity implements View.OnClickListener, ItemVideoAdapter.VideoItemListener {
    public static final int REQUEST_CODE = 10;
    public static final String EXTRA_FROM_VIDEO = "EXTRA_FROM_VIDEO";
    /**
     * Rebuilt by setDialogView for every dialog, so only the most recently built dialog is
     * reachable through dialog.
     */
    private AlertDialog.Builder alertDialog;
    /**
     * Shared by the rename, detail and delete dialogs; onClick dismisses whichever one was built
     * last.
     */
    public AlertDialog dialog;
    private FrameLayout adContainerView;
    private AdView adView;
    private EditText edtRename;
    private MenuItem[] menuItems;
    public View list_empty;
    public ProgressBar progressbar;
    public RecyclerView rvVideoAlbum;
    private Toolbar toolbar;

    public ItemVideoAdapter videoadapter;
    public boolean isDeleteMode = false;
    public boolean isRenameMode = false;
    public int selectedCount = 0;
    /**
     * Index of the entry whose menu was opened last; renamevideo and submitRename act on it, and
     * loadVideos scrolls to it after clamping it to the list size.
     */
    int selectedPosition = 0;
    private boolean fromVideoExtra = false;
    private FrameLayout bannerContainer;

    public ArrayList<VideoEntry> videolist = new ArrayList();

    /**
     * Sort mode passed to DataUtils.loadVideos; onCreate replaces this default of 3 with the
     * stored preference, which also defaults to 3.
     */
    public int sortOrder = 3;
    private BottomSheetDialog bottomSheetDialog;

    public ActionMode actionMode = null;
    private int unusedCounter = 0;

    /**
     * Kept in step with selectedCount by setItemChecked, which adds or removes an entry only when
     * its presence changes, so the count matches the list size.
     */
    public List<VideoEntry> selectedItems = new ArrayList();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reloads while the activity
     * exists.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only the "delete_videl" action reloads the list from storage.
            if (intent.getAction().equals("delete_videl")) {
                // This reload is synchronous on the main thread, unlike loadVideos, and it leaves
                // the empty view and progress bar untouched.
                videolist.clear();
                videolist.addAll(DataUtils.loadVideos(MyVideoActivity.this, sortOrder));
                videoadapter.notifyDataSetChanged();
            }
        }
    };

    public void refreshList() {
        loadVideos();
    }

    /**
     * Needs actionMode to be non-null; a count of 0 shows "0", and any other count is shown as its
     * decimal text.
     */
    public void updateActionModeTitle() {
        if (selectedCount == 0) {
            actionMode.setTitle("" + 0);
            return;
        } else {
            actionMode.setTitle("" + selectedCount);
            return;
        }
    }

    /**
     * The checkbox state decides the direction. Checking an entry that is already selected, or
     * unchecking one that is not, changes nothing, so repeated events cannot push the count out of
     * step.
     */
    public void setItemChecked(View view, int i) {
        if (((CheckBox) view).isChecked()) {
            if (!selectedItems.contains(this.videolist.get(i))) {
                selectedItems.add(this.videolist.get(i));
                selectedCount++;
                updateActionModeTitle();
            }
        } else if (selectedItems.contains(this.videolist.get(i))) {
            selectedItems.remove(this.videolist.get(i));
            selectedCount--;
            updateActionModeTitle();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Asks the media scanner to index the Birthday folder under external storage before the
        // list loads, so files written there can show up in the media store that DataUtils may
        // read.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Birthday";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(new File(path)));
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                    Uri.fromFile(new File(path))));
        }

        super.onCreate(bundle);
        // Remembered so that onBackPressed knows to return to StartActivity.
        this.fromVideoExtra = getIntent().hasExtra(EXTRA_FROM_VIDEO);
        setContentView(R.layout.activity_arrage);
        adContainerView = findViewById(R.id.ad_view_container);
        // Posted so that loadBanner runs after layout, when the container has a width that
        // getAdSize can measure.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
        this.progressbar = findViewById(R.id.progressbar);
        this.videoadapter = new ItemVideoAdapter(this, this.videolist, this);
        this.list_empty = findViewById(R.id.list_empty);
        this.rvVideoAlbum = findViewById(R.id.rvVideoAlbum);
        this.rvVideoAlbum.setLayoutManager(new WrapContentLinearLayoutManager(this));
        this.rvVideoAlbum.setAdapter(this.videoadapter);

        registerReceiver(this.deleteReceiver, new IntentFilter("delete_videl"));
        // Must be read before loadVideos, which passes sortOrder to DataUtils; "choose_sort_order"
        // is the same key onSortSelected writes.
        this.sortOrder = SharePrefs.getInstance().get("choose_sort_order", Integer.class, 3).intValue();
        loadVideos();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("My Video");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Replaces whatever the container held with a new adaptive banner sized by getAdSize; the
     * AdView is kept so the lifecycle methods can pause, resume and destroy it.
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
     * Converts the container width from pixels to dp. If the container is not laid out yet, it
     * falls back to the screen width: a width of 1080 px at density 2.75 gives 1080 / 2.75 =
     * 392.7, which truncates to 392 dp.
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

    @Override
    public void onPause() {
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
        unregisterReceiver(this.deleteReceiver);
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Applies the new order, starts a reload, checks the menu item and stores the order so the
     * next onCreate starts with it; returning true marks the menu event as handled.
     */
    public boolean onSortSelected(int sortOrder, MenuItem menuItem) {
        this.sortOrder = sortOrder;
        loadVideos();
        menuItem.setChecked(true);
        SharePrefs.getInstance().put("choose_sort_order", this.sortOrder);
        return true;
    }

    /**
     * The progress bar stays visible until onPostExecute replaces the list contents and hides it.
     */
    private void loadVideos() {
        this.progressbar.setVisibility(View.VISIBLE);
        // The videos are read in the background and handed to the list on the UI thread, where
        // the adapter reads it.
        new AsyncTask<Void, Void, List<VideoEntry>>() {
            public List<VideoEntry> doInBackground(Void... voidArr) {
                return DataUtils.loadVideos(MyVideoActivity.this, sortOrder);
            }

            public void onPostExecute(List<VideoEntry> videos) {
                super.onPostExecute(videos);
                videolist.clear();
                videolist.addAll(videos);
                if (videolist == null || videolist.size() <= 0) {
                    list_empty.setVisibility(View.VISIBLE);
                } else {
                    list_empty.setVisibility(View.GONE);
                    // Keeps the scroll target inside the new list: with 5 entries and
                    // selectedPosition 7, it becomes 4. An empty list skips scrolling, so the
                    // stale value stays until the next non-empty load.
                    if (selectedPosition >= videolist.size()) {
                        selectedPosition = videolist.size() - 1;
                    }
                    rvVideoAlbum.scrollToPosition(selectedPosition);
                }
                progressbar.setVisibility(View.GONE);
                videoadapter.notifyDataSetChanged();
            }
        }.execute(new Void[0]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The normal back handling runs first; only when the activity was opened with EXTRA_FROM_VIDEO
     * does it also start StartActivity with CLEAR_TOP and finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.fromVideoExtra) {
            Intent intent = new Intent(this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Clip.startActivityFromView(this.toolbar, intent);
            finish();
        }
    }

    @Override
    public void onMoreClick(int i, View view) {
        this.selectedPosition = i;
        showItemMenu(i, view);
    }

    @Override
    public void onItemClick(int i) {
        Intent intent = new Intent(this, PlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PATH", videolist.get(i).getVideoPath());
        startActivity(intent);
    }

    /**
     * Delete ids go to deletevideo and share ids to sharevideo; any other item id does nothing,
     * but the click is still reported as handled.
     */
    private void showItemMenu(final int i, View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.menu_popup);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId != R.id.item_delete) {
                    switch (itemId) {
                        case R.id.item_share:
                            sharevideo(i);
                            break;
                    }
                } else {
                    deletevideo(i);
                }
                return true;
            }
        });
    }

    /**
     * Depends on selectedPosition being set by onMoreClick. The dialog's yes and no buttons route
     * to onClick, which calls submitRename on yes.
     */
    public void renamevideo() {
        View renameView = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        setDialogView(renameView);
        edtRename = renameView.findViewById(R.id.edtRename);
        // Prefilled with the entry's getTitle value, the same value submitRename checks
        // new names against.
        edtRename.setText(videolist.get(selectedPosition).getTitle());
        // Puts the cursor after the prefilled title so the user can type straight on.
        edtRename.setSelection(edtRename.getText().length());
        edtRename.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        edtRename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    // Once the field gains focus, the soft keyboard is requested so it stays open
                    // for as long as the dialog is shown.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        renameView.findViewById(R.id.btn_yes_rename).setOnClickListener(this);
        renameView.findViewById(R.id.btn_no_rename).setOnClickListener(this);
        dialog.show();
    }

    private void setDialogView(View view) {
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(view);
        dialog = alertDialog.create();

    }

    public void detailvideo(int i) {
        View detailView = getLayoutInflater().inflate(R.layout.dialog_detail, null);
        setDialogView(detailView);
        TextView title, tvPath, tvDaurarion, tvSize;
        title = detailView.findViewById(R.id.tvTitle);
        tvPath = detailView.findViewById(R.id.tvFilePath);
        tvDaurarion = detailView.findViewById(R.id.tvDuaration);
        tvSize = detailView.findViewById(R.id.tv_size);
        detailView.findViewById(R.id.btn_yes_detail).setOnClickListener(this);

        title.setText(getResources().getString(R.string.title) + ": " + videolist.get(i).getTitle());
        tvPath.setText(getResources().getString(R.string.path) + ": " + videolist.get(i).getVideoPath());
        tvDaurarion.setText(getResources().getString(R.string.duration) + ": " + DataUtils.formatDuration(this.videolist.get(i).getDuration()));
        // The size comes from the file on disk, so a file that is missing shows the formatted size
        // of length 0.
        tvSize.setText(getString(R.string.size) + ": " + DataUtils.formatFileSize(new File(this.videolist.get(i).getVideoPath()).length()));
        dialog.show();
    }

    public void deletevideo(final int i) {
        View deleteView = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        setDialogView(deleteView);
        deleteView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The path is read from videolist before refreshList; the list is only replaced
                // later in onPostExecute, so index i still points at the same entry for both
                // lines.
                File file = new File(videolist.get(i).getVideoPath());
                if (file.exists()) {
                    file.delete();
                }
                // The media store entry is removed even when the file was already gone, and the
                // success toast is shown whatever delete returned.
                DataUtils.deleteMediaFile(MyVideoActivity.this, MyVideoActivity.this.videolist.get(i).getVideoPath());
                refreshList();
                Toast.makeText(MyVideoActivity.this, MyVideoActivity.this.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            }
        });
        deleteView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void sharevideo(int i) {
        Uri videoUri;
        // Android N and above get a content URI from the FileProvider authority; older versions
        // get a plain file URI for the same path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = FileProvider.getUriForFile(this, "com.velvebex.birthdayvideomaker.provider", new File(this.videolist.get(i).getVideoPath()));
        } else {
            videoUri = Uri.fromFile(new File(this.videolist.get(i).getVideoPath()));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.setType("video/*");
        shareIntent.putExtra("android.intent.extra.STREAM", videoUri);
        startActivity(Intent.createChooser(shareIntent, "Share audio to.."));
    }

    public void openvideo(int i) {
        Intent intent = new Intent(this, PlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PATH", this.videolist.get(i).getVideoPath());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_no_rename:
                dialog.dismiss();
                return;
            case R.id.btn_yes_detail:
                dialog.dismiss();
                return;
            case R.id.btn_yes_rename:
                dialog.dismiss();
                submitRename();
                return;
            default:
                return;
        }
    }

    /**
     * Moves the file on disk first and then rewrites the matching media store row's title and data
     * columns, matching the row on the old path. A missing file skips the move but still updates
     * the row. Any exception, including a failed move, shows the failure toast. The cursor is
     * closed at the end whatever happened.
     */
    private void renameVideoFile(String newName, String extension, VideoEntry videoEntry) {
        Uri videosTable = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(videosTable, null,
                MediaStore.Video.Media.DATA + " = ?",
                new String[]{videoEntry.getVideoPath()}, null);
        // The video stays in the Birthday folder of this device's external storage.
        String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + DataUtils.BIRTHDAY_FOLDER_NAME + "/" + newName + extension;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.TITLE, newName);
        // The media store row is pointed at the new path once the file itself has moved there.
        contentValues.put(MediaStore.Video.Media.DATA, newPath);
        File file = new File(videoEntry.getVideoPath());
        try {
            // The file is moved only if it still exists at the old path. A failed move is shown and
            // leaves the row as it was.
            if (file.exists() && !file.renameTo(new File(newPath))) {
                throw new IOException("Can not move " + file);
            }
            // The row is matched on the absolute form of the old path, which is the value the
            // media store data column holds for that video.
            int i = contentResolver.update(videosTable, contentValues, "_data = ?", new String[]{new File(videoEntry.getVideoPath()).getAbsolutePath()});
            Log.e("xxx", "LOADDDDDDDDDDDĐ rename file " + i + " " + newPath);
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.fail_rename), Toast.LENGTH_SHORT).show();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Rejects names that are empty after trimming, then names equal to any existing title, then
     * names DataUtils flags as invalid, each with its own toast. Only a name that passes all three
     * checks is renamed.
     */
    private void submitRename() {
        boolean isEqualName = false;
        String nameVideoRename = edtRename.getText().toString().trim();
        new StringBuilder().append("xx          ").append(nameVideoRename);
        if (nameVideoRename.isEmpty() || nameVideoRename.matches("")) {
            Toast.makeText(this, getString(R.string.please_input_name_video), Toast.LENGTH_SHORT).show();
            return;
        }
        // Every entry is compared, including the one being renamed, so keeping the current title
        // is reported as an existing name.
        for (VideoEntry videoEntry : videolist) {
            if (videoEntry.getTitle().equals(nameVideoRename)) {
                isEqualName = true;
            }
        }
        boolean isContainsInvalidCharacter = DataUtils.containsInvalidCharacter(nameVideoRename);
        // The duplicate check comes first, so a name that is both taken and invalid only shows the
        // duplicate message.
        if (isEqualName) {
            Toast.makeText(this, getString(R.string.video_name_is_exist), Toast.LENGTH_SHORT).show();
        } else if (isContainsInvalidCharacter) {
            Toast.makeText(this, getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();
        } else {
            // The extension is always .mp4, so "party" becomes Birthday/party.mp4 in external
            // storage.
            String extension = ".mp4";
            renameVideoFile(nameVideoRename, extension,
                    videolist.get(selectedPosition));
            // Reloads from storage so the list shows the new title and path, or the unchanged
            // entry if the rename failed.
            refreshList();
        }
    }

}
