// Stand-in for Firebase (com.google.firebase), which cannot be had here: no token, no sign-in,
// and analytics / performance data go nowhere.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of a push service; no message or token ever arrives. */
public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
