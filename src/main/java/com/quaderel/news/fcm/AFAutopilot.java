/*
 * Airship start-up hook. onAirshipReady installs AFNotificationFactory as the push manager's
 * notification factory, so Airship builds every later notification through it, and
 * createAirshipConfigOptions leaves the configuration to the base Autopilot.
 */
package com.quaderel.news.fcm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.urbanairship.UAirship;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;

public class AFAutopilot extends Autopilot {
    private static String TAG = "AFAutopilot";
    @Override
    public void onAirshipReady(UAirship airship) {
        // The factory is built from UAirship.getApplicationContext() and handed to the airship instance.
        AFNotificationFactory factory = new AFNotificationFactory(UAirship.getApplicationContext());
        airship.getPushManager().setNotificationFactory(factory);
    }

    @Nullable
    @Override
    public AirshipConfigOptions createAirshipConfigOptions(@NonNull Context context) {
        // This passes straight through to Autopilot and adds no options of its own.
        return super.createAirshipConfigOptions(context);
    }
}
