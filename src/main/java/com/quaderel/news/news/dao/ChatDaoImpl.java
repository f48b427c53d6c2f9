/*
 * Implements ChatDao against chat_article on a RoomDatabase. Inserts bind a ChatModel's twelve
 * columns into one prepared statement inside a transaction. Lookups by chat_id return LiveData
 * that reruns the query whenever the table is invalidated. The shared Converters instance turns
 * the icons list into text on write, and __readChatModel maps a cursor row onto a new ChatModel,
 * using the same converter to read icons back.
 */
package com.quaderel.news.news.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.quaderel.news.news.converter.Converters;
import com.ralvador.library.im.sdk.model.DataModel;

import java.util.Set;

public final class ChatDaoImpl implements ChatDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and used for every insertChat call.
   */
  private final androidx.room.EntityInsertionAdapter<DataModel.ChatModel> __insertionAdapterOfChatModel;

  private final Converters __converters = new Converters();

  public ChatDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatModel = new androidx.room.EntityInsertionAdapter<DataModel.ChatModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below: title is 1, icons is 3, chat_id is
        // 10, cnt is 12, so adding a column means extending this list and bind in step. OR REPLACE
        // makes a row that conflicts on a key overwrite the stored one.
        return "INSERT OR REPLACE INTO `chat_article`(`title`,`timestamp`,`icons`,`art_title`,`art_thumb`,`art_scheme`,`art_id`,`art_type`,`fol_cnt`,`chat_id`,`max_id`,`cnt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DataModel.ChatModel value) {
        // Nullable text fields bind SQL NULL, because bindString does not accept null.
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
        if (value.timestamp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.timestamp);
        }
        final String _tmp;
        // The icons value goes through the converter first; a null converter result is stored as
        // NULL.
        _tmp = __converters.stringListToJson(value.icons);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.art_title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.art_title);
        }
        if (value.art_thumb == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.art_thumb);
        }
        if (value.art_scheme == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.art_scheme);
        }
        if (value.art_id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.art_id);
        }
        if (value.art_type == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.art_type);
        }
        // The four numeric fields have no null branch and are bound directly as longs.
        stmt.bindLong(9, value.fol_cnt);
        stmt.bindLong(10, value.chat_id);
        stmt.bindLong(11, value.max_id);
        stmt.bindLong(12, value.cnt);
      }
    };
  }

  @Override
  public void insertChat(DataModel.ChatModel chat) {
    // If insert throws, setTransactionSuccessful is never reached, so endTransaction in the
    // finally block rolls the write back instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatModel.insert(chat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<DataModel.ChatModel> findByChatId(int chatId) {
    final String _sql = "SELECT * FROM chat_article where chat_id = ?";
    // The query is acquired from Room's pool and bound with chatId once, here; every recompute
    // reuses it, and it is released only in finalize.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    // ComputableLiveData runs compute on the database's query executor and publishes each result
    // to observers of the returned LiveData.
    return new androidx.lifecycle.ComputableLiveData<DataModel.ChatModel>(__db.getQueryExecutor()) {
      private androidx.room.InvalidationTracker.Observer _observer;

      @Override
      protected DataModel.ChatModel compute() {
        // The observer is registered lazily, on the first compute only. Room holds it weakly, so
        // this field is what keeps it alive while the LiveData lives. An invalidation of
        // chat_article calls invalidate, which queues another compute.
        if (_observer == null) {
          _observer = new androidx.room.InvalidationTracker.Observer("chat_article") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Only the first row is used; with no matching chat_id the LiveData receives null.
          if (_cursor.moveToFirst()) {
            final DataModel.ChatModel _result;
            _result = __readChatModel(_cursor);
            return _result;
          } else {
            return null;
          }
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement when this object is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Columns are looked up by name, and a column missing from the cursor (index -1) leaves that
   * field as the ChatModel constructor set it. Example: a cursor without icons returns a model
   * whose icons field was never assigned here.
   */
  private DataModel.ChatModel __readChatModel(Cursor _cursor) {
    final int _cursorIndexOfTitle = _cursor.getColumnIndex("title");
    final int _cursorIndexOfTimestamp = _cursor.getColumnIndex("timestamp");
    final int _cursorIndexOfIcons = _cursor.getColumnIndex("icons");
    final int _cursorIndexOfArtTitle = _cursor.getColumnIndex("art_title");
    final int _cursorIndexOfArtThumb = _cursor.getColumnIndex("art_thumb");
    final int _cursorIndexOfArtScheme = _cursor.getColumnIndex("art_scheme");
    final int _cursorIndexOfArtId = _cursor.getColumnIndex("art_id");
    final int _cursorIndexOfArtType = _cursor.getColumnIndex("art_type");
    final int _cursorIndexOfFolCnt = _cursor.getColumnIndex("fol_cnt");
    final int _cursorIndexOfChatId = _cursor.getColumnIndex("chat_id");
    final int _cursorIndexOfMaxId = _cursor.getColumnIndex("max_id");
    final int _cursorIndexOfCnt = _cursor.getColumnIndex("cnt");
    final DataModel.ChatModel _result;
    _result = new DataModel.ChatModel();
    if (_cursorIndexOfTitle != -1) {
      _result.title = _cursor.getString(_cursorIndexOfTitle);
    }
    if (_cursorIndexOfTimestamp != -1) {
      _result.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
    }
    if (_cursorIndexOfIcons != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfIcons);
      _result.icons = __converters.stringListFromJson(_tmp);
    }
    if (_cursorIndexOfArtTitle != -1) {
      _result.art_title = _cursor.getString(_cursorIndexOfArtTitle);
    }
    if (_cursorIndexOfArtThumb != -1) {
      _result.art_thumb = _cursor.getString(_cursorIndexOfArtThumb);
    }
    if (_cursorIndexOfArtScheme != -1) {
      _result.art_scheme = _cursor.getString(_cursorIndexOfArtScheme);
    }
    if (_cursorIndexOfArtId != -1) {
      _result.art_id = _cursor.getString(_cursorIndexOfArtId);
    }
    if (_cursorIndexOfArtType != -1) {
      _result.art_type = _cursor.getString(_cursorIndexOfArtType);
    }
    if (_cursorIndexOfFolCnt != -1) {
      _result.fol_cnt = _cursor.getInt(_cursorIndexOfFolCnt);
    }
    if (_cursorIndexOfChatId != -1) {
      _result.chat_id = _cursor.getInt(_cursorIndexOfChatId);
    }
    if (_cursorIndexOfMaxId != -1) {
      _result.max_id = _cursor.getInt(_cursorIndexOfMaxId);
    }
    if (_cursorIndexOfCnt != -1) {
      _result.cnt = _cursor.getInt(_cursorIndexOfCnt);
    }
    return _result;
  }
}
