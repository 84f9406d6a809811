/*
 * Drives the My videos screen under Robolectric using real MP4 files that the ffmpeg command line
 * writes into Birthday under external storage, then checks the rows, playing, sharing, deleting
 * and the back key. Each test reaches the screen as a user does: open launches StartActivity, taps
 * its My videos button and builds MyVideoActivity from the intent that tap recorded. Anything
 * shown only after queued main-looper work needs settle first. This matters for row, which reads
 * view holders that exist only once the list has been laid out.
 */
package com.velvebex.birthdayvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velvebex.birthdayvideomaker.bettervideoplayer.BetterVideoPlayer;
import com.velvebex.birthdayvideomaker.videomaker.DataUtils;
import com.velvebex.birthdayvideomaker.videomaker.activity.MyVideoActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.PlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    @Before
    public void runTasksAtOnce() {
        // AsyncTask work then runs on the calling thread as soon as it is executed, so work the
        // screen starts that way finishes inside the click or setup that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // A video of the given length made by ffmpeg where the export saves them.
    private static File video(String name, String seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Birthday/" + name + ".mp4");
        file.getParentFile().mkdirs();
        // Needs an ffmpeg executable on the host's PATH. lavfi's testsrc pattern at 64x48 and 10
        // frames a second is cut to the given seconds. -y overwrites an existing file, and
        // inheritIO sends ffmpeg's error output to the test log.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=64x48:rate=10", "-t", seconds, file.getPath()).inheritIO().start();
        // A non-zero exit fails the test here rather than later on an unusable file; a missing
        // executable fails earlier, in start().
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }

    // My videos, opened with StartActivity's button.
    private static MyVideoActivity open() {
        StartActivity start = Host.launch().get();
        start.findViewById(R.id.btnMyVideos).performClick();
        // Robolectric only records the started intent, so it is replayed into buildActivity to
        // carry the same extras the app sends.
        Intent next = shadowOf(start).getNextStartedActivity();
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class, next).setup().get();
        settle();
        return activity;
    }

    // Runs what the main thread has to do, drawing frames included.
    private static void settle() {
        // Advances the paused main looper's clock by 100 ms, running every task and Choreographer
        // frame due in that window; that gives the RecyclerView its layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(MyVideoActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position not yet laid out, which
        // ends in a NullPointerException here, so settle must have run and the position must be
        // below the item count.
        return activity.rvVideoAlbum.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Taps the item of the row's popup menu.
    private static void popup(View row, int item) {
        row.findViewById(R.id.iv_more).performClick();
        // The overflow icon shows a popup menu whose content is a ListView of MenuItem entries,
        // and the application shadow keeps the latest popup window.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == item) {
                // If no entry has the id, the loop ends without a click and only the test's later
                // assertions fail.
                list.performItemClick(null, i, 0);
                return;
            }
        }
    }

    private static void answerDelete(int button) {
        // settle afterwards lets the effect of the answer reach the list's layout.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle();
    }

    @Test
    public void listShowsEachVideoWithNameDurationSizeAndDateOrListEmpty() throws Exception {
        // Opened before any video exists, the screen shows its empty view.
        assertEquals(View.VISIBLE, open().list_empty.getVisibility());

        // Row order is not assumed, so each row is matched to its file by the name it shows.
        Map<String, File> files = new HashMap<>();
        files.put("party", video("party", "1.5"));
        files.put("cake", video("cake", "2.5"));
        MyVideoActivity activity = open();
        assertEquals(View.GONE, activity.list_empty.getVisibility());
        assertEquals(2, activity.videoadapter.getItemCount());
        Map<String, String> durations = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            View row = row(activity, i);
            File file = files.get(text(row, R.id.name_song));
            durations.put(text(row, R.id.name_song), text(row, R.id.duration));
            // The size column is the testsrc resolution, two spaces, then the file length through
            // DataUtils.formatFileSize.
            assertEquals("64x48  " + DataUtils.formatFileSize(file.length()), text(row, R.id.tv_size));
            assertEquals(DateFormat.format("dd/MM/yyyy HH:mm:ss", file.lastModified() / 1000 * 1000).toString(),
                    text(row, R.id.tv_show_resolution));
        }
        // Fractions of a second are dropped: the 1.5 s clip reads 00:01 and the 2.5 s clip 00:02.
        assertEquals("00:01", durations.get("party"));
        assertEquals("00:02", durations.get("cake"));
    }

    @Test
    public void tapPlaysThatVideo() throws Exception {
        video("party", "1.5");
        video("cake", "2.5");
        MyVideoActivity activity = open();
        row(activity, 1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The tapped row's path travels as the PATH string extra, and PlayActivity built from that
        // intent is playing after one settle.
        assertEquals(activity.videolist.get(1).getVideoPath(), play.getStringExtra("PATH"));

        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        settle();
        assertTrue(((BetterVideoPlayer) player.findViewById(R.id.bvp)).isPlaying());
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        video("party", "1.5");
        MyVideoActivity activity = open();
        popup(row(activity, 0), R.id.item_share);
        // The share action starts a chooser, and the actual send intent is its EXTRA_INTENT.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video leaves as a content Uri under the app's FileProvider authority, and its path
        // still ends in the folder and file name.
        assertEquals("com.velvebex.birthdayvideomaker.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Birthday/party.mp4"));

        // and from the player
        row(activity, 0).performClick();
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((Toolbar) player.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_share, 0);
        sent = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", sent.getType());
        // The player's toolbar share item must send a Uri equal to the one the list sent.
        assertEquals(stream, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() throws Exception {
        File party = video("party", "1.5");
        File cake = video("cake", "2.5");
        MyVideoActivity activity = open();
        // party's row is found from the activity's own list, so the test holds whichever order the
        // two files are listed in.
        int partyRow = activity.videolist.get(0).getVideoPath().equals(party.getPath()) ? 0 : 1;

        popup(row(activity, partyRow), R.id.item_delete);
        // Answering no must leave the file on disk.
        answerDelete(R.id.btn_no);
        assertTrue(party.exists());
        popup(row(activity, partyRow), R.id.item_delete);
        answerDelete(R.id.btn_yes);
        assertFalse(party.exists());
        // After yes, the file is gone, the adapter drops to one item and cake moves to position 0.
        assertEquals(1, activity.videoadapter.getItemCount());
        assertEquals("cake", text(row(activity, 0), R.id.name_song));

        // A long press opens the same confirmation as the menu's delete item.
        row(activity, 0).performLongClick();
        answerDelete(R.id.btn_yes);
        assertFalse(cake.exists());
        assertEquals(0, activity.videoadapter.getItemCount());
    }

    @Test
    public void backReturnsToStartOnlyAfterAnExport() {
        MyVideoActivity fromStart = open();
        // Opened from StartActivity, back only finishes and starts no activity.
        fromStart.onBackPressed();
        assertTrue(fromStart.isFinishing());
        assertNull(shadowOf(fromStart).getNextStartedActivity());

        // With EXTRA_FROM_VIDEO set to true, back must instead start StartActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and then finish.
        Intent afterExport = new Intent(RuntimeEnvironment.getApplication(), MyVideoActivity.class)
                .putExtra(MyVideoActivity.EXTRA_FROM_VIDEO, true);
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class, afterExport).setup().get();
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
