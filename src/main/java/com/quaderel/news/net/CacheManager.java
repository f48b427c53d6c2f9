package com.quaderel.news.net;

import com.android.volley.Cache;

/**
 * Gives access to the disk cache that GET replies are kept in, keyed by url.
 */
public class CacheManager {
    private final Cache mDiskCache;

    public CacheManager(Cache diskCache) {
        mDiskCache = diskCache;
    }

    public Cache getDiskCache() {
        return mDiskCache;
    }
}
