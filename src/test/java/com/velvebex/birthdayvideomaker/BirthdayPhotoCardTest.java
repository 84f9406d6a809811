/*
 * Robolectric tests that drive the photo card screen as a user would, starting from the start
 * screen. They cover changing the photo through the gallery and uCrop, and choosing free and
 * online frames and stickers. They also cover moving and resizing stickers, adding and styling
 * text, then saving the card and sharing it. The helpers send clicks and touch events through the
 * real view tree. They wait with Host.waitFor for cells, stickers and saves that arrive later, and
 * they hand each started intent on with Host.follow. Shared state lies in static fields: the save
 * folder StartActivity.birthday and the activity's latest text sticker.
 */
package com.velvebex.birthdayvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes Canvas drawing produce real pixels, which every pixel and colour
 * assertion needs. The qualifiers fix the screen at 600x1000dp, so the layout sizes and drag
 * distances in the tests land the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class BirthdayPhotoCardTest {

    /**
     * Goes through the start screen's card button rather than starting the card activity directly.
     * Host.follow then builds the card from the intent the start screen actually sent, and fails
     * if that intent names another class.
     */
    private static BirthdayPhotoCardActivity open() {
        StartActivity start = Host.launch().get();
        start.findViewById(R.id.btnCard).performClick();
        return Host.follow(start, BirthdayPhotoCardActivity.class);
    }

    // Within what JPEG and scaling change.
    private static void assertColor(int expected, int actual) {
        // Each RGB channel may differ by at most 15. For expected red (255,0,0), an actual
        // (241,9,3) passes and (239,0,0) fails. Alpha is not compared, and the actual value in hex
        // is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    /**
     * Reads one pixel in view-local coordinates by redrawing the view into a fresh bitmap of its
     * size. The view must already be laid out, because createBitmap rejects a width or height of
     * zero.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    // The grid of page 0 (Free) or 1 (Online) of a panel's pager, once it shows its cells.
    private static RecyclerView page(BirthdayPhotoCardActivity card, int pagerId, int page) throws InterruptedException {
        ViewPager2 pager = card.findViewById(pagerId);
        // Passing false switches pages without a smooth scroll, so the page is bound without
        // animation frames.
        pager.setCurrentItem(page, false);
        // A ViewPager2's only child is its internal RecyclerView, and each page is one adapter
        // position of it.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Both the page's holder and its grid's first cell can appear only after later main-looper
        // passes. The wait covers both before the cells are used.
        Host.waitFor(() -> pages.findViewHolderForAdapterPosition(page) != null
                && ((RecyclerView) pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.rv_image)).getChildCount() > 0);
        return pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.rv_image);
    }

    private static RelativeLayout stickers(BirthdayPhotoCardActivity card) {
        return card.findViewById(R.id.flSticker);
    }

    // Taps a cell and waits for the sticker it adds.
    private static BirthdayPhotoCardActivity.StickerView addSticker(BirthdayPhotoCardActivity card, RecyclerView grid, int cell) throws InterruptedException {
        // The count is taken before the tap so the new sticker can be found at index before. This
        // relies on the activity appending stickers to flSticker.
        int before = stickers(card).getChildCount();
        grid.getChildAt(cell).findViewById(R.id.ivImage).performClick();
        Host.waitFor(() -> stickers(card).getChildCount() > before);
        return (BirthdayPhotoCardActivity.StickerView) stickers(card).getChildAt(before);
    }

    // A finger put down on the middle of view, moved by (dx, dy) and lifted, through the window.
    private static void drag(View view, int dx, int dy) {
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view. The root then routes
        // them down to whatever view lies under the point, as a real touch would.
        view.getLocationInWindow(at);
        // The finger starts at the view's centre. For a 40x40 view at window (100,200), it goes
        // down at (120,220) and a drag of (60,40) lifts at (180,260).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves, halfway and then the full distance, so handlers that work from per-move
        // deltas see more than one step.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + dx / 2f, y + dy / 2f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs the work the touch handlers posted, such as relayouts, so callers can read the new
        // margins and sizes at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Picks an 80x60 picture, left half of the given colour and right half blue, in the gallery and crops it.
    private static BirthdayPhotoCardActivity.StickerView changePhoto(BirthdayPhotoCardActivity card, int left) throws Exception {
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // The whole picture is filled with the left colour first. Clipping to x 40..80 then paints
        // only the right half blue, so x below 40 keeps the given colour.
        picture.eraseColor(left);
        Canvas canvas = new Canvas(picture);
        canvas.clipRect(40, 0, 80, 60);
        canvas.drawColor(Color.BLUE);
        // PNG is lossless, so the colours reach the crop exactly; any drift comes only from
        // cropping and scaling.
        File file = new File(card.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        card.findViewById(R.id.button_change).performClick();
        Intent gallery = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // Answers the gallery request with a file Uri, as a picker returning the chosen image
        // would.
        shadowOf(card).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Peek, not get, leaves the crop intent queued for Host.follow to consume. The reference
        // is kept so the crop's result can later be sent back under that same request.
        Intent cropping = shadowOf(card).peekNextStartedActivity();
        UCropActivity crop = Host.follow(card, UCropActivity.class);
        // Clicks the view at this fixed place in uCrop's layout, which finishes the crop screen.
        // The tests then read its result code and intent from the shadow.
        ViewGroup bar = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        int before = stickers(card).getChildCount();
        // Delivers whatever the crop screen set as its result, so the card receives what a real
        // crop would return.
        shadowOf(card).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Host.waitFor(() -> stickers(card).getChildCount() > before);
        return (BirthdayPhotoCardActivity.StickerView) stickers(card).getChildAt(before);
    }

    private static BirthdayPhotoCardActivity.TextStickerView addText(BirthdayPhotoCardActivity card, String text) {
        // The add button's listener runs inside performClick, so the dialog it shows is already
        // the latest one.
        card.findViewById(R.id.button_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_add_Text)).setText(text);
        dialog.findViewById(R.id.addtext_btn).performClick();
        // Idles the main looper so the text sticker's posted work has run before the static
        // reference is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity keeps its most recently added text sticker in this static field, which is
        // why no lookup in flSticker is needed.
        return BirthdayPhotoCardActivity.textsticker;
    }

    @Test
    public void changePhotoPutsTheCroppedPictureOnTheCardAsASticker() throws Exception {
        BirthdayPhotoCardActivity card = open();
        BirthdayPhotoCardActivity.StickerView photo = changePhoto(card, Color.RED);
        ImageView clipart = photo.findViewById(R.id.clipart);
        Bitmap shown = ((BitmapDrawable) clipart.getDrawable()).getBitmap();
        // A width of 80 means the crop kept the picked picture's full width.
        assertEquals(80, shown.getWidth());
        assertColor(Color.RED, shown.getPixel(10, 30));
        assertColor(Color.BLUE, shown.getPixel(70, 30));
        // Each crop writes the same file: the second photo must not come out of a cache as the first.
        Bitmap second = ((BitmapDrawable) ((ImageView) changePhoto(card, Color.GREEN).findViewById(R.id.clipart)).getDrawable()).getBitmap();
        // The left half must be green this time. A red pixel here would mean the first crop's
        // bitmap was shown again.
        assertColor(Color.GREEN, second.getPixel(10, 30));
    }

    @Test
    public void freeAndOnlineCardsAndStickersComeOnTheCard() throws Exception {
        BirthdayPhotoCardActivity card = open();
        View imgFrame = card.findViewById(R.id.imgFrame);
        card.findViewById(R.id.button_background).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_frame).getVisibility());
        // Cell 3 of the free page and cell 1 of the online page each set a different frame. The
        // corner pixel of imgFrame tells which one is shown.
        page(card, R.id.frame_Pager, 0).getChildAt(3).findViewById(R.id.ivImage).performClick();
        // Exact equality is safe here because the frame is drawn, not decoded from JPEG. The wait
        // covers the frame image loading after the click.
        Host.waitFor(() -> pixel(imgFrame, 5, 5) == 0xFFC8E6C9);
        page(card, R.id.frame_Pager, 1).getChildAt(1).findViewById(R.id.ivImage).performClick();
        Host.waitFor(() -> pixel(imgFrame, 5, 5) == 0xFFFFAB91);
        // Confirms the frame panel so the sticker panel can open next.
        card.findViewById(R.id.frame_yes_btn).performClick();
        card.findViewById(R.id.button_sticker).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_sticker).getVisibility());
        View free = addSticker(card, page(card, R.id.sticker_Pager, 0), 2).findViewById(R.id.clipart);
        View online = addSticker(card, page(card, R.id.sticker_Pager, 1), 0).findViewById(R.id.clipart);
        // The centre pixel of each added sticker shows it carries its own cell's image, one from
        // the free page and one from the online page.
        assertColor(0xFF43A047, pixel(free, free.getWidth() / 2, free.getHeight() / 2));
        assertColor(0xFFEC407A, pixel(online, online.getWidth() / 2, online.getHeight() / 2));
    }

    @Test
    public void aStickerMovesScalesTurnsAndGoes() throws Exception {
        BirthdayPhotoCardActivity card = open();
        card.findViewById(R.id.button_sticker).performClick();
        BirthdayPhotoCardActivity.StickerView sticker = addSticker(card, page(card, R.id.sticker_Pager, 0), 0);
        // Closes the sticker panel first so that the drags reach the sticker and not the panel.
        card.findViewById(R.id.sticker_yes_btn).performClick();
        drag(sticker.findViewById(R.id.clipart), 60, 40);
        // The margins equal the drag distance, so this assumes the sticker starts at margin 0,0
        // and moves one pixel per pixel of drag.
        assertEquals(60, sticker.layoutParams.leftMargin);
        assertEquals(40, sticker.layoutParams.topMargin);
        int width = sticker.getWidth();
        drag(sticker.findViewById(R.id.sacle), 30, 30);
        // A diagonal drag of (30,30) on the scale handle must widen the sticker by exactly 60
        // pixels.
        assertEquals(width + 60, sticker.getWidth());
        drag(sticker.findViewById(R.id.rotate), 0, 60);
        // With a delta of 1, this passes only when the rotation differs from 0 by more than one
        // degree.
        assertNotEquals(0f, sticker.getRotation(), 1f);
        sticker.findViewById(R.id.del).performClick();
        // indexOfChild returns -1 once the delete handle has removed the sticker from flSticker.
        assertEquals(-1, stickers(card).indexOfChild(sticker));
    }

    @Test
    public void aTextTakesFontColourAndAlignmentAndIsEdited() throws Exception {
        BirthdayPhotoCardActivity card = open();
        BirthdayPhotoCardActivity.TextStickerView text = addText(card, "Happy");
        TextView art = text.resizetextView;
        assertEquals("Happy", art.getText().toString());
        // Adding a text opens the font panel, which holds the font list, colour palette and
        // alignment buttons.
        assertEquals(View.VISIBLE, card.findViewById(R.id.font_layout).getVisibility());
        RecyclerView fonts = card.findViewById(R.id.rvFont);
        Object font = art.getTypeface();
        // Font cell 1 is clicked only to show that picking a font changes the typeface; which
        // typeface it sets is not checked.
        fonts.getChildAt(1).performClick();
        assertNotEquals(font, art.getTypeface());
        ((RecyclerView) card.findViewById(R.id.color_palette)).getChildAt(2).findViewById(R.id.color).performClick();
        assertEquals(0xFFE53935, art.getCurrentTextColor());
        card.findViewById(R.id.aright).performClick();
        // Masking keeps only the horizontal part, so vertical gravity bits do not affect the
        // check.
        assertEquals(android.view.Gravity.RIGHT, art.getGravity() & android.view.Gravity.HORIZONTAL_GRAVITY_MASK);
        text.edit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edit_add_Text);
        // The edit dialog must open filled with the sticker's current text.
        assertEquals("Happy", edit.getText().toString());
        edit.setText("Birthday");
        dialog.findViewById(R.id.addtext_btn).performClick();
        assertEquals("Birthday", art.getText().toString());
    }

    // Saves the card and follows to the share screen.
    private static PhotoShareActivity save(BirthdayPhotoCardActivity card) throws InterruptedException {
        ((Toolbar) card.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_save, 0);
        // Saving can finish after the menu call returns, so the wait lasts until the share
        // screen's intent has been sent.
        Host.waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        return Host.follow(card, PhotoShareActivity.class);
    }

    @Test
    public void saveWritesTheCardWithPhotoStickerAndTextAndTheShareScreenShowsIt() throws Exception {
        BirthdayPhotoCardActivity card = open();
        // The photo, a sticker and a text are each moved away from their starting places, so the
        // saved PNG can show where they were drawn.
        drag(changePhoto(card, Color.RED).findViewById(R.id.clipart), 350, 400);
        card.findViewById(R.id.button_sticker).performClick();
        drag(addSticker(card, page(card, R.id.sticker_Pager, 0), 1).findViewById(R.id.clipart), 50, 330);
        drag(addText(card, "Happy").resizetextView, 50, 20);
        PhotoShareActivity share = save(card);
        File[] saved = new File(StartActivity.birthday).listFiles();
        // Exactly one file is expected, so the folder must hold only what this save wrote.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // Points the items do not cover must show the card's background colour.
        assertColor(0xFFF8BBD0, png.getPixel(595, 5));
        // Red at x 400 and blue at x 500 on the same row show the photo's two halves in order at
        // its dragged place.
        assertColor(Color.RED, png.getPixel(400, 475));
        assertColor(Color.BLUE, png.getPixel(500, 475));
        assertColor(0xFFFDD835, png.getPixel(150, 430));
        boolean text = false;
        // The text's glyph positions depend on the font, so the whole row at y 170 is scanned for
        // a pure black pixel.
        for (int x = 60; x < 540; x++) {
            text |= png.getPixel(x, 170) == Color.BLACK;
        }
        assertTrue(text);
        // These points must still show background, so no item is drawn there.
        assertColor(0xFFF8BBD0, png.getPixel(352, 402));
        assertColor(0xFFF8BBD0, png.getPixel(62, 32));
        // The share screen's background bitmap must hold the saved picture, checked at the photo's
        // red point.
        Bitmap shown = ((BitmapDrawable) share.findViewById(R.id.ll_shareDrawing).getBackground()).getBitmap();
        assertColor(Color.RED, shown.getPixel(400, 475));
    }

    @Test
    public void theShareMenuAndButtonShareTheSavedCard() throws Exception {
        PhotoShareActivity share = save(open());
        ((Toolbar) share.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_share, 0);
        share.findViewById(R.id.btn_share).performClick();
        // The menu item and the button each start one chooser, which are read here in order. Each
        // must wrap an ACTION_SEND whose stream is a content Uri of the app's FileProvider ending
        // in the saved file's name.
        for (int i = 0; i < 2; i++) {
            Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.velvebex.birthdayvideomaker.provider", stream.getAuthority());
            assertTrue(stream.getPath().endsWith(new File(StartActivity.birthday).listFiles()[0].getName()));
        }
    }

    @Test
    public void anAppButtonSharesToItsAppOrSaysItIsNotFound() throws Exception {
        PhotoShareActivity share = save(open());
        share.findViewById(R.id.btn_whatsapp).performClick();
        // With the target package not installed, the button shows the not-found toast and starts
        // nothing.
        assertEquals(share.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        // Installing a package with this name in the shadow package manager makes the same button
        // start a chooser. The send inside that chooser is addressed to the package.
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.btn_whatsapp).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
    }

    @Test
    public void theOnlinePageWithoutNetworkOffersARetryThatLoads() throws Exception {
        BirthdayPhotoCardActivity card = open();
        ConnectivityManager connectivity = card.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The current network is saved so it can be restored before the retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        card.findViewById(R.id.button_background).performClick();
        ViewPager2 pager = card.findViewById(R.id.frame_Pager);
        pager.setCurrentItem(1, false);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        Host.waitFor(() -> pages.findViewHolderForAdapterPosition(1) != null);
        View online = pages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, online.findViewById(R.id.no_internet_fragment).getVisibility());
        RecyclerView grid = online.findViewById(R.id.rv_image);
        // Without a network the online grid gets no adapter, and the no-internet view shows
        // instead.
        assertNull(grid.getAdapter());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        online.findViewById(R.id.TaptoRetry).performClick();
        Host.waitFor(() -> grid.getAdapter() != null);
        // After retry with the network back, the grid gets an adapter with two items and the
        // no-internet view is hidden.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, online.findViewById(R.id.no_internet_fragment).getVisibility());
    }

    @Test
    public void anOnlinePageLeftBeforeItsDataComesDropsIt() throws Exception {
        StartActivity start = Host.launch().get();
        start.findViewById(R.id.btnCard).performClick();
        // A controller is kept so the activity can be paused, stopped and destroyed while its
        // online pages still wait for data.
        ActivityController<BirthdayPhotoCardActivity> controller = Robolectric.buildActivity(BirthdayPhotoCardActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        for (int pager : new int[]{R.id.frame_Pager, R.id.sticker_Pager}) {
            BirthdayCakeAndFrameTest.makeOnlinePage(controller.get(), pager);
        }
        controller.pause().stop().destroy();
        // Running the looper after destroy lets the pending reads deliver to the dropped pages.
        // The test passes if none of them throws.
        shadowOf(Looper.getMainLooper()).idle(); // the reads end
    }
}
