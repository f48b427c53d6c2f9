package com.quaderel.news.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's language. It follows the location code chosen on the switch-language screen (saved by
 * PreferenceUtil.saveLocationCode, "en", "ar", "zh_CN" ...) and the system language until one is
 * chosen.
 */
public class LocaleUtil {
    private static final Set<String> RTL_LANGUAGES = new HashSet<>(Arrays.asList("ar", "fa", "he", "iw", "ur"));

    /** The chosen location code, or the system's while none was chosen. */
    public static String getCurrentLocationCode(Context context) {
        String code = context == null ? null : PreferenceUtil.getSavedLocationCode(context);
        return TextUtils.isEmpty(code) ? getSystemLanguage(context) : code;
    }

    /** The language code that requests carry ("l=", "language="). */
    public static String getLanguage(Context context) {
        return getCurrentLocationCode(context);
    }

    /** A location code as a Locale: "zh_CN" (or "zh-CN") is Chinese in China, "ar" Arabic. */
    public static Locale toLocale(String code) {
        if (TextUtils.isEmpty(code)) return Locale.getDefault();
        String[] parts = code.trim().split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public static Locale getLocale(Context context) {
        return toLocale(getCurrentLocationCode(context));
    }

    public static Locale getCurrentLocale(Context context) {
        return getLocale(context);
    }

    /** The system language as "en" or "zh_CN". */
    public static String getSystemLanguage(Context context) {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        if (locale == null) locale = Locale.getDefault();
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    /** True when the app's language is written right to left. */
    public static boolean isRtl(Context context) {
        return RTL_LANGUAGES.contains(getLocale(context).getLanguage());
    }

    public static boolean isRtlLayout(Context context) {
        return isRtl(context);
    }

    /** Codes with no name are left out of the language list. */
    public static boolean isHidden(String code) {
        return code == null || code.trim().isEmpty();
    }

    /** A language or country code trimmed and in lower case; "" for none. */
    public static String formatLocaleCode(String code) {
        return code == null ? "" : code.trim().toLowerCase(Locale.US);
    }

    /** The url with the current language as its "language" parameter (when it has none). */
    public static String localizeUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQueryParameter("language") != null) return url;
        Locale locale = Locale.getDefault();
        String code = TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
        return uri.buildUpon().appendQueryParameter("language", code).build().toString();
    }

    /** The build's distribution channel: the manifest's "CHANNEL" meta-data, else "google". */
    public static String getChannelName(Context context) {
        String channel = null;
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (meta != null) channel = meta.getString("CHANNEL");
        } catch (Exception ignored) {
        }
        return TextUtils.isEmpty(channel) ? "google" : channel;
    }

    /** A flag given as text: anything but "false", "0" or nothing is on. */
    public static boolean parseBooleanFlag(String value) {
        if (TextUtils.isEmpty(value)) return false;
        return !"false".equalsIgnoreCase(value.trim()) && !"0".equals(value.trim());
    }
}
