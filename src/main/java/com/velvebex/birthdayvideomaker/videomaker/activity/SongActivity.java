/*
 * Queries the path and duration of every audio file, ordered by title. For each row it reads the
 * title and artist through GetSong, then keeps a MusicData in songs and a label in titles at the
 * same index. The ListView shows titles, so a tapped position indexes songs directly. The chosen
 * song is stored in MyApplication before the result is set and the screen closes.
 */
package com.velvebex.birthdayvideomaker.videomaker.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;
import com.velvebex.birthdayvideomaker.videomaker.data.MusicData;

import java.util.ArrayList;

/**
 * Lists the device's songs from the MediaStore. The one tapped becomes the video's music and the
 * screen returns RESULT_OK.
 */
public class SongActivity extends AppCompatActivity {
    /**
     * Kept parallel to the adapter's titles: index i in each list is the same song.
     */
    private final ArrayList<MusicData> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_song);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.select_music);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        ArrayList<String> titles = new ArrayList<>();
        // Sorted by the MediaStore title column, while the labels come from GetSong. The shown
        // order therefore follows the store's titles.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, MediaStore.Audio.Media.TITLE);
        while (cursor.moveToNext()) {
            GetSong song = new GetSong(this, cursor.getString(0));
            songs.add(new MusicData(song.title, song.artist, song.path, cursor.getLong(1)));
            // The label is the title alone when the artist is null or empty. Otherwise it has the
            // form "Song - Artist".
            titles.add(song.artist == null || song.artist.isEmpty() ? song.title : song.title + " - " + song.artist);
        }
        cursor.close();
        ListView lvSongs = findViewById(R.id.lvSongs);
        // list_empty is shown when the query returned no rows.
        lvSongs.setEmptyView(findViewById(R.id.list_empty));
        lvSongs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        lvSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The song is stored on the application rather than in the result intent, so the
                // RESULT_OK result carries no data.
                MyApplication.getInstance().setMusicData(songs.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
