/*
 * Implements ChatStateDao by hand on a RoomDatabase. Writes go through two statement adapters
 * built once in the constructor, and each write runs in its own transaction. loadAll wraps one
 * pooled query in a ComputableLiveData that runs the query again whenever Room reports a change to
 * chat_state. cursorToModel turns each row into a model, finding columns by name.
 */
package com.quaderel.news.news.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaderel.news.model.ChatStateModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ChatStateDaoImpl implements ChatStateDao {
  private final RoomDatabase database;

  /**
   * Binds all seven ChatStateModel fields. Because the statement is INSERT OR REPLACE, a row that
   * breaks a unique constraint replaces the stored row instead of making the insert fail.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Binds only chat_id, so delete removes rows by chat_id whatever the model's other fields hold.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public ChatStateDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ChatStateModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, ChatStateModel value) {
        // Bind indexes 1 to 7 follow the column list in createQuery. Changing the order in one
        // place without the other stores values in the wrong columns.
        statement.bindLong(1, value.chat_id);
        statement.bindLong(2, value.read_pos);
        statement.bindLong(3, value.read_id);
        statement.bindLong(4, value.max_pos);
        statement.bindLong(5, value.max_id);
        statement.bindLong(6, value.server_max_pos);
        statement.bindLong(7, value.server_max_id);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chat_state`(`chat_id`,`read_pos`,`read_id`,`max_pos`,`max_id`,`server_max_pos`,`server_max_id`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ChatStateModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, ChatStateModel value) {
        statement.bindLong(1, value.chat_id);
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `chat_state` WHERE `chat_id` = ?";
      }
    };
  }

  @Override
  public void insert(ChatStateModel model) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(model);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(ChatStateModel model) {
    database.beginTransaction();
    try {
      deletionAdapter.handle(model);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<ChatStateModel>> loadAll() {
    // The query is taken from Room's pool once and reused by every recompute. It goes back to the
    // pool only when finalize runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_state", 0);
    return new ComputableLiveData<List<ChatStateModel>>(database.getQueryExecutor()) {
      private Observer observer;

      @Override
      protected List<ChatStateModel> compute() {
        // The observer is created and registered on the first compute only. The tracker holds it
        // weakly, so this field's strong reference keeps notifications alive as long as this
        // LiveData exists.
        if (observer == null) {
          observer = new Observer("chat_state") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale so compute runs again on the query executor and the LiveData
              // receives a fresh list.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor cursor = database.query(_statement);
        try {
          final List<ChatStateModel> _result = new ArrayList<ChatStateModel>(cursor.getCount());
          while (cursor.moveToNext()) {
            final ChatStateModel _item;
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
   * Column indexes are looked up again for each row. A column missing from the cursor gives -1,
   * and the matching field keeps its default value.
   */
  private ChatStateModel cursorToModel(Cursor cursor) {
    final int _cursorIndexOfChatId = cursor.getColumnIndex("chat_id");
    final int _cursorIndexOfReadPos = cursor.getColumnIndex("read_pos");
    final int _cursorIndexOfReadId = cursor.getColumnIndex("read_id");
    final int _cursorIndexOfMaxPos = cursor.getColumnIndex("max_pos");
    final int _cursorIndexOfMaxId = cursor.getColumnIndex("max_id");
    final int _cursorIndexOfServerMaxPos = cursor.getColumnIndex("server_max_pos");
    final int _cursorIndexOfServerMaxId = cursor.getColumnIndex("server_max_id");
    final ChatStateModel _item = new ChatStateModel();
    if (_cursorIndexOfChatId != -1) {
      _item.chat_id = cursor.getInt(_cursorIndexOfChatId);
    }
    if (_cursorIndexOfReadPos != -1) {
      _item.read_pos = cursor.getInt(_cursorIndexOfReadPos);
    }
    if (_cursorIndexOfReadId != -1) {
      _item.read_id = cursor.getInt(_cursorIndexOfReadId);
    }
    if (_cursorIndexOfMaxPos != -1) {
      _item.max_pos = cursor.getInt(_cursorIndexOfMaxPos);
    }
    if (_cursorIndexOfMaxId != -1) {
      _item.max_id = cursor.getInt(_cursorIndexOfMaxId);
    }
    if (_cursorIndexOfServerMaxPos != -1) {
      _item.server_max_pos = cursor.getInt(_cursorIndexOfServerMaxPos);
    }
    if (_cursorIndexOfServerMaxId != -1) {
      _item.server_max_id = cursor.getInt(_cursorIndexOfServerMaxId);
    }
    return _item;
  }
}
