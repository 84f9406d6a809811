/*
 * Tests the maker screen's save flow: the save dialog's name checks, the choice of resolution, a
 * full export and a cancelled one. Each test opens the maker on MakerTest's three pictures, fills
 * the dialog with save, builds the ProgressActivity that the maker starts a second later, and
 * waits for that screen to finish. The written file is then checked with the host's ffprobe and
 * ffmpeg programs for its size, audio stream, duration and the colors of its first frame. Helpers
 * from MakerTest advance the clock, run the looper and read rows and colors.
 */
package com.velvebex.birthdayvideomaker.videomaker;

import static com.velvebex.birthdayvideomaker.videomaker.MakerTest.color;
import static com.velvebex.birthdayvideomaker.videomaker.MakerTest.idle;
import static com.velvebex.birthdayvideomaker.videomaker.MakerTest.near;
import static com.velvebex.birthdayvideomaker.videomaker.MakerTest.openMaker;
import static com.velvebex.birthdayvideomaker.videomaker.MakerTest.play;
import static com.velvebex.birthdayvideomaker.videomaker.MakerTest.row;
import static com.velvebex.birthdayvideomaker.videomaker.MakerTest.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvebex.birthdayvideomaker.Host;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.activity.MakerActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.MyVideoActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.ProgressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveVideoTest {

    /**
     * Reuses MakerTest's setup, so every test here starts with the same three pictures in place.
     */
    @Before
    public void threePictures() throws Exception {
        new MakerTest().threePictures();
    }

    // Save, then the resolution button and the name in the dialog, then its Save.
    static void save(MakerActivity maker, int resolution, String name) {
        maker.findViewById(R.id.item_save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(resolution).performClick();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText(name);
        dialog.findViewById(R.id.tv_next).performClick();
        // Runs the main looper so the click's work, such as a toast, is done before the caller
        // checks it.
        idle();
    }

    // The ProgressActivity opened a second after Save.
    static ProgressActivity progress(MakerActivity maker) {
        play(1000);
        Intent intent = shadowOf(maker).getNextStartedActivity();
        // The maker finishes itself when it hands over to the progress screen.
        assertTrue(maker.isFinishing());
        return Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
    }

    /**
     * Polls at most 1200 times with 50 ms sleeps, about 60 seconds, running the looper between
     * sleeps so results posted from the export thread are delivered. It returns quietly on
     * timeout, so callers check the outcome themselves.
     */
    static void awaitEnd(ProgressActivity progress) throws Exception {
        for (int i = 0; i < 1200 && !progress.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Returns ffprobe's key=value lines: width, height and codec_type for each stream, then the
     * format's duration, which callers read from the last line.
     */
    static List<String> probe(File video) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "default=nw=1", video.getPath()).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(ffprobe.getInputStream()))) {
            for (String line; (line = in.readLine()) != null; ) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void saveDialogRefusesAnEmptyABadAndATakenName() throws Exception {
        MakerActivity maker = openMaker();
        play(500);
        // An empty name, a name with a colon and the name of an existing file each get their own
        // toast and keep the maker open.
        save(maker, R.id.sd_480p, "");
        assertEquals(maker.getString(R.string.please_input_name_video), ShadowToast.getTextOfLatestToast());
        save(maker, R.id.sd_480p, "my:video");
        assertEquals(maker.getString(R.string.name_file_can_not_contain_character), ShadowToast.getTextOfLatestToast());
        // Creating this file first makes "taken" a name already used in the Birthday folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Birthday/taken.mp4").createNewFile());
        save(maker, R.id.sd_480p, "taken");
        assertEquals(maker.getString(R.string.video_name_is_exist), ShadowToast.getTextOfLatestToast());
        // Even after a full second no screen has started, so none of the three attempts went
        // through.
        play(1000);
        assertNull(shadowOf(maker).getNextStartedActivity());
        assertFalse(maker.isFinishing());
    }

    @Test
    public void eachResolutionSetsTheSizeOfTheVideo() throws Exception {
        MakerActivity maker = openMaker();
        play(500);
        // Buttons and sizes pair up by index, and each size sets both width and height, so hd_720p
        // gives a 720 by 720 video.
        int[] buttons = {R.id.full_hd_1080p, R.id.hd_720p, R.id.sd_480p, R.id.normal_360p};
        int[] sizes = {1080, 720, 480, 360};
        for (int i = 0; i < buttons.length; i++) {
            save(maker, buttons[i], "v" + i);
            play(1000);
            assertEquals(sizes[i], MyApplication.VIDEO_WIDTH);
            assertEquals(sizes[i], MyApplication.VIDEO_HEIGHT);
            // The started intent carries the chosen name with ".mp4" added in EXTRA_TEXT.
            assertEquals("v" + i + ".mp4", shadowOf(maker).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void saveWritesTheVideoWithMusicAndFrame() throws Exception {
        MakerActivity maker = openMaker();
        play(500);
        // Picks the frame at position 1 of the frame list, then records the first picture's color
        // to compare with the rendered still.
        row(maker, R.id.rvFrame, 1).performClick();
        int first = color(0);
        save(maker, R.id.sd_480p, "party");
        ProgressActivity progress = progress(maker);
        runServices();
        awaitEnd(progress);
        Intent myVideos = shadowOf(progress).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), myVideos.getComponent().getClassName());
        // Any text other than "0%" shows that progress updates reached the screen.
        assertNotEquals("0%", ((TextView) progress.findViewById(R.id.tvProgress)).getText().toString());

        File video = new File(Environment.getExternalStorageDirectory(), "Birthday/party.mp4");
        List<String> probe = probe(video);
        assertTrue(probe.toString(), probe.contains("width=480") && probe.contains("height=480") && probe.contains("codec_type=audio"));
        // Three pictures give about 4 seconds of video, with 0.3 seconds of tolerance.
        double seconds = Double.parseDouble(probe.get(probe.size() - 1).substring("duration=".length()));
        assertEquals(4.0, seconds, 0.3);
        // The frame's gold border lies over the first picture.
        File still = new File(video.getParent(), "still.png");
        // ffmpeg writes the video's first frame to still.png beside it, and a nonzero exit code
        // fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1", still.getPath())
                .inheritIO().start().waitFor());
        Bitmap frame = BitmapFactory.decodeFile(still.getPath());
        // (10, 240) lies at the middle of the left edge of the 480-pixel frame; (240, 240) is its
        // center.
        assertTrue(near(frame.getPixel(10, 240), 0xFFFFC107));
        assertTrue(near(frame.getPixel(240, 240), first));

        // My videos shows it made today, at its resolution.
        MyVideoActivity videos = Robolectric.buildActivity(MyVideoActivity.class, myVideos).setup().get();
        // The list fills in the background, so the test waits for one entry, then plays 100 ms so
        // the row is bound.
        Host.waitFor(() -> videos.videolist.size() == 1);
        play(100);
        View row = videos.rvVideoAlbum.findViewHolderForAdapterPosition(0).itemView;
        String date = ((TextView) row.findViewById(R.id.tv_show_resolution)).getText().toString();
        assertTrue(date, date.startsWith(DateFormat.format("dd/MM/yyyy", System.currentTimeMillis()).toString()));
        // The size text is the resolution followed by two spaces.
        assertTrue(((TextView) row.findViewById(R.id.tv_size)).getText().toString().startsWith("480x480  "));
    }

    @Test
    public void cancelStopsTheExportAndLeavesNoVideo() throws Exception {
        MakerActivity maker = openMaker();
        play(500);
        save(maker, R.id.sd_480p, "party");
        ProgressActivity progress = progress(maker);
        runServices();
        progress.findViewById(R.id.btnCancel).performClick();
        // Three seconds of real time let the export thread end and post its result before the
        // looper runs.
        Thread.sleep(3000);
        idle();
        assertTrue(progress.isFinishing());
        // A cancelled export opens no My videos screen and leaves no party.mp4 behind.
        assertNull(shadowOf(progress).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Birthday/party.mp4").exists());
    }
}
