// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served here): a path
// in the tree of FirebaseDatabase's file, such as "Sticker/".
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    // Reads the value at the path once and reports it on the main thread, after the caller
    // returns; a missing path gives a snapshot with no value and no children, an unreadable file
    // onCancelled.
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value;
                try {
                    value = database.readTree();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                for (String key : path.split("/")) {
                    if (!key.isEmpty()) {
                        value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
                    }
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
