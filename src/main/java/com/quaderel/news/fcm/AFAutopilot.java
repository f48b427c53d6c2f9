package com.quaderel.news.fcm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.urbanairship.UAirship;
import com.urbanairship.c;
import com.urbanairship.d;

/**
 * Installs the app's notification factory on Airship.
 */
public class AFAutopilot extends d {
    private static String TAG = "AFAutopilot";
    @Override
    public void a(UAirship airship) {
        // The factory is built from UAirship.f() and handed to the airship instance.
        AFNotificationFactory factory = new AFNotificationFactory(UAirship.f());
        airship.j().a(factory);
    }

    @Nullable
    @Override
    public c a(@NonNull Context context) {
        return super.a(context);
    }
}
