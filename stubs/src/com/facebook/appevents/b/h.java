// Stand-in for the Facebook SDK (com.facebook), which cannot be had here. The in-app purchase
// logging of com.facebook.appevents.b.b calls this under the SDK's shrunk names, kept as they are.
package com.facebook.appevents.b;

public final class h {
    private h() {
    }

    /** The class named className, or null when it is not there. */
    public static Class<?> a(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
