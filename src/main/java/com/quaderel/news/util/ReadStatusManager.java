package com.quaderel.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers which articles and videos were opened, so lists can show them as read. Ids are kept
 * as text, the newest MAX_SIZE of them, in their own preferences file; init loads them at start
 * and any mark loads them first when init has not run yet.
 */
public class ReadStatusManager {
    static final int MAX_SIZE = 1000;
    private static final String PREFS_NAME = "read_status";
    private static final String KEY_IDS = "ids";
    private static final ReadStatusManager INSTANCE = new ReadStatusManager();

    private final LinkedHashSet<String> mIds = new LinkedHashSet<>();
    private boolean mLoaded;

    public static ReadStatusManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void init(Context context) {
        mIds.clear();
        String saved = prefs(context).getString(KEY_IDS, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String id : saved.split(",")) {
                if (!id.isEmpty()) mIds.add(id);
            }
        }
        mLoaded = true;
    }

    public synchronized boolean isRead(String id) {
        return !TextUtils.isEmpty(id) && mIds.contains(id);
    }

    public boolean isRead(long id) {
        return isRead(String.valueOf(id));
    }

    public boolean isReadById(String id) {
        return isRead(id);
    }

    public boolean contains(String id) {
        return isRead(id);
    }

    /** Marks an id read and saves the list; the oldest ids go beyond MAX_SIZE. */
    public synchronized void markRead(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) return;
        if (!mLoaded) init(context);
        // Re-adding moves the id to the newest end.
        mIds.remove(id);
        mIds.add(id);
        Iterator<String> it = mIds.iterator();
        while (mIds.size() > MAX_SIZE && it.hasNext()) {
            it.next();
            it.remove();
        }
        prefs(context).edit().putString(KEY_IDS, TextUtils.join(",", mIds)).apply();
    }

    public void markRead(Context context, long id) {
        markRead(context, String.valueOf(id));
    }

    public void markReadId(Context context, long id) {
        markRead(context, String.valueOf(id));
    }

    public void markAsRead(Context context, String id) {
        markRead(context, id);
    }

    public void markAsRead(Context context, long id) {
        markRead(context, String.valueOf(id));
    }

    public void recordRead(Context context, String id) {
        markRead(context, id);
    }

    public void add(Context context, String id) {
        markRead(context, id);
    }

    synchronized Set<String> ids() {
        return new LinkedHashSet<>(mIds);
    }
}
