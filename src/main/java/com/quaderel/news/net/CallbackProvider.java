package com.quaderel.news.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the callbacks of the requests in flight by url until their replies are handed over.
 * Removing a url's callbacks drops the replies of the requests still running for it.
 */
public class CallbackProvider {
    private final Map<String, List<Object>> mCallbacks = new HashMap<>();

    public synchronized void addCallback(String url, Object callback) {
        List<Object> list = mCallbacks.get(url);
        if (list == null) {
            list = new ArrayList<>();
            mCallbacks.put(url, list);
        }
        list.add(callback);
    }

    public synchronized void removeCallback(String url) {
        mCallbacks.remove(url);
    }

    /**
     * Takes callback out for its reply; false when it was removed meanwhile, so the reply is
     * dropped.
     */
    public synchronized boolean takeCallback(String url, Object callback) {
        List<Object> list = mCallbacks.get(url);
        if (list == null || !list.remove(callback)) {
            return false;
        }
        if (list.isEmpty()) {
            mCallbacks.remove(url);
        }
        return true;
    }

    public synchronized boolean hasCallback(String url) {
        return url != null && mCallbacks.containsKey(url);
    }
}
