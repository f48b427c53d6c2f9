/*
 * Gives one process-wide handle on the private SharedPreferences file quaderel_prefs; getInstance
 * builds it on the first call and getAll reads every stored entry.
 */
package com.quaderel.news.db2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's stored preferences as one store (the file PreferenceUtil writes).
 */
public class PreferenceStore {
    private static PreferenceStore sInstance;
    private final SharedPreferences mPreferences;

    private PreferenceStore(Context context) {
        // The application context is used so that the singleton doesn't keep the passed activity
        // or service alive.
        mPreferences = context.getApplicationContext().getSharedPreferences("quaderel_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceStore(context);
        }
        return sInstance;
    }

    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }
}
