// Stand-in for the device's MediaStore, which Robolectric does not provide: a ContentProvider for
// the `media` authority, registered by the host (the start and the tests). It keeps one SQLite
// table of the image, audio and video files under external storage, as a media scanner does:
// before each query or delete it adds a row for each new file outside hidden folders (title, size,
// dates, folder, mime type, and Debian's ffprobe for the duration and size of videos and songs) and
// drops the rows of files that are gone; an insert fills in the same way what its caller left out.
// Uris: content://media/external/{images,audio,video}/media[/id], content://media/external/file[/id];
// audio genres answer empty.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGE = 1, AUDIO = 2, VIDEO = 3;
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "mediastore.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " title TEXT, _display_name TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                        + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, mime_type TEXT,"
                        + " _size INTEGER, duration INTEGER, width INTEGER, height INTEGER, resolution TEXT,"
                        + " media_type INTEGER, orientation INTEGER DEFAULT 0, description TEXT,"
                        + " artist TEXT, album TEXT, year INTEGER, is_music INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // The media type a uri names (0: every file), or -1 for the genre tables.
    private static int mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String table = segments.size() > 1 ? segments.get(1) : "file";
        if (segments.size() > 2 && "genres".equals(segments.get(2))) {
            return -1;
        }
        return table.equals("images") ? IMAGE : table.equals("audio") ? AUDIO : table.equals("video") ? VIDEO : 0;
    }

    private static int mediaType(String name) {
        String mime = mimeType(name);
        return mime == null ? 0 : mime.startsWith("image/") ? IMAGE : mime.startsWith("audio/") ? AUDIO
                : mime.startsWith("video/") ? VIDEO : 0;
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + extension;
            case "mp4":
            case "webm":
                return "video/" + extension;
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
            case "aac":
                return "audio/mp4";
            case "ogg":
            case "wav":
                return "audio/" + extension;
            default:
                return null;
        }
    }

    private static String where(Uri uri, String selection) {
        int type = mediaType(uri);
        String where = type > 0 ? "media_type = " + type : "1";
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            where += " AND _id = " + Long.parseLong(last);
        }
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries on audio genres always give an empty cursor in this stub, unlike Android's
        // MediaStore, which keeps genre tables filled by its scanner.
        if (mediaType(uri) < 0) {
            return new MatrixCursor(projection == null ? new String[]{"_id", "name"} : projection);
        }
        // This stub rescans external storage before every query, so a file copied in shows up at
        // once, whereas Android's MediaStore only lists files its media scanner has already
        // recorded.
        scan();
        return helper.getReadableDatabase().query("files", projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        ContentValues row = path != null && new File(path).isFile() ? describe(new File(path)) : new ContentValues();
        row.putAll(values);
        if (!values.containsKey("media_type") && path != null) {
            row.put("media_type", mediaType(uri) > 0 ? mediaType(uri) : mediaType(path));
        }
        long id = helper.getWritableDatabase().insertWithOnConflict("files", null, row,
                SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        // Only the rows go here, and the files stay on disk, whereas Android's MediaStore also
        // deletes the file behind a deleted media row.
        return helper.getWritableDatabase().delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gets null in this stub, unlike Android's MediaStore, which answers with a
        // directory type for a collection and the file's MIME type for an item.
        return null;
    }

    // Brings the table in line with the media files under external storage.
    private void scan() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Set<String> known = new HashSet<>();
        try (Cursor cursor = db.query("files", new String[]{"_data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    db.delete("files", "_data = ?", new String[]{path});
                } else {
                    known.add(path);
                }
            }
        }
        scan(db, Environment.getExternalStorageDirectory(), known);
    }

    private void scan(SQLiteDatabase db, File dir, Set<String> known) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) { // a device's scanner skips hidden folders
                    scan(db, file, known);
                }
            } else if (mediaType(file.getName()) > 0 && file.length() > 0 && !known.contains(file.getAbsolutePath())) {
                db.insert("files", null, describe(file));
            }
        }
    }

    private static ContentValues describe(File file) {
        String name = file.getName();
        int type = mediaType(name);
        File folder = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", folder.getName());
        // Here date_added is the file's modification time, whereas Android's MediaStore records
        // when the row was added.
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("mime_type", mimeType(name));
        row.put("_size", file.length());
        row.put("media_type", type);
        row.put("is_music", type == AUDIO ? 1 : 0);
        // Orientation is never read here and stays at the column default of 0, whereas Android's
        // media scanner takes it from a picture's EXIF data.
        if (type == IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Read through a stream of our own: decodeFile's close fails under native graphics on Java 17.
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            row.put("width", options.outWidth);
            row.put("height", options.outHeight);
        } else {
            probe(file, row);
        }
        if (row.getAsInteger("width") != null && row.getAsInteger("height") != null) {
            row.put("resolution", row.getAsInteger("width") + "x" + row.getAsInteger("height"));
        }
        return row;
    }

    // Duration in ms, and width and height of a video, as Debian's ffprobe reads them.
    private static void probe(File file, ContentValues row) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=width,height", "-of", "default=noprint_wrappers=1",
                    file.getAbsolutePath()).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] pair = line.split("=", 2);
                    if (pair.length < 2 || pair[1].equals("N/A")) {
                        continue;
                    }
                    if (pair[0].equals("duration")) {
                        row.put("duration", Math.round(Double.parseDouble(pair[1]) * 1000));
                    } else if (!row.containsKey(pair[0])) {
                        row.put(pair[0], Integer.parseInt(pair[1]));
                    }
                }
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
