// Stand-in for the Facebook SDK (com.facebook), which cannot be had here. The in-app purchase
// logging of com.facebook.appevents.iap.InAppPurchaseAutoLogger calls this under the SDK's names.
package com.facebook.appevents.iap;

import org.json.JSONObject;

import java.util.Map;

public final class InAppPurchaseLoggerManager {
    private InAppPurchaseLoggerManager() {
    }

    /** Logs the purchases not yet logged. */
    public static void filterPurchaseLogging(Map<String, JSONObject> purchaseDetailsMap, Map<String, JSONObject> skuDetailsMap) {
    }

    /** Whether the purchase history may be queried. */
    public static boolean eligibleQueryPurchaseHistory() {
        return false;
    }
}
