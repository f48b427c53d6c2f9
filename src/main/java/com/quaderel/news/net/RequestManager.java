package com.quaderel.news.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.quaderel.news.BaseApplication;

import java.io.File;

/**
 * The app's one request queue (Volley, with a disk cache under the cache dir). Requests carry the
 * tag of the screen that sent them, so a screen cancels its own requests when it goes.
 */
public class RequestManager {
    // 20 MB of cached replies.
    private static final int DISK_CACHE_SIZE = 20 * 1024 * 1024;
    private static volatile RequestManager sInstance;

    private final RequestClient mClient;
    private final CacheManager mCacheManager;

    private RequestManager(Context context) {
        DiskBasedCache cache = new DiskBasedCache(new File(context.getCacheDir(), "volley"), DISK_CACHE_SIZE);
        TagRequestQueue queue = new TagRequestQueue(cache, new BasicNetwork(new HurlStack()));
        queue.start();
        mClient = new RequestClient(queue);
        mCacheManager = new CacheManager(cache);
    }

    public static RequestManager getInstance() {
        if (sInstance == null) {
            synchronized (RequestManager.class) {
                if (sInstance == null) {
                    sInstance = new RequestManager(BaseApplication.getAppContext());
                }
            }
        }
        return sInstance;
    }

    public RequestClient getClient() {
        return mClient;
    }

    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    public <T> Request<T> add(Request<T> request) {
        return mClient.getQueue().add(request);
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return add(request);
    }

    public <T> Request<T> addRequest(Request<T> request, Object tag) {
        request.setTag(tag);
        return add(request);
    }

    /**
     * True while a request for url has not been answered yet.
     */
    public boolean hasRequest(String url) {
        return mClient.getProvider().hasCallback(url);
    }

    public void cancelAll(Object tag) {
        mClient.getQueue().cancelByTag(tag);
    }

    public void cancelRequests(Object tag) {
        cancelAll(tag);
    }

    /**
     * Drops every pending request, whatever its tag (used before the hosts change).
     */
    public void clearRequests() {
        mClient.getQueue().cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
