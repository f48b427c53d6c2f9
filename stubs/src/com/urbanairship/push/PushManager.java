// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
package com.urbanairship.push;

import com.urbanairship.push.notifications.NotificationFactory;

public class PushManager {
    private NotificationFactory mNotificationFactory;

    public PushManager() {
    }

    public void setNotificationFactory(NotificationFactory factory) {
        mNotificationFactory = factory;
    }
}
