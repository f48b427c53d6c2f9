/*
 * Immutable holder of a menu entry's id, title and icon, set once in the constructor and read back
 * through getters.
 */
package com.quaderel.news.util;

import android.graphics.drawable.Drawable;

/** One entry of a QuickAction menu. */
public class ActionItem {
    private final int mActionId;
    private final String mTitle;
    private final Drawable mIcon;

    /**
     * No argument is checked, so title and icon are stored as given, null included.
     */
    public ActionItem(int actionId, String title, Drawable icon) {
        mActionId = actionId;
        mTitle = title;
        mIcon = icon;
    }

    public int getActionId() {
        return mActionId;
    }

    public String getTitle() {
        return mTitle;
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
