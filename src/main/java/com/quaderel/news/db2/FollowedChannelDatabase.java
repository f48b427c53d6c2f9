/*
 * A Room database with one entity, opened once per process through getInstance and shared by every
 * caller. getFollowedChannelDao and getDao both just call followedChannelDao, and execute hands
 * work to Room's query executor.
 */
package com.quaderel.news.db2;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quaderel.news.db.FollowedChannelDao;
import com.quaderel.news.model.FollowedChannelModel;

/**
 * The followed teams, players and coaches (table followed_channel), kept in followed_channel.db.
 */
@Database(entities = FollowedChannelModel.class, version = 1)
public abstract class FollowedChannelDatabase extends RoomDatabase {

    private static volatile FollowedChannelDatabase instance;

    /**
     * synchronized makes the null check and the build one step, so two threads cannot open two
     * databases. The application context keeps the singleton from holding on to an activity.
     * allowMainThreadQueries lets the DAO run on the UI thread without Room throwing.
     */
    public static synchronized FollowedChannelDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), FollowedChannelDatabase.class,
                    "followed_channel.db").allowMainThreadQueries().build();
        }
        return instance;
    }

    public abstract FollowedChannelDao followedChannelDao();

    public FollowedChannelDao getFollowedChannelDao() {
        return followedChannelDao();
    }

    public FollowedChannelDao getDao() {
        return followedChannelDao();
    }

    /**
     * Runs the work on the database's background executor.
     */
    public void execute(Runnable runnable) {
        // Room's query executor runs the work on a background thread, so the caller does not wait
        // for it.
        getQueryExecutor().execute(runnable);
    }
}
