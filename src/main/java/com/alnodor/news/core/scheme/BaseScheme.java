package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

import java.util.Map;

/**
 * An in-app link of the form af://<path>/<segments>?<params> (quaderel:// is taken too). Each
 * subclass names its screen by getPath(), reads its values back in parseUri and builds its Intent
 * in toIntent.
 */
public abstract class BaseScheme {

    /**
     * Host of the link, the same one the target activity's intent filter names.
     */
    public abstract String getPath();

    protected abstract BaseScheme parseUri(AppUri appUri);

    /**
     * The Intent that opens the link's screen; null when no activity takes the link.
     */
    public abstract Intent toIntent(Context context);

    public Intent createIntent(Context context) {
        return toIntent(context);
    }

    public Intent buildIntent(Context context) {
        return toIntent(context);
    }

    public Intent makeIntent(Context context) {
        return toIntent(context);
    }

    public Intent getIntent(Context context) {
        return toIntent(context);
    }

    public Intent open(Context context) {
        return toIntent(context);
    }

    /**
     * A builder for this link's host, to which subclasses add their values.
     */
    protected AppUri.AppUriBuilder uriBuilder() {
        return new AppUri.AppUriBuilder().setHost(getPath());
    }

    /**
     * Reads the link the intent carries. An intent without data reads as a link with no values.
     */
    public BaseScheme parseIntent(Intent intent) {
        if (intent == null) return null;
        AppUri appUri = null;
        Uri data = intent.getData();
        if (data != null) {
            appUri = AppUri.fromUri(Uri.parse(AppUri.normalize(data.toString())));
        }
        if (appUri == null) {
            appUri = new AppUri.AppUriBuilder().setHost(getPath()).build();
        }
        return parseUri(appUri);
    }

    /**
     * Reads a link given as text; null when it is empty or of another scheme.
     */
    public BaseScheme parseString(String str) {
        if (TextUtils.isEmpty(str)) return null;
        AppUri appUri = AppUri.fromUri(Uri.parse(AppUri.normalize(str.trim())));
        if (appUri == null) return null;
        return parseUri(appUri);
    }

    /**
     * The same as parseIntent, typed as the caller's variable.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseScheme> T parse(Intent intent) {
        return (T) parseIntent(intent);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseScheme> T parseUri(Intent intent) {
        return (T) parseIntent(intent);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseScheme> T fromIntent(Intent intent) {
        return (T) parseIntent(intent);
    }

    protected String readString(AppUri appUri, String key) {
        if (appUri == null) return null;
        return readString(appUri.queryParams, key);
    }

    protected String readString(Map<String, String> params, String key) {
        if (params == null || TextUtils.isEmpty(key)) return null;
        return params.get(key);
    }

    /**
     * "1" and "true" read as true; anything else, or no value, as false.
     */
    protected boolean readBoolean(AppUri appUri, String key) {
        if (appUri == null) return false;
        return readBoolean(appUri.queryParams, key);
    }

    protected boolean readBoolean(Map<String, String> params, String key) {
        String value = readString(params, key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * A missing or non-numeric value reads as the fallback.
     */
    protected int readInt(AppUri appUri, String key, int fallback) {
        String value = readString(appUri, key);
        if (TextUtils.isEmpty(value)) return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    protected long readLong(AppUri appUri, String key, long fallback) {
        String value = readString(appUri, key);
        if (TextUtils.isEmpty(value)) return fallback;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The path segment at index, or null.
     */
    protected String segment(AppUri appUri, int index) {
        if (appUri == null || appUri.pathSegments == null || appUri.pathSegments.size() <= index) {
            return null;
        }
        return appUri.pathSegments.get(index);
    }
}
