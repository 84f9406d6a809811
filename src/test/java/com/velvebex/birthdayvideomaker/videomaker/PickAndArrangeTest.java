/*
 * Checks the picker and arrange screens on two albums of two blank PNGs each. The helpers open the
 * picker from the start screen, tap albums and pictures, and read the resulting selection from
 * MyApplication. The tests cover album listing, repeat taps and removal, the rule that Next needs
 * three pictures, reordering by dragging a handle in the arrange grid, and adding pictures through
 * a second picker started for a result. Activities are built one at a time from the intents their
 * predecessors fired, and results are delivered by hand.
 */
package com.velvebex.birthdayvideomaker.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.Host;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.StartActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.ArrageActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.PickerActivity;
import com.velvebex.birthdayvideomaker.videomaker.data.ImageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickAndArrangeTest {

    @Before
    public void twoAlbums() throws Exception {
        // Two folders give two albums: Party in DCIM and Family in Pictures.
        for (String path : new String[]{"DCIM/Party/a.png", "DCIM/Party/b.png", "Pictures/Family/c.png", "Pictures/Family/d.png"}) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The picture content is irrelevant here; only the files' presence and their paths
                // matter.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity activity, int id) {
        // Idles first so adapter changes posted by the last click are applied before the list is
        // looked up.
        idle();
        return activity.findViewById(id);
    }

    private static View item(Activity activity, int id, int position) {
        // Throws NullPointerException if the position has no laid-out view holder.
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private static PickerActivity openPicker() {
        StartActivity start = Host.launch().get();
        start.findViewById(R.id.btnVideoMaker).performClick();
        return Robolectric.buildActivity(PickerActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    // Opens an album and taps its pictures; returns their paths.
    private static List<String> pick(PickerActivity picker, int album, int... pictures) {
        // The album index follows the list's order, which the first test does not fix to Party or
        // Family.
        item(picker, R.id.rvAlbum, album).performClick();
        List<String> paths = new ArrayList<>();
        for (int picture : pictures) {
            item(picker, R.id.rvImageAlbum, picture).performClick();
            List<ImageData> selected = MyApplication.getInstance().getSelectedImages();
            // Each tap appends to the selection, so its last entry is the picture just tapped; the
            // paths come back in tap order.
            paths.add(selected.get(selected.size() - 1).imagePath);
        }
        // Returns from the album's pictures to the album list.
        picker.getSupportFragmentManager().popBackStackImmediate();
        return paths;
    }

    private static List<String> selection() {
        List<String> paths = new ArrayList<>();
        for (ImageData imageData : MyApplication.getInstance().getSelectedImages()) {
            paths.add(imageData.imagePath);
        }
        return paths;
    }

    private static ArrageActivity next(PickerActivity picker) {
        picker.findViewById(R.id.tv_next).performClick();
        return Robolectric.buildActivity(ArrageActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
    }

    @Test
    public void albumsListTheirPicturesAndTapsSelectAndRemove() {
        PickerActivity picker = openPicker();
        RecyclerView albums = list(picker, R.id.rvAlbum);
        assertEquals(2, albums.getAdapter().getItemCount());
        String name = ((TextView) item(picker, R.id.rvAlbum, 0).findViewById(R.id.tv_album_name)).getText().toString();
        assertTrue(Arrays.asList("Party", "Family").contains(name));

        item(picker, R.id.rvAlbum, 0).performClick();
        assertEquals(2, list(picker, R.id.rvImageAlbum).getAdapter().getItemCount());
        // The same picture is tapped twice and counted twice. The label reads 2, the cell's badge
        // reads "2", and the selected strip holds two entries.
        item(picker, R.id.rvImageAlbum, 1).performClick();
        item(picker, R.id.rvImageAlbum, 1).performClick();
        assertEquals("Selected 2 images", ((TextView) picker.findViewById(R.id.tvImageCount)).getText().toString());
        assertEquals("2", ((TextView) item(picker, R.id.rvImageAlbum, 1).findViewById(R.id.tv_count)).getText().toString());
        assertEquals(2, list(picker, R.id.rvSelectedImagesList).getChildCount());

        // Removing one entry from the strip drops the total and the cell's badge by one each.
        item(picker, R.id.rvSelectedImagesList, 0).findViewById(R.id.tv_remove).performClick();
        assertEquals("Selected 1 images", ((TextView) picker.findViewById(R.id.tvImageCount)).getText().toString());
        assertEquals(1, list(picker, R.id.rvSelectedImagesList).getChildCount());
        assertEquals("1", ((TextView) item(picker, R.id.rvImageAlbum, 1).findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void nextWantsThreePicturesAndArrangeReordersThemByDrag() {
        PickerActivity picker = openPicker();
        // Two pictures, 1 then 0, from album 1. Next then shows the toast and starts no activity.
        List<String> chosen = pick(picker, 1, 1, 0);
        picker.findViewById(R.id.tv_next).performClick();
        assertEquals(picker.getString(R.string.must_select_two_more_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // A third picture from the other album brings the total to three, so Next opens the
        // arrange screen.
        chosen.addAll(pick(picker, 0, 1));
        ArrageActivity arrage = next(picker);
        assertEquals(3, list(arrage, R.id.rvVideoAlbum).getAdapter().getItemCount());
        assertEquals(chosen, selection());

        // Drag the first picture by its handle down onto the third cell, below it in the two columns:
        // the grid then shows the second, the third, the first.
        RecyclerView grid = list(arrage, R.id.rvVideoAlbum);
        View first = item(arrage, R.id.rvVideoAlbum, 0);
        View handle = first.findViewById(R.id.tv_drag);
        // Centre of the drag handle in grid coordinates: the cell's offset in the grid plus the
        // handle's offset in the cell.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A small first step, then a point one cell height lower. With two columns that lands on
        // the third cell, directly below the first.
        float[] ys = {y, y + 10, y + first.getHeight() + 10};
        // Four events 50 ms apart: DOWN, MOVE, MOVE, UP. The UP reuses the last y through
        // Math.min, and idling after each lets the grid react.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, action, x, ys[Math.min(i, ys.length - 1)], 0));
            idle();
        }
        // Dragging picture 0 onto position 2 shifts the other two up, giving 1, 2, 0.
        assertEquals(Arrays.asList(chosen.get(1), chosen.get(2), chosen.get(0)), selection());
    }

    @Test
    public void addPicksMorePicturesInShareMode() {
        PickerActivity picker = openPicker();
        List<String> chosen = pick(picker, 0, 0, 1);
        chosen.addAll(pick(picker, 1, 0));
        ArrageActivity arrage = next(picker);

        arrage.findViewById(R.id.item_add).performClick();
        // The add button starts the picker for a result, so the intent is taken from the
        // for-result queue.
        Intent add = shadowOf(arrage).getNextStartedActivityForResult().intent;
        PickerActivity more = Robolectric.buildActivity(PickerActivity.class, add).setup().get();
        chosen.addAll(pick(more, 1, 1));
        more.findViewById(R.id.tv_next).performClick();
        // Started for a result, the picker's Next finishes with RESULT_OK instead of opening
        // another arrange screen.
        assertTrue(more.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());

        // The result is delivered by hand. The grid then shows all four pictures in the order they
        // were picked.
        shadowOf(arrage).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(4, list(arrage, R.id.rvVideoAlbum).getAdapter().getItemCount());
        assertEquals(chosen, selection());
    }
}
