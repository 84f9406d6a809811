/*
 * Drives both editors under Robolectric with native graphics: open clicks a start button and
 * follows the activity it starts, pick feeds a two-colour picture through the gallery and UCrop,
 * and page, addSticker and addText fill the canvas from the panels. Tests then check the slot's
 * layout params, transforms from synthetic MotionEvents, pixels drawn from views or read from the
 * saved PNG, toasts and started activities. Each test loops over EDITORS, so both editors must
 * pass the same checks, with only the expected places and colours differing.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cake and the photo frame editors, opened from their start buttons. They share their layout
 * and the form of their code, so each test runs on both. The canvas is 320 px wide, the bundled
 * frames 400, so a slot's place in frame_position.json shows at 4/5 of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthdayCakeAndFrameTest {

    /**
     * Index 0 is the cake editor's button and 1 the frame editor's; the per-editor arrays in the
     * tests follow this order.
     */
    private static final int[] EDITORS = {R.id.btnCake, R.id.btnFrame};

    private static Activity open(int button) throws Exception {
        StartActivity start = Host.launch().get();
        start.findViewById(button).performClick();
        // peek leaves the started intent queued; the editor's class is loaded by the name in its
        // component.
        String name = shadowOf(start).peekNextStartedActivity().getComponent().getClassName();
        Activity editor = Host.follow(start, Class.forName(name).asSubclass(Activity.class));
        // open returns only once the slot exists, so every test may call slot and place right
        // away.
        Host.waitFor(() -> slot(editor) != null);
        return editor;
    }

    // The photo view in the frame's slot (framesImages > slot > photo), or null before it is placed.
    private static ImageView slot(Activity editor) {
        ViewGroup frames = editor.findViewById(R.id.framesImages);
        return frames.getChildCount() == 0 ? null : (ImageView) ((ViewGroup) frames.getChildAt(0)).getChildAt(0);
    }

    // The slot's left, top, width and height on the canvas.
    private static String place(Activity editor) {
        ImageView photo = slot(editor);
        // The offset comes from the slot container's margins and the size from the photo's own
        // layout params, so "32,24 160x128" means margins 32 and 24 and a 160 by 128 photo.
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) ((View) photo.getParent()).getLayoutParams();
        return at.leftMargin + "," + at.topMargin + " " + photo.getLayoutParams().width + "x" + photo.getLayoutParams().height;
    }

    private static Bitmap shown(Activity editor) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable, so callers wait for
        // one first.
        return ((BitmapDrawable) slot(editor).getDrawable()).getBitmap();
    }

    private static boolean near(int expected, int actual) {
        // Each channel must be within 15 and the pixel fully opaque; 0xFFEE0000 is not near RED
        // because its red is 17 away.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16 && Color.alpha(actual) == 255;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, since createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // How many pixels of the picture are (nearly) of the colour.
    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Antialiased edge pixels between colours usually fail near, so the count is
                // mostly solid areas.
                n += near(colour, bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    // Taps tap, gives the gallery an 80x60 picture, left half red and right half blue, crops all
    // of it and waits until the slot shows it.
    private static void pick(Activity editor, View tap) throws Exception {
        // Red covers x 0 to 39 and blue x 40 to 79 over all 60 rows, so a horizontal flip swaps
        // the sides.
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        new Canvas(picture).drawRect(40, 0, 80, 60, new android.graphics.Paint() {{ setColor(Color.BLUE); }});
        File file = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap.performClick();
        // getNextStartedActivity removes the gallery intent from the queue, so the next intent
        // looked at is the crop screen's.
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answers with a file URI to the PNG just written.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // peek keeps the crop intent queued and holds it to hand UCrop's result back to the
        // editor.
        Intent cropping = shadowOf(editor).peekNextStartedActivity();
        UCropActivity crop = Host.follow(editor, UCropActivity.class);
        // The control is found by its position in UCrop's view tree, so a change to that layout
        // breaks this step.
        ViewGroup bar = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        // UCrop's result code and intent go back to the editor as the answer to its crop request.
        shadowOf(editor).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // A width of 80 shows the full picture width came through the crop.
        Host.waitFor(() -> slot(editor).getDrawable() instanceof BitmapDrawable && shown(editor).getWidth() == 80);
    }

    // Pointers as x, y pairs.
    private static MotionEvent touch(int action, float... xy) {
        // One PointerProperties and one PointerCoords per x, y pair, with ids 0, 1 and so on;
        // touch(MOVE, 40, 20, 40, 100) puts pointer 0 at (40, 20) and pointer 1 at (40, 100).
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down and event times, meta state, buttons, device, edge flags, source and flags are 0,
        // and both precisions are 1.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // Page 0 (Free) or 1 (Online) of a panel's pager, once its grid shows its cells.
    private static RecyclerView page(Activity editor, int pagerId, int page) throws InterruptedException {
        ViewPager2 pager = editor.findViewById(pagerId);
        // false switches the page without a smooth scroll.
        pager.setCurrentItem(page, false);
        // ViewPager2's first child is its internal RecyclerView, whose adapter positions are the
        // pages.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Holds once the page's holder is bound and its rv_image grid has at least one child.
        Host.waitFor(() -> pages.findViewHolderForAdapterPosition(page) != null
                && ((RecyclerView) pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.rv_image)).getChildCount() > 0);
        return pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.rv_image);
    }

    // Taps a sticker cell and waits for the sticker's picture on the canvas.
    private static View addSticker(Activity editor, RecyclerView grid, int cell) throws InterruptedException {
        ViewGroup stickers = editor.findViewById(R.id.flSticker);
        // The new sticker is taken to be appended, so its container is the child at the old count.
        int before = stickers.getChildCount();
        // Only the cell's ivImage is clicked, not the cell itself.
        grid.getChildAt(cell).findViewById(R.id.ivImage).performClick();
        Host.waitFor(() -> stickers.getChildCount() > before);
        return stickers.getChildAt(before).findViewById(R.id.clipart);
    }

    private static TextView addText(Activity editor, String text) {
        editor.findViewById(R.id.button_text).performClick();
        // The latest dialog is the one button_text just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_add_Text)).setText(text);
        dialog.findViewById(R.id.addtext_btn).performClick();
        // Idling the main looper runs any pending main-thread work before the new text view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup stickers = editor.findViewById(R.id.flSticker);
        // The new text is taken to be the last child of flSticker.
        return stickers.getChildAt(stickers.getChildCount() - 1).findViewById(R.id.textviewart);
    }

    // Lays out the online page of a panel's pager at once, as a frame would, so that its read is
    // asked for and not yet answered.
    static void makeOnlinePage(Activity editor, int pagerId) {
        ViewPager2 pager = editor.findViewById(pagerId);
        // Page 1 is the online page.
        pager.setCurrentItem(1, false);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Measuring and laying out by hand binds page 1's holder without letting the looper run.
        pages.measure(View.MeasureSpec.makeMeasureSpec(pages.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pages.getHeight(), View.MeasureSpec.EXACTLY));
        pages.layout(pages.getLeft(), pages.getTop(), pages.getRight(), pages.getBottom());
        // pb_load still visible shows the read has been asked for and not answered.
        assertEquals(View.VISIBLE, pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pb_load).getVisibility());
    }

    /**
     * By the 4/5 scale in the class comment, the cake slot's 32,24 160x128 comes from 40,30
     * 200x160 in frame_position.json and the frame slot's 24,32 240x208 from 30,40 300x260. After
     * the pick, the whole window is drawn and read along the photo's middle row: a quarter across
     * must be red, three quarters blue, and 4 px left of the photo, outside the slot, the expected
     * frame colour.
     */
    @Test
    public void aPhotoPickedFromTheSlotShowsInTheMaskAndChangeOpensTheGallery() throws Exception {
        String[] places = {"32,24 160x128", "24,32 240x208"};
        int[] frames = {0xFF6D4C41, 0xFF1565C0};
        for (int i = 0; i < 2; i++) {
            Activity editor = open(EDITORS[i]);
            assertEquals(places[i], place(editor));
            pick(editor, slot(editor));
            View photo = slot(editor);
            int[] at = new int[2];
            // getLocationInWindow gives the photo's left and top in the same coordinates as the
            // drawn decor.
            photo.getLocationInWindow(at);
            Bitmap window = draw(editor.getWindow().getDecorView());
            int middle = at[1] + photo.getHeight() / 2;
            assertTrue(near(Color.RED, window.getPixel(at[0] + photo.getWidth() / 4, middle)));
            assertTrue(near(Color.BLUE, window.getPixel(at[0] + photo.getWidth() * 3 / 4, middle)));
            assertTrue(near(frames[i], window.getPixel(at[0] - 4, middle)));
            // button_change opens the gallery again even with a photo already in place.
            editor.findViewById(R.id.button_change).performClick();
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void thePhotoPansPinchesTurnsAndFlips() throws Exception {
        for (int button : EDITORS) {
            Activity editor = open(button);
            // Here the photo is picked through button_change rather than by tapping the slot.
            pick(editor, editor.findViewById(R.id.button_change));
            View photo = slot(editor), root = editor.getWindow().getDecorView();
            int[] at = new int[2];
            photo.getLocationInWindow(at);
            // Pressing 40 px into the photo through the window and moving by (30, 20) must
            // translate it by exactly that.
            root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0] + 40, at[1] + 40));
            root.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, at[0] + 70, at[1] + 60));
            root.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at[0] + 70, at[1] + 60));
            assertEquals(30f, photo.getTranslationX(), 0.01f);
            assertEquals(20f, photo.getTranslationY(), 0.01f);
            // Two fingers 40 px apart side by side end 80 px apart one above the other.
            int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // Sent to the photo itself, these coordinates are taken in the photo's own frame.
            photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 40));
            // second puts pointer index 1 into the action bits, so this is the second finger going
            // down.
            photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 20, 40, 60, 40));
            photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 20, 40, 100));
            photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 40, 20, 40, 100));
            photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 20));
            // Distance goes from 40 to 80, so scale 80 / 40 = 2; the line between the fingers
            // turns from horizontal to vertical, so 90 degrees.
            assertEquals(2f, photo.getScaleX(), 0.01f);
            assertEquals(90f, photo.getRotation(), 0.01f);
            // Flip changes the shown bitmap itself: at row 30, x 10 now reads blue and x 70 red.
            editor.findViewById(R.id.button_flip).performClick();
            assertTrue(near(Color.BLUE, shown(editor).getPixel(10, 30)));
            assertTrue(near(Color.RED, shown(editor).getPixel(70, 30)));
        }
    }

    /**
     * In each editor, the free page's cell 3 and then the online page's cell 0 (3 - 3 * online)
     * are tapped; each new frame must move the slot to its own place and still hold the 80 px wide
     * picked photo.
     */
    @Test
    public void freeAndOnlineFramesCarryThePhotoToTheirMask() throws Exception {
        // Rows follow EDITORS; columns are the free frame, then the online one.
        String[][] places = {{"80,48 160x128", "80,96 160x128"}, {"60,80 192x160", "64,64 192x192"}};
        int[][] frames = {{0xFF283593, 0xFF8D6E63}, {0xFF4E342E, 0xFFFFD54F}};
        for (int i = 0; i < 2; i++) {
            Activity editor = open(EDITORS[i]);
            pick(editor, slot(editor));
            View imgFrame = editor.findViewById(R.id.imgFrame);
            editor.findViewById(R.id.button_background).performClick();
            assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_frame).getVisibility());
            for (int online = 0; online < 2; online++) {
                page(editor, R.id.frame_Pager, online).getChildAt(3 - 3 * online).findViewById(R.id.ivImage).performClick();
                String place = places[i][online];
                Host.waitFor(() -> slot(editor) != null && place.equals(place(editor)) && slot(editor).getDrawable() instanceof BitmapDrawable && shown(editor).getWidth() == 80);
                // Pixel (5, 5) of imgFrame, drawn on its own, must equal the expected value
                // exactly, not just be near it.
                assertEquals(frames[i][online], draw(imgFrame).getPixel(5, 5));
            }
            // frame_yes_btn hides the panel as INVISIBLE, not GONE.
            editor.findViewById(R.id.frame_yes_btn).performClick();
            assertEquals(View.INVISIBLE, editor.findViewById(R.id.ll_frame).getVisibility());
        }
    }

    /**
     * Free cell 2 and online cell 0 each add a sticker whose centre pixel must be near its
     * expected colour; sticker_no_btn then hides the panel.
     */
    @Test
    public void freeAndOnlineStickersComeOnTheCanvas() throws Exception {
        for (int button : EDITORS) {
            Activity editor = open(button);
            editor.findViewById(R.id.button_sticker).performClick();
            assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_sticker).getVisibility());
            View free = addSticker(editor, page(editor, R.id.sticker_Pager, 0), 2);
            View online = addSticker(editor, page(editor, R.id.sticker_Pager, 1), 0);
            // Each clipart view is drawn on its own, so nothing else on the canvas affects the
            // pixel.
            assertTrue(near(0xFF43A047, draw(free).getPixel(free.getWidth() / 2, free.getHeight() / 2)));
            assertTrue(near(0xFFEC407A, draw(online).getPixel(online.getWidth() / 2, online.getHeight() / 2)));
            editor.findViewById(R.id.sticker_no_btn).performClick();
            assertEquals(View.INVISIBLE, editor.findViewById(R.id.ll_sticker).getVisibility());
        }
    }

    /**
     * Adding a text shows font_layout; then font cell 1, colour cell 2 and the two alignment
     * buttons each change the new text view.
     */
    @Test
    public void aTextTakesFontColourAndAlignment() throws Exception {
        for (int button : EDITORS) {
            Activity editor = open(button);
            TextView art = addText(editor, "Happy");
            assertEquals("Happy", art.getText().toString());
            assertEquals(View.VISIBLE, editor.findViewById(R.id.font_layout).getVisibility());
            Object font = art.getTypeface();
            ((RecyclerView) editor.findViewById(R.id.rvFont)).getChildAt(1).performClick();
            // Only a change of Typeface object is checked, not which font it is.
            assertNotEquals(font, art.getTypeface());
            ((RecyclerView) editor.findViewById(R.id.color_palette)).getChildAt(2).findViewById(R.id.color).performClick();
            assertEquals(0xFFE53935, art.getCurrentTextColor());
            editor.findViewById(R.id.aright).performClick();
            // Masking keeps only the horizontal gravity bits, so the vertical gravity does not
            // matter.
            assertEquals(Gravity.RIGHT, art.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            editor.findViewById(R.id.alignleft).performClick();
            assertEquals(Gravity.LEFT, art.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
    }

    /**
     * Editors are built with Robolectric.buildActivity rather than open, so nothing waits on the
     * looper before the online pages are laid out; there is no assertion after the teardown, so
     * the test passes only if the late answers throw nothing against the destroyed activity.
     */
    @Test
    public void anOnlinePageLeftBeforeItsDataComesDropsIt() throws Exception {
        for (int button : EDITORS) {
            StartActivity start = Host.launch().get();
            start.findViewById(button).performClick();
            Intent intent = shadowOf(start).getNextStartedActivity();
            // setup runs the activity through create, start and resume and makes it visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            for (int pager : new int[]{R.id.frame_Pager, R.id.sticker_Pager}) {
                makeOnlinePage(controller.get(), pager);
            }
            // Teardown comes before the main looper is idled, so any answer arrives after
            // onDestroy.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle(); // the reads end
        }
    }

    /**
     * A plain file at StartActivity.birthday makes the save fail; the editor must show its toast
     * and start no activity.
     */
    @Test
    public void aSaveThatCannotWriteSaysSoAndOpensNoShareScreen() throws Exception {
        for (int button : EDITORS) {
            Activity editor = open(button);
            File folder = new File(StartActivity.birthday);
            // delete succeeds only on a folder that exists and is empty, so the test needs it so
            // at this point.
            assertTrue(folder.delete() && folder.createNewFile()); // a file where the folder should be
            ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_save, 0);
            Host.waitFor(() -> "Could not save the picture".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(editor).getNextStartedActivity());
            // Deleting the placeholder file must succeed, leaving nothing at that path.
            assertTrue(folder.delete());
        }
    }

    /**
     * Picks a photo, adds a text and a free sticker, saves, then follows PhotoShareActivity and
     * checks the PNG path it was given.
     */
    @Test
    public void savePutsFramePhotoStickerAndTextInAPngThatTheShareScreenShows() throws Exception {
        int[] frames = {0xFF6D4C41, 0xFF1565C0};
        for (int i = 0; i < 2; i++) {
            Activity editor = open(EDITORS[i]);
            pick(editor, slot(editor));
            addText(editor, "Hi");
            editor.findViewById(R.id.button_sticker).performClick();
            addSticker(editor, page(editor, R.id.sticker_Pager, 0), 2);
            ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_save, 0);
            // Waits until the editor has queued its next activity, which the save starts.
            Host.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
            PhotoShareActivity share = Host.follow(editor, PhotoShareActivity.class);
            String path = share.getIntent().getStringExtra("imagePath");
            // The PNG must be written straight into StartActivity.birthday, not a subfolder.
            assertEquals(StartActivity.birthday, new File(path).getParent());
            // 36 characters of hex digits and dashes, the length of a UUID's string form, then
            // .png.
            assertTrue(new File(path).getName().matches("[0-9a-f-]{36}\\.png"));
            Bitmap saved = BitmapFactory.decodeFile(path);
            // 320 wide, the canvas width.
            assertEquals(320, saved.getWidth());
            // The frame, both halves of the photo, the sticker and the text.
            for (int colour : new int[]{frames[i], Color.RED, Color.BLUE, 0xFF43A047, Color.BLACK}) {
                // Over 2000 near pixels per colour, so a few stray pixels cannot pass the check.
                assertTrue(count(saved, colour) > 2000);
            }
            // The share screen shows the picture as ll_shareDrawing's background bitmap.
            Bitmap shown = ((BitmapDrawable) share.findViewById(R.id.ll_shareDrawing).getBackground()).getBitmap();
            // One exact pixel at (300, 300) must match, which needs the saved image to be more
            // than 300 px tall.
            assertEquals(saved.getPixel(300, 300), shown.getPixel(300, 300));
        }
    }
}
