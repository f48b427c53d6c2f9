// Stand-in for the Facebook SDK (com.facebook), which cannot be had here. The in-app purchase
// logging of com.facebook.appevents.b.b calls this under the SDK's shrunk names, kept as they are.
// Guards SDK code: no class is ever marked as crashing, and throwables are dropped.
package com.facebook.internal.instrument.crashshield;

public final class a {
    private a() {
    }

    /** Whether o's class is marked as crashing. */
    public static boolean a(Object o) {
        return false;
    }

    public static void a(Throwable t, Object o) {
    }
}
