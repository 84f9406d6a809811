/*
 * Checks the My album screen against PNG files written into StartActivity.birthday before the
 * screen is opened from StartActivity's My album button. Each file is an 8 x 8 picture filled with
 * one colour, so a row is identified by reading one pixel of the thumbnail it shows; NATIVE
 * graphics mode keeps real pixel data for that. Colours given as red, green, blue land in a.png,
 * b.png, c.png. The grid lists them by title descending, so row 0 holds the last file written.
 */
package com.velvebex.birthdayvideomaker.myalbum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.Helper;
import com.velvebex.birthdayvideomaker.Host;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAlbumActivityTest {

    // Saves one solid picture per colour, a.png, b.png, ..., in StartActivity.birthday as the
    // editors do, then opens My album from StartActivity and waits for its list.
    private static MyAlbumActivity open(int... colors) throws Exception {
        // Launching first means the birthday folder exists before files are written into it.
        StartActivity start = Host.launch().get();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(StartActivity.birthday, (char) ('a' + i) + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        start.findViewById(R.id.btnMyAlbum).performClick();
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        RecyclerView grid = album.findViewById(R.id.song_recycler);
        // An adapter or a hidden grid ends the wait, so the empty-folder case does not wait for an
        // adapter.
        Host.waitFor(() -> grid.getAdapter() != null || grid.getVisibility() == View.GONE);
        return album;
    }

    private static View row(Activity album, int position) {
        return ((RecyclerView) album.findViewById(R.id.song_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    // The colour the image view shows, once Glide has loaded it.
    private static int shown(ImageView image) throws InterruptedException {
        Host.waitFor(() -> image.getDrawable() != null);
        // Pixel (0, 0) is enough because each picture is a single colour.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void gridListsSavedPicturesByTitleDescending() throws Exception {
        MyAlbumActivity album = open(Color.RED, Color.GREEN, Color.BLUE);
        assertEquals(3, ((RecyclerView) album.findViewById(R.id.song_recycler)).getAdapter().getItemCount());
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            colors[i] = shown(row(album, i).findViewById(R.id.list_item_video_thumb));
        }
        // Descending title order puts c.png (blue) first and a.png (red) last.
        assertArrayEquals(new int[]{Color.BLUE, Color.GREEN, Color.RED}, colors);
        assertEquals(View.GONE, album.findViewById(R.id.no_data_relative).getVisibility());
    }

    @Test
    public void emptyFolderShowsNoData() throws Exception {
        MyAlbumActivity album = open();
        assertEquals(View.GONE, album.findViewById(R.id.song_recycler).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.no_data_relative).getVisibility());
    }

    @Test
    public void tapOpensPreviewOnThatPicture() throws Exception {
        MyAlbumActivity album = open(Color.RED, Color.GREEN, Color.BLUE);
        row(album, 1).findViewById(R.id.list_item_video_thumb).performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        // The tapped position is handed over through the static Helper.imagepostion, and the
        // preview must show that picture, the green b.png.
        assertEquals(1, Helper.imagepostion);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        assertEquals(Color.GREEN, shown(preview.findViewById(R.id.preview_image)));
    }

    @Test
    public void rowShareSendsThePictureThroughTheFileProvider() throws Exception {
        MyAlbumActivity album = open(Color.RED, Color.GREEN);
        // With only red and green saved, row 0 is b.png.
        row(album, 0).findViewById(R.id.btnshare).performClick();
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        // The picture leaves as a FileProvider content Uri under the app's authority, inside a
        // chooser intent.
        assertEquals(FileProvider.getUriForFile(album, "com.velvebex.birthdayvideomaker.provider",
                new File(StartActivity.birthday, "b.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rowDeleteAsksThenRemovesFileAndRow() throws Exception {
        MyAlbumActivity album = open(Color.RED, Color.GREEN, Color.BLUE);
        RecyclerView grid = album.findViewById(R.id.song_recycler);
        row(album, 0).findViewById(R.id.btndelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_no).performClick();
        // Answering no must leave c.png, the picture in row 0, on disk.
        assertTrue(new File(StartActivity.birthday, "c.png").exists());
        row(album, 0).findViewById(R.id.btndelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(StartActivity.birthday, "c.png").exists());
        // The folder then holds only the two remaining PNGs, and both the adapter and the grid's
        // child views drop to two, with green b.png moving up to row 0.
        assertEquals(2, new File(StartActivity.birthday).list().length);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, grid.getChildCount());
        assertEquals(Color.GREEN, shown(row(album, 0).findViewById(R.id.list_item_video_thumb)));
    }

    @Test
    public void aRowStaysWhenItsFileIsNotDeleted() throws Exception {
        MyAlbumActivity album = open(Color.RED, Color.GREEN, Color.BLUE);
        RecyclerView grid = album.findViewById(R.id.song_recycler);
        // Removing the file beforehand makes the activity's own delete fail, and the row must then
        // stay.
        assertTrue(new File(StartActivity.birthday, "c.png").delete()); // by another app
        row(album, 0).findViewById(R.id.btndelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void menuSharesAndRates() throws Exception {
        MyAlbumActivity album = open();
        // The menu's share and rate actions are checked by Host's shared assertion.
        Host.assertSharesAndRates(album);
    }

    @Test
    public void backReturnsToStart() throws Exception {
        MyAlbumActivity album = open();
        album.onBackPressed();
        // Back must start StartActivity as well as finish.
        Intent back = shadowOf(album).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(album.isFinishing());
    }
}
