/*
 * Stateless helpers for the player. They find the Activity behind a Context, read screen size and
 * density, format millisecond durations, store playback positions per URL in SharedPreferences,
 * classify the network, show toasts and pass videos to ProxyCacheManager for preloading.
 */
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.Formatter;
import java.util.Locale;

public class PlayerUtils {

    /**
     * Walks down the chain of ContextWrapper base contexts recursively. It returns null when the
     * chain ends without reaching an Activity.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dpToPx(Context context, float dpVal) {
        // The cast truncates the result. Example: at density 1.5, 10.5 dp gives 15.75, which
        // becomes 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());

    }

    public static String formatTime(long time) {
        // Zero, negative values and anything of 24 hours or more all show as "00:00".
        if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Example: 3,725,000 ms becomes 3725 s, which splits into 1 h, 2 min and 5 s and formats
        // as "1:02:05". 65,000 ms has no hours and formats as "01:05".
        time /= 1000;
        long seconds = time % 60;
        long minutes = (time / 60) % 60;
        long hours = time / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static void savePlayPosition(Context context, String url, long position) {
        // Positions are keyed by the full URL string in one private preferences file, so the same
        // URL always maps to the same entry.
        SharedPreferences preferences = context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        preferences.edit().putLong(url, position).apply();
    }

    public static long getPlayPosition(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        // A URL with no saved position reads as 0, which is the start of the video.
        return preferences.getLong(url, 0);
    }

    public static void onStartHook(Context context) {
    }

    public static void onStopHook(Context context) {
    }

   /*
   2 无可用网络 1 移动网络 0 wifi
    */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi is checked first, so a device connected to both Wi-Fi and mobile data reports
            // 0.
            if (wifiInfo != null && wifiInfo.isConnected()) {
                return 0;
            }

            if (mobileInfo != null && mobileInfo.isConnected()) {
                return 1;
            }
        } catch (Exception e) {
            return 0;
        }

        // Reached when neither network is connected, or when either NetworkInfo is null.
        return 2;
    }

    public static void showToast(Context context, Object message) {
        // A null context or message is ignored silently. Any other object is shown through its
        // toString().
        if (context != null && message != null) {
            Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void preloadVideo(Context context,Object videoPath) {
        // Null paths and paths whose string form is empty are skipped before preloading.
        if (videoPath != null && !TextUtils.isEmpty(videoPath.toString())) {
            ProxyCacheManager.getInstance().preload(context, videoPath.toString());
        }
    }
}
