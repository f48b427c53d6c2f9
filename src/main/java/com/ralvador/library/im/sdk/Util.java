/*
 * Static helpers for the IM client. The aid is kept in the private "im_sdk" shared preferences,
 * network state is read from ConnectivityManager's active network, and short ids are built from
 * random UUIDs.
 */
package com.ralvador.library.im.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Helpers of the IM client: the stored aid, network state and short message ids.
 */
public class Util {

    private static final String PREFS = "im_sdk";
    private static final String KEY_AID = "aid";

    private static final char[] CHARS = ("abcdefghijklmnopqrstuvwxyz0123456789"
            + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    public static String getAId(Context context) {
        // Returns null until storeAId has written a value.
        return prefs(context).getString(KEY_AID, null);
    }

    public static void storeAId(Context context, String aid) {
        // apply writes to disk in the background, but a later getAId already sees the new value
        // through the same in-memory preferences.
        prefs(context).edit().putString(KEY_AID, aid).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Eight characters, one for each group of four hex digits of a random UUID.
     */
    public static String generateShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder builder = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            // Each 4-digit hex group is 0 to 65535 and is reduced modulo the 62 characters; for
            // example, "00ff" is 255, and 255 % 62 = 7 gives 'h'.
            int x = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            builder.append(CHARS[x % CHARS.length]);
        }
        return builder.toString();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
