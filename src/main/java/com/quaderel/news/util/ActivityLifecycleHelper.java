/*
 * Keeps a creation-ordered list of live activities from the platform lifecycle callbacks and a
 * running count of resumes minus pauses. As activities resume, pause and are destroyed, it pushes
 * a counter value into BaseApplication. The single instance comes from getInstance, whose
 * constructor sets up the static list, and getPreviousActivity reads the entry just before the
 * newest one.
 */
package com.quaderel.news.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quaderel.news.BaseApplication;

import java.util.LinkedList;
import java.util.List;

public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    private final String tag = "ActivityLifecycleHelper";

    private static List<Activity> activities;

    private static final Object lock = new Object();
    private static ActivityLifecycleHelper instance = null;

    private static int resumedCount = 0;

    private ActivityLifecycleHelper() {
        activities = new LinkedList<>();
    }

    public static ActivityLifecycleHelper getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ActivityLifecycleHelper();
            }
            return instance;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recreates the list if it is null, so a creation callback arriving before the constructor
        // ran still records the activity.
        if (null == activities) {
            activities = new LinkedList<>();
        }
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        LogUtils.logDebug(tag, "onActivityResumed:" + resumedCount);
        // Counter 1 is set on any resume while at least one activity is tracked.
        if (!activities.isEmpty()) {
            BaseApplication.setCounter(1);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
        LogUtils.logDebug(tag, "onActivityPaused:" + resumedCount);
        // Counter 2 is set on a pause only when fewer than two activities are tracked; destroy
        // sets 0 once the list is empty.
        if (activities.size() < 2) {
            BaseApplication.setCounter(2);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        LogUtils.logDebug(tag, "onActivityDestroyed:activities:" + activities.size());
        if (activities.isEmpty()) {
            BaseApplication.setCounter(0);
        }
    }

    public Activity getPreviousActivity() {
        // Called for its side effect: it makes sure the constructor has created the list before it
        // is read.
        getInstance();
        int size = activities.size();
        // With activities A, B and C in creation order, size 3 gives index 1, so B is returned;
        // one or no activity gives null.
        if (size < 2) {
            return null;
        } else {
            return activities.get(size - 2);
        }
    }

}
