// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served here): what a
// read reports.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
