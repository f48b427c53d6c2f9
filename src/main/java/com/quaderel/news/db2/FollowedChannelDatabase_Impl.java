/*
 * Builds and opens the SQLite database behind FollowedChannelDatabase, which holds one table,
 * followed_channel. createOpenHelper wires a RoomOpenHelper whose delegate creates the tables on
 * first open, checks the table's shape after a migration and records the open database.
 * clearAllTables empties the table inside a transaction, and followedChannelDao lazily makes one
 * shared DAO bound to this database. The invalidation tracker watches followed_channel so that
 * observers learn of writes to it.
 */
package com.quaderel.news.db2;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quaderel.news.db.FollowedChannelDao;
import com.quaderel.news.db.FollowedChannelDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of FollowedChannelDatabase: the single table followed_channel, keyed by channel_id.
 */
public final class FollowedChannelDatabase_Impl extends FollowedChannelDatabase {
  /**
   * Written at most once, under the lock in followedChannelDao; volatile so a thread reading it
   * outside the lock sees a fully built DAO.
   */
  private volatile FollowedChannelDao _followedChannelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1; RoomOpenHelper compares the two hash strings passed after the delegate
    // with the hash stored in room_master_table to detect a file whose schema doesn't match this
    // code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `followed_channel` (`channel_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `type` TEXT, `thumb` TEXT, `name` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`channel_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the master table so that the next open can check the file's
        // schema against this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5b0c2f1e9d7a4c3b8e6f1a2d3c4b5a69\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `followed_channel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open handle for the base class before change tracking and the registered
        // callbacks start.
        mDatabase = _db;
        FollowedChannelDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected shape of followed_channel: each Column gives name, type, NOT NULL flag and
        // primary-key position, so channel_id (position 1) is the only key and every other column
        // has 0.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(6);
        _columns.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 1));
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columns.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columns.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
        _columns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columns.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        final TableInfo _info = new TableInfo("followed_channel", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "followed_channel");
        // Any difference in columns, types, nullability or keys between this code and the file
        // fails the open, with both shapes in the message, instead of running on a mismatched
        // table.
        if (! _info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle followed_channel(com.quaderel.news.model.FollowedChannelModel).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
      }
    }, "5b0c2f1e9d7a4c3b8e6f1a2d3c4b5a69", "1c9e7a3f5b2d4e6a8c0b1d3f5a7c9e2b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Deleting rows is blocking database work, so calling this on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `followed_channel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "followed_channel");
  }

  @Override
  public FollowedChannelDao followedChannelDao() {
    // Fast path without locking; the check is repeated inside the lock so that two racing threads
    // still create only one DAO.
    if (_followedChannelDao != null) {
      return _followedChannelDao;
    }
    synchronized(this) {
      if (_followedChannelDao == null) {
        _followedChannelDao = new FollowedChannelDaoImpl(this);
      }
      return _followedChannelDao;
    }
  }
}
