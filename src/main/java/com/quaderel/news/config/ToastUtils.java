package com.quaderel.news.config;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast of the message.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
