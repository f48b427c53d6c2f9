// Stand-in for the Facebook SDK (com.facebook), which cannot be had here. The in-app purchase
// logging of com.facebook.appevents.iap.InAppPurchaseAutoLogger calls this under the SDK's names.
package com.facebook.appevents.iap;

public final class InAppPurchaseUtils {
    private InAppPurchaseUtils() {
    }

    /** The class named className, or null when it is not there. */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
