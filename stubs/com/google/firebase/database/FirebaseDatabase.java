// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served here): the
// database is a JSON file on this machine. Its address is the app's string resource
// firebase_database_url, read by name as the real library reads its settings, or the system
// property of that name when set: file:///android_asset/<path> for an asset of the app, else a
// file Uri or path.
package com.google.firebase.database;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class FirebaseDatabase {
    private static final String ASSET = "file:///android_asset/";
    private static FirebaseDatabase instance;
    private final Context context;

    private FirebaseDatabase(Context context) {
        this.context = context;
    }

    // The real library takes the application from its start-up provider; this takes it from the
    // running process.
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseDatabase((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    // The whole tree, read anew on each call, so a changed file is seen by the next read.
    JSONObject readTree() throws IOException, JSONException {
        int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
        String url = System.getProperty("firebase_database_url", id == 0 ? "" : context.getString(id));
        try (InputStream in = url.startsWith(ASSET) ? context.getAssets().open(url.substring(ASSET.length()))
                : new FileInputStream(Uri.parse(url).getPath());
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return new JSONObject(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
        }
    }
}
