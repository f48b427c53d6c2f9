/*
 * Builds a pinned-shortcut request from the app's own launch intent, label and icon, and hands it
 * to the launcher. It returns quietly when there is no context, when the launcher cannot pin or
 * when the package has no launch intent.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

/** Asks the launcher to pin a shortcut that starts the app. */
public class ShortcutUtil {
    public void createShortcut(Context context) {
        if (context == null) return;
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) return;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) return;
        // A shortcut's intent must carry an action, so it is set explicitly.
        launch.setAction(Intent.ACTION_MAIN);
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // The id is fixed, so each call asks to pin the same shortcut.
        ShortcutInfo info = new ShortcutInfo.Builder(context, "launch")
                .setShortLabel(label)
                .setIcon(Icon.createWithResource(context, context.getApplicationInfo().icon))
                .setIntent(launch)
                .build();
        // With no callback, the launcher's answer is not reported.
        manager.requestPinShortcut(info, null);
    }
}
