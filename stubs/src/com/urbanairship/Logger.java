// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
package com.urbanairship;

import android.util.Log;

public final class Logger {
    private static final String TAG = "UALib";

    private Logger() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
