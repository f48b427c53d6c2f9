// Stand-in for the Facebook SDK (com.facebook), which cannot be had here. The in-app purchase
// logging of com.facebook.appevents.b.b calls this under the SDK's shrunk names, kept as they are.
// The billing client wrapper: there is no billing service to wrap, so there is no instance.
package com.facebook.appevents.b;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class c {
    private static final AtomicBoolean sConnected = new AtomicBoolean(false);
    private static final Map<String, JSONObject> sPurchaseDetails = new HashMap<>();
    private static final Map<String, JSONObject> sSkuDetails = new HashMap<>();

    private c() {
    }

    /** The wrapper for context; none can be made. */
    public static c a(Context context) {
        return null;
    }

    /** Whether the billing service is connected. */
    public static AtomicBoolean a() {
        return sConnected;
    }

    /** Purchases seen, by token. */
    public static Map<String, JSONObject> b() {
        return sPurchaseDetails;
    }

    /** Product details seen, by id. */
    public static Map<String, JSONObject> c() {
        return sSkuDetails;
    }

    /** Queries the purchase history of skuType, then runs queryPurchaseHistoryRunnable. */
    public void a(String skuType, Runnable queryPurchaseHistoryRunnable) {
    }

    /** Queries the purchases of skuType, then runs querySkuRunnable. */
    public void b(String skuType, Runnable querySkuRunnable) {
    }
}
