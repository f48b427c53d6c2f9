package com.xiao.nicevideoplayer;

import android.content.Context;

import com.danikula.videocache.VideoCacheProxy;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a video through the local cache proxy ahead of playing, so that it starts from disk.
 */
public class ProxyCacheManager {
    private static final int PRELOAD_BYTES = 512 * 1024;
    private static ProxyCacheManager sInstance;

    public static synchronized ProxyCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProxyCacheManager();
        }
        return sInstance;
    }

    /**
     * Reads the first 512 KB of the video through the proxy on a background thread; the proxy
     * keeps what it reads.
     */
    public void preload(final Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(VideoCacheProxy.getProxyUrl(context, url)).openStream()) {
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int read;
                    while (total < PRELOAD_BYTES && (read = in.read(buffer)) != -1) {
                        total += read;
                    }
                } catch (Exception e) {
                    PlayerLog.log("preload failed: " + url, e);
                }
            }
        }, "video-preload").start();
    }
}
