package com.quaderel.news.util;

import android.content.Context;

public class NetworkUtils {
    /** 0 wifi, 1 mobile data, 2 no connection (as CommonUtils.getNetworkType). */
    public static int getNetworkType(Context context) {
        return CommonUtils.getNetworkType(context);
    }
}
