/*
 * Supports notification display and taps. It resolves the text color the platform uses in
 * notification templates and caches it through PreferenceUtil, and it builds or launches the view
 * intent that opens an in-app scheme. LocalNotificationManager uses the color for its custom
 * layout text and the intent as the tap target.
 */
package com.quaderel.news.managers;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.quaderel.news.util.PreferenceUtil;

import java.util.LinkedList;

public class NotificationHelper {
    /**
     * A cached non-zero color is returned at once. A stored 0 counts as unresolved, so resolution
     * is tried again on each call. Otherwise an empty notification's template is inflated, and the
     * color of the android "title" view is read or searched for.
     */
    public static int resolveNotificationTextColor(Context context) {
        // check local value firstly
        int textColor = PreferenceUtil.getNotificationTextColor(context);
        if (textColor != 0) return textColor;
        // resolve real value
        Notification notification = (new NotificationCompat.Builder(context)).build();
        if (notification != null && notification.contentView != null) {
            int layoutId = notification.contentView.getLayoutId();
            ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            int id = context.getResources().getIdentifier("title", "id", "android");
            if (id >= 0) {
                if (layout.findViewById(id) != null) {
                    textColor = ((TextView) layout.findViewById(id)).getCurrentTextColor();
                } else {
                    textColor = findFirstTextColor(layout);
                }
                PreferenceUtil.saveNotificationTextColor(context, textColor);
                return textColor;
            }
        } else {
            PreferenceUtil.saveNotificationTextColor(context, 0);
        }
        return 0;
    }

    /**
     * Walks the view tree breadth-first with a queue and overwrites the color at each TextView
     * whose color is non-zero. The result is therefore the last such color visited, or 0 if there
     * is none. Example: a root TextView colored X and a nested TextView colored Y yields Y.
     */
    private static int findFirstTextColor(ViewGroup layout) {
        int color = 0;
        LinkedList<ViewGroup> list = new LinkedList<ViewGroup>();
        list.add(layout);
        while (list.size() > 0) {
            ViewGroup tempLayout = list.getFirst();
            for (int i = 0; i < tempLayout.getChildCount(); i++) {
                if (tempLayout.getChildAt(i) instanceof ViewGroup) {
                    list.add((ViewGroup) tempLayout.getChildAt(i));
                } else if (tempLayout.getChildAt(i) instanceof TextView) {
                    if (((TextView) tempLayout.getChildAt(i)).getCurrentTextColor() != 0) {
                        color = ((TextView) tempLayout.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            list.remove(tempLayout);
        }
        return color;
    }

    public static Intent createOpenIntent(Context context, String param) {
        if (TextUtils.isEmpty(param) ||
                !param.toLowerCase().startsWith("quaderel")) {
            param = "quaderel:///main";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
        intent.putExtra("new_msg_type", param);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Notifi", true);
        return intent;
    }

    /**
     * A missing handler activity is printed rather than thrown, so a bad scheme never crashes the
     * caller.
     */
    public static void openNotificationIntent(Context context, String param) {
        Intent intent = createOpenIntent(context, param);
        if (intent == null || context == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Notifi", true);

        // Start the activity
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
