package com.quaderel.news.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.config.IMClientConfig;

/**
 * The one IM client of the app. The chat server's host and port are a setting kept in
 * preferences ("im_server": host, port); saveServer changes it, and a client built after that
 * connects there. The default is the stand-in chat socket of the README (StubServer, 8091).
 */
public class ImClientProvider {

    private static final String PREFS = "im_server";
    private static final String KEY_HOST = "host";
    private static final String KEY_PORT = "port";
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 8091;
    private static final int APP_ID = 1;

    public static IMClient getClient(Context context) {
        if (IMClient.isInstanced()) {
            return IMClient.getDefaultInstance();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        IMClientConfig config = new IMClientConfig.Builder()
                .host(prefs.getString(KEY_HOST, DEFAULT_HOST))
                .port(prefs.getInt(KEY_PORT, DEFAULT_PORT))
                .uuid(CommonUtils.getUuid(context))
                .uid(CommonUtils.getUserId(context))
                .appId(APP_ID)
                .userAgent(System.getProperty("http.agent"))
                .builder();
        return IMClient.getDefaultInstance(context, config);
    }

    public static IMClient getImClient(Context context) {
        return getClient(context);
    }

    public static IMClient get(Context context) {
        return getClient(context);
    }

    public static void saveServer(Context context, String host, int port) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_HOST, host)
                .putInt(KEY_PORT, port)
                .apply();
        // A client of the old server is closed, so the next one connects to the new one.
        IMClient.close();
    }
}
