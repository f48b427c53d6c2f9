// Working replacement for the slide-back library (com.github.anzewei.parallaxbacklayout, not
// served): finds or puts the slide-back layout on an activity, and turns it off.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class ParallaxHelper {
    private static final Map<Activity, ParallaxBackLayout> sLayouts = new WeakHashMap<>();

    private ParallaxHelper() {
    }

    /** The activity's layout; with create, one is put around its content when it has none. */
    public static ParallaxBackLayout getParallaxBackLayout(Activity activity, boolean create) {
        if (activity == null) {
            return null;
        }
        ParallaxBackLayout layout = sLayouts.get(activity);
        if (layout == null && create) {
            layout = new ParallaxBackLayout(activity);
            layout.attachToActivity(activity);
            sLayouts.put(activity, layout);
        }
        return layout;
    }

    public static void disableParallaxBack(Activity activity) {
        ParallaxBackLayout layout = getParallaxBackLayout(activity, false);
        if (layout != null) {
            layout.setEnableGesture(false);
        }
    }
}
