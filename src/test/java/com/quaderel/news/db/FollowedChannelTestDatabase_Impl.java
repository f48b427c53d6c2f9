/*
 * A hand-written RoomDatabase implementation that supplies the open helper, invalidation tracker
 * and table clearing for the single followed_channel table. Room.inMemoryDatabaseBuilder finds it
 * by the _Impl suffix on the abstract class name. The delegate creates and drops the table. onOpen
 * keeps the database and initialises the tracker, and the DAO's live queries depend on that
 * tracker.
 */
package com.quaderel.news.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * What Room would generate for FollowedChannelTestDatabase: the followed_channel table.
 */
public final class FollowedChannelTestDatabase_Impl extends FollowedChannelTestDatabase {

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // channel_id is the primary key, and that is what lets an insert with REPLACE
                // leave one row per channel. The other columns are the model fields the tests set.
                db.execSQL("CREATE TABLE IF NOT EXISTS `followed_channel` (`channel_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, "
                        + "`type` TEXT, `thumb` TEXT, `name` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`channel_id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `followed_channel`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeping the opened database in Room's mDatabase field and initialising the
                // tracker here lets live queries and refreshVersionsSync see changes to the table.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "test", "test");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only followed_channel is registered with the tracker.
        return new InvalidationTracker(this, "followed_channel");
    }

    @Override
    public void clearAllTables() {
        // Removes every row but keeps the table and its schema.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `followed_channel`");
    }
}
