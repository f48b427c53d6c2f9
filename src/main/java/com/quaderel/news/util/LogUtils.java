/*
 * Wraps the platform log with a numeric level gate. A message goes out only when the level set
 * through setLogLevel reaches the method's threshold: error at 0, warning 1, info 2, debug 3 and
 * verbose 5. Null messages print a fixed placeholder.
 */
package com.quaderel.news.util;

import android.util.Log;

import androidx.annotation.NonNull;

public class LogUtils {
    // higher values enable more output
    private static int logLevel = 5;

    public static void setLogLevel(int logLevel) {
        LogUtils.logLevel = logLevel;
    }

    /**
     * code is unboxed for the comparison, so it must not be null. Values up to 0x10 go to debug
     * output and larger ones to error, both gated at level 3.
     */
    public static void logWithCode(String tag, @NonNull String message, Long code) {
        if (logLevel < 3) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append(code);
        if (code <= 0x10L) {
            Log.d(tag, sb.toString());
        } else {
            Log.e(tag, sb.toString());
        }

    }

    public static void log(String tag, Object message) {
        logDebug(tag, message == null ? null : message.toString());
    }

    public static void logObject(String tag, Object message) {
        log(tag, message);
    }

    public static void logDebug(String tag, String message) {
        if (logLevel >= 3) {
            Log.d(tag, (message == null) ? "msg is Null" : message);
        }
    }

    public static void logError(String tag, Object message) {
        if (logLevel >= 0) {
            Log.e(tag, (message == null) ? "msg is Null" : message.toString());
        }
    }

    public static void logVerbose(String tag, Object message) {
        if (logLevel >= 5) {
            Log.v(tag, (message == null) ? "msg is Null" : message.toString());
        }
    }

    public static void logInfo(String tag, Object message) {
        if (logLevel >= 2) {
            Log.i(tag, (message == null) ? "msg is Null" : message.toString());
        }
    }

    public static void logWarning(String tag, Object message, Throwable e) {
        if (logLevel >= 1) {
            // The ternary's else branch holds the whole concatenation, so a null message logs only
            // the placeholder, while a non-null one gets a newline and the stack trace of e
            // appended.
            Log.w(tag, (message == null) ? "msg is Null" : message.toString() + "\n" + Log.getStackTraceString(e));
        }
    }
}
