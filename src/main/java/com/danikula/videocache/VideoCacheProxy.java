package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;

/**
 * The app's one video cache: a local proxy whose files live in the cache folder "video-cache".
 * getProxyUrl(context, url) gives the address to play instead of url; shutdown() stops the proxy.
 */
public class VideoCacheProxy {
    private static HttpProxyCacheServer sServer;

    public static synchronized String getProxyUrl(Context context, String url) {
        if (sServer == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), "video-cache");
            sServer = new HttpProxyCacheServer(dir, new Md5FileNameGenerator());
        }
        return sServer.getProxyUrl(url);
    }

    public static synchronized void shutdown() {
        if (sServer != null) {
            sServer.shutdown();
            sServer = null;
        }
    }
}
