/*
 * Walks the video maker from StartActivity through PickerActivity and ArrageActivity into
 * EditorFragment on real JPEG photos, then checks the fragment's filter, sticker, text, crop, save
 * and back actions. openEditor runs before each test and sets the arrage field, which view,
 * stickers and the add helpers all read from. Expected sizes follow from the 1000 x 500 photos
 * turned upright by their EXIF tag and fitted into the 320 x 470 area the editor gets. Saving
 * replaces the picture's entry in MyApplication's selected images, and that entry is where the
 * save test finds the new file.
 */
package com.velvebex.birthdayvideomaker.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.Helper;
import com.velvebex.birthdayvideomaker.Host;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.StartActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.ArrageActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.PickerActivity;
import com.velvebex.birthdayvideomaker.videomaker.filter.IFWaldenFilter;
import com.velvebex.birthdayvideomaker.videomaker.fragment.EditorFragment;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Set once per test by openEditor.
     */
    private ArrageActivity arrage;

    private static View item(Activity activity, int list, int position) throws InterruptedException {
        // The one-element array lets the lambda pass the found view holder out, since a lambda can
        // only capture effectively final locals.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // The wait covers both the list view existing in the activity and that position having
        // been laid out.
        Host.waitFor(() -> activity.findViewById(list) != null
                && (holder[0] = ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    private View view(int id) {
        return arrage.findViewById(id);
    }

    private ViewGroup stickers() {
        return (ViewGroup) view(R.id.flSticker);
    }

    // Three 1000 x 500 photos taken with the camera turned right (EXIF orientation 6), picked in
    // the video maker and arranged; the editor opens on the first.
    @Before
    public void openEditor() throws Exception {
        // Any AsyncTask the screens start then finishes inside the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int i = 0; i < 3; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Party/p" + i + ".jpg");
            file.getParentFile().mkdirs();
            Bitmap photo = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(40, 120, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Orientation 6 means the picture is to be shown turned 90° clockwise, so the 1000 x
            // 500 file appears as 500 x 1000.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
            exif.saveAttributes();
        }
        StartActivity start = Host.launch().get();
        start.findViewById(R.id.btnVideoMaker).performClick();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The first album row is opened, then the first three pictures in it are tapped in order.
        item(picker, R.id.rvAlbum, 0).performClick();
        for (int i = 0; i < 3; i++) {
            item(picker, R.id.rvImageAlbum, i).performClick();
        }
        picker.getSupportFragmentManager().popBackStackImmediate();
        picker.findViewById(R.id.tv_next).performClick();
        arrage = Robolectric.buildActivity(ArrageActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        // Tapping the first arranged picture opens the editor; its image view has a width only
        // after layout, which is what the wait checks.
        item(arrage, R.id.rvVideoAlbum, 0).findViewById(R.id.iv_image).performClick();
        Host.waitFor(() -> view(R.id.ivSelectedImage) != null && view(R.id.ivSelectedImage).getWidth() > 0);
    }

    private EditorFragment.StickerView addSticker() throws InterruptedException {
        view(R.id.button_sticker).performClick();
        item(arrage, R.id.rvSticker, 0).findViewById(R.id.background_image).performClick();
        // A single child in the sticker layer shows the first sticker from the strip has arrived.
        Host.waitFor(() -> stickers().getChildCount() == 1);
        return (EditorFragment.StickerView) stickers().getChildAt(0);
    }

    private EditorFragment.TextStickerView addText(String text) {
        view(R.id.button_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_add_Text)).setText(text);
        dialog.findViewById(R.id.addtext_btn).performClick();
        // The static EditorFragment.textsticker is read right after the dialog's add button to get
        // the text sticker it made.
        return EditorFragment.textsticker;
    }

    @Test
    public void opensThePictureTurnedUprightAndFittedToTheScreen() {
        // 500 x 1000 upright, scaled by 470 / 1000 to the 320 x 470 screen
        View image = view(R.id.ivSelectedImage);
        assertEquals(235, image.getWidth());
        assertEquals(470, image.getHeight());
        // The sticker layer takes the same 235 x 470 as the displayed picture.
        assertEquals(235, stickers().getWidth());
        assertEquals(470, stickers().getHeight());
    }

    @Test
    public void filterStripHandsTheChosenFilterToThePicture() throws Exception {
        view(R.id.button_background).performClick();
        assertEquals(View.VISIBLE, view(R.id.rvFilters).getVisibility());
        item(arrage, R.id.rvFilters, 3).performClick();
        // Position 3 of the 12-entry strip must give the Walden filter, which the GPUImageView
        // then holds.
        assertEquals(12, ((RecyclerView) view(R.id.rvFilters)).getAdapter().getItemCount());
        assertTrue(((GPUImageView) view(R.id.ivSelectedImage)).getFilter() instanceof IFWaldenFilter);
    }

    @Test
    public void stickerStripPutsTheTappedStickerOnThePicture() throws Exception {
        EditorFragment.StickerView sticker = addSticker();
        assertEquals(Helper.Sticker.length, ((RecyclerView) view(R.id.rvSticker)).getAdapter().getItemCount());
        // The strip offers every entry of Helper.Sticker, and the first sticker placed gets view
        // id 1.
        assertEquals(1, sticker.getId());
    }

    @Test
    public void textTakesTheChosenFontColourStyleAndAlignment() throws Exception {
        EditorFragment.TextStickerView text = addText("Happy");
        assertEquals("Happy", text.resizetextView.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.font_layout).getVisibility());

        Typeface first = text.resizetextView.getTypeface();
        item(arrage, R.id.rvFont, 1).performClick();
        // Font row 1 must give a typeface other than the one the text started with.
        assertFalse(first.equals(text.resizetextView.getTypeface()));
        item(arrage, R.id.rvColor, 4).findViewById(R.id.color).performClick();
        // Colour row 4 maps to entry 4 of the background string array, parsed as a colour.
        assertEquals(Color.parseColor(arrage.getResources().getStringArray(R.array.background)[4]), text.resizetextView.getCurrentTextColor());
        view(R.id.textstypebold).performClick();
        assertTrue(text.resizetextView.getTypeface().isBold());
        view(R.id.aright).performClick();
        // Gravity also carries vertical bits, so only the horizontal part is compared.
        assertEquals(Gravity.RIGHT, text.resizetextView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void cropPutsTheCroppedPartInPlaceOfThePicture() throws Exception {
        view(R.id.button_crop).performClick();
        // The editor starts uCrop for a result, and the recorded intent is replayed into a
        // UCropActivity built here.
        Intent crop = shadowOf(arrage).getNextStartedActivityForResult().intent;
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The crop screen shows the 1000 x 500 file across its width; drag the right-bottom
        // corner halfway to the left to keep the left 500 x 500.
        ViewGroup root = (ViewGroup) ((ViewGroup) ucrop.findViewById(android.R.id.content)).getChildAt(0);
        View frame = root.getChildAt(1);
        // With the image across the frame's width W, its height is W / 2, centred, so its top is
        // (frame height - W / 2) / 2. x and y are its bottom-right corner, one pixel in.
        float top = (frame.getHeight() - frame.getWidth() / 2f) / 2, x = frame.getWidth() - 1, y = top + frame.getWidth() / 2f - 1;
        // All three events share one down time, as one gesture needs.
        long time = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x - frame.getWidth() / 2f, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x - frame.getWidth() / 2f, y, 0));
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // Robolectric does not pass a result between activities built separately, so
        // UCropActivity's result code and data are handed to ArrageActivity by hand.
        shadowOf(arrage).receiveResult(crop, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
        Host.waitFor(() -> view(R.id.ivSelectedImage).getHeight() == 320);
        // 500 x 500 fitted to the 320 x 470 screen
        assertEquals(320, view(R.id.ivSelectedImage).getWidth());
        assertEquals(320, stickers().getHeight());
    }

    /**
     * Counts pixels whose red, green and blue differ from the colour by less than 40 in total,
     * which tolerates small JPEG shifts. For example, (45, 118, 203) against (40, 120, 200) is 5 +
     * 2 + 3 = 10, so it counts. Every pixel is visited once.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void saveWritesTheEditedJpegInPlaceOfThePicture() throws Exception {
        view(R.id.button_background).performClick();
        item(arrage, R.id.rvFilters, 3).performClick();
        addSticker();
        addText("Hi");
        item(arrage, R.id.rvColor, 4).findViewById(R.id.color).performClick();
        // The path before saving, so the test can show saving puts a different file in its place.
        String old = MyApplication.getInstance().getSelectedImages().get(0).imagePath;
        view(R.id.item_save).performClick();
        // Saving closes the editor, so an empty back stack is what the test waits on.
        Host.waitFor(() -> arrage.getSupportFragmentManager().getBackStackEntryCount() == 0);

        String path = MyApplication.getInstance().getSelectedImages().get(0).imagePath;
        // The path is passed as the message so a failure shows it.
        assertTrue(path, path.endsWith(".jpg") && !path.equals(old) && path.contains("/Pictures/ImageEditSlideShow/"));
        assertEquals(3, ((RecyclerView) view(R.id.rvVideoAlbum)).getAdapter().getItemCount());
        try (Cursor row = arrage.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null)) {
            // Exactly one MediaStore row must carry the new path in its DATA column.
            assertEquals(1, row.getCount());
        }
        // The photo as shown (235 x 470) with the red sticker and the yellow text over it
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(235, saved.getWidth());
        assertEquals(470, saved.getHeight());
        Bitmap sticker = BitmapFactory.decodeResource(arrage.getResources(), Helper.Sticker[0]);
        // The sticker is recognised by its centre pixel's colour and the text by its chosen
        // colour, each needing more than 500 matching pixels.
        assertTrue(count(saved, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2)) > 500);
        assertTrue(count(saved, Color.parseColor(arrage.getResources().getStringArray(R.array.background)[4])) > 500);
        // 235 × 200 = 47,000 of the 110,450 pixels must still carry the photo's colour, so the
        // overlays cover only part of it.
        assertTrue(count(saved, Color.rgb(40, 120, 200)) > 235 * 200);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Toolbar toolbar = view(R.id.view_add_fragment_edit).findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child, so clicking each such child
        // reaches it without an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog asks do_you_want_exit; confirming must pop the editor, after which its image
        // view is gone.
        assertEquals(arrage.getString(R.string.do_you_want_exit), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> arrage.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertNull(view(R.id.ivSelectedImage));
    }
}
