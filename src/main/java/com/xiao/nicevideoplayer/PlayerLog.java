/*
 * Sends the player's log lines to Android's log under one tag: debug level without an error, error
 * level with one.
 */
package com.xiao.nicevideoplayer;

import android.util.Log;

/**
 * The player's log, under one tag.
 */
public class PlayerLog {
    private static final String TAG = "NiceVideoPlayer";

    public static void log(String message, Throwable error) {
        if (error == null) {
            Log.d(TAG, message);
        } else {
            Log.e(TAG, message, error);
        }
    }
}
