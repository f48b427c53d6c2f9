package com.quaderel.news.util;

import android.content.res.Resources;

/** Shared sizes (pixels) of the standings and match rows; MainActivity sets iconHeightLimit from its dimens. */
public class DisplayUtils {
    private static int dp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int iconHeight = dp(16);
    public static int iconHeightLimit = dp(24);
    public static int logoHeight = dp(20);
    public static int teamIconSize = dp(24);
    public static int rowHeight = dp(40);
}
