/*
 * Collects title, artist, album, year and genre for one audio file path by querying the MediaStore
 * when the object is built. The constructor first sets the title from the file name, then
 * loadMetadata overwrites the fields from the database. Any exception is printed, and the fields
 * keep whatever was set before it. Genre is found by listing every genre and then searching each
 * one's members for the path.
 */
package com.velvebex.birthdayvideomaker.videomaker.activity;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

public class GetSong {
    /**
     * Genre table URI, also used as the base for each genre's member URI.
     */
    public Uri contentUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    public Activity activity = null;

    public String path = "";
    public String title = "";
    public String artist = "";
    public String album = "";
    public String genre = "";
    /**
     * -1 stands for an unknown year, both by default and when the column is NULL.
     */
    public int year = -1;

    GetSong(Activity activity, String path) {
        this.activity = activity;
        this.path = path;

        this.title = fileNameWithoutExtension(path);

        try {
            loadMetadata();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the metadata from the MediaStore system
    private void loadMetadata() {
        // Maps genre id to genre name from the first query.
        HashMap<String, String> genres = new HashMap<String, String>();

        Cursor cursor = activity.getContentResolver().query(contentUri, new String[]{"_id", "name"}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            genres.put(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
        }
        ;
        cursor.close();

        // The first genre whose members include a row with this path wins; HashMap order is
        // unspecified, so with several matching genres any one of them may be chosen.
        this.genre = "";
        for (String key : genres.keySet()) {
            // The path is the LIKE pattern itself, so any '%' or '_' in it acts as a wildcard.
            Cursor genreCursor = activity.getContentResolver().query(getGenreMembersUri(key), new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{path}, null);
            if (genreCursor.getCount() != 0) {
                this.genre = genres.get(key);
                genreCursor.close();
                break;
            }
            genreCursor.close();
        }

        Uri audioContentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        String[] projection =
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA};
        String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
        cursor = activity.getContentResolver().query(audioContentUri, projection, selection, new String[]{path}, null);
        // No audio row for the path: fall back to the file-name title and empty or unknown values.
        if (cursor.getCount() == 0) {
            this.title = fileNameWithoutExtension(path);
            this.artist = "";
            this.album = "";
            this.year = -1;
            cursor.close();
            return;
        }
        cursor.moveToFirst();

        this.title = readString(cursor, MediaStore.Audio.Media.TITLE);
        // readString returns null for an empty title, so both null and "" fall back to the file
        // name.
        if (this.title == null || this.title.length() == 0) this.title = fileNameWithoutExtension(path);

        this.artist = readString(cursor, MediaStore.Audio.Media.ARTIST);
        this.album = readString(cursor, MediaStore.Audio.Media.ALBUM);
        this.year = readInt(cursor, MediaStore.Audio.Media.YEAR);

        cursor.close();
        return;
    }

    private Uri getGenreMembersUri(String id) {
        // For genre id "7" this gives the genres URI followed by "/7/members".
        Uri members = Uri.parse(contentUri.toString() + "/" + id + "/members");
        return members;
    }

    // Reads a string field from the MediaStore database
    private String readString(Cursor cursor, String fieldName) {
        String ret = cursor.getString(cursor.getColumnIndexOrThrow(fieldName));
        // Empty strings become null, so artist and album may end up null rather than "".
        return (ret != null && ret.length() > 0) ? ret : null;
    }

    // Reads an int field from the MediaStore database
    private int readInt(Cursor cursor, String fieldName) {
        int index = cursor.getColumnIndexOrThrow(fieldName);
        // A NULL column maps to -1, the same marker as an unknown year.
        return cursor.isNull(index) ? -1 : cursor.getInt(index);
    }

    // Extracts a file name from a long path (without extension)
    private String fileNameWithoutExtension(String path) {
        // "/sdcard/Music/song.mp3" gives "song"; a name with no '.' is kept whole.
        int name = path.lastIndexOf('/') + 1;
        int dot = path.lastIndexOf('.');
        // If the last '.' lies before the name, as in "/x.dir/song" (name starts at 7, dot at 2),
        // the name is kept whole.
        return path.substring(name, dot < name ? path.length() : dot);
    }

}
