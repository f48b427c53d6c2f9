package com.quaderel.news.imageloader.progress;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Progress listeners of the images being downloaded, by url. A listener is dropped when its
 * download is done.
 */
public class ProgressManager {
    private static final Map<String, ImageProgressListener> sListeners = new ConcurrentHashMap<>();

    public static void addListener(String url, ImageProgressListener listener) {
        if (!TextUtils.isEmpty(url) && listener != null) {
            sListeners.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (!TextUtils.isEmpty(url)) {
            sListeners.remove(url);
        }
    }

    public static ImageProgressListener getListener(String url) {
        return TextUtils.isEmpty(url) ? null : sListeners.get(url);
    }
}
