package com.quaderel.news;

import android.app.Application;
import android.content.Context;

import com.quaderel.news.util.ActivityLifecycleHelper;

/**
 * The app's Application: gives the app context to code that has none, and keeps whether the app
 * is in front (the counter that ActivityLifecycleHelper sets).
 */
public class BaseApplication extends Application {
    private static BaseApplication sInstance;
    /**
     * 0: no activity, 1: in front, 2: in the background.
     */
    private static int sCounter;
    public static boolean isDebug;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.getInstance());
    }

    public static BaseApplication getCurrentApplication() {
        return sInstance;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static void setCounter(int counter) {
        sCounter = counter;
    }

    public static int getCounter() {
        return sCounter;
    }

    public static void setDebugMode(boolean debug) {
        isDebug = debug;
    }
}
