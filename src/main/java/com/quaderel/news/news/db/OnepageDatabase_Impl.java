/*
 * Builds and opens the SQLite file behind OnepageDatabase at schema version 5, with the tables
 * one_page_1 and impression, and hands out one DAO of each kind per database instance. Room's
 * RoomOpenHelper drives the delegate below. For a new file it calls createAllTables() and then
 * onCreate(). After migrations run on an upgrade it calls validateMigration(). On every open it
 * calls onOpen() and checks the identity hash stored in room_master_table against the one passed
 * here. clearAllTables() and the invalidation tracker name the same two tables, so a new table has
 * to be added in each of these places.
 */
package com.quaderel.news.news.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quaderel.news.news.dao.ImpressionDao;
import com.quaderel.news.news.dao.ImpressionDaoImpl;
import com.quaderel.news.news.dao.OnePageDao;
import com.quaderel.news.news.dao.OnePageDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * One Room database holding one_page_1 and impression. The CREATE statements, the stored identity
 * hash and the expected columns in validateMigration() describe one schema, so a change to one must be made to all
 * three.
 */
public final class OnepageDatabase_Impl extends OnepageDatabase {
  /**
   * Built lazily by getOnePageDao(). It is volatile so that a thread which sees it non-null
   * outside the lock also sees the fully constructed DAO.
   */
  private volatile OnePageDao _onePageDao;

  /**
   * Filled lazily by getImpressionDao(), with the same volatile pattern as _onePageDao.
   */
  private volatile ImpressionDao _impressionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 5 is the schema version. Room compares it with the version stored in the file to choose
    // between creating, migrating or plainly opening it.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must agree with validateMigration(). The
        // three-column key lets one id appear once for each pair of tab_id and type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `one_page_1` (`favorited` INTEGER NOT NULL, `id` INTEGER NOT NULL, `author_id` INTEGER NOT NULL, `favorite_count` INTEGER NOT NULL, `text` TEXT, `close_status` TEXT, `scheme` TEXT, `share_url` TEXT, `via` TEXT, `comment_count` INTEGER NOT NULL, `type` TEXT NOT NULL, `author` TEXT, `authors` TEXT, `channels` TEXT, `entities` TEXT, `quoted_status` TEXT, `exposed_match` TEXT, `extend` TEXT, `timestamp` INTEGER NOT NULL, `sort_timestamp` INTEGER NOT NULL, `updated_timestamp` INTEGER NOT NULL, `tab_id` INTEGER NOT NULL, `comment_cached_timestamp` INTEGER NOT NULL, `label` TEXT, PRIMARY KEY(`tab_id`, `id`, `type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `impression` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `position` INTEGER NOT NULL, `tab_id` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that the open step checks. It equals the first hash
        // passed to RoomOpenHelper below, and a mismatch makes opening fail.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"63cd6579a7a4d9e0c6acaa539a567f03\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped. room_master_table stays, and createAllTables() rewrites row 42
        // with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `one_page_1`");
        _db.execSQL("DROP TABLE IF EXISTS `impression`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks given to the builder and can be null when none were
        // added, so it is checked before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker and the callbacks run, so RoomDatabase code they reach already
        // has the open database.
        mDatabase = _db;
        // The database's own method, not this delegate's dropAllTables(), which drops all tables
        OnepageDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout of one_page_1. The last Column argument is the column's 1-based place in
        // the primary key, or 0 for none. Here tab_id is 1, id is 2 and type is 3, which mirrors
        // PRIMARY KEY(tab_id, id, type).
        final HashMap<String, TableInfo.Column> _columnsOnePage = new HashMap<String, TableInfo.Column>(24);
        _columnsOnePage.put("favorited", new TableInfo.Column("favorited", "INTEGER", true, 0));
        _columnsOnePage.put("id", new TableInfo.Column("id", "INTEGER", true, 2));
        _columnsOnePage.put("author_id", new TableInfo.Column("author_id", "INTEGER", true, 0));
        _columnsOnePage.put("favorite_count", new TableInfo.Column("favorite_count", "INTEGER", true, 0));
        _columnsOnePage.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsOnePage.put("close_status", new TableInfo.Column("close_status", "TEXT", false, 0));
        _columnsOnePage.put("scheme", new TableInfo.Column("scheme", "TEXT", false, 0));
        _columnsOnePage.put("share_url", new TableInfo.Column("share_url", "TEXT", false, 0));
        _columnsOnePage.put("via", new TableInfo.Column("via", "TEXT", false, 0));
        _columnsOnePage.put("comment_count", new TableInfo.Column("comment_count", "INTEGER", true, 0));
        _columnsOnePage.put("type", new TableInfo.Column("type", "TEXT", true, 3));
        _columnsOnePage.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsOnePage.put("authors", new TableInfo.Column("authors", "TEXT", false, 0));
        _columnsOnePage.put("channels", new TableInfo.Column("channels", "TEXT", false, 0));
        _columnsOnePage.put("entities", new TableInfo.Column("entities", "TEXT", false, 0));
        _columnsOnePage.put("quoted_status", new TableInfo.Column("quoted_status", "TEXT", false, 0));
        _columnsOnePage.put("exposed_match", new TableInfo.Column("exposed_match", "TEXT", false, 0));
        _columnsOnePage.put("extend", new TableInfo.Column("extend", "TEXT", false, 0));
        _columnsOnePage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsOnePage.put("sort_timestamp", new TableInfo.Column("sort_timestamp", "INTEGER", true, 0));
        _columnsOnePage.put("updated_timestamp", new TableInfo.Column("updated_timestamp", "INTEGER", true, 0));
        _columnsOnePage.put("tab_id", new TableInfo.Column("tab_id", "INTEGER", true, 1));
        _columnsOnePage.put("comment_cached_timestamp", new TableInfo.Column("comment_cached_timestamp", "INTEGER", true, 0));
        _columnsOnePage.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOnePage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOnePage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOnePage = new TableInfo("one_page_1", _columnsOnePage, _foreignKeysOnePage, _indicesOnePage);
        // Reads the layout the file actually has. Any difference in a column's name, type, NOT
        // NULL flag or key position makes equals() return false.
        final TableInfo _existingOnePage = TableInfo.read(_db, "one_page_1");
        // Throwing here keeps the database from opening with a schema the DAOs do not expect, and
        // the message prints both layouts so the difference is visible.
        if (! _infoOnePage.equals(_existingOnePage)) {
          throw new IllegalStateException("Migration didn't properly handle one_page_1(com.alnodor.news.core.model.OnePageModel).\n"
                  + " Expected:\n" + _infoOnePage + "\n"
                  + " Found:\n" + _existingOnePage);
        }
        // impression has a single-column key, so only id carries position 1. type is its one
        // nullable column.
        final HashMap<String, TableInfo.Column> _columnsImpression = new HashMap<String, TableInfo.Column>(6);
        _columnsImpression.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsImpression.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsImpression.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 0));
        _columnsImpression.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsImpression.put("tab_id", new TableInfo.Column("tab_id", "INTEGER", true, 0));
        _columnsImpression.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImpression = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImpression = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImpression = new TableInfo("impression", _columnsImpression, _foreignKeysImpression, _indicesImpression);
        final TableInfo _existingImpression = TableInfo.read(_db, "impression");
        if (! _infoImpression.equals(_existingImpression)) {
          throw new IllegalStateException("Migration didn't properly handle impression(com.quaderel.news.news.model.ImpressionModel).\n"
                  + " Expected:\n" + _infoImpression + "\n"
                  + " Found:\n" + _existingImpression);
        }
      }
    }, "63cd6579a7a4d9e0c6acaa539a567f03", "5820890e14c609070966a810fd7627e5");
    // The open helper takes the file name from the Room configuration and routes its lifecycle
    // events to _openCallback. The factory in the configuration picks the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /** Room's clearAllTables: empties every table of this database. */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction. If either throws, setTransactionSuccessful() is
      // skipped, and endTransaction() in the finally block rolls both back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `one_page_1`");
      _db.execSQL("DELETE FROM `impression`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are told about writes only to the tables named here, so every entity table must be
    // listed.
    return new InvalidationTracker(this, "one_page_1","impression");
  }

  @Override
  public OnePageDao getOnePageDao() {
    // Fast path once the DAO exists: no lock is taken.
    if (_onePageDao != null) {
      return _onePageDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both saw null still create only one
        // DAO.
        if(_onePageDao == null) {
          _onePageDao = new OnePageDao_Impl(this);
        }
        return _onePageDao;
      }
    }
  }

  @Override
  public ImpressionDao getImpressionDao() {
    if (_impressionDao != null) {
      return _impressionDao;
    } else {
      synchronized(this) {
        // The same second check as in getOnePageDao(), so only one ImpressionDaoImpl is built per
        // database.
        if(_impressionDao == null) {
          _impressionDao = new ImpressionDaoImpl(this);
        }
        return _impressionDao;
      }
    }
  }
}
