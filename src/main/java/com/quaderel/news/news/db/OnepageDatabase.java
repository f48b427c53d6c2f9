/*
 * Declares a Room database in one_page.db that holds one-page and impression entities at schema
 * version 5, and keeps one instance for the whole process. Each migration takes an older version
 * (1 to 4) straight to 5 and is built from small ALTER TABLE helpers. Starting from version 1, the
 * one-page data is first copied into a new one_page_1 table.
 */
package com.quaderel.news.news.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.quaderel.news.news.dao.ImpressionDao;
import com.quaderel.news.news.dao.OnePageDao;
import com.alnodor.news.core.model.OnePageModel;
import com.quaderel.news.news.model.ImpressionModel;
import com.quaderel.news.news.converter.NewsConverters;

@Database(entities = {OnePageModel.class, ImpressionModel.class}, version = 5)
@TypeConverters(NewsConverters.class)
public abstract class OnepageDatabase extends RoomDatabase {

    // Written only inside the synchronized getInstance, so it is built at most once.
    private static volatile OnepageDatabase instance;

    // Only the Context from the first call is used to build the database; contexts passed to later
    // calls are ignored.
    public static synchronized OnepageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    private static OnepageDatabase buildDatabase(Context context) {
        // Because every migration ends at 5, a file at versions 1 to 4 upgrades in a single step.
        // allowMainThreadQueries lets DAO calls run on the UI thread without Room throwing.
        return Room.databaseBuilder(context, OnepageDatabase.class, "one_page.db")
                .addMigrations(MIGRATION_1_5)
                .addMigrations(MIGRATION_2_5)
                .addMigrations(MIGRATION_3_5)
                .addMigrations(MIGRATION_4_5)
                .allowMainThreadQueries().build();
    }

    // Each migration brings an older schema straight to version 5.
    private static final Migration MIGRATION_1_5 = new Migration(1, 5) {

        // The table created by the rebuild already has authors, channels and label. The add-column
        // helpers are therefore not called here; adding an existing column again would fail.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            rebuildOnePageTable(database);
            addImpressionTabId(database);
        }
    };

    private static final Migration MIGRATION_2_5 = new Migration(2, 5) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // From version 2, one_page_1 exists without authors, channels or label, and impression
            // has no tab_id yet.
            addAuthorsColumn(database);
            addChannelsColumn(database);
            addLabelColumn(database);
            addImpressionTabId(database);
        }
    };

    private static final Migration MIGRATION_3_5 = new Migration(3, 5) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // From version 3, only the three one_page_1 columns are added; impression is left as
            // it is.
            addAuthorsColumn(database);
            addChannelsColumn(database);
            addLabelColumn(database);
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // From version 4, only channels and label are added, so authors must already exist at
            // that version.
            addChannelsColumn(database);
            addLabelColumn(database);
        }
    };

    private static void addImpressionTabId(SupportSQLiteDatabase database) {
        // SQLite requires a default when ALTER TABLE adds a NOT NULL column. Every existing
        // impression row gets tab_id 233.
        database.execSQL("ALTER TABLE impression "
                + " ADD COLUMN tab_id INTEGER NOT NULL DEFAULT(233) ");
    }

    private static void addAuthorsColumn(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE one_page_1 "
                + " ADD COLUMN authors TEXT ");
    }

    private static void addChannelsColumn(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE one_page_1 "
                + " ADD COLUMN channels TEXT ");
    }

    private static void addLabelColumn(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE one_page_1 "
                + " ADD COLUMN label TEXT ");
    }

    // Copies the rows of the old one_page table into one_page_1, then drops one_page.
    private static void rebuildOnePageTable(SupportSQLiteDatabase database) {
        // The composite key (tab_id, id, type) lets the same id and type appear once under each
        // tab_id.
        database.execSQL(" CREATE TABLE one_page_1 ("
                + " tab_id INTEGER NOT NULL DEFAULT(233), "
                + " id INTEGER NOT NULL, "
                + " type TEXT NOT NULL, "
                + "favorited INTEGER NOT NULL, "
                + " author_id INTEGER NOT NULL, "
                + "favorite_count INTEGER NOT NULL, "
                + "comment_count INTEGER NOT NULL, "
                + "timestamp INTEGER NOT NULL, "
                + "sort_timestamp INTEGER NOT NULL, "
                + "updated_timestamp INTEGERR NOT NULL DEFAULT(0), "
                + "comment_cached_timestamp INTEGER NOT NULL DEFAULT(0), "
                + "text TEXT , "
                + "close_status TEXT, "
                + " scheme TEXT, "
                + "share_url TEXT, "
                + "via TEXT, "
                + " author TEXT, "
                + "entities TEXT, "
                + "quoted_status TEXT, "
                + "exposed_match TEXT, "
                + "extend TEXT, "
                + "authors TEXT, "
                + "channels TEXT, "
                + "label TEXT,"
                + "PRIMARY KEY(tab_id, id, type))");
        // Columns left out of this list take their defaults: tab_id becomes 233, the two
        // cached-timestamp columns become 0, and extend, authors, channels and label become null.
        database.execSQL(" INSERT INTO  one_page_1 ("
                + "id,type,favorited,author_id,favorite_count,comment_count,timestamp,"
                + "sort_timestamp,text,close_status,scheme,share_url,via,author,entities,"
                + "quoted_status,exposed_match"
                + ")"
                + "select "
                + "id,type,favorited,author_id,favorite_count,comment_count,timestamp,"
                + "sort_timestamp,text,close_status,scheme,share_url,via,author,entities,"
                + "quoted_status,exposed_match "
                + "from one_page ");
        // The old table is dropped only after its rows have been copied, so a failing INSERT
        // leaves one_page in place.
        database.execSQL("DROP TABLE one_page");
    }

    public abstract OnePageDao getOnePageDao();

    public abstract ImpressionDao getImpressionDao();
}
