/*
 * Gives an activity a white status bar with dark icons; a context that is not an Activity is left
 * alone.
 */
package com.quaderel.news.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class StatusBarTextColorHelper {
    /** A white status bar with dark text and icons. */
    public static void apply(Context context) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        View decor = activity.getWindow().getDecorView();
        // The OR keeps flags that are already set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.getWindow().setStatusBarColor(Color.WHITE);
    }
}
