// Stand-in for the Facebook SDK (com.facebook), which cannot be had here. The in-app purchase
// logging of com.facebook.appevents.iap.InAppPurchaseAutoLogger calls this under the SDK's names.
// The billing client wrapper: there is no billing service to wrap, so there is no instance.
package com.facebook.appevents.iap;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InAppPurchaseBillingClientWrapper {
    /** Whether the billing service is connected. */
    public static final AtomicBoolean isServiceConnected = new AtomicBoolean(false);
    /** Purchases seen, by token. */
    public static final Map<String, JSONObject> purchaseDetailsMap = new HashMap<>();
    /** Product details seen, by id. */
    public static final Map<String, JSONObject> skuDetailsMap = new HashMap<>();

    private InAppPurchaseBillingClientWrapper() {
    }

    /** The wrapper for context; none can be made. */
    public static InAppPurchaseBillingClientWrapper getOrCreateInstance(Context context) {
        return null;
    }

    /** Queries the purchase history of skuType, then runs queryPurchaseHistoryRunnable. */
    public void queryPurchaseHistory(String skuType, Runnable queryPurchaseHistoryRunnable) {
    }

    /** Queries the purchases of skuType, then runs querySkuRunnable. */
    public void queryPurchase(String skuType, Runnable querySkuRunnable) {
    }
}
