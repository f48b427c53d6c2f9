// Stand-in for the Facebook SDK (com.facebook), which cannot be had here. The in-app purchase
// logging of com.facebook.appevents.iap.InAppPurchaseAutoLogger calls this under the SDK's names.
// Guards SDK code: no class is ever marked as crashing, and throwables are dropped.
package com.facebook.internal.instrument.crashshield;

public final class CrashShieldHandler {
    private CrashShieldHandler() {
    }

    /** Whether o's class is marked as crashing. */
    public static boolean isObjectCrashing(Object o) {
        return false;
    }

    public static void handleThrowable(Throwable t, Object o) {
    }
}
