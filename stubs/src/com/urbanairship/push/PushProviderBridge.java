// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
package com.urbanairship.push;

import android.content.Context;

public final class PushProviderBridge {
    private PushProviderBridge() {
    }

    /** A new push token came; there is no channel to update. */
    public static void requestRegistrationUpdate(Context context) {
    }
}
