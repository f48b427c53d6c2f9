// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
// isSoundEnabled and isVibrateEnabled, which the SDK's PushMessage does not have, are named by what
// the app asks of them.
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

/** A push's payload, read from its Bundle. */
public class PushMessage {
    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push_bundle";
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_LOCAL_ONLY = "com.urbanairship.local_only";
    public static final String EXTRA_PRIORITY = "com.urbanairship.priority";
    public static final String EXTRA_VISIBILITY = "com.urbanairship.visibility";
    public static final String EXTRA_CATEGORY = "com.urbanairship.category";
    public static final String EXTRA_ICON = "com.urbanairship.icon";
    public static final String EXTRA_ICON_COLOR = "com.urbanairship.icon_color";
    public static final String EXTRA_STYLE = "com.urbanairship.style";
    public static final String EXTRA_NOTIFICATION_CHANNEL = "com.urbanairship.notification_channel";
    private static final int VISIBILITY_PUBLIC = 1;

    private final Bundle mPushBundle;

    public PushMessage(Bundle pushBundle) {
        mPushBundle = pushBundle == null ? new Bundle() : pushBundle;
    }

    /** The push carried by an intent, or null. */
    public static PushMessage fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getBundleExtra(EXTRA_PUSH_MESSAGE_BUNDLE);
        return bundle == null ? null : new PushMessage(bundle);
    }

    public Bundle getPushBundle() {
        return new Bundle(mPushBundle);
    }

    public String getExtra(String key, String defaultValue) {
        String value = mPushBundle.getString(key);
        return value == null ? defaultValue : value;
    }

    public String getAlert() {
        return mPushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return mPushBundle.getString(EXTRA_TITLE);
    }

    public boolean isLocalOnly() {
        return Boolean.parseBoolean(mPushBundle.getString(EXTRA_LOCAL_ONLY));
    }

    public int getPriority() {
        return parseInt(mPushBundle.getString(EXTRA_PRIORITY), 0);
    }

    public int getVisibility() {
        return parseInt(mPushBundle.getString(EXTRA_VISIBILITY), VISIBILITY_PUBLIC);
    }

    public String getCategory() {
        return mPushBundle.getString(EXTRA_CATEGORY);
    }

    /** The icon named by the push, else defaultIcon. */
    public int getIcon(Context context, int defaultIcon) {
        String name = mPushBundle.getString(EXTRA_ICON);
        if (name != null) {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return defaultIcon;
    }

    /** The icon colour named by the push, else defaultColor. */
    public int getIconColor(int defaultColor) {
        String color = mPushBundle.getString(EXTRA_ICON_COLOR);
        if (color != null) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return defaultColor;
            }
        }
        return defaultColor;
    }

    public String getStylePayload() {
        return mPushBundle.getString(EXTRA_STYLE);
    }

    public String getNotificationChannel() {
        return mPushBundle.getString(EXTRA_NOTIFICATION_CHANNEL);
    }

    /** Whether the notification may make a sound. */
    public boolean isSoundEnabled() {
        return true;
    }

    /** Whether the notification may vibrate. */
    public boolean isVibrateEnabled() {
        return true;
    }

    private static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
