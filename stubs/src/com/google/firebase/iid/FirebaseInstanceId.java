// Stand-in for Firebase (com.google.firebase), which cannot be had here: no token, no sign-in,
// and analytics / performance data go nowhere.
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /** No push token can be had. */
    public String getToken() {
        return null;
    }

    public void deleteInstanceId() throws IOException {
    }
}
