package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * The app's one video cache: a local proxy whose files live in the cache folder "video-cache".
 * a(context, url) gives the address to play instead of url; a() stops the proxy.
 */
public class a_2 {
    private static HttpProxyCacheServer sServer;

    public static synchronized String a(Context context, String url) {
        if (sServer == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), "video-cache");
            sServer = new HttpProxyCacheServer(dir, new com.danikula.videocache.file.Md5FileNameGenerator());
        }
        return sServer.getProxyUrl(url);
    }

    public static synchronized void a() {
        if (sServer != null) {
            sServer.shutdown();
            sServer = null;
        }
    }
}
