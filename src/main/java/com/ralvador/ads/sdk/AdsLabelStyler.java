package com.ralvador.ads.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the ad views and reports: the ad label's colour, sizes and dates, the video cache
 * folder, and the common parameters and report URL sent to the ad track host (AdsUrls.dabUrl).
 */
public class AdsLabelStyler {
    private static final int DEFAULT_LABEL_COLOR = 0xFF9E9E9E;

    /**
     * Colours the label text with label_color (e.g. "#FF5722"); a missing or bad colour falls back
     * to defaultColor, then to grey. With border, the label also gets a thin frame of that colour.
     */
    public static void setLabelColor(Context context, TextView label, String labelColor, boolean border, String defaultColor) {
        if (label == null) {
            return;
        }
        int color = parseColor(labelColor, parseColor(defaultColor, DEFAULT_LABEL_COLOR));
        label.setTextColor(color);
        if (border) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(Math.max(1, dpToPx(context, 0.5f)), color);
            frame.setCornerRadius(dpToPx(context, 2));
            label.setBackground(frame);
        } else {
            label.setBackground(null);
        }
    }

    public static void style(Context context, TextView label, String labelColor, boolean border) {
        setLabelColor(context, label, labelColor, border, null);
    }

    public static void styleLabel(Context context, TextView label, String labelColor, boolean border) {
        style(context, label, labelColor, border);
    }

    public static void setLabelStyle(Context context, TextView label, String labelColor, boolean border) {
        style(context, label, labelColor, border);
    }

    public static void applyStyle(Context context, TextView label, String labelColor, boolean border) {
        style(context, label, labelColor, border);
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Milliseconds as seconds left, rounded up: 4200 gives "5s".
     */
    public static String formatTime(long millis) {
        return (millis + 999) / 1000 + "s";
    }

    /**
     * The date offsetDays away from today, as yyyy-MM-dd.
     */
    public static String getDateByOffset(int offsetDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offsetDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static String getVideoCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "ads_video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The device and app parameters sent with every ad request and report, plus the report
     * config (language, country).
     */
    public static Map<String, String> getCommonParams(Context context, Map<String, String> reportConfig) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("os", "android");
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", Build.MODEL);
        params.put("package", context.getPackageName());
        params.put("gaid", AdsStorage.getGaid(context));
        String location = AdsStorage.getLocation(context);
        params.put("location", location == null ? "" : location);
        if (reportConfig != null) {
            params.putAll(reportConfig);
        }
        return params;
    }

    /**
     * A third-party tracking URL is sent through the ad track host, which records it and
     * forwards it: dabUrl track/v3?url=<encoded url>&<common params>.
     */
    public static String buildReportUrl(Context context, String url) {
        Uri.Builder builder = Uri.parse(AdsUrls.dabUrl + "track/v3").buildUpon().appendQueryParameter("url", url);
        for (Map.Entry<String, String> entry : getCommonParams(context, AdsUtils.getReportConfig()).entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }
}
