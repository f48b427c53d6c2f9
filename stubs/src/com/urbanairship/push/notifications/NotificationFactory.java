// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

/** Builds the notification of a push; the app's subclass does the work. */
public class NotificationFactory {
    private final Context mContext;
    private String mNotificationChannel;

    public NotificationFactory(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getNotificationChannel() {
        return mNotificationChannel;
    }

    public int getLargeIcon() {
        return 0;
    }

    public int getSmallIconId() {
        return mContext.getApplicationInfo().icon;
    }

    public int getColor() {
        return 0;
    }

    public boolean requiresLongRunningTask(PushMessage message) {
        return false;
    }

    public Notification createNotification(PushMessage message, int notificationId) {
        return null;
    }
}
