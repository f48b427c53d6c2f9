// Stand-in for the Sensors Data analytics SDK (com.sensorsdata), which cannot be had here: events
// are checked and dropped.
package com.sensorsdata.analytics.android.sdk.util;

import android.content.Context;

public final class SensorsDataUtils {
    private SensorsDataUtils() {
    }

    /** The device id cannot be read here. */
    public static String getIMEI(Context context) {
        return "";
    }
}
