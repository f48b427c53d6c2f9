/*
 * Builds and opens the SQLite file behind RealTimeMatchDatabase at schema version 2, with the
 * single table real_time_match_1, and hands out one RealTimeMatchDao per instance. RoomOpenHelper
 * drives the delegate. A new file gets createAllTables(). A version 1 file gets migration1To2
 * followed by validateMigration(). Every open runs onOpen() and compares the hash stored in
 * room_master_table with the one passed in. clearAllTables() and the invalidation tracker both
 * name real_time_match_1.
 */
package com.quaderel.news.news.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quaderel.news.news.dao.RealTimeMatchDao;
import com.quaderel.news.news.dao.RealTimeMatchDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A Room database with the single table real_time_match_1. Its CREATE statement, stored hash and
 * expected columns in validateMigration() must change together, and together with migrateToVersion2().
 */
public final class RealTimeMatchDatabase_Impl extends RealTimeMatchDatabase {
  /**
   * Created lazily by getRealTimeMatchDao(). It is volatile so the lock-free read in that method
   * sees a fully built DAO.
   */
  private volatile RealTimeMatchDao _realTimeMatchDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 2 matches @Database(version = 2) on RealTimeMatchDatabase.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Must keep the same columns, types and nullability as the CREATE in migrateToVersion2(),
        // since validateMigration() accepts a migrated file only if the two agree.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `real_time_match_1` (`id` INTEGER NOT NULL, `ver` INTEGER NOT NULL, `status` TEXT, `playing_show_time` TEXT, `fs_A` TEXT, `fs_B` TEXT, `redirect_middle` TEXT, `events` TEXT, `match_events` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the first one passed to RoomOpenHelper below, and opening fails
        // if the stored value differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"098ee07d4c02eeb0d25cb5dd8c12c2b6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only real_time_match_1 is dropped. room_master_table stays and is rewritten by createAllTables().
        _db.execSQL("DROP TABLE IF EXISTS `real_time_match_1`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks can be null when the builder got no callbacks, hence the check before
        // looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker and the callbacks run, so RoomDatabase code they reach already
        // has the open database.
        mDatabase = _db;
        // The database's own method, not this delegate's dropAllTables(), which drops all tables
        RealTimeMatchDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout. id is the only key column, at position 1, and id and ver are the only
        // NOT NULL columns. events and match_events are nullable, which lets rows copied by the
        // migration keep NULL there.
        final HashMap<String, TableInfo.Column> _columnsRealTimeMatch1 = new HashMap<String, TableInfo.Column>(9);
        _columnsRealTimeMatch1.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRealTimeMatch1.put("ver", new TableInfo.Column("ver", "INTEGER", true, 0));
        _columnsRealTimeMatch1.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsRealTimeMatch1.put("playing_show_time", new TableInfo.Column("playing_show_time", "TEXT", false, 0));
        _columnsRealTimeMatch1.put("fs_A", new TableInfo.Column("fs_A", "TEXT", false, 0));
        _columnsRealTimeMatch1.put("fs_B", new TableInfo.Column("fs_B", "TEXT", false, 0));
        _columnsRealTimeMatch1.put("redirect_middle", new TableInfo.Column("redirect_middle", "TEXT", false, 0));
        _columnsRealTimeMatch1.put("events", new TableInfo.Column("events", "TEXT", false, 0));
        _columnsRealTimeMatch1.put("match_events", new TableInfo.Column("match_events", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRealTimeMatch1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRealTimeMatch1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRealTimeMatch1 = new TableInfo("real_time_match_1", _columnsRealTimeMatch1, _foreignKeysRealTimeMatch1, _indicesRealTimeMatch1);
        final TableInfo _existingRealTimeMatch1 = TableInfo.read(_db, "real_time_match_1");
        // A file whose migration produced any other layout fails to open here, and the message
        // shows both layouts.
        if (! _infoRealTimeMatch1.equals(_existingRealTimeMatch1)) {
          throw new IllegalStateException("Migration didn't properly handle real_time_match_1(com.quaderel.news.news.model.RealTimeMatchModel).\n"
                  + " Expected:\n" + _infoRealTimeMatch1 + "\n"
                  + " Found:\n" + _existingRealTimeMatch1);
        }
      }
    }, "098ee07d4c02eeb0d25cb5dd8c12c2b6", "a2a3fa60fa48bc1d93ea8be8acb90266");
    // The file name comes from the Room configuration, "real_time_match.db" when built through
    // getInstance(). Lifecycle events go to _openCallback.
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
    // RealTimeMatchDatabase builds this with allowMainThreadQueries(), so the check also passes on
    // the main thread.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE commits only if it completes. On an exception, endTransaction() in the finally
      // block rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `real_time_match_1`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only of writes to the tables listed here.
    return new InvalidationTracker(this, "real_time_match_1");
  }

  @Override
  public RealTimeMatchDao getRealTimeMatchDao() {
    if (_realTimeMatchDao != null) {
      return _realTimeMatchDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so concurrent first callers still share one DAO.
        if(_realTimeMatchDao == null) {
          _realTimeMatchDao = new RealTimeMatchDaoImpl(this);
        }
        return _realTimeMatchDao;
      }
    }
  }
}
