// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
package com.urbanairship;

import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static Context sApplicationContext;
    private final PushManager mPushManager = new PushManager();

    private UAirship() {
    }

    static void setApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }
}
