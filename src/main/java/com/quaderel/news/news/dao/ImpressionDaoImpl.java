/*
 * Implements ImpressionDao by hand on a RoomDatabase for the impression table. A batch insert runs
 * through one insertion adapter inside a transaction. Deleting by tab reuses one shared compiled
 * statement. getByTabId returns a ComputableLiveData that runs its pooled query again whenever the
 * impression table changes, and cursorToModel converts each row.
 */
package com.quaderel.news.news.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaderel.news.news.model.ImpressionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ImpressionDaoImpl implements ImpressionDao {
  private final RoomDatabase database;

  /**
   * INSERT OR REPLACE means an impression that breaks a unique constraint replaces the stored row.
   * Inserting the same impression again therefore updates it instead of failing.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Compiled once and handed out through acquire and release, so repeated deletes reuse the same
   * statement instead of preparing a new one.
   */
  private final SharedSQLiteStatement deleteStatement;

  public ImpressionDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ImpressionModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, ImpressionModel value) {
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.time);
        statement.bindLong(3, value.start_timestamp);
        statement.bindLong(4, value.position);
        statement.bindLong(5, value.tab_id);
        // type is the only nullable column here, so it is bound with bindNull when null. The other
        // five values are numbers bound with bindLong.
        if (value.type == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.type);
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `impression`(`id`,`time`,`start_timestamp`,`position`,`tab_id`,`type`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM impression where tab_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ImpressionModel> impressions) {
    database.beginTransaction();
    try {
      // The whole batch shares one transaction, so a failure partway through leaves none of it
      // stored. An empty list commits without writing a row.
      insertionAdapter.insert(impressions);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByTabId(int tabId) {
    // The statement is acquired before the transaction and released only after it ends, inside
    // finally, so it returns to the shared slot even when the delete throws. A tabId with no rows
    // deletes nothing and still commits.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, tabId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ImpressionModel>> getByTabId(int tabId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM impression where tab_id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tabId);
    return new ComputableLiveData<List<ImpressionModel>>(database.getQueryExecutor()) {
      private Observer observer;

      @Override
      protected List<ImpressionModel> compute() {
        // Registered once, on the first compute, and kept in this field because the tracker holds
        // it only weakly. Any write to impression, for any tab, runs this query again.
        if (observer == null) {
          observer = new Observer("impression") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor cursor = database.query(_statement);
        try {
          final List<ImpressionModel> _result = new ArrayList<ImpressionModel>(cursor.getCount());
          while (cursor.moveToNext()) {
            final ImpressionModel _item;
            _item = cursorToModel(cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
  /**
   * Reads id, time and start_timestamp with getLong, and position and tab_id with getInt. A column
   * missing from the cursor gives -1 and leaves that field at its default value.
   */
  private ImpressionModel cursorToModel(Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfTime = cursor.getColumnIndex("time");
    final int _cursorIndexOfStartTimestamp = cursor.getColumnIndex("start_timestamp");
    final int _cursorIndexOfPosition = cursor.getColumnIndex("position");
    final int _cursorIndexOfTabId = cursor.getColumnIndex("tab_id");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final ImpressionModel _item = new ImpressionModel();
    if (_cursorIndexOfId != -1) {
      _item.id = cursor.getLong(_cursorIndexOfId);
    }
    if (_cursorIndexOfTime != -1) {
      _item.time = cursor.getLong(_cursorIndexOfTime);
    }
    if (_cursorIndexOfStartTimestamp != -1) {
      _item.start_timestamp = cursor.getLong(_cursorIndexOfStartTimestamp);
    }
    if (_cursorIndexOfPosition != -1) {
      _item.position = cursor.getInt(_cursorIndexOfPosition);
    }
    if (_cursorIndexOfTabId != -1) {
      _item.tab_id = cursor.getInt(_cursorIndexOfTabId);
    }
    if (_cursorIndexOfType != -1) {
      _item.type = cursor.getString(_cursorIndexOfType);
    }
    return _item;
  }
}
