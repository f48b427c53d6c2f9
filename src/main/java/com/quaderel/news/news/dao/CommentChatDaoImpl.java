/*
 * Implements CommentChatDao by hand on a RoomDatabase for the chat_message table. Writes use one
 * insertion adapter inside a transaction; it flattens a CommentChatModel into 22 bound values and
 * turns nested objects into JSON strings with the shared Converters. Each read binds its arguments
 * into a pooled query once and returns a ComputableLiveData. That LiveData registers a table
 * observer on its first compute and runs the query again on the database's query executor whenever
 * chat_message changes. cursorToModel rebuilds every row for every read, applying the same
 * Converters in reverse.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaderel.news.news.converter.Converters;
import com.quaderel.news.news.model.CommentChatModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class CommentChatDaoImpl implements CommentChatDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Used in both directions: the insert binder calls its toJson methods and cursorToModel calls
   * its fromJson methods. Stored text must therefore stay readable by this same converter.
   */
  private final Converters converter = new Converters();

  public CommentChatDaoImpl(RoomDatabase database) {
    this.database = database;
    // Built once and reused for every insert. INSERT OR REPLACE makes a row that breaks a unique
    // constraint overwrite the stored row instead of failing, so writing the same comment twice
    // updates it.
    this.insertionAdapter = new EntityInsertionAdapter<CommentChatModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, CommentChatModel value) {
        // Indexes 1 to 22 follow the column list in createQuery exactly. Adding or moving a column
        // means changing both places together.
        statement.bindLong(1, value.status);
        statement.bindLong(2, value.pos);
        // A nullable string is bound with bindNull when it is null, so the column stores SQL NULL.
        if (value.content == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.content);
        }
        statement.bindLong(4, value.id);
        if (value.created_at == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.created_at);
        }
        if (value.fold == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.fold);
        }
        if (value.up == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.up);
        }
        if (value.down == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.down);
        }
        // The converter's JSON text is stored, and a null result from the converter becomes SQL
        // NULL. user and sender both go through userToJson, so the two columns hold the same
        // format.
        String _tmpUser = converter.userToJson(value.user);
        if (_tmpUser == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmpUser);
        }
        // quote holds a comment object and goes through commentToJson, while article goes through
        // articleToJson.
        String _tmpQuote = converter.commentToJson(value.quote);
        if (_tmpQuote == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmpQuote);
        }
        String _tmpArticle = converter.articleToJson(value.article);
        if (_tmpArticle == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmpArticle);
        }
        String _tmpSender = converter.userToJson(value.sender);
        if (_tmpSender == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmpSender);
        }
        if (value.jump == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.jump);
        }
        if (value.scheme == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.scheme);
        }
        if (value.comment_scheme == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.comment_scheme);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. cursorToModel reads any nonzero value back as true.
        _tmp = value.recommend ? 1 : 0;
        statement.bindLong(16, _tmp);
        statement.bindLong(17, value.attachments_total);
        final int _tmp_1;
        _tmp_1 = value.has_up ? 1 : 0;
        statement.bindLong(18, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.has_down ? 1 : 0;
        statement.bindLong(19, _tmp_2);
        // attachments is turned into JSON like the other nested fields. attachments_total is
        // stored as its own number and is not computed from the list here.
        String _tmpAttachments = converter.attachmentsToJson(value.attachments);
        if (_tmpAttachments == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmpAttachments);
        }
        String _tmpLink = converter.commentLinksToJson(value.link);
        if (_tmpLink == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmpLink);
        }
        // chat_id is bound last, matching its place at the end of the column list. Every read
        // below filters on it.
        statement.bindLong(22, value.chat_id);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chat_message`(`status`,`pos`,`content`,`id`,`created_at`,`fold`,`up`,`down`,`user`,`quote`,`article`,`sender`,`jump`,`scheme`,`comment_scheme`,`recommend`,`attachments_total`,`has_up`,`has_down`,`attachments`,`link`,`chat_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public void insertComments(List<CommentChatModel> list) {
    // The whole list is written in one transaction. If any element fails, setTransactionSuccessful
    // is skipped and none of the list is kept.
    database.beginTransaction();
    try {
      insertionAdapter.insert(list);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertComment(CommentChatModel comment) {
    // Same transaction pattern for a single row: a failure rolls it back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(comment);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Filters by id but orders by pos. For example, chatId 5, id 100 and size 20 return at most 20
   * rows of chat 5 whose id is 100 or less, highest pos first. SQLite treats a negative limit as
   * no limit and a limit of 0 as no rows.
   */
  @Override
  public LiveData<List<CommentChatModel>> findCommentList(int chatId, int id, int size) {
    // The query object comes from Room's pool and keeps the bound arguments for the life of this
    // LiveData. finalize hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message where chat_id = ?  and id <= ? order by pos desc limit ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    return new ComputableLiveData<List<CommentChatModel>>(database.getQueryExecutor()) {
      private Observer observer;

      @Override
      protected List<CommentChatModel> compute() {
        // Created once, on the first compute, and kept in this field because the tracker's
        // registration is weak. It watches the whole chat_message table, so a write to any chat
        // runs this query again.
        if (observer == null) {
          observer = new Observer("chat_message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate makes ComputableLiveData run compute again on the executor and post the
              // new list.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor cursor = database.query(_statement);
        try {
          // The list is sized to the row count so it never has to grow while rows are copied. The
          // cursor is closed in finally even if a conversion throws.
          final List<CommentChatModel> _result = new ArrayList<CommentChatModel>(cursor.getCount());
          while (cursor.moveToNext()) {
            final CommentChatModel _item;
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
   * The counterpart of findCommentList from the other side. With id 100 and size 20 it returns up
   * to 20 rows whose id is 100 or higher, lowest pos first, so the row with id 100 itself is
   * included.
   */
  @Override
  public LiveData<List<CommentChatModel>> loadLatestComments(int chatId, int id, int size) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message where chat_id = ? and id >= ? order by pos asc limit ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    return new ComputableLiveData<List<CommentChatModel>>(database.getQueryExecutor()) {
      private Observer observer;

      @Override
      protected List<CommentChatModel> compute() {
        if (observer == null) {
          observer = new Observer("chat_message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor cursor = database.query(_statement);
        try {
          final List<CommentChatModel> _result = new ArrayList<CommentChatModel>(cursor.getCount());
          while (cursor.moveToNext()) {
            final CommentChatModel _item;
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
   * Filters by pos rather than id, with both bounds inclusive and no limit. minPos 10 and maxPos
   * 15 return the rows at pos 10 through 15 in ascending order. If minPos is greater than maxPos,
   * the list is empty.
   */
  @Override
  public LiveData<List<CommentChatModel>> loadHotComments(int chatId, int minPos, int maxPos) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message where chat_id = ? and pos >= ? and pos<=? order by pos asc", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, minPos);
    _argIndex = 3;
    _statement.bindLong(_argIndex, maxPos);
    return new ComputableLiveData<List<CommentChatModel>>(database.getQueryExecutor()) {
      private Observer observer;

      @Override
      protected List<CommentChatModel> compute() {
        if (observer == null) {
          observer = new Observer("chat_message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor cursor = database.query(_statement);
        try {
          final List<CommentChatModel> _result = new ArrayList<CommentChatModel>(cursor.getCount());
          while (cursor.moveToNext()) {
            final CommentChatModel _item;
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
   * Like loadLatestComments but with a strict bound. startId 100 returns up to size rows whose id
   * is above 100, lowest pos first, so the row with id 100 is left out.
   */
  @Override
  public LiveData<List<CommentChatModel>> loadReplyComments(int chatId, int startId, int size) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message where chat_id = ? and id > ? order by pos asc limit ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    return new ComputableLiveData<List<CommentChatModel>>(database.getQueryExecutor()) {
      private Observer observer;

      @Override
      protected List<CommentChatModel> compute() {
        if (observer == null) {
          observer = new Observer("chat_message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor cursor = database.query(_statement);
        try {
          final List<CommentChatModel> _result = new ArrayList<CommentChatModel>(cursor.getCount());
          while (cursor.moveToNext()) {
            final CommentChatModel _item;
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
   * Reads backwards from lastId. lastId 100 and size 20 give up to 20 rows with id below 100,
   * highest pos first, so the row at lastId itself is excluded.
   */
  @Override
  public LiveData<List<CommentChatModel>> loadCommentsByRange(int chatId, int lastId, int size) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message where chat_id = ? and id < ? order by pos desc limit ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, lastId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    return new ComputableLiveData<List<CommentChatModel>>(database.getQueryExecutor()) {
      private Observer observer;

      @Override
      protected List<CommentChatModel> compute() {
        if (observer == null) {
          observer = new Observer("chat_message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor cursor = database.query(_statement);
        try {
          final List<CommentChatModel> _result = new ArrayList<CommentChatModel>(cursor.getCount());
          while (cursor.moveToNext()) {
            final CommentChatModel _item;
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
   * Takes only a chat id. It yields the one row of that chat with the highest pos, or null when
   * the chat has no rows.
   */
  @Override
  public LiveData<CommentChatModel> findCommentById(int chatId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message where chat_id = ? order by pos desc limit 1", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    return new ComputableLiveData<CommentChatModel>(database.getQueryExecutor()) {
      private Observer observer;

      @Override
      protected CommentChatModel compute() {
        if (observer == null) {
          observer = new Observer("chat_message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor cursor = database.query(_statement);
        try {
          final CommentChatModel _result;
          // moveToFirst returns false for an empty cursor. In that case the LiveData carries null,
          // and observers must allow for it.
          if(cursor.moveToFirst()) {
            _result = cursorToModel(cursor);
          } else {
            _result = null;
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
   * Matches chat_id and id together and returns the first row found, or null when nothing matches.
   * The query has no ORDER BY, so if several rows share both values, which one comes first is not
   * fixed.
   */
  @Override
  public LiveData<CommentChatModel> findCommentByIds(int chatId, int id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message where chat_id = ? and id= ?", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    return new ComputableLiveData<CommentChatModel>(database.getQueryExecutor()) {
      private Observer observer;

      @Override
      protected CommentChatModel compute() {
        if (observer == null) {
          observer = new Observer("chat_message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor cursor = database.query(_statement);
        try {
          final CommentChatModel _result;
          if(cursor.moveToFirst()) {
            _result = cursorToModel(cursor);
          } else {
            _result = null;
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
   * Every query in this class selects all columns, so this one method serves them all. Each column
   * index is found by name for each row, and a name missing from the cursor gives -1, leaving that
   * field at its default.
   */
  private CommentChatModel cursorToModel(Cursor cursor) {
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfPos = cursor.getColumnIndex("pos");
    final int _cursorIndexOfContent = cursor.getColumnIndex("content");
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("created_at");
    final int _cursorIndexOfFold = cursor.getColumnIndex("fold");
    final int _cursorIndexOfUp = cursor.getColumnIndex("up");
    final int _cursorIndexOfDown = cursor.getColumnIndex("down");
    final int _cursorIndexOfUser = cursor.getColumnIndex("user");
    final int _cursorIndexOfQuote = cursor.getColumnIndex("quote");
    final int _cursorIndexOfArticle = cursor.getColumnIndex("article");
    final int _cursorIndexOfSender = cursor.getColumnIndex("sender");
    final int _cursorIndexOfJump = cursor.getColumnIndex("jump");
    final int _cursorIndexOfScheme = cursor.getColumnIndex("scheme");
    final int _cursorIndexOfCommentScheme = cursor.getColumnIndex("comment_scheme");
    final int _cursorIndexOfRecommend = cursor.getColumnIndex("recommend");
    final int _cursorIndexOfAttachmentsTotal = cursor.getColumnIndex("attachments_total");
    final int _cursorIndexOfHasUp = cursor.getColumnIndex("has_up");
    final int _cursorIndexOfHasDown = cursor.getColumnIndex("has_down");
    final int _cursorIndexOfAttachments = cursor.getColumnIndex("attachments");
    final int _cursorIndexOfLink = cursor.getColumnIndex("link");
    final int _cursorIndexOfChatId = cursor.getColumnIndex("chat_id");
    final CommentChatModel _item = new CommentChatModel();
    if (_cursorIndexOfStatus != -1) {
      _item.status = cursor.getInt(_cursorIndexOfStatus);
    }
    if (_cursorIndexOfPos != -1) {
      _item.pos = cursor.getInt(_cursorIndexOfPos);
    }
    if (_cursorIndexOfContent != -1) {
      _item.content = cursor.getString(_cursorIndexOfContent);
    }
    if (_cursorIndexOfId != -1) {
      _item.id = cursor.getInt(_cursorIndexOfId);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      _item.created_at = cursor.getString(_cursorIndexOfCreatedAt);
    }
    if (_cursorIndexOfFold != -1) {
      _item.fold = cursor.getString(_cursorIndexOfFold);
    }
    if (_cursorIndexOfUp != -1) {
      _item.up = cursor.getString(_cursorIndexOfUp);
    }
    if (_cursorIndexOfDown != -1) {
      _item.down = cursor.getString(_cursorIndexOfDown);
    }
    // JSON columns go back through Converters. user and sender both use userFromJson, matching how
    // they were written.
    if (_cursorIndexOfUser != -1) {
      String _tmp;
      _tmp = cursor.getString(_cursorIndexOfUser);
      _item.user = converter.userFromJson(_tmp);
    }
    if (_cursorIndexOfQuote != -1) {
      String _tmp_1;
      _tmp_1 = cursor.getString(_cursorIndexOfQuote);
      _item.quote = converter.commentFromJson(_tmp_1);
    }
    if (_cursorIndexOfArticle != -1) {
      String _tmp_2;
      _tmp_2 = cursor.getString(_cursorIndexOfArticle);
      _item.article = converter.articleFromJson(_tmp_2);
    }
    if (_cursorIndexOfSender != -1) {
      String _tmp_3;
      _tmp_3 = cursor.getString(_cursorIndexOfSender);
      _item.sender = converter.userFromJson(_tmp_3);
    }
    if (_cursorIndexOfJump != -1) {
      _item.jump = cursor.getString(_cursorIndexOfJump);
    }
    if (_cursorIndexOfScheme != -1) {
      _item.scheme = cursor.getString(_cursorIndexOfScheme);
    }
    if (_cursorIndexOfCommentScheme != -1) {
      _item.comment_scheme = cursor.getString(_cursorIndexOfCommentScheme);
    }
    // Any nonzero value counts as true, which reverses the 1 or 0 written on insert.
    if (_cursorIndexOfRecommend != -1) {
      final int _tmp_4;
      _tmp_4 = cursor.getInt(_cursorIndexOfRecommend);
      _item.recommend = _tmp_4 != 0;
    }
    if (_cursorIndexOfAttachmentsTotal != -1) {
      _item.attachments_total = cursor.getInt(_cursorIndexOfAttachmentsTotal);
    }
    if (_cursorIndexOfHasUp != -1) {
      final int _tmp_5;
      _tmp_5 = cursor.getInt(_cursorIndexOfHasUp);
      _item.has_up = _tmp_5 != 0;
    }
    if (_cursorIndexOfHasDown != -1) {
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfHasDown);
      _item.has_down = _tmp_6 != 0;
    }
    if (_cursorIndexOfAttachments != -1) {
      String _tmp_7;
      _tmp_7 = cursor.getString(_cursorIndexOfAttachments);
      _item.attachments = converter.attachmentsFromJson(_tmp_7);
    }
    if (_cursorIndexOfLink != -1) {
      String _tmp_8;
      _tmp_8 = cursor.getString(_cursorIndexOfLink);
      _item.link = converter.commentLinksFromJson(_tmp_8);
    }
    if (_cursorIndexOfChatId != -1) {
      _item.chat_id = cursor.getInt(_cursorIndexOfChatId);
    }
    return _item;
  }
}
