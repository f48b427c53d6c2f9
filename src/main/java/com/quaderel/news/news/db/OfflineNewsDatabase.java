/*
 * Room database caching news items in one table at schema version 2, with a migration for files
 * still at version 1. getInstance builds it once and shares the instance after that.
 */
package com.quaderel.news.news.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.Room;

import com.quaderel.news.news.dao.NewsDao;
import com.quaderel.news.model.gson.NewsGsonModel;

@Database(entities = {NewsGsonModel.class}, version = 2)
@TypeConverters({})
public abstract class OfflineNewsDatabase extends RoomDatabase {
    // Volatile, so the unlocked check in getInstance never sees a partly built database.
    private static volatile OfflineNewsDatabase sInstance;
    // Schema upgrade from version 1: adds the sdk id column to cached news
    private static final androidx.room.migration.Migration MIGRATION_1_2 = new androidx.room.migration.Migration(1, 2) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE news  ADD COLUMN sdk_id TEXT DEFAULT('') ");
        }
    };

    public abstract NewsDao getNewsDao();

    public static OfflineNewsDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OfflineNewsDatabase.class) {
                if (sInstance == null) {
                    sInstance = buildDatabase(context);
                }
            }
        }
        return sInstance;
    }

    private static OfflineNewsDatabase buildDatabase(Context context) {
        // allowMainThreadQueries lets NewsDao calls run on the UI thread, which the chat database
        // does not allow. A version 1 file upgrades through MIGRATION_1_2. Any version with no
        // registered path makes opening fail, because no destructive fallback is set.
        return (OfflineNewsDatabase) Room.databaseBuilder(context, OfflineNewsDatabase.class, "offline_news_2.db").allowMainThreadQueries().addMigrations(MIGRATION_1_2).build();
    }
}
