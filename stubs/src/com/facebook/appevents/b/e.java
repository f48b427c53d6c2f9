// Stand-in for the Facebook SDK (com.facebook), which cannot be had here. The in-app purchase
// logging of com.facebook.appevents.b.b calls this under the SDK's shrunk names, kept as they are.
package com.facebook.appevents.b;

import org.json.JSONObject;

import java.util.Map;

public final class e {
    private e() {
    }

    /** Logs the purchases not yet logged. */
    public static void a(Map<String, JSONObject> purchaseDetails, Map<String, JSONObject> skuDetails) {
    }

    /** Whether the purchase history may be queried. */
    public static boolean b() {
        return false;
    }
}
