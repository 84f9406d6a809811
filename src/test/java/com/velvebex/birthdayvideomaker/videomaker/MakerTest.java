/*
 * Runs the video maker end to end on the JVM. The setup writes three single-colour JPEGs into one
 * album, and openMaker walks the start screen, the picker, the arrange screen and the maker.
 * render and runServices then feed the services the app started to their code by hand, so the
 * frames land on disk. Every step reads and changes the shared MyApplication instance, so the
 * tests check its selection, frames, theme, time, frame overlay and music after each tap. A test
 * must call openMaker before its assertions, and must call render again after any change that
 * starts new rendering.
 */
package com.velvebex.birthdayvideomaker.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.Host;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.StartActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.ArrageActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.MakerActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.PickerActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.SongActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakerTest {
    /**
     * Indexed by the digit in each picture's file name, p0 to p2, so color() can map a selected
     * path back to the colour it was filled with.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void threePictures() throws Exception {
        // The device's player knows every sound as 3 s long, the length of the theme tracks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Three pictures of three colours in one album.
        for (int i = 0; i < 3; i++) {
            // The digit sits at length - 5 in "p0.jpg", which is where color() reads it back.
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Party/p" + i + ".jpg");
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG is lossy, so decoded pixels drift from the pure colour; near() allows for
                // that.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Hands each intent the app started to its service, one after the other, as the device does.
    static void runServices() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The image service runs synchronously on this thread through onHandleIntent. Anything
            // it starts is queued and picked up by the next turn of the loop, which ends only when
            // no started intent is left.
            if (intent.getComponent().getClassName().equals(ImageCreatorService.class.getName())) {
                Robolectric.buildService(ImageCreatorService.class, intent).create().get().onHandleIntent(intent);
            } else {
                // On the service's own worker thread, as the device runs it, once it listens for a cancel.
                Robolectric.buildService(CreateVideoService.class, intent).create().startCommand(0, 1);
                Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("cancel_video")));
            }
        }
        // Drains whatever the services posted back to the main thread, such as progress updates to
        // the maker.
        idle();
    }

    // Waits for the theme's music to be copied out, then renders the frames.
    static void render() throws Exception {
        // Polls at most 100 times at 20 ms, about 2 s, so a missing track lets the test go on
        // rather than hang.
        for (int i = 0; i < 100 && MyApplication.getInstance().getMusicData() == null; i++) {
            Thread.sleep(20);
        }
        // A fixed extra pause before draining the looper and running the services.
        Thread.sleep(100);
        idle();
        runServices();
    }

    // Start, Video maker, the three pictures of the album, Next, Done.
    static MakerActivity openMaker() throws Exception {
        StartActivity start = Host.launch().get();
        start.findViewById(R.id.btnVideoMaker).performClick();
        // The picker is built from the intent the start screen fired, so any extras it carries
        // reach the picker.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        // Position 0 is the single album the setup creates.
        row(picker, R.id.rvAlbum, 0).performClick();
        for (int i = 0; i < 3; i++) {
            // Idling before each tap lets the picture list bind after the previous click changed
            // it.
            idle();
            row(picker, R.id.rvImageAlbum, i).performClick();
        }
        // Closes the album's picture screen through the fragment back stack, as pick() does in
        // PickAndArrangeTest, before Next is tapped.
        picker.getSupportFragmentManager().popBackStackImmediate();
        picker.findViewById(R.id.tv_next).performClick();
        ArrageActivity arrage = Robolectric.buildActivity(ArrageActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        arrage.findViewById(R.id.item_done).performClick();
        MakerActivity maker = Robolectric.buildActivity(MakerActivity.class, shadowOf(arrage).getNextStartedActivity()).setup().get();
        render();
        return maker;
    }

    // The colour of the selected picture at this position.
    static int color(int position) {
        String path = MyApplication.getInstance().getSelectedImages().get(position).imagePath;
        // Example: a path ending "p2.jpg" gives '2' - '0' = 2, so COLORS[2], blue. Because it
        // reads the current selection, the result follows any reordering.
        return COLORS[path.charAt(path.length() - 5) - '0'];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // Without an explicit measure and layout the RecyclerView may hold no view holders, and
        // findViewHolderForAdapterPosition would return null, failing the test on itemView. A
        // 1000×1000 box is large enough for the rows these tests use.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 1000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static int centre(String frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame);
        // Sampling the centre keeps away from the edges, where scaling or an overlay could change
        // the colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static boolean near(int color, int expected) {
        // Each channel must be within 39 of the expected value. Pure red (255,0,0) still matches a
        // decoded (230,20,10).
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    @Test
    public void previewRendersTheFramesAndPlaysPausesAndSeeks() throws Exception {
        MakerActivity maker = openMaker();
        MyApplication application = MyApplication.getInstance();
        // Three pictures give 60 frames, all written under the Shine theme's temp folder, the
        // theme in use before any change.
        assertEquals(60, application.videoImages.size());
        assertEquals(60, new File(Environment.getExternalStorageDirectory(), "Birthday/.temp/Shine").list().length);
        // Frames 0, 30 and 59 fall inside the first, second and third picture's share of the 60
        // frames, so each must show that picture's colour.
        assertTrue(near(centre(application.videoImages.get(0)), color(0)));
        assertTrue(near(centre(application.videoImages.get(30)), color(1)));
        assertTrue(near(centre(application.videoImages.get(59)), color(2)));

        // Advances the main looper by a second of playback.
        play(1000);
        SeekBar bar = maker.findViewById(R.id.sbPlayTime);
        assertEquals(View.GONE, maker.findViewById(R.id.flLoader).getVisibility());
        // A secondary progress of 60 means every frame is counted as ready.
        assertEquals(60, bar.getSecondaryProgress());
        assertTrue(bar.getProgress() > 10);
        assertEquals("00:04", text(maker, R.id.tvEndTime));
        assertNotNull(((ImageView) maker.findViewById(R.id.previewImageView1)).getDrawable());

        // Tapping the preview toggles playback. The short play before reading the bar lets any
        // step already posted finish, so later progress must not move.
        maker.findViewById(R.id.video_clicker).performClick();
        play(100);
        int paused = bar.getProgress();
        play(1000);
        assertEquals(paused, bar.getProgress());

        // A seek needs start tracking, the new progress and stop tracking, in that order, as a
        // user's drag delivers them.
        maker.onStartTrackingTouch(bar);
        bar.setProgress(45);
        maker.onStopTrackingTouch(bar);
        assertEquals("00:03", text(maker, R.id.tvTime));
    }

    @Test
    public void anotherThemeRendersOtherFrames() throws Exception {
        MakerActivity maker = openMaker();
        // Keeps the Shine frame's bytes so the Party render can be shown to produce a different
        // file.
        byte[] shine = Files.readAllBytes(new File(MyApplication.getInstance().videoImages.get(20)).toPath());
        row(maker, R.id.rv_themes, 1).findViewById(R.id.clickableView).performClick();
        // Gives the theme change time to post its work before the frames are rendered again.
        play(500);
        render();
        MyApplication application = MyApplication.getInstance();
        assertEquals(THEMES.Party, application.selected_theme);
        assertEquals(60, application.videoImages.size());
        assertTrue(application.videoImages.get(20).contains("/Party/"));
        assertFalse(Arrays.equals(shine, Files.readAllBytes(new File(application.videoImages.get(20)).toPath())));
    }

    @Test
    public void timeSetsTheSecondsPerPicture() throws Exception {
        MakerActivity maker = openMaker();
        // Row 2 of the time list sets 3 s per picture, which also lengthens the end time shown.
        row(maker, R.id.rv_time, 2).performClick();
        assertEquals(3.0f, MyApplication.getInstance().getSecondsPerImage(), 0);
        assertEquals("00:06", text(maker, R.id.tvEndTime));
    }

    @Test
    public void frameLaysAnOverlayAndNoneRemovesIt() throws Exception {
        MakerActivity maker = openMaker();
        ImageView ivFrame = maker.findViewById(R.id.ivFrame);
        row(maker, R.id.rvFrame, 1).performClick();
        // The overlay is loaded asynchronously, so this polls up to 100 × 20 ms, idling the looper
        // each time.
        for (int i = 0; i < 100 && ivFrame.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(ivFrame.getDrawable());
        assertEquals(R.drawable.video_frame_1, MyApplication.getInstance().getFrame());
        // Row 0 is the "no frame" choice; it clears the image and stores -1.
        row(maker, R.id.rvFrame, 0).performClick();
        assertNull(ivFrame.getDrawable());
        assertEquals(-1, MyApplication.getInstance().getFrame());
    }

    @Test
    public void editArrangesAgainAndPicksASong() throws Exception {
        MakerActivity maker = openMaker();
        maker.findViewById(R.id.iv_edit_image).performClick();
        Intent arrange = shadowOf(maker).getNextStartedActivity();
        assertEquals(ArrageActivity.class.getName(), arrange.getComponent().getClassName());
        ArrageActivity arrage = Robolectric.buildActivity(ArrageActivity.class, arrange).setup().get();
        // Swapping the shared selection stands in for a drag on the arrange grid.
        Collections.swap(MyApplication.getInstance().getSelectedImages(), 0, 1);
        arrage.findViewById(R.id.item_done).performClick();
        // Each activity here is built on its own, so the arrange result is handed to the maker by
        // hand.
        shadowOf(maker).receiveResult(arrange, shadowOf(arrage).getResultCode(), null);
        render();
        assertEquals(60, MyApplication.getInstance().videoImages.size());
        // color(0) now reads the swapped list, so frame 0 must show the picture that moved to the
        // front.
        assertTrue(near(centre(MyApplication.getInstance().videoImages.get(0)), color(0)));

        File song = song();
        maker.findViewById(R.id.iv_edit_music).performClick();
        Intent pick = shadowOf(maker).getNextStartedActivity();
        SongActivity songs = Robolectric.buildActivity(SongActivity.class, pick).setup().get();
        ListView list = songs.findViewById(R.id.lvSongs);
        assertEquals(1, list.getCount()); // the user's song, not the app's copy of the theme's music
        list.performItemClick(null, 0, 0);
        assertTrue(songs.isFinishing());
        shadowOf(maker).receiveResult(pick, shadowOf(songs).getResultCode(), null);
        play(200);
        // The picked song replaces the theme music, and playback restarts with it.
        assertEquals(song.getPath(), MyApplication.getInstance().getMusicData().getPath());
        // Within 100 ms of the five seconds song() writes, though the shadow player reports 3000
        // ms for every source.
        assertEquals(5000, MyApplication.getInstance().getMusicData().getDuration(), 100);
        assertTrue(maker.mPlayer.isPlaying());
    }

    @Test
    public void aSongWhoseNameHasNoExtensionIsListedByItsTitle() throws Exception {
        MakerActivity maker = openMaker();
        File memo = new File(Environment.getExternalStorageDirectory(), "Music/memo");
        // Renaming to a name without an extension leaves only the MediaStore row to give the song
        // a readable name.
        Files.move(song().toPath(), memo.toPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, memo.getPath());
        row.put(MediaStore.Audio.Media.TITLE, "Memo");
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // The row supplies the path, title and MIME type the song list reads for this file.
        maker.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        maker.findViewById(R.id.iv_edit_music).performClick();
        SongActivity songs = Robolectric.buildActivity(SongActivity.class, shadowOf(maker).getNextStartedActivity()).setup().get();
        assertEquals("Memo", ((ListView) songs.findViewById(R.id.lvSongs)).getItemAtPosition(0));
    }

    // A 5 s song of the user's, in Music.
    static File song() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        // ffmpeg must be on the PATH. Its lavfi source writes a 5 s, 880 Hz tone, -v error keeps
        // its output to errors, and exit code 0 is asserted.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:duration=5",
                song.getPath()).inheritIO().start().waitFor());
        return song;
    }

    @Test
    public void backAsksBeforeLeavingAndTheNextPreviewHasItsThemeMusicAgain() throws Exception {
        MakerActivity maker = openMaker();
        song();
        maker.findViewById(R.id.iv_edit_music).performClick();
        Intent pick = shadowOf(maker).getNextStartedActivity();
        SongActivity songs = Robolectric.buildActivity(SongActivity.class, pick).setup().get();
        ((ListView) songs.findViewById(R.id.lvSongs)).performItemClick(null, 0, 0);
        shadowOf(maker).receiveResult(pick, shadowOf(songs).getResultCode(), null);

        maker.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and keeps the maker open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(maker.isFinishing());
        maker.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(maker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        assertTrue(MyApplication.isBreak);
        // A fresh run through the whole flow must load theme music again, even though the last
        // session ended on the user's song.
        openMaker();
        assertNotNull(MyApplication.getInstance().getMusicData());
    }
}
