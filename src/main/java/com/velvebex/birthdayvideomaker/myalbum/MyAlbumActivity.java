/*
 * Shows the images whose stored path begins with the StartActivity.birthday prefix as a two-column
 * grid, with share, delete and tap-to-preview on each tile, plus an adaptive banner ad. onCreate
 * wires the toolbar and starts LoadVideo, which queries MediaStore off the main thread through
 * getImagesByPath, queryImages and cursorToImages. It then either builds MyAlbumAdapter over the
 * resulting list or shows the empty-state view. The adapter edits that same imageList in place and
 * reveals the static no_data_relative view when the last image is deleted. A tile tap goes through
 * an interstitial ad when one has loaded, and reaches PreviewActivity once the ad closes or fails
 * to show.
 */
package com.velvebex.birthdayvideomaker.myalbum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.velvebex.birthdayvideomaker.Helper;
import com.velvebex.birthdayvideomaker.ImageData;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.StartActivity;
import com.velvebex.birthdayvideomaker.videomaker.SpacesItemDecoration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

public class MyAlbumActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Empty-state view, assigned in onCreate; shown when the query finds no images or when the
     * adapter deletes the last one.
     */
    public static RelativeLayout no_data_relative;
    /**
     * Written by LoadVideo on a background thread and read in onPostExecute on the main thread;
     * the adapter receives this same list object, so its deletions change it.
     */
    ArrayList<ImageData> imageList;
    private Toolbar toolbar;

    /**
     * Created only in loadBanner, so the lifecycle methods check it for null before pausing,
     * resuming or destroying it.
     */
    private AdView adView;
    private FrameLayout adContainerView;

    public MyAlbumActivity() {
        super();
    }

    /**
     * Sets the toolbar title, navigation and menu, starts the background image load, and defers
     * the banner until its container has been laid out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myalbumactivity);

        toolbar = findViewById(R.id.toolbar);
        TextView textviewTitle = toolbar.findViewById(R.id.toolbar_title);
        textviewTitle.setText("My Photo");

        // The menu must be inflated before findItem can return the share and rate items below.
        toolbar.inflateMenu(R.menu.menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MenuItem action_share = toolbar.getMenu().findItem(R.id.action_share);
        action_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The two parts are joined with no separator, unlike the image share text, which
                // puts a space between them.
                String data = Helper.share_string + Helper.package_name;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, data);
                startActivity(sendIntent);

                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        MenuItem action_rate = toolbar.getMenu().findItem(R.id.action_rate);
        action_rate.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Helper.package_name is parsed as the URI to view; if no app can handle it, a
                // toast is shown instead of the exception propagating.
                Uri uri = Uri.parse(Helper.package_name);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MyAlbumActivity.this, "unable to find market app",
                            Toast.LENGTH_LONG).show();
                }


                return false;
            }
        });

        recyclerView = findViewById(R.id.song_recycler);
        no_data_relative = findViewById(R.id.no_data_relative);


        // Runs the MediaStore query off the main thread; the grid is filled later in
        // onPostExecute.
        new LoadVideo().execute("");

        /*Banner Ad Code*/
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
     * Prefix match: appending % to imagesFolder makes LIKE accept any DATA path that begins with
     * it, so /a/Album becomes /a/Album% and matches /a/Album/x.jpg as well as files in subfolders.
     * Returns an empty list rather than null when nothing matches or no cursor comes back.
     */
    public static ArrayList<ImageData> getImagesByPath(Context context,
                                                       String imagesFolder) {

        Cursor cursor = queryImages(context, MediaStore.Images.ImageColumns.DATA
                + " LIKE ?", new String[]{imagesFolder + "%"}, null);

        return cursorToImages(cursor);
    }
    /**
     * Always excludes rows whose DISPLAY_NAME or TITLE is empty, ANDs any caller selection onto
     * that filter, and returns the columns _ID, DATA and TITLE in that order, sorted by TITLE
     * descending; the cursor can be null if the resolver returns none.
     */
    private static Cursor queryImages(Context context, String selection,
                                      String[] selectionArgs, String sortOrder) {
        String newSelection = MediaStore.MediaColumns.DISPLAY_NAME + " != ''" + " AND " + MediaStore.MediaColumns.TITLE + " != ''";

        if (!TextUtils.isEmpty(selection)) {
            // selectionArgs bind only the placeholders in the appended selection, since the base
            // filter has none.
            newSelection += " AND " + selection;
        }

        Cursor cursor = null;
        System.gc();
        cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE},
                newSelection, selectionArgs, MediaStore.Images.ImageColumns.TITLE + " DESC");

        return cursor;
    }
    /**
     * Reads columns by index, so it depends on the projection order in queryImages: 0 is _ID, 1 is
     * DATA, 2 is TITLE. The cursor is closed on every path.
     */
    private static ArrayList<ImageData> cursorToImages(Cursor cr) {

        ArrayList<ImageData> mediaFiles = new ArrayList<>();

        // A null cursor or one with no rows yields an empty list, which showResults treats as the
        // no-data case.
        if (cr == null || !cr.moveToFirst()) {
            if (cr != null) {
                cr.close();
            }
            return mediaFiles;
        }
        // A do-while is used because moveToFirst has already placed the cursor on the first row.
        do {
            ImageData md = new ImageData(cr.getLong(0), cr.getString(1),
                    cr.getString(2));

            mediaFiles.add(md);

        } while (cr.moveToNext());

        if (cr != null)
            cr.close();
        return mediaFiles;
    }
    /**
     * Binds one tile per entry of the list it was given, which is the activity's imageList itself.
     */
    public class MyAlbumAdapter extends
            RecyclerView.Adapter<MyAlbumAdapter.Holder> {
        private Context mContext;
        private ArrayList<ImageData> mImages;
        protected int position;
        /**
         * Shared by every holder: each new Holder requests an ad and the latest completed load
         * replaces this reference; it is cleared after an ad is dismissed or fails to show.
         */
        private InterstitialAd AdmobInterstitialAd;

        public MyAlbumAdapter(Context context,
                              ArrayList<ImageData> images) {

            mImages = images;
            mContext = context;
        }
        @Override
        public MyAlbumAdapter.Holder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(
                    R.layout.myphoto_row_adapter, parent, false));

        }

        /**
         * Each listener captures pos, so it acts on the index that was current when the row was
         * bound.
         */
        @Override
        public void onBindViewHolder(Holder holder, final int pos) {

            Glide.with(mContext).load(mImages.get(pos).Data).into(holder.ivPreview);

            holder.ivPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped index goes into the shared Helper field before navigation,
                    // because PassIntent starts PreviewActivity without extras.
                    Helper.imagepostion = pos;

                    ShowInterstitial();

                }
            });
            holder.btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        if (Build.VERSION.SDK_INT < 24) {
                            Uri uri = Uri.fromFile(new File(mImages.get(pos).Data));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        } else {
                            File newFile = new File(mImages.get(pos).Data);
                            Uri contentUri = FileProvider.getUriForFile(MyAlbumAdapter.this.mContext, "com.velvebex.birthdayvideomaker.provider", newFile);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        }

                        // Any failure while building or starting the share, such as FileProvider
                        // rejecting a path outside its configured roots, is printed and the share
                        // is dropped.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);
                        mContext.startActivity(Intent.createChooser(shareIntent, "Share"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The confirmation dialog uses a custom layout, and its yes and no buttons
                    // both dismiss it.
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.dialog_delete, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyAlbumAdapter.this.mContext);
                    alertDialogBuilder.setView(dialogView);

                    final AlertDialog alertDialog = alertDialogBuilder.create();

                    dialogView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                            // The list entry, its row and the empty-state view change only when
                            // the file delete returned true.
                            if(deleteImageFile(mImages.get(pos).Data, mContext)){
                                mImages.remove(pos);

                                // notifyItemRemoved animates the row out, then
                                // notifyDataSetChanged rebinds the remaining rows so their
                                // listeners capture new indices; for example, after index 1 is
                                // removed, the old index 2 is rebound as 1.
                                notifyItemRemoved(pos);
                                notifyDataSetChanged();

                                if(mImages.isEmpty()){
                                    no_data_relative.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    });

                    dialogView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            });
        }

        /**
         * A no-op listener, needed only because scanFile takes a completion callback.
         */
        class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
            public EmptyScanListener() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // no-op
            }
        }

        public void scanMediaFile(String filename, Context mContext) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                MediaScannerConnection.scanFile(mContext, new String[]{filename}, null, new EmptyScanListener());
            } else
            {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + filename)));
            }
        }
        /**
         * Looks up the MediaStore row whose DATA equals the exact path, deletes it by appending
         * its _ID to the images URI, and then rescans the path; when no row matches, nothing is
         * deleted or scanned.
         */
        private void removeFromMediaStore(String fileName, Context mContext) {
            String[] projection = { MediaStore.Images.ImageColumns._ID };
            // match on file path
            String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
            String[] selectionArgs = { fileName };
            ContentResolver contentResolver = mContext.getContentResolver();
            Cursor c = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            if (c.moveToFirst()) {
                // We found the ID; remove the matching media store entry
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                contentResolver.delete(deleteUri, null, null);
                scanMediaFile(fileName,mContext);
            }
            c.close();
        }
        /**
         * The MediaStore entry is removed whether or not the file delete succeeded; only the
         * File.delete result is returned, and that result decides whether the dialog updates the
         * list.
         */
        public Boolean deleteImageFile(String imagePath, Context mContext) {

            File fileToDelete = new File(imagePath);
            Boolean deletedSuccessfully = fileToDelete.delete();
            removeFromMediaStore(fileToDelete.getAbsolutePath(), mContext);

            return deletedSuccessfully;
        }
        /**
         * With a loaded ad, navigation waits for the ad's dismissal callback; without one, it goes
         * straight to the preview. The cast needs mContext to be an Activity, which holds because
         * the adapter is built with the activity.
         */
        private void ShowInterstitial() {

            if (AdmobInterstitialAd != null) {
                AdmobInterstitialAd.show(((Activity) mContext));
            } else {
                PassIntent();
            }

        }
        private void PassIntent() {
            Intent i = new Intent(mContext, PreviewActivity.class);
            mContext.startActivity(i);
        }
        /**
         * Follows the live list, so the count drops by one after each successful delete.
         */
        @Override
        public int getItemCount() {
            return mImages.size();
        }

        /**
         * Each holder requests a fresh interstitial when it is created, so the number of ad loads
         * follows the number of holders RecyclerView inflates.
         */
        public class Holder extends RecyclerView.ViewHolder {

            private ImageView ivPreview;
            private LinearLayout btnshare, btndelete;

            public Holder(View itemview) {
                super(itemview);

                ivPreview = itemview.findViewById(R.id.list_item_video_thumb);
                btnshare = itemview.findViewById(R.id.btnshare);
                btndelete = itemview.findViewById(R.id.btndelete);

                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(mContext, getString(R.string.InterstitialAd), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAdLoad) {
                        // The AdmobInterstitialAd reference will be null until
                        // an ad is loaded.
                        AdmobInterstitialAd = interstitialAdLoad;
                        AdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared first so the shown ad is not shown again; later taps
                                // navigate directly until another holder's load completes.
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
        }

    }
    /**
     * doInBackground runs the query off the main thread, and onPostExecute applies the result on
     * the main thread, where views may be touched.
     */
    private class LoadVideo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... param) {

            return loadImages(param);
        }

        @Override
        protected void onPostExecute(String result) {

            showResults(result);

            super.onPostExecute(result);
        }

        protected String loadImages(String... param) {

            try {
                // If the query throws SecurityException, imageList stays null and showResults hides
                // the list.
                imageList = getImagesByPath(MyAlbumActivity.this, StartActivity.birthday);
            } catch (SecurityException e) {

                e.printStackTrace();
            }
            // The returned string is only a completion marker, because showResults reads imageList
            // rather than this value.
            return "Executed";
        }

        /**
         * Three outcomes: a null list hides the grid and leaves the empty view as it was; an empty
         * list hides the grid and shows the empty view; otherwise it sets up a two-column vertical
         * staggered grid with spacing and attaches the adapter.
         */
        protected void showResults(String _result) {

            if (imageList == null) {
                recyclerView.setVisibility(View.GONE);

            } else {
                if (imageList.size() != 0) {

                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
                    recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

                    MyAlbumAdapter adapter = new MyAlbumAdapter(
                            MyAlbumActivity.this, imageList);
                    recyclerView.setAdapter(adapter);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    no_data_relative.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Must run after the container is laid out, which is why onCreate posts it; the view is added
     * to the container before its size is set and the request is made.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.BannerAd));

        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);

    }
    /**
     * Converts the container width from pixels to dp for the adaptive banner: a 1080 px container
     * at density 2.75 gives 392.7, which the int cast truncates to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * The ad is paused before the activity's own pause and resumed after its own resume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Back, including the toolbar arrow, always leads to StartActivity; FLAG_ACTIVITY_CLEAR_TOP
     * clears any activities above an existing StartActivity, and finish removes this one.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(MyAlbumActivity.this, StartActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }
}
