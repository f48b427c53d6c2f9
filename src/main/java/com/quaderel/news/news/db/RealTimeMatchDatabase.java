/*
 * Declares the Room database for RealTimeMatchModel rows at version 2, stored in
 * real_time_match.db, and keeps one shared instance for the process. getInstance() builds it on
 * the first call, with the 1-to-2 migration added and main-thread queries allowed.
 * RealTimeMatchDatabase_Impl supplies the table setup and the DAO.
 */
package com.quaderel.news.news.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.quaderel.news.news.dao.RealTimeMatchDao;
import com.quaderel.news.news.model.RealTimeMatchModel;
import com.quaderel.news.news.converter.MatchEventConverters;

@Database(entities = RealTimeMatchModel.class, version = 2)
@TypeConverters(MatchEventConverters.class)
public abstract class RealTimeMatchDatabase extends RoomDatabase {

    private static volatile RealTimeMatchDatabase instance;

    /**
     * Synchronized on the class, so concurrent first calls build only one database. Later calls
     * return that same object and ignore their context argument.
     */
    public static synchronized RealTimeMatchDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    private static RealTimeMatchDatabase buildDatabase(Context context) {
        // Without addMigrations, Room could not open an existing version 1 file.
        // allowMainThreadQueries lets DAO calls run on the UI thread.
        return Room.databaseBuilder(context,
                RealTimeMatchDatabase.class,
                "real_time_match.db")
                .addMigrations(migration1To2)
                .allowMainThreadQueries()
                .build();
    }

    public abstract RealTimeMatchDao getRealTimeMatchDao();

    /**
     * Room runs this only when it opens a file whose stored version is 1.
     */
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            migrateToVersion2(database);
        }
    };

    // Copies the old rows into real_time_match_1, which adds the events columns, then drops the old table
    private static void migrateToVersion2(SupportSQLiteDatabase database) {
        // The copy below gives events and match_events no values, so migrated rows hold NULL in
        // them.
        database.execSQL(" CREATE TABLE real_time_match_1 ( id INTEGER NOT NULL,  ver INTEGER NOT NULL, status TEXT , playing_show_time TEXT,  fs_A TEXT, fs_B TEXT, redirect_middle TEXT, events TEXT, match_events TEXT, PRIMARY KEY(id))");
        database.execSQL(" INSERT INTO  real_time_match_1 (id,ver,status,playing_show_time,fs_A,fs_B,redirect_middle)select id,ver,status,playing_show_time,fs_A,fs_B,redirect_middle  from real_time_match ");
        // Dropped only after the copy, so the rows are moved before the old table goes.
        database.execSQL("DROP TABLE real_time_match");
    }

}
