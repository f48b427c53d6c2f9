/*
 * Static helpers for the app's screens, with no instance state of their own: they convert dp to
 * pixels, show toasts through the application context, read display and device facts, and read
 * settings kept through PreferenceUtil. prepareOnStart fills AppGlobals.cookie, which getHeaders
 * then sends ahead of the stored cookie. The menu helpers fill AppGlobals tab lists, mostly only
 * where those lists are empty. Push records, push tags, the device uuid and the language list live
 * in preferences, the records and languages as Gson JSON. Many public methods only forward to
 * another under a second name, so changes in behaviour belong in the method they call.
 */
package com.quaderel.news.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.common.model.LocalNotificationModel;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.entity.OrnamentEntity;
import com.quaderel.news.entity.PendantEntity;
import com.quaderel.news.entity.SwitchLanguageEntity;
import com.quaderel.news.entity.SwitchLanguageItemEntity;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.ShareCodeDataModel;
import com.quaderel.news.model.db.TabsDbModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.model.gson.OperateCommentDetailModel;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Small helpers the screens share: sizes, toasts, keyboard, network state, ids, headers, urls,
 * files and drawables.
 */
public class CommonUtils {
    /**
     * Log tag for the error and debug lines these helpers write through LogUtils.
     */
    private static final String TAG = "CommonUtils";
    /** The broadcast that AlarmTaskBroadcastReceiver turns into a local notification. */
    public static final String ACTION_ALARM_TASK = "com.quaderel.news.ALARM_TASK";

    // ---- sizes ----

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 18dp at
        // density 2.75 is 49.5, plus 0.5 is 50.0, so 50 pixels. For negative dp the cast truncates
        // toward zero, so -1dp at density 3 gives -2.5, which becomes -2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Every dp overload pair below ends in the float version above, so a change to the rounding
     * has to be made there only.
     */
    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, and the height is then
        // reported as 0 rather than throwing on a missing resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The metrics follow the current orientation, so width and height swap when the device
        // rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    /** 0 phone, 1 large screen (600dp or wider). */
    public static int getScreenSizeType(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a phone held sideways stays 0. A
        // 411dp-wide phone gives 0 and an 800dp tablet gives 1.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }

    public static int getScreenType(Context context) {
        return getScreenSizeType(context);
    }

    public static int getScreenBucket(Context context) {
        return getScreenSizeType(context);
    }

    /** 2 on a tablet-sized screen, else 1. */
    public static int getDeviceType(Context context) {
        // Maps the screen bucket to device codes: bucket 1 becomes 2 and bucket 0 becomes 1.
        return getScreenSizeType(context) == 1 ? 2 : 1;
    }

    /** 0 in landscape, 1 in portrait. */
    public static int getOrientation(Context context) {
        // Anything other than landscape, including an undefined orientation, is reported as
        // portrait (1).
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    /** 1 when the layout runs right to left, else 0. */
    public static int getLayoutFlag(Activity activity) {
        return isRtl(activity) ? 1 : 0;
    }

    public static boolean isRtl(Context context) {
        // A null context reports left to right instead of throwing.
        return context != null && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTouchInView(View view, MotionEvent event) {
        if (view == null || event == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Both the view's location and the event's raw coordinates are screen coordinates, so they
        // share an origin. Rect.contains excludes the right and bottom edges: for a 50x40 view at
        // (100, 200), a touch at (149, 239) is inside and one at (150, 239) is not.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    // ---- toasts ----

    public static void showToast(Context context, String message) {
        // Null or empty text shows nothing. The application context is used so the toast does not
        // hold on to an activity that may be closing.
        if (context == null || TextUtils.isEmpty(message)) return;
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence message) {
        // A CharSequence is turned into a String so the empty check above applies to it too.
        showToast(context, message == null ? null : message.toString());
    }

    public static void showToast(Context context, Object message) {
        // String.valueOf turns any object into its text, so a number or an entity's toString is
        // shown as it prints.
        showToast(context, message == null ? null : String.valueOf(message));
    }

    public static void showToastMessage(Context context, String message) {
        showToast(context, message);
    }

    /** The same toast; success only told the old toast's icon. */
    public static void showToastMessage(Context context, String message, boolean success) {
        // The success flag is not read; the toast is the plain short one.
        showToast(context, message);
    }

    public static void showAppToast(Context context, String message) {
        showToast(context, message);
    }

    private static Context appContext() {
        // The context-free toast and version overloads use this; when it is null, showToast's null
        // guard makes them show nothing.
        return BaseApplication.getAppContext();
    }

    public static void showToast(String message) {
        showToast(appContext(), message);
    }

    public static void showToast(Object message) {
        showToast(appContext(), message);
    }

    /** A toast of one of the app's strings. */
    public static void showToast(int resId) {
        Context context = appContext();
        // The string resource is resolved in the application context, so it follows the app's
        // current resources.
        if (context != null) showToast(context, context.getString(resId));
    }

    /** A toast of the app; longDuration keeps it up longer. */
    public static void showToast(String message, boolean longDuration) {
        Context context = appContext();
        if (context == null || TextUtils.isEmpty(message)) return;
        // Unlike the other overloads, this one calls Toast directly so it can choose between the
        // long and short durations.
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void toast(String message) {
        showToast(appContext(), message);
    }

    public static void showGlobalToast(String message) {
        showToast(appContext(), message);
    }

    public static void showToastText(CharSequence message) {
        showToast(appContext(), message);
    }

    public static void showMessage(Object message) {
        showToast(appContext(), message);
    }

    // ---- keyboard ----

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is dismissed for the window the given view belongs to, so the view passed
        // must be attached to the screen being shown.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        // The view takes focus first, because the input method opens for the view that holds
        // focus. SHOW_IMPLICIT lets the system decline when the user did not ask for input.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    // ---- network ----

    /** 0 wifi (or other unmetered), 1 mobile data, 2 no connection. */
    public static int getNetworkType(Context context) {
        // Codes: 0 wifi or any other non-mobile link, 1 mobile data, 2 no connection. A null
        // context counts as no connection.
        if (context == null) return 2;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 2;
        // Every connected type other than mobile, such as ethernet, reports 0.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 0;
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        // Both 0 and 1 count as available; only code 2 does not.
        return getNetworkType(context) != 2;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    // ---- app and device ----

    private static PackageInfo packageInfo(Context context) {
        // Any lookup failure yields null, which the version getters below turn into 0 or "".
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        // Falls back to 0 when the package info cannot be read or the context is null.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        // Falls back to "" so callers can append the result to headers and user agents without a
        // null check.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        return getVersionCode(appContext());
    }

    public static int getAppVersionCode() {
        return getVersionCode(appContext());
    }

    public static String getVersionName() {
        return getVersionName(appContext());
    }

    public static String appVersion() {
        return getVersionName(appContext());
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or empty package name is false without asking the package manager.
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static String getAndroidId(Context context) {
        // A null context or a missing setting both give "".
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAndroidIdValue(Context context) {
        return getAndroidId(context);
    }

    public static String getBuild() {
        // Manufacturer and model separated by one space, so the result always contains at least
        // that space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getBuildTag() {
        return Build.FINGERPRINT;
    }

    public static String getDeviceInfo(Context context) {
        // Gives text shaped as "android <release>; <manufacturer> <model>; <version name>".
        return "android " + Build.VERSION.RELEASE + "; " + getBuild() + "; " + getVersionName(context);
    }

    /** The seed of the device uuid: android id, serial and build. */
    public static String getUuidSeed(Context context) {
        // The three parts are joined without separators.
        return getAndroidId(context) + Build.SERIAL + getBuild();
    }

    /** A name-based uuid of the seed; "" for an empty seed. */
    public static String generateUuid(String seed) {
        if (TextUtils.isEmpty(seed)) return "";
        // nameUUIDFromBytes builds a name-based (type 3) uuid from an MD5 of the bytes, so the
        // same seed gives the same uuid each time it is generated.
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    /** The device's uuid, made once from its seed and kept. */
    public static String getUuid(Context context) {
        if (context == null) return "";
        // A saved uuid wins; generation only runs when PreferenceUtil has none.
        String uuid = PreferenceUtil.getUuid(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = generateUuid(getUuidSeed(context));
            // The random uuid is used only if the seeded one came back empty.
            if (TextUtils.isEmpty(uuid)) uuid = UUID.randomUUID().toString();
            // The new uuid is stored through PreferenceUtil.saveLastUuid before it is returned.
            PreferenceUtil.saveLastUuid(context, uuid);
        }
        return uuid;
    }

    public static String getDeviceUuid(Context context) {
        return getUuid(context);
    }

    public static String getSavedUuid(Context context) {
        return PreferenceUtil.getUuid(context);
    }

    public static boolean isUuidSaved(Context context) {
        return !TextUtils.isEmpty(PreferenceUtil.getUuid(context));
    }

    public static String getLegacyUuid(Context context) {
        return getUuid(context);
    }

    /** The device id that stands in for the cookie until the server sets one. */
    public static String getDeviceId(Context context) {
        // The device id is the same value getUuid returns.
        return getUuid(context);
    }

    /** The stored cookie, "" while none was saved. */
    public static String getCookie(Context context) {
        // Reads the "cookie" preference, with "" as the default.
        return PreferenceUtil.getString(context, "cookie", "");
    }

    /** A cookie marked "@" holds its value in base64 after the mark; others are returned as they are. */
    public static String decodeCookie(String cookie) {
        // Text without a leading "@", and null, are returned unchanged.
        if (cookie == null || !cookie.startsWith("@")) return cookie;
        try {
            // The rest after "@" is base64-decoded as UTF-8: "@" followed by the base64 of "abc"
            // returns "abc".
            return new String(Base64.decode(cookie.substring(1), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            // When the rest is not valid base64, the text after "@" is returned undecoded.
            return cookie.substring(1);
        }
    }

    public static int getStoredDeviceId(Context context) {
        String id = PreferenceUtil.getDeviceId(context);
        // null is turned into "" before the digit check. isDigitsOnly is true for "", hence the
        // separate empty test. "42" gives 42, "a1" gives 0, and "99999999999" passes the digit
        // check but overflows int, so parseInt returns 0.
        return TextUtils.isDigitsOnly(id == null ? "" : id) && !TextUtils.isEmpty(id) ? parseInt(id) : 0;
    }

    public static int getStoredPeerId(Context context) {
        return PreferenceUtil.getInt(context, "peer_id", 0);
    }

    public static int getPeerId(Context context) {
        return getStoredPeerId(context);
    }

    public static int getAppLaunchCount(Context context) {
        // Counters read here default to 0 when nothing has been stored.
        return PreferenceUtil.getInt(context, "launch_count", 0);
    }

    public static int getAppShowCount(Context context) {
        return PreferenceUtil.getInt(context, "report_count", 0);
    }

    public static String getAppsFlyerId(Context context) {
        // Returns the same device uuid as getUuid.
        return getUuid(context);
    }

    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // No clipboard service or no primary clip gives "".
        if (cm == null || !cm.hasPrimaryClip()) return "";
        ClipData clip = cm.getPrimaryClip();
        // Only the first item is read. An item that holds no text, such as a uri, gives "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return "";
        return clip.getItemAt(0).getText().toString().trim();
    }

    /** An invite code: 4 to 16 letters or digits. */
    public static boolean isValidCode(String code) {
        // matches tests the whole string: "AB12" is valid, "AB1" is too short and "AB-123" has a
        // character outside the set.
        return code != null && code.matches("[A-Za-z0-9]{4,16}");
    }

    public static boolean is24HourFormat(Context context) {
        // A null context counts as 24-hour rather than throwing.
        return context == null || DateFormat.is24HourFormat(context);
    }

    public static boolean is24Hour(Context context) {
        return is24HourFormat(context);
    }

    // ---- settings read by screens ----

    public static Locale getLocale(Context context) {
        return LocaleUtil.getLocale(context);
    }

    public static boolean getTimeFormat(Context context) {
        // These three time and date getters all return the 24-hour flag.
        return is24HourFormat(context);
    }

    public static boolean getTimeSetting(Context context) {
        return is24HourFormat(context);
    }

    public static boolean getDateFormatOption(Context context) {
        return is24HourFormat(context);
    }

    public static boolean isRelativeTimeEnabled(Context context) {
        // Relative times are on until the "relative_time" preference is set to false.
        return PreferenceUtil.getBoolean(context, "relative_time", true);
    }

    public static boolean shouldShowRelativeTime(Context context) {
        return isRelativeTimeEnabled(context);
    }

    public static boolean isNoImageMode(Context context) {
        return PreferenceUtil.getBoolean(context, "no_image_mode", false);
    }

    /** 0 plays videos automatically on wifi, 1 never. */
    public static int getAutoPlayType(Context context) {
        // The boolean preference, on by default, is turned into the 0 or 1 code.
        return PreferenceUtil.getBoolean(context, "video_auto_play", true) ? 0 : 1;
    }

    public static int getAutoPlayPolicy(Context context) {
        return getAutoPlayType(context);
    }

    public static boolean isAutoPlayEnabled(Context context) {
        return getAutoPlayType(context) == 0;
    }

    public static boolean isAutoPlayVideo(Context context) {
        return isAutoPlayEnabled(context);
    }

    /** 0 plays gifs in place, 1 waits for a tap (set by setGifPlayStyle). */
    public static int getPlayType(Context context) {
        // Defaults to 0 when the style was never set.
        return PreferenceUtil.getInt(context, "gif_play_style", 0);
    }

    public static void setGifPlayStyle(Context context, int style) {
        PreferenceUtil.putInt(context, "gif_play_style", style);
    }

    public static int getGifIconMode(Context context) {
        // getGifIconMode, getMediaType and getThemeType all read the same "gif_play_style" value.
        return getPlayType(context);
    }

    public static int getMediaType(Context context) {
        return getPlayType(context);
    }

    public static int getThemeType(Context context) {
        return getPlayType(context);
    }

    public static boolean isBannerVisible(Context context) {
        // The getters below read boolean preferences, each with the default written in the call.
        return PreferenceUtil.getBoolean(context, "banner_visible", true);
    }

    public static boolean isSslWarningEnabled(Context context) {
        return PreferenceUtil.getBoolean(context, "ssl_warning", true);
    }

    public static boolean shouldPromptSslError(Context context) {
        return isSslWarningEnabled(context);
    }

    public static boolean isCommentOperateEnabled(Context context) {
        return PreferenceUtil.getBoolean(context, "comment_operate", false);
    }

    public static boolean isOperateEnabled(Context context) {
        return isCommentOperateEnabled(context);
    }

    /** Remove-ads state comes only from the billing answer, which here is always "not purchased". */
    public static boolean isAdFree(Context context) {
        return PreferenceUtil.getBoolean(context, "ad_free", false);
    }

    public static boolean isAdsClosed(Context context) {
        return isAdFree(context);
    }

    public static boolean isAdmobBlocked(Context context) {
        return PreferenceUtil.getBoolean(context, "admob_blocked", false);
    }

    public static boolean shouldSkipAdLoad(Context context) {
        // Either flag alone is enough to skip loading ads.
        return isAdFree(context) || isAdmobBlocked(context);
    }

    public static boolean isVipUser(Context context) {
        // Reports false for every context, whatever is stored.
        return false;
    }

    public static boolean isVipHidden(Context context) {
        return PreferenceUtil.getBoolean(context, "vip_hidden", false);
    }

    public static boolean isDisabledByConfig(Context context) {
        // The result is inverted: with "money_open" unset (false), this returns true.
        return !PreferenceUtil.getBoolean(context, "money_open", false);
    }

    /** A comment chat the device has posted in (SubCommentChatActivity sets it); 0 while it has none. */
    public static int getCommentChatId(Context context) {
        return PreferenceUtil.getInt(context, "comment_chat_id", 0);
    }

    public static void setCommentChatId(Context context, int chatId) {
        PreferenceUtil.putInt(context, "comment_chat_id", chatId);
    }

    public static int getPrimaryCode(Context context) {
        return PreferenceUtil.getInt(context, "primary_code", 0);
    }

    public static int getSecondaryCode(Context context) {
        return PreferenceUtil.getInt(context, "secondary_code", 0);
    }

    public static boolean hasPendingRecord(Context context) {
        return PreferenceUtil.getBoolean(context, "record_pending", false);
    }

    public static int getMaxPictureSize(Context context) {
        return PreferenceUtil.getMaxPicturesTotalSize(context);
    }

    public static boolean shouldRefreshFollows(Context context, int followed) {
        // The -1 default differs from any real state passed in, so the first call is true. Later
        // calls are true whenever the stored state differs: stored 1 with followed 1 gives false,
        // and stored 1 with followed 0 gives true.
        return PreferenceUtil.getInt(context, "follows_state", -1) != followed;
    }

    public static boolean shouldRefreshFollowedChannels(Context context, int following) {
        // Same rule as shouldRefreshFollows, under its own preference key.
        return PreferenceUtil.getInt(context, "followed_channels_state", -1) != following;
    }

    public static boolean isVibrationDisabled() {
        return false;
    }

    public static boolean isRotationEnabled() {
        return true;
    }

    public static boolean isLegacyMode() {
        // Below Android 8.0 (API 26), the release that added notification channels.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public static boolean useLegacyNotification() {
        return isLegacyMode();
    }

    // ---- text ----

    /** Splits a scheme path ("news/123") at '/'. */
    public static String[] splitString(String str) {
        // null gives an empty array rather than null, so callers can check the length.
        if (str == null) return new String[0];
        // split drops trailing empty parts but keeps leading ones: "news/123/" gives {"news",
        // "123"} and "/news" gives {"", "news"}.
        return str.split("/");
    }

    public static String[] splitUrl(String str) {
        return splitString(str);
    }

    /** Splits at the first '/' after a leading one ("/race/42" as "race/42") into {type, target}; "" for no target. */
    public static String[] splitPath(String str) {
        if (str == null) return new String[]{"", ""};
        // Only one leading slash is removed, so "//x" gives {"", "x"}.
        if (str.startsWith("/")) str = str.substring(1);
        int index = str.indexOf('/');
        if (index < 0) return new String[]{str, ""};
        // Splits at the first slash only: "a/b/c" gives {"a", "b/c"}, and "race" gives {"race",
        // ""}.
        return new String[]{str.substring(0, index), str.substring(index + 1)};
    }

    /** The text trimmed, with runs of blank lines collapsed. */
    public static String trimText(String text) {
        if (text == null) return "";
        // The pattern takes a newline, any whitespace, then one or more newlines, and writes one
        // newline in its place. "a\n\n\nb" becomes "a\nb", so even a single blank line goes. For
        // "a\n\n  b", the second line's leading spaces stay.
        return text.trim().replaceAll("\\n\\s*\\n+", "\n");
    }

    public static String trimContent(String text) {
        return trimText(text);
    }

    public static String filterContent(String text) {
        return trimText(text);
    }

    public static String filterInput(String text) {
        return trimText(text);
    }

    /**
     * Matches 9 to 13 digits in double braces; group 1 is the number.
     */
    private static final Pattern LOCAL_TIME = Pattern.compile("\\{\\{(\\d{9,13})\\}\\}");

    /** Replaces {{unix time}} marks in a text with the local date and time. */
    public static String localizeText(String text) {
        // Null or empty text is returned as it came.
        if (TextUtils.isEmpty(text)) return text;
        java.util.regex.Matcher m = LOCAL_TIME.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // The 9 to 13 digits always fit in a long, so the parse here cannot overflow.
            long time = Long.parseLong(m.group(1));
            // Values below 100000000000 are taken as seconds and scaled to milliseconds:
            // {{123456789}} becomes 123456789000 ms. Thirteen-digit values are used as
            // milliseconds.
            if (time < 100000000000L) time *= 1000;
            // Formatted in the device's default locale and time zone. A new formatter per match
            // keeps the shared method free of formatter state.
            m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
        }
        // appendTail copies the text after the last mark, so a text with no marks comes back
        // unchanged.
        m.appendTail(sb);
        return sb.toString();
    }

    public static String convertLocalTime(String text) {
        return localizeText(text);
    }

    /** A regex matching any of the placeholders; null when there are none. */
    public static Pattern buildPlaceholderPattern(List<String> placeholders) {
        // Null or an empty list gives null, so callers must check for null before matching.
        if (placeholders == null || placeholders.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (String p : placeholders) {
            // Empty placeholders are skipped: an empty alternative would match at every position.
            if (TextUtils.isEmpty(p)) continue;
            if (sb.length() > 0) sb.append('|');
            // Quoting makes each placeholder match literally, so "a.b" does not match "axb".
            // Alternatives are tried in list order at each position, so when one placeholder
            // begins another, the longer one needs to come first.
            sb.append(Pattern.quote(p));
        }
        // A list holding only empty entries also ends up null.
        return sb.length() == 0 ? null : Pattern.compile(sb.toString());
    }

    /** The competition and its round ("Premier League Round 16"); the round's number only where it has no name. */
    public static String buildCompetitionTitle(String competition, String round, String gameweek) {
        StringBuilder sb = new StringBuilder(competition == null ? "" : competition);
        // The round name takes precedence over the gameweek number: ("Cup", "", "Round 3") gives
        // "Cup Round 3", while ("Cup", "Final", "Round 3") gives "Cup Final".
        if (!TextUtils.isEmpty(round)) sb.append(' ').append(round);
        else if (!TextUtils.isEmpty(gameweek)) sb.append(' ').append(gameweek);
        // trim removes the leading space left when competition is null or empty: (null, "Final",
        // null) gives "Final".
        return sb.toString().trim();
    }

    public static String buildCompetitionLabel(String competition, String round, String gameweek) {
        return buildCompetitionTitle(competition, round, gameweek);
    }

    public static String getCompetitionText(String competition, String round, String gameweek) {
        return buildCompetitionTitle(competition, round, gameweek);
    }

    public static String getLeagueName(String competition, String round, String gameweek) {
        return buildCompetitionTitle(competition, round, gameweek);
    }

    /** Shows the text cut to maxLength characters with an ellipsis. */
    public static void setLimitedText(Context context, TextView view, String text, int maxLength) {
        if (view == null) return;
        // Text longer than maxLength keeps its first maxLength characters plus "…": "abcdef" with
        // 4 becomes "abcd…". Text at or under the limit, and null, are set unchanged.
        if (text != null && text.length() > maxLength) text = text.substring(0, maxLength) + "…";
        view.setText(text);
    }

    public static void setLimitedTitle(Context context, TextView view, String text, int maxLength) {
        setLimitedText(context, view, text, maxLength);
    }

    public static void setTextLimited(TextView view, String text) {
        // Titles are cut at 70 characters.
        setLimitedText(view == null ? null : view.getContext(), view, text, 70);
    }

    public static void setTitleText(TextView view, String text) {
        setTextLimited(view, text);
    }

    public static void setTextScaled(TextView view, String text, float lineSpacingMultiplier) {
        if (view == null) return;
        // The added spacing is 0, so only the multiplier changes the line height.
        view.setLineSpacing(0, lineSpacingMultiplier);
        view.setText(text);
    }

    public static String hashString(String text) {
        // null is hashed as "", so it gets the digest of the empty string.
        return md5(text == null ? "" : text);
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is hashed as UTF-8 bytes.
            byte[] bytes = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff keeps negative bytes from sign-extending, and each byte becomes
            // two lowercase hex digits, 32 in total.
            for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, returns "".
            return "";
        }
    }

    /** The password as base64 of its UTF-8 bytes, as the register request sends it. */
    public static String encodePassword(String password) {
        // A null password is sent as "".
        if (password == null) return "";
        try {
            // NO_WRAP keeps the base64 on one line: "abc" becomes "YWJj".
            return Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return password;
        }
    }

    public static String getExceptionString(Throwable e) {
        if (e == null) return "";
        StringWriter sw = new StringWriter();
        // printStackTrace writes the whole trace, with causes, into the string.
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void log(Object message) {
        // String.valueOf logs a null message as "null".
        LogUtils.logDebug(TAG, String.valueOf(message));
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** A number sent as text; 0 for none or an empty or malformed one. */
    public static int parseInt(String s) {
        try {
            // No trimming is done: " 7" gives 0, and so do null, "" and "2147483648", which
            // overflows int.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- urls ----

    /** The url as a Uri; null for none, so an image view shows nothing. */
    public static Uri parseUri(String url) {
        // The url is trimmed before parsing. A text of only spaces is not empty here, so it yields
        // an empty Uri rather than null.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url.trim());
    }

    public static Uri getImageUri(String url) {
        // This and the image, thumb and uri aliases below all forward to parseUri unchanged.
        return parseUri(url);
    }

    public static Uri toUri(String url) {
        return parseUri(url);
    }

    public static Uri toImageUri(String url) {
        return parseUri(url);
    }

    public static Uri getImageUrl(String url) {
        return parseUri(url);
    }

    public static Uri formatImageUrl(String url) {
        return parseUri(url);
    }

    public static Uri parseImageUri(String url) {
        return parseUri(url);
    }

    public static Uri convertImageUrl(String url) {
        return parseUri(url);
    }

    public static Uri toImageUrl(String url) {
        return parseUri(url);
    }

    public static Uri getThumbUrl(String url) {
        return parseUri(url);
    }

    /** A url with a scheme: "//host/x" and "host/x" become https. */
    public static String formatUrl(String url) {
        // null gives "", so callers can pass the result on without a check.
        if (url == null) return "";
        url = url.trim();
        if (url.startsWith("//")) return "https:" + url;
        if (!url.contains("://") && !url.startsWith("file:") && !url.startsWith("javascript:") && !url.isEmpty()) return "https://" + url;
        return url;
    }

    public static String normalizeUrl(String url) {
        return formatUrl(url);
    }

    public static String buildUrl(String url) {
        return formatUrl(url);
    }

    /** A scheme with surrounding blanks removed and its prefix in lower case. */
    public static String normalizeScheme(String scheme) {
        // null passes through as null.
        if (scheme == null) return null;
        scheme = scheme.trim();
        int index = scheme.indexOf("://");
        return index > 0 ? scheme.substring(0, index).toLowerCase(Locale.US) + scheme.substring(index) : scheme;
    }

    public static boolean isGifUrl(String url) {
        if (url == null) return false;
        String path = url;
        int q = path.indexOf('?');
        // The query is cut off before the test, so "a.GIF?w=100" counts as a GIF.
        if (q >= 0) path = path.substring(0, q);
        return path.toLowerCase(Locale.US).endsWith(".gif");
    }

    public static boolean isGif(String url) {
        return isGifUrl(url);
    }

    public static boolean shouldUseLargeImage(String url) {
        // The large-image choice is the same GIF test.
        return isGifUrl(url);
    }

    public static String getFileExtension(String path) {
        if (path == null) return "";
        // The name starts after the last slash, so a dot in a folder name is ignored:
        // "dir.v2/file" has no extension.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // The extension is the text after the last dot, lowered: "a/b.tar.GZ" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** Articles open at "/articles/" paths or as local templates. */
    public static boolean isArticleUrl(String url) {
        return url != null && (url.contains("/articles/") || url.startsWith("file://"));
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        try {
            // NEW_TASK lets a non-activity context start the browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, parseUri(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // When no app can open the url, the exception is logged and nothing opens.
            LogUtils.logError(TAG, e);
        }
    }

    public static void openUrl(Context context, String url) {
        openBrowser(context, url);
    }

    /** The share sheet's "system" choice (ShareHelper.openUrl): the text and link go to the system share. */
    public static void handleUrl(Activity activity, String url) {
        // The url is passed to ShareHelper.shareText as the text to share.
        ShareHelper.shareText(activity, url);
    }

    // ---- files ----

    public static String getCacheDirPath(Context context) {
        // The app's internal cache folder, which the system may clear when space runs low.
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getAppCachePath(Context context) {
        return getCacheDirPath(context);
    }

    public static String getCacheDir(Context context) {
        return getCacheDirPath(context);
    }

    private static String dir(Context context, String name) {
        // The folder lives under the app's internal files.
        File dir = new File(context.getFilesDir(), name);
        // The mkdirs result is not checked; the path is returned either way.
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getTemplateDir(Context context) {
        return dir(context, "template");
    }

    public static String getEmojiDir(Context context) {
        return dir(context, "emoji");
    }

    public static String getDownloadDir(Context context) {
        // External app-specific downloads folder, or null when external storage is not available.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Without external storage, downloads go to files/download in internal storage.
        if (dir == null) return dir(context, "download");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static long getAvailableStorageSize() {
        try {
            // Bytes free to the app on the data partition; 0 when they cannot be read.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Empties a file (it stays, with no content). */
    public static void clearFile(File file) {
        // Missing files and folders are left alone.
        if (file == null || !file.isFile()) return;
        try {
            // Opening a stream without append cuts the file to zero length; closing it right away
            // leaves it empty.
            new FileOutputStream(file).close();
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
        }
    }

    public static byte[] readFileBytes(String path) {
        // A missing or unreadable file gives an empty array, where readFile gives null.
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String readFile(String path) {
        if (path == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String readAssetFile(Context context, String name) {
        // Reads from the APK's assets folder by relative name; a missing asset gives null.
        try (InputStream in = context.getAssets().open(name)) {
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks. The loop ends when read returns -1 at the end of the stream.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Unzips src into targetDir (below an optional sub folder) and returns the folder written,
     * or "" when it fails.
     */
    public static String unzip(String src, String targetDir, String subDir) {
        // With a sub folder, files land in targetDir/subDir, and that folder is the one returned.
        File target = TextUtils.isEmpty(subDir) ? new File(targetDir) : new File(targetDir, subDir);
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(src)))) {
            // The canonical root is resolved once, so each entry's resolved path can be compared
            // against it.
            String root = target.getCanonicalPath();
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                // An entry name such as "../../x" resolves outside the root, fails the check below
                // and is skipped without being written.
                File out = new File(target, entry.getName());
                // An entry may not leave the target folder.
                if (!out.getCanonicalPath().startsWith(root)) continue;
                if (entry.isDirectory()) {
                    // A directory entry only creates its folder; nothing is written for it.
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for file entries, since a zip may list a file without
                // a separate entry for its folder.
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buf)) > 0) fos.write(buf, 0, n);
                }
            }
            // Returned even when the zip held no entries.
            return target.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
            // Files written before a failure stay on disk; only the return value tells the caller
            // it failed.
            return "";
        }
    }

    /**
     * Writes the bitmap as a JPEG (PNG for ".png" names) into dir below the app's files (or the
     * cache when toCache) and returns its path, null on failure.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir, String name, boolean toCache, int quality) {
        if (context == null || bitmap == null) return null;
        // The base is the cache folder when toCache, else the files folder; a null dir writes
        // straight into that base.
        File folder = new File(toCache ? context.getCacheDir() : context.getFilesDir(), dir == null ? "" : dir);
        if (!folder.exists()) folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A name ending in ".png" in any case gives PNG, whose encoder ignores quality. Every
            // other name gives JPEG at the given quality.
            Bitmap.CompressFormat format = name != null && name.toLowerCase(Locale.US).endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, quality, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
            return null;
        }
    }

    /** Saves a base64 image (optionally a data: url) and returns its path, null on failure. */
    public static String saveBase64Image(Context context, String base64) {
        if (context == null || TextUtils.isEmpty(base64)) return null;
        try {
            int comma = base64.indexOf(',');
            // The data: header up to the first comma is dropped, so "data:image/png;base64,<data>"
            // decodes only <data>. Without the "data:" prefix the whole text is decoded.
            if (base64.startsWith("data:") && comma > 0) base64 = base64.substring(comma + 1);
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, and saveBitmap then
            // returns null.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Saved as files/share/<current millis>.jpg, JPEG at quality 100, even when the source
            // was a PNG.
            return saveBitmap(context, bitmap, "share", System.currentTimeMillis() + ".jpg", false, 100);
        } catch (Exception e) {
            return null;
        }
    }

    /** 0 a usable picture, 1 missing, 2 not an image, 4 larger than the upload limit. */
    public static int checkPicture(String path) {
        // The checks run in order, so a file that is both undecodable and too large reports 2, not
        // 4.
        if (TextUtils.isEmpty(path)) return 1;
        File file = new File(path);
        if (!file.exists()) return 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header sizes, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The size fields stay at 0 or below when the file is not an image the decoder knows.
        if (options.outWidth <= 0 || options.outHeight <= 0) return 2;
        // The limit is 10 MiB (10485760 bytes): a 12 MB JPEG gives 4.
        if (file.length() > 10L * 1024 * 1024) return 4;
        return 0;
    }

    public static boolean isPictureSizeSupported(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;
        // The stored limit is in megabytes: a limit of 5 allows 5242880 bytes. A missing file has
        // length 0 and passes.
        return new File(path).length() <= PreferenceUtil.getMaxPicturesTotalSize(context) * 1024L * 1024L;
    }

    public static boolean isPicturesSizeSupported(Context context, List<String> paths) {
        // A null list passes, as if nothing were selected.
        if (paths == null) return true;
        long total = 0;
        // Null paths are skipped and missing files count as 0 bytes; the check is on the total of
        // all files, not on each one.
        for (String path : paths) if (path != null) total += new File(path).length();
        return total <= PreferenceUtil.getMaxPicturesTotalSize(context) * 1024L * 1024L;
    }

    public static int getExifOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Flipped or transposed orientations, and files without the tag, give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // A file that cannot be read as EXIF also gives 0.
            return 0;
        }
    }

    public static Bitmap applyExifRotation(Bitmap bitmap, int degrees) {
        // With no rotation, the same bitmap instance is returned rather than a copy.
        if (bitmap == null || degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A new bitmap is returned and the original is not recycled, so the caller still owns
        // both. Positive degrees turn the image clockwise; filtering smooths the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The uri a picker returned in its result intent. */
    public static Uri getUriFromIntent(Context context, Intent intent) {
        // Only the result's data uri is read; a null intent gives null.
        return intent == null ? null : intent.getData();
    }

    public static Uri getImageUri(Context context, Intent intent) {
        return getUriFromIntent(context, intent);
    }

    public static Uri getPickedImageUri(Context context, Intent intent) {
        return getUriFromIntent(context, intent);
    }

    public static Uri getPathUri(Context context, Intent intent) {
        return getUriFromIntent(context, intent);
    }

    public static Uri parseResultUri(Context context, Intent intent) {
        return getUriFromIntent(context, intent);
    }

    // ---- drawables ----

    private static int color(String color) {
        try {
            // Accepts forms such as #RRGGBB and #AARRGGBB.
            return Color.parseColor(color);
        } catch (Exception e) {
            // A null or malformed color becomes transparent instead of throwing.
            return Color.TRANSPARENT;
        }
    }

    public static GradientDrawable createRoundedDrawable(Context context, String color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color(color));
        // The radius is in pixels; callers convert dp first.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A rounded outline in color (the open vote's buttons, whose text has that color). */
    public static GradientDrawable createRoundDrawable(Context context, String color, float radius) {
        // A 1dp outline with no fill, so the view behind shows through.
        return stroke(context, color, radius, 1);
    }

    public static Drawable createBackgroundDrawable(Context context, String color) {
        // Pill background: an 18dp corner radius, converted to pixels here.
        return createRoundedDrawable(context, color, dip2px(context, 18f));
    }

    public static Drawable getBackgroundDrawable(Context context, String color) {
        return createBackgroundDrawable(context, color);
    }

    /** A rounded outline in color that turns pressedColor while pressed. */
    public static Drawable createRoundedStrokeDrawable(Context context, String color, String pressedColor, float radius, int strokeDp) {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first entry that matches and an empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, stroke(context, pressedColor, radius, strokeDp));
        states.addState(new int[]{}, stroke(context, color, radius, strokeDp));
        return states;
    }

    public static Drawable createRoundedBackground(Context context, String color, String pressedColor, float radius, int strokeDp) {
        return createRoundedStrokeDrawable(context, color, pressedColor, radius, strokeDp);
    }

    private static GradientDrawable stroke(Context context, String color, float radius, int strokeDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // The stroke width is converted from dp here; the radius is already in pixels.
        drawable.setStroke(dip2px(context, (float) strokeDp), color(color));
        return drawable;
    }

    /** A rounded fill in color that turns pressedColor while pressed. */
    public static Drawable createSelectorBackground(String color, String pressedColor, int radius) {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(color(pressedColor));
        // The radius here is used as pixels, without dp conversion.
        pressed.setCornerRadius(radius);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color(color));
        normal.setCornerRadius(radius);
        // Pressed goes before the catch-all entry for the same first-match reason as above.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    public static Drawable createRoundDrawable(String color, String pressedColor, int radius) {
        return createSelectorBackground(color, pressedColor, radius);
    }

    /** A rounded fill in color, pressedColor while pressed. */
    public static Drawable createBackground(String color, String pressedColor, int radius) {
        return createSelectorBackground(color, pressedColor, radius);
    }

    /** A rounded fill with an outline in strokeColor; pressedColor fills it while pressed. */
    public static Drawable createSelectorBackground(String color, String pressedColor, String strokeColor, int strokeWidth, int radius) {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(color(pressedColor));
        // strokeWidth is in pixels here, unlike stroke(), which converts dp.
        pressed.setStroke(strokeWidth, color(strokeColor));
        pressed.setCornerRadius(radius);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color(color));
        normal.setStroke(strokeWidth, color(strokeColor));
        normal.setCornerRadius(radius);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    /** A fill with an outline, rounded by radius. */
    public static Drawable createBackground(String fillColor, String strokeColor, String selectedColor, int strokeWidth, float radius) {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(color(fillColor));
        // The fill is the same in both states; only the outline changes, to selectedColor.
        selected.setStroke(strokeWidth, color(selectedColor));
        selected.setCornerRadius(radius);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color(fillColor));
        normal.setStroke(strokeWidth, color(strokeColor));
        normal.setCornerRadius(radius);
        // Uses the selected state, not pressed, so the view must be set selected for this look to
        // show.
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{}, normal);
        return states;
    }

    /** A horizontal progress bar: grey track, green progress. */
    /** The web player's load ring. */
    public static com.quaderel.news.view.CircularProgressDrawable createProgressDrawable(Context context) {
        // The first color is white at alpha 0x33 (about 20%) and the second is a green; both are
        // passed to CircularProgressDrawable along with a 3dp width in pixels.
        return new com.quaderel.news.view.CircularProgressDrawable(Color.parseColor("#33FFFFFF"),
                Color.parseColor("#16B13A"), dip2px(context, 3));
    }

    /** Following shows a grey outlined button, else a green one. */
    public static void setFollowButtonState(Context context, Button button, boolean followed) {
        if (button == null) return;
        // Marks the button selected so that any state-based resources on it follow the same flag.
        button.setSelected(followed);
        button.setTextColor(followed ? Color.parseColor("#8C9399") : Color.WHITE);
        // Both looks use a 14dp radius: a 1dp grey outline with grey text when followed, a green
        // fill with white text otherwise.
        button.setBackground(followed ? stroke(context, "#8C9399", dip2px(context, 14f), 1) : createRoundedDrawable(context, "#16B13A", dip2px(context, 14f)));
    }

    public static void updateFollowButton(Context context, Button button, boolean followed) {
        setFollowButtonState(context, button, followed);
    }

    // ---- windows ----

    public static void setStatusBarTranslucent(Context context) {
        // Only an activity has a window to change; any other context is ignored.
        if (!(context instanceof Activity)) return;
        Window window = ((Activity) context).getWindow();
        // These flags let content draw under the status bar while keeping a stable layout.
        // setSystemUiVisibility replaces the whole flag set, so flags set earlier on the decor
        // view are cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTitleTransparent(Context context) {
        setStatusBarTranslucent(context);
    }

    public static void setupActivity(Context context) {
        setStatusBarTranslucent(context);
    }

    public static void setupWindow(Context context) {
        setStatusBarTranslucent(context);
    }

    /** Keeps the screen on and lays the video page out under the status bar. */
    public static void initWindow(Context context) {
        // Screen-on is set before the translucent bar, which applies to the same window.
        if (!(context instanceof Activity)) return;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setStatusBarTranslucent(context);
    }

    public static void updateTitleBar(Activity activity, View titleView) {
        if (titleView == null) return;
        // The top padding is replaced by the status bar height rather than added to it, so calling
        // this twice does not double the gap.
        titleView.setPadding(titleView.getPaddingLeft(), getStatusBarHeight(activity), titleView.getPaddingRight(), titleView.getPaddingBottom());
    }

    public static void setWebViewPadding(Context context, View webView, int top) {
        if (webView == null) return;
        // The top padding is set to the given value, replacing the old one; the other sides are
        // kept.
        webView.setPadding(webView.getPaddingLeft(), top, webView.getPaddingRight(), webView.getPaddingBottom());
    }

    /** Clears cookies and web storage of the app's WebViews. */
    public static void clearWebData(Context context) {
        try {
            // Cookie removal runs without a callback, and both calls act on every WebView in the
            // app's process.
            CookieManager.getInstance().removeAllCookies(null);
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
        }
    }

    // ---- intents ----

    public static Intent getTwitterIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"));
        // The official app's package is set only when it is installed; otherwise the intent
        // resolves to a browser.
        if (isAppInstalled(context, "com.twitter.android")) intent.setPackage("com.twitter.android");
        return intent;
    }

    public static Intent getFacebookIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"));
        if (isAppInstalled(context, "com.facebook.katana")) intent.setPackage("com.facebook.katana");
        return intent;
    }

    public static void openAutoStartSettings(Context context) {
        // Opens the app's system details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
        }
    }

    /** Starts the app again from its launcher activity, clearing the task. */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Nothing happens when the package has no launcher intent.
        if (intent == null) return;
        // CLEAR_TASK with NEW_TASK drops the current activity stack. The process keeps running, so
        // static state such as AppGlobals survives the restart.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // ---- the signed-in user ----

    /** The signed-in user, or null. */
    public static UserEntity getUser(Context context) {
        // A null context gives null; otherwise the stored user comes from PreferenceUtil.
        return context == null ? null : PreferenceUtil.getUser(context);
    }

    public static UserEntity getCurrentUser(Context context) {
        return getUser(context);
    }

    public static UserEntity getCurrentUserEntity(Context context) {
        return getUser(context);
    }

    public static UserEntity getUserEntity(Context context) {
        return getUser(context);
    }

    public static UserEntity getLoginUser(Context context) {
        return getUser(context);
    }

    public static UserEntity getCachedUser(Context context) {
        return getUser(context);
    }

    /** The signed-in user, or an empty one (never null). */
    public static UserEntity getUserInfo(Context context) {
        UserEntity user = getUser(context);
        // Callers can read fields without a null check, but an empty entity does not count as
        // signed in.
        return user == null ? new UserEntity() : user;
    }

    /** The device's own (anonymous) user, or null. */
    public static UserEntity getLocalUserEntity(Context context) {
        return context == null ? null : PreferenceUtil.getDeviceUser(context);
    }

    public static UserEntity getDefaultUserInfo(Context context) {
        return getLocalUserEntity(context);
    }

    /** A user counts as signed in with an id and an access token. */
    public static boolean isLogin(UserEntity user) {
        // Both the id and the access token must be non-empty; a stored user missing either counts
        // as signed out.
        return user != null && !TextUtils.isEmpty(user.getId()) && !TextUtils.isEmpty(user.getAccess_token());
    }

    public static boolean isUserValid(UserEntity user) {
        return isLogin(user);
    }

    public static boolean isValidUser(UserEntity user) {
        return isLogin(user);
    }

    public static boolean isLogin(Context context) {
        return isLogin(getUser(context));
    }

    public static boolean isLoggedIn(Context context) {
        return isLogin(context);
    }

    /** The signed-in user's id, 0 when nobody is signed in. */
    public static int getUserId(Context context) {
        UserEntity user = getUser(context);
        // The string id is parsed, so a non-numeric id also gives 0.
        return user == null ? 0 : parseInt(user.getId());
    }

    /** Signs out: the saved user, token and counters go. */
    public static void clearLoginInfo(Context context) {
        // Delegates to PreferenceUtil.clearUserData.
        PreferenceUtil.clearUserData(context);
    }

    // ---- request headers ----

    /**
     * The headers of the app's requests and pages: the device cookie, the signed-in user's
     * access token, the app version and language.
     */
    public static Map<String, String> getHeaders(Context context) {
        // A new map per call, so callers may change it, as the two-argument overload does.
        Map<String, String> headers = new HashMap<>();
        // A null context falls back to the application context.
        if (context == null) context = appContext();
        // AppGlobals.cookie, filled by prepareOnStart, wins over the stored cookie. With neither,
        // no Cookie header is sent.
        String cookie = !TextUtils.isEmpty(AppGlobals.cookie) ? AppGlobals.cookie : context == null ? "" : getCookie(context);
        if (!TextUtils.isEmpty(cookie)) headers.put("Cookie", cookie);
        if (context != null) {
            UserEntity user = getUser(context);
            // The token is sent only when isLogin holds. A signed-out request carries Cookie,
            // version, language and os.
            if (isLogin(user)) headers.put("access_token", user.getAccess_token());
            headers.put("version", getVersionName(context));
            headers.put("language", LocaleUtil.getLanguage(context));
        }
        // os is added even when no context could be found.
        headers.put("os", "android");
        return headers;
    }

    /** As getHeaders; withToken false leaves out the user's access token. */
    public static Map<String, String> getHeaders(Context context, boolean withToken) {
        Map<String, String> headers = getHeaders(context);
        // The token is removed from the built map, so the result matches getHeaders in everything
        // else.
        if (!withToken) headers.remove("access_token");
        return headers;
    }

    public static Map<String, String> getRequestHeaders(Context context) {
        return getHeaders(context);
    }

    public static Map<String, String> buildHeaders(Context context) {
        return getHeaders(context);
    }

    /** The query parameters every list request carries. */
    public static Map<String, String> getCommonParams(Context context) {
        // Carries the same version, language and os values as the headers, plus the device's time
        // zone id.
        Map<String, String> params = new HashMap<>();
        params.put("version", getVersionName(context));
        params.put("language", LocaleUtil.getLanguage(context));
        params.put("timezone", TimeUtils.getTimezoneId());
        params.put("os", "android");
        return params;
    }

    private static boolean startsWithHost(String url, String host) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) return false;
        // Only the host, compared without case, and the port are checked; scheme and path are
        // ignored.
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(host);
        return a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost()) && a.getPort() == b.getPort();
    }

    /** True for pages of the app's own hosts, which get the app's headers and an Origin. */
    public static boolean isAppUrl(String url) {
        // The configured hosts are tried in order; the first match returns true.
        String[] hosts = {ApiHosts.apiHost, ApiHosts.feedHost, ApiHosts.matchHost, ApiHosts.statHost, ApiHosts.newsHost,
                ApiHosts.mHost, ApiHosts.payHost, ApiHosts.kwasHost, ApiHosts.sportDataHost, ApiHosts.articleHost,
                ApiHosts.searchHost, ApiHosts.activityHost};
        for (String host : hosts) {
            if (startsWithHost(url, host)) return true;
        }
        return false;
    }

    public static boolean needsHeaders(String url) {
        return isAppUrl(url);
    }

    public static boolean needsOriginHeader(String url) {
        return isAppUrl(url);
    }

    // ---- request errors ----

    /** The error a reply carried (flat, or under "error"); null when there was no readable body. */
    public static ErrorEntity parseError(VolleyError error) {
        // Without a response body there is nothing to parse, and null lets callers fall back to a
        // generic message.
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) return null;
        try {
            JsonElement json = JsonParser.parseString(new String(error.networkResponse.data, "UTF-8"));
            // A body that is not a JSON object, such as an array or plain text, gives null.
            if (!json.isJsonObject()) return null;
            JsonObject object = json.getAsJsonObject();
            // {"error":{"message":"x"}} and {"message":"x"} both map to an ErrorEntity with
            // message "x".
            if (object.has("error") && object.get("error").isJsonObject()) object = object.getAsJsonObject("error");
            return new Gson().fromJson(object, ErrorEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static ErrorEntity getErrorEntity(VolleyError error) {
        return parseError(error);
    }

    public static ErrorEntity parseErrorEntity(VolleyError error) {
        return parseError(error);
    }

    /** No connection, a timeout or another network failure (not an answer of the server). */
    public static boolean isNetworkError(VolleyError error) {
        // Any error without a network response counts, whatever its class; a null error is false.
        // A 500 reply with a body is not a network error.
        return error instanceof NoConnectionError || error instanceof TimeoutError || error instanceof NetworkError
                || (error != null && error.networkResponse == null);
    }

    /** Toasts the server's message, or the network / request failure text. */
    public static void showVolleyError(Context context, VolleyError error) {
        if (context == null) return;
        ErrorEntity entity = parseError(error);
        // The server's message wins; otherwise the text depends on whether the request reached the
        // server.
        if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
            showToast(context, entity.getMessage());
        } else {
            showToast(context, context.getString(isNetworkError(error) ? R.string.network_disable : R.string.request_fail));
        }
    }

    public static void handleVolleyError(Context context, VolleyError error) {
        showVolleyError(context, error);
    }

    /** A failed page load shown on its EmptyView, with a retry through the manager. */
    public static void handleError(Context context, VolleyError error, EmptyViewErrorManager manager) {
        if (manager == null) return;
        ErrorEntity entity = parseError(error);
        // Without a server message, the generic request-failure text is used, or "" without a
        // context.
        String message = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage()
                : context == null ? "" : context.getString(R.string.request_fail);
        // The first argument is true only when no error body was parsed and the failure was a
        // network one.
        manager.onError(entity == null && isNetworkError(error), message);
    }

    // ---- attachments ----

    /** A GIF attachment (by its type or url) gets the GIF mark. */
    public static boolean hasImageMark(AttachmentEntity attachment) {
        if (attachment == null) return false;
        // The mime type is matched without case, and so is the url path, through isGifUrl.
        return (attachment.mime != null && attachment.mime.toLowerCase(Locale.US).contains("gif")) || isGifUrl(attachment.url);
    }

    public static boolean isLongPic(AttachmentEntity attachment) {
        // Returns the GIF test, the same result as hasImageMark.
        return hasImageMark(attachment);
    }

    /** Shows the GIF mark over an image when the attachment is a GIF. */
    public static void showImageMark(Context context, AttachmentEntity attachment, View image, android.widget.ImageView mark, int count) {
        if (mark == null) return;
        if (hasImageMark(attachment)) {
            mark.setImageResource(R.drawable.utils_gif_mark);
            mark.setVisibility(View.VISIBLE);
        } else {
            // GONE when the attachment is not a GIF, so a recycled row does not keep a mark from
            // its previous item.
            mark.setVisibility(View.GONE);
        }
    }

    public static void bindImageMark(Context context, AttachmentEntity attachment, View image, android.widget.ImageView mark, int count) {
        showImageMark(context, attachment, image, mark, count);
    }

    public static void bindAttachmentMark(Context context, AttachmentEntity attachment, View image, android.widget.ImageView mark, int count) {
        showImageMark(context, attachment, image, mark, count);
    }

    /** A medal mark after the name for users that hold one (an id other than "" or "0"). */
    public static void setMedalIcon(Context context, TextView view, int position, String medalId) {
        if (view == null) return;
        // Both "" and "0" mean no medal.
        boolean hasMedal = !TextUtils.isEmpty(medalId) && !"0".equals(medalId);
        Drawable medal = null;
        if (hasMedal) {
            medal = view.getResources().getDrawable(R.drawable.utils_medal_mark);
            // setCompoundDrawablesRelative uses the bounds as given, so the medal is sized here to
            // a 14dp square.
            medal.setBounds(0, 0, dip2px(view.getContext(), 14f), dip2px(view.getContext(), 14f));
        }
        view.setCompoundDrawablePadding(dip2px(view.getContext(), 4f));
        // The end position follows layout direction, so in right-to-left text the medal sits on
        // the left. Passing null removes a medal left from an earlier binding.
        view.setCompoundDrawablesRelative(null, null, medal, null);
    }

    public static void setUserMedal(Context context, TextView view, int position, String medalId) {
        setMedalIcon(context, view, position, medalId);
    }

    public static void showMedal(Context context, TextView view, int position, String medalId) {
        setMedalIcon(context, view, position, medalId);
    }

    public static List<OperateCommentDetailModel> getOperateCommentDetailModels(Context context) {
        // Returns PreferenceUtil.getCommentDetailOperates as it is.
        return PreferenceUtil.getCommentDetailOperates(context);
    }

    // ---- analytics (logged; no analytics service here) ----

    private static void track(String event, Object... values) {
        StringBuilder sb = new StringBuilder(event == null ? "" : event);
        // Values are appended after the event name, separated by spaces.
        for (Object value : values) sb.append(' ').append(value);
        // Only written to the debug log under the "track" tag.
        LogUtils.logDebug("track", sb.toString());
    }

    public static void trackEvent(String event) {
        track(event);
    }

    public static void trackClick(String event) {
        track(event);
    }

    public static void logEvent(String event) {
        track(event);
    }

    public static void reportEvent(String event) {
        track(event);
    }

    public static void reportTiming(Context context, String id, int roomId, long t1, long t2, long t3, long total, int success) {
        track("chat_room_timing", id, roomId, t1, t2, t3, total, success);
    }

    public static void trackChatRoomCost(Context context, String id, int roomId, long init, long connect, long history, long total, int success) {
        track("chat_room_cost", id, roomId, init, connect, history, total, success);
    }

    public static void trackMatchStatus(Context context, String id, int status, long t1, long t2, long t3, long total, int success) {
        track("match_status", id, status, t1, t2, t3, total, success);
    }

    public static void logLoadTime(Context context, long start, long end, String url) {
        // Logs the difference end minus start together with the url.
        track("load_time", end - start, url);
    }

    public static void logRequestTime(Context context, long start, long end, String url) {
        track("request_time", end - start, url);
    }

    public static void reportConsoleMessage(Context context, android.webkit.ConsoleMessage message, String page) {
        if (message == null) return;
        // Logs the page, level, message, source and line of the console message.
        track("console", page, message.messageLevel(), message.message(), message.sourceId(), message.lineNumber());
    }

    public static void reportOfflineStats(Context context, long seconds, int articles, List<String> images) {
        // Only the number of images is logged; a null list counts as 0.
        track("offline", seconds, articles, images == null ? 0 : images.size());
    }

    /** Keeps the device-info upload time so it is not sent again too soon. */
    public static void updateDeviceInfoState(Context context) {
        // Stores the current time in milliseconds.
        PreferenceUtil.saveDeviceInfoTimestamp(context, System.currentTimeMillis());
    }

    // ---- push records and subscriptions ----

    /** A push event kept on the device until it is reported. */
    public static class PushRecord {
        /**
         * Gson stores these fields by name, so renaming one stops records saved before the rename
         * from reading it back.
         */
        public String job;
        public String url;
        public String action;
        public String pushId;
        public String ext;
        public long sendTime;
        public long receiveTime;
    }

    /**
     * Cap on stored records; the oldest go first when it is exceeded.
     */
    static final int MAX_PUSH_RECORDS = 100;

    /**
     * Keeps a push event (received, opened, dismissed) in the device's list of pending records
     * and returns how many were stored: 1, or 0 when it could not be kept.
     */
    public static int insertPushRecord(Context context, String job, String url, String action, String pushId, String ext, long sendTime, long receiveTime) {
        if (context == null) return 0;
        try {
            // The whole list is read, changed and written back as one JSON string.
            List<PushRecord> records = getPushRecords(context);
            PushRecord record = new PushRecord();
            record.job = job;
            record.url = url;
            record.action = action;
            record.pushId = pushId;
            record.ext = ext;
            record.sendTime = sendTime;
            record.receiveTime = receiveTime;
            records.add(record);
            while (records.size() > MAX_PUSH_RECORDS) records.remove(0);
            PreferenceUtil.putString(context, "push_records", new Gson().toJson(records));
            // Sets the "record_pending" flag that hasPendingRecord reads.
            PreferenceUtil.putBoolean(context, "record_pending", true);
            return 1;
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
            return 0;
        }
    }

    public static int insertJob(Context context, String job, String url, String action, String pushId, String ext, long sendTime, long receiveTime) {
        return insertPushRecord(context, job, url, action, pushId, ext, sendTime, receiveTime);
    }

    /** The pending push records, oldest first. */
    public static List<PushRecord> getPushRecords(Context context) {
        String json = PreferenceUtil.getString(context, "push_records", null);
        List<PushRecord> records = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // The TypeToken gives Gson the element type, so the entries come back as
                // PushRecord objects.
                records = new Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<PushRecord>>() {
                }.getType());
            } catch (Exception ignored) {
            }
        }
        // Missing or unreadable JSON gives a new empty list, so callers can add to the result
        // without a null check.
        return records == null ? new java.util.ArrayList<PushRecord>() : records;
    }

    /** The newest pending push record as JSON, or null when there is none. */
    public static String getCachedRecord(Context context) {
        List<PushRecord> records = getPushRecords(context);
        // The last element is the newest, since insertPushRecord appends at the end.
        return records.isEmpty() ? null : new Gson().toJson(records.get(records.size() - 1));
    }

    private static String pushTag(long id, String type) {
        // An empty type defaults to "match": (42, null) gives "match_42" and (7, "program") gives
        // "program_7".
        return (TextUtils.isEmpty(type) ? "match" : type) + "_" + id;
    }

    /** Push notices of a match or programme are followed by tag (see getPushTags). */
    public static void subscribe(Context context, long id, String type) {
        if (context == null) return;
        java.util.Set<String> tags = PreferenceUtil.getStringSet(context, "push_tags");
        // As a set, subscribing twice to the same tag keeps one entry.
        tags.add(pushTag(id, type));
        PreferenceUtil.putStringSet(context, "push_tags", tags);
    }

    public static void unsubscribe(Context context, long id, String type) {
        if (context == null) return;
        java.util.Set<String> tags = PreferenceUtil.getStringSet(context, "push_tags");
        // Removing a tag that is not there leaves the set unchanged.
        tags.remove(pushTag(id, type));
        PreferenceUtil.putStringSet(context, "push_tags", tags);
    }

    public static void subscribeMatch(Context context, long id, String type) {
        subscribe(context, id, type);
    }

    public static void unsubscribeMatch(Context context, long id, String type) {
        unsubscribe(context, id, type);
    }

    public static void cancelSubscribe(Context context, long id, String type) {
        unsubscribe(context, id, type);
    }

    public static java.util.Set<String> getPushTags(Context context) {
        return PreferenceUtil.getStringSet(context, "push_tags");
    }

    /** Tells the user push notices are on for what they just followed. */
    public static void showPushTip(Context context, String message) {
        // The push tips are plain toasts.
        showToast(context, message);
    }

    public static void showPushHint(Context context, String message) {
        showToast(context, message);
    }

    public static void showNoticeTip(Context context, String message) {
        showToast(context, message);
    }

    // ---- pages ----

    /** Opens a user's page (the app's "user" scheme). */
    public static void openUserProfile(Context context, String name, String userId, String avatar) {
        // Only the id is used to build the link; an empty id or "0" opens nothing.
        if (context == null || TextUtils.isEmpty(userId) || "0".equals(userId)) return;
        TextUtil.open(context, "quaderel://user/" + userId);
    }

    public static void openUserPage(Context context, String name, String userId, String avatar) {
        openUserProfile(context, name, userId, avatar);
    }

    /** Opens the page of a comment's author. */
    public static void openUserProfile(Context context, CommentEntity comment) {
        UserEntity user = comment == null ? null : comment.getUser();
        // A comment without a user opens nothing.
        if (user != null) openUserProfile(context, user.getUsername(), user.getId(), user.getAvatar());
    }

    /** Opens a comment: its own link when it has one, else the comment in its article's list. */
    public static void openComment(Context context, CommentEntity comment) {
        if (context == null || comment == null) return;
        // The comment's own jump link wins.
        if (!TextUtils.isEmpty(comment.getJump())) {
            TextUtil.open(context, comment.getJump());
        } else if (comment.getArticle() != null && !TextUtils.isEmpty(comment.getArticle().id)) {
            TextUtil.open(context, "quaderel://comment/" + comment.getArticle().id + "/" + comment.getId());
        }
    }

    // ---- push settings ----

    /** Turns the user's push notices on and saves it; the system's settings open when the app's notifications are off. */
    public static void turnOnNotification(Context context, UserNotificationModel model) {
        if (context == null) return;
        // A null model is replaced by a new one, so the setting is saved in any case.
        if (model == null) model = new UserNotificationModel();
        model.setNotice(true);
        // Saved before the system check, so the app's setting stays on even if the user leaves
        // notifications off in the system screen.
        PreferenceUtil.saveUserNotification(context, model);
        // System notifications for the app are off, so the settings screen opens for the user to
        // enable them.
        if (!androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            openNotificationSettings(context, model);
        }
    }

    public static void openNotification(Context context, UserNotificationModel model) {
        turnOnNotification(context, model);
    }

    public static void subscribeWithRemind(Context context, UserNotificationModel model) {
        turnOnNotification(context, model);
    }

    /** The system's notification settings of the app. */
    public static void openNotificationSettings(Context context, UserNotificationModel model) {
        if (context == null) return;
        // This screen action exists from Android 8.0; when it cannot be started, the exception
        // below is logged.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK is needed only when starting from a non-activity context.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
        }
    }

    /** Sets a page WebView up as the app's pages need it: scripts, storage and the chosen text size. */
    public static void initWebView(Activity activity, BridgeWebView webView, int mode) {
        if (webView == null) return;
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Without an activity, the font step is 0.
        int fontSize = activity == null ? 0 : PreferenceUtil.getFontSize(activity);
        // Each font step adds 10 percent: 2 gives 120%, -1 gives 90%.
        settings.setTextZoom(100 + fontSize * 10);
        String ua = settings.getUserAgentString();
        // The contains test keeps a second call on the same WebView from appending the suffix
        // again. With a null activity the version part is "".
        if (ua == null || !ua.contains(" quaderel/")) settings.setUserAgentString((ua == null ? "" : ua) + " quaderel/" + getVersionName(activity));
    }

    /** The match tabs' screen goes: ActivityHelper lets it go. */
    public static void releaseMatch(Activity activity) {
        // Delegates to the ActivityHelper singleton's release.
        ActivityHelper.getInstance().release();
    }

    // ---- downloads and media ----

    /** Downloads a file with the system's download manager into the app's download folder. */
    public static long startDownload(Context context, String url, String title, String description, String fileName) {
        // -1 means nothing was queued: a missing input, no download service, or a failure.
        if (context == null || TextUtils.isEmpty(url)) return -1;
        try {
            android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            request.setDescription(description);
            // A notification shows progress and stays when the download completes.
            request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Without a file name, the url's last path segment is used, and "download" when there
            // is none.
            String name = TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName;
            request.setDestinationUri(Uri.fromFile(new File(getDownloadDir(context), name == null ? "download" : name)));
            // enqueue returns the id that identifies the download with the download manager.
            return manager == null ? -1 : manager.enqueue(request);
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
            return -1;
        }
    }

    public static long downloadApk(Context context, String url) {
        // The title is the url's last path segment; with a null url it is null.
        return startDownload(context, url, Uri.parse(url == null ? "" : url).getLastPathSegment(), null, null);
    }

    /** The media store id of an image file, -1 when it is not there. */
    public static int getMediaId(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) return -1;
        android.database.Cursor cursor = null;
        try {
            // Matches rows whose DATA column equals the path exactly.
            cursor = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{android.provider.MediaStore.Images.Media._ID}, android.provider.MediaStore.Images.Media.DATA + "=?",
                    new String[]{path}, null);
            // Only the first matching row's id is returned.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            // The cursor is closed on every path, including the failure path.
            if (cursor != null) cursor.close();
        }
    }

    /** The picked photos may be sent: at least one, and all together within the upload size. */
    public static boolean checkSelectedPhotos(Context context, List<ThumbModel> photos) {
        if (photos == null || photos.isEmpty()) return false;
        List<String> paths = new java.util.ArrayList<>();
        // Null entries are skipped; only the paths are checked.
        for (ThumbModel photo : photos) if (photo != null) paths.add(photo.path);
        if (!isPicturesSizeSupported(context, paths)) {
            // The toast text is formatted with the limit in megabytes.
            showToast(context, context.getString(R.string.utils_photos_too_large, PreferenceUtil.getMaxPicturesTotalSize(context)));
            return false;
        }
        return true;
    }

    /** A template (by name) is on the device when its folder has files. */
    public static boolean hasTemplate(String name) {
        Context context = appContext();
        if (context == null || TextUtils.isEmpty(name)) return false;
        // list returns null when the folder is missing or is not a directory.
        String[] files = new File(getTemplateDir(context), name).list();
        return files != null && files.length > 0;
    }

    /** An emoji package is ready when its folder holds pictures. */
    public static boolean isEmojiPackageReady(int id) {
        Context context = appContext();
        if (context == null) return false;
        // Each package has a folder named by its numeric id under the emoji folder.
        String[] files = new File(getEmojiDir(context), String.valueOf(id)).list();
        return files != null && files.length > 0;
    }

    /** At start: the device cookie and id the requests carry, and the emoji index. */
    public static void prepareOnStart(Context context) {
        if (context == null) return;
        // Only an empty global is filled, so a cookie already set in memory is kept.
        if (TextUtils.isEmpty(AppGlobals.cookie)) {
            String cookie = getCookie(context);
            // Without a stored cookie the device uuid is used, so requests built after this call
            // carry a Cookie header.
            AppGlobals.cookie = TextUtils.isEmpty(cookie) ? getDeviceId(context) : cookie;
        }
        String deviceId = PreferenceUtil.getDeviceId(context);
        // A stored device id replaces the global; without one, the global is left as it was.
        if (!TextUtils.isEmpty(deviceId)) AppGlobals.deviceId = deviceId;
        // The emoji index is set up after the globals are filled.
        EmojiTextHelper.getInstance().init(context);
    }

    // ---- chat rooms ----

    /** The read state of a chat room, from the states the home screen keeps; null when none. */
    public static ChatStateModel getChatStateModel(int chatId) {
        List<ChatStateModel> states = AppGlobals.chatStates;
        if (states == null) return null;
        // Linear search; the first state with that chat id wins.
        for (ChatStateModel state : states) {
            if (state != null && state.chat_id == chatId) return state;
        }
        return null;
    }

    public static ChatStateModel getChatState(int chatId) {
        return getChatStateModel(chatId);
    }

    /** The next video fetched for an article (AppWorker keeps them per article id) that is still unread; null when none. */
    public static NewsGsonModel getNextNewsModel(String newsId) {
        // AppGlobals.newsCache maps an article id to the list fetched for it.
        List<NewsGsonModel> next = newsId == null ? null : AppGlobals.newsCache.get(newsId);
        if (next == null) return null;
        for (NewsGsonModel news : next) {
            // The first entry in list order that ReadStatusManager does not report as read is
            // returned.
            if (news != null && !ReadStatusManager.getInstance().isRead(news.id)) return news;
        }
        return null;
    }

    // ---- menus ----

    private static TabsDbModel tab(int index, int id, String label, String api, String type, boolean recommend) {
        TabsDbModel tab = new TabsDbModel();
        tab.index = index;
        tab.id = id;
        tab.label = label;
        tab.api = api;
        tab.type = type;
        tab.recommend = recommend;
        return tab;
    }

    /** The built-in news tab, used until the server's menus arrive. */
    static List<TabsDbModel> defaultNewsTabs(Context context) {
        List<TabsDbModel> tabs = new java.util.ArrayList<>();
        // One tab: index 0, id 1, fed from apiHost + "/app/news/1", marked recommend.
        tabs.add(tab(0, 1, context.getString(R.string.utils_tab_latest), ApiHosts.apiHost + "/app/news/1", "news", true));
        return tabs;
    }

    static List<TabsDbModel> defaultVideoTabs(Context context) {
        List<TabsDbModel> tabs = new java.util.ArrayList<>();
        // One video tab at index 0, id 2.
        tabs.add(tab(0, 2, context.getString(R.string.utils_tab_videos), ApiHosts.apiHost + "/app/news/2", "video", false));
        return tabs;
    }

    static List<TabsDbModel> defaultMatchTabs(Context context) {
        List<TabsDbModel> tabs = new java.util.ArrayList<>();
        // Two match tabs: all matches at index 0 with id 2, and followed matches at index 1 with
        // id 3.
        tabs.add(tab(0, 2, context.getString(R.string.utils_tab_all_matches), ApiHosts.matchHost + "/app/match/list?type=all", "match", false));
        tabs.add(tab(1, 3, context.getString(R.string.utils_tab_followed), ApiHosts.matchHost + "/app/match/list?type=favor", "favor", false));
        return tabs;
    }

    /** The home news tabs when neither memory nor the saved menus have them: the built-in one. */
    public static void fetchMenus(Context context) {
        // Fills the tabs only when they are empty, so tabs already received from the server are
        // not replaced.
        if (context != null && (AppGlobals.mainTabs == null || AppGlobals.mainTabs.isEmpty())) {
            AppGlobals.mainTabs = defaultNewsTabs(context);
        }
    }

    public static void refreshMenus(Context context) {
        // Same rule for the video tabs.
        if (context != null && (AppGlobals.subTabs == null || AppGlobals.subTabs.isEmpty())) {
            AppGlobals.subTabs = defaultVideoTabs(context);
        }
    }


    public static void loadMenus(Context context) {
        // Forwards to initMenus, which reads the saved menus.
        initMenus(context);
    }

    /** No standings are built in: the list stays empty until the server's menus arrive. */
    public static void loadDefaultRankings(Context context) {
        // Only a null list is replaced; an existing list, empty or not, is kept.
        if (AppGlobals.rankings == null) AppGlobals.rankings = new java.util.ArrayList<RankingGsonModel>();
    }

    /** After the saved menus were dropped: every menu back to the built-in one. */
    public static void resetMenus(Context context) {
        if (context == null) return;
        // Unlike the fill helpers, these assignments replace whatever is there.
        AppGlobals.mainTabs = defaultNewsTabs(context);
        AppGlobals.subTabs = defaultVideoTabs(context);
        AppGlobals.cachedTabs = defaultMatchTabs(context);
        AppGlobals.rankings = new java.util.ArrayList<RankingGsonModel>();
    }

    // ---- languages ----

    private static final String DEFAULT_LANGUAGES = "{\"data\":["
            + "{\"location_code\":\"en\",\"location_name\":\"English\",\"nation_logo\":\"\"},"
            + "{\"location_code\":\"ar\",\"location_name\":\"\u0627\u0644\u0639\u0631\u0628\u064a\u0629\",\"nation_logo\":\"\"},"
            + "{\"location_code\":\"es\",\"location_name\":\"Espa\u00f1ol\",\"nation_logo\":\"\"},"
            + "{\"location_code\":\"fr\",\"location_name\":\"Fran\u00e7ais\",\"nation_logo\":\"\"}]}";

    /** The languages offered when the server gives none. */
    public static SwitchLanguageEntity getDefaultLanguages(Context context) {
        // The built-in JSON is parsed on every call, so each caller gets its own objects.
        return new Gson().fromJson(DEFAULT_LANGUAGES, SwitchLanguageEntity.class);
    }

    /** A language by its code, from the list last fetched (else the built-in one); null when unknown. */
    public static SwitchLanguageItemEntity getLanguageItem(Context context, String code) {
        if (TextUtils.isEmpty(code)) return null;
        SwitchLanguageEntity entity = null;
        // The last fetched list is kept as JSON under "language_list".
        String saved = context == null ? null : PreferenceUtil.getString(context, "language_list", null);
        if (!TextUtils.isEmpty(saved)) {
            try {
                entity = new Gson().fromJson(saved, SwitchLanguageEntity.class);
            } catch (Exception ignored) {
            }
        }
        // A missing, unreadable or empty saved list falls back to the built-in languages.
        if (entity == null || entity.getData() == null || entity.getData().isEmpty()) entity = getDefaultLanguages(context);
        for (SwitchLanguageItemEntity item : entity.getData()) {
            // The code must match exactly and with case: "en" is found, "EN" gives null.
            if (item != null && code.equals(item.getLocation_code())) return item;
        }
        return null;
    }

    // ---- ornaments ----

    /**
     * The badges after a user's name: the user's icons, then the list's pendant (when given), each
     * opening its scheme when tapped. The row hides when there are none.
     */
    public static void addOrnaments(Context context, UserEntity user, PendantEntity pendant, android.widget.LinearLayout layout) {
        if (layout == null) return;
        // Cleared first, so rebinding a recycled row does not add its badges a second time.
        layout.removeAllViews();
        if (user != null && user.getUser_icons() != null) {
            for (OrnamentEntity icon : user.getUser_icons()) {
                // The user's icons come first, in list order; the pendant comes last.
                if (icon != null) addOrnament(layout, icon.icon, icon.scheme, icon.width, icon.height);
            }
        }
        if (pendant != null) addOrnament(layout, pendant.icon, pendant.scheme, pendant.width, pendant.height);
        // An icon without a url adds no view, so a user whose icons all lack urls gets a hidden
        // row.
        layout.setVisibility(layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private static void addOrnament(android.widget.LinearLayout layout, String icon, final String scheme, int width, int height) {
        if (TextUtils.isEmpty(icon)) return;
        Context context = layout.getContext();
        // All badges are 16dp tall.
        int h = dip2px(context, 16f);
        // Width keeps the icon's aspect ratio in integer math, multiplying before dividing: 16dp
        // at density 3 is 48px, and a 60x20 icon gets 48*60/20 = 144px. Without both sizes the
        // badge is square.
        int w = width > 0 && height > 0 ? h * width / height : h;
        UnifyImageView view = new UnifyImageView(context);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(w, h);
        params.setMarginStart(dip2px(context, 4f));
        view.setLayoutParams(params);
        view.setImageURI(icon);
        // Badges without a scheme are not clickable.
        if (!TextUtils.isEmpty(scheme)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextUtil.open(v.getContext(), scheme);
                }
            });
        }
        layout.addView(view);
    }

    public static void setupUserOrnaments(Context context, UserEntity user, PendantEntity pendant, android.widget.LinearLayout layout) {
        addOrnaments(context, user, pendant, layout);
    }

    public static void bindUserPendant(Context context, UserEntity user, PendantEntity pendant, android.widget.LinearLayout layout) {
        addOrnaments(context, user, pendant, layout);
    }

    public static void showOrnaments(Context context, UserEntity user, PendantEntity pendant, android.widget.LinearLayout layout) {
        addOrnaments(context, user, pendant, layout);
    }

    // ---- invites ----

    /** Shares the invite: the loaded text, code and link, or the saved code when none was loaded. */
    public static void shareInvite(Context context, ShareCodeDataModel model) {
        if (context == null) return;
        // The model's code wins; the saved invite code is used only when the model has none.
        String code = model != null && !TextUtils.isEmpty(model.code) ? model.code : PreferenceUtil.getInviteCode(context);
        StringBuilder text = new StringBuilder();
        // Parts are joined by spaces in the order text, code, link: "Join me", "AB12" and a link
        // give "Join me AB12 <link>".
        if (model != null && !TextUtils.isEmpty(model.text)) text.append(model.text).append(' ');
        if (!TextUtils.isEmpty(code)) text.append(code);
        if (model != null && !TextUtils.isEmpty(model.url)) text.append(' ').append(model.url);
        // With no text, code or link, no chooser is opened.
        if (text.length() == 0) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK is needed only when starting from a non-activity context.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareCode(Context context, ShareCodeDataModel model) {
        shareInvite(context, model);
    }

    // ---- local notifications ----

    /**
     * Sets an alarm at the model's push_time (seconds) that sends ACTION_ALARM_TASK to
     * AlarmTaskBroadcastReceiver with the parcelled model under "DATA"; the model's id keeps
     * alarms of different notifications apart.
     */
    public static void scheduleLocalNotification(Context context, LocalNotificationModel model) {
        if (context == null || model == null) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        Intent intent = new Intent(ACTION_ALARM_TASK);
        // The explicit class name makes the broadcast go to that receiver in this package.
        intent.setClassName(context, "com.quaderel.news.receiver.AlarmTaskBroadcastReceiver");
        intent.putExtra("DATA", marshall(model));
        // The model id is the request code, which keeps PendingIntents for different notifications
        // apart, since their extras do not. FLAG_UPDATE_CURRENT makes a second schedule with the
        // same id replace the stored extras. FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, model.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // push_time is in seconds: 1000 becomes 1000000 ms. set is inexact from Android 4.4, so
        // delivery may come later than that time. RTC_WAKEUP wakes the device, and a time already
        // passed fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, model.push_time * 1000, pendingIntent);
    }

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            // The bytes are meant for the same device and platform; here they travel only through
            // the alarm's intent extra.
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            // The parcel goes back to the pool even when writing throws.
            parcel.recycle();
        }
    }

    /** The object parcelled in bytes, or null when there are none or they don't read. */
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        if (bytes == null || bytes.length == 0 || creator == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is reset before the creator reads.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            // Bytes that do not match the creator's layout give null.
            return null;
        } finally {
            parcel.recycle();
        }
    }

    // ---- times ----

    private static long parseTime(String time) throws ParseException {
        // A null time is a ParseException, like any other text that cannot be read.
        if (time == null) throw new ParseException("null", 0);
        if (time.matches("\\d+")) {
            long value = Long.parseLong(time);
            // Digit strings below 100000000000 are seconds and are scaled: "90" gives 90000 ms;
            // longer values are already milliseconds.
            return value < 100000000000L ? value * 1000 : value;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Text times in "yyyy-MM-dd HH:mm:ss" are read as UTC, not in the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(time).getTime();
    }

    /** Milliseconds from now until the time (negative once it has passed). */
    public static long timeUntil(String time) throws ParseException {
        // A digit time 60 seconds ahead of now gives about 60000.
        return parseTime(time) - System.currentTimeMillis();
    }

    public static long getTimeDiff(String time) throws ParseException {
        return timeUntil(time);
    }
    /**
     * Puts the menus of the last global config (saved by the config request) back into AppGlobals;
     * with none saved, the match tabs are the built-in ones.
     */
    public static void initMenus(Context context) {
        // Reads the menus saved through PreferenceUtil.getMenus.
        com.quaderel.news.model.gson.MenusGsonModel menus = PreferenceUtil.getMenus(context);
        if (menus == null) {
            // Nothing saved yet: the built-in match tabs until the config arrives.
            if (context != null && (AppGlobals.cachedTabs == null || AppGlobals.cachedTabs.isEmpty())) {
                // Only an empty match list is filled; the news tabs and rankings are left as they
                // were.
                AppGlobals.cachedTabs = defaultMatchTabs(context);
            }
            return;
        }
        // Each saved list replaces the global only when non-empty, so an empty list from the
        // config keeps the current tabs. The video tabs are not touched here.
        if (menus.news != null && !menus.news.isEmpty()) AppGlobals.mainTabs = menus.news;
        if (menus.match_tab != null && !menus.match_tab.isEmpty()) AppGlobals.cachedTabs = menus.match_tab;
        if (menus.ranking_new != null && !menus.ranking_new.isEmpty()) AppGlobals.rankings = menus.ranking_new;
    }
}
