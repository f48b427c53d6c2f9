// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
package com.urbanairship;

import android.content.Context;

/** Configures and starts Airship; the app's subclass installs its notification factory. */
public class Autopilot {
    /** Airship cannot take off here; only the application context is kept. */
    public static void automaticTakeOff(Context context) {
        UAirship.setApplicationContext(context);
    }

    public void onAirshipReady(UAirship airship) {
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }
}
