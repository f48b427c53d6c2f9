/*
 * Opens video links in external player apps, and plain URLs in whatever app handles them.
 * playVideoInOtherApp matches substrings of the scheme against four known markers, checks through
 * CommonUtils that the matching package is installed, and starts a view intent; an empty or
 * unmatched scheme is only logged.
 */
package com.quaderel.news.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.CommonUtils;

public final class OtherAppPlayVideoHelper {
    /**
     * The checks run in order and the first substring match wins. A matched player that is not
     * installed does nothing and logs nothing.
     */
    public static void playVideoInOtherApp(Context context, String scheme, final String tag) {
        if (TextUtils.isEmpty(scheme)) {
            LogUtils.logError("OtherAppPlayVideoHelper", "other app play video error,scheme is null");
            return;
        }
        if (scheme.contains("letvclient")) {
            boolean isInstalled = CommonUtils.isAppInstalled(context, "com.letv.android.client");
            if (isInstalled) {
                Intent intent = createViewIntent(scheme);
                context.startActivity(intent);
            }
        } else if (scheme.contains("youku")) {
            boolean isInstalled = CommonUtils.isAppInstalled(context, "com.youku.phone");
            if (isInstalled) {
                Intent intent = createViewIntent(scheme);
                context.startActivity(intent);
            }
        } else if (scheme.contains("pptv")) {
            boolean isInstalled = CommonUtils.isAppInstalled(context, "com.pplive.androidphone");
            if (isInstalled) {
                Intent intent = createViewIntent(scheme);
                context.startActivity(intent);
            }
        } else if (scheme.contains("tenvideo2")) {
            boolean isInstalled = CommonUtils.isAppInstalled(context, "com.tencent.qqlive");
            if (isInstalled) {
                Intent intent = createViewIntent(scheme);
                context.startActivity(intent);
            }
        } else {
            LogUtils.logError("OtherAppPlayVideoHelper", "other app play video error,scheme is unsupported");
        }
    }

    /**
     * Carries only the action and the data URI, with no flags or target package, so the system
     * picks the handler.
     */
    public static Intent createViewIntent(String scheme) {
        Uri uri = Uri.parse(scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    /**
     * NEW_TASK lets this start from a non-Activity context. There is no handler check, so an
     * ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }
}
