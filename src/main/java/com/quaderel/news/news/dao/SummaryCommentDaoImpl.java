/*
 * Implements SummaryCommentDao directly on Room's runtime classes for the summary_comment table.
 * The constructor builds three statements once: an INSERT OR REPLACE adapter, an UPDATE OR ABORT
 * adapter that finds rows by chat_id and type, and a shared DELETE by type. Every write runs
 * inside a transaction that is ended in a finally block. Both reads return ComputableLiveData,
 * which registers an invalidation observer on summary_comment and re-runs its bound query through
 * readEntity whenever the table changes. The Converters instance turns chat_icon and mCalendar
 * into storable values and back.
 */
package com.quaderel.news.news.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.news.converter.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class SummaryCommentDaoImpl implements SummaryCommentDao {
    /**
     * Supplies transactions, queries, the query executor and the invalidation tracker to every
     * method here.
     */
    private final RoomDatabase database;

    /**
     * Built once; insertComment and insertComments share it.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Shared by updateComment and updateComments. It locates rows by chat_id and type, not by the
     * id column.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Holds the single compiled DELETE-by-type statement. Every acquire must be paired with a
     * release so the statement can be lent out again.
     */
    private final SharedSQLiteStatement deleteAdapter;

    /**
     * The binders and readEntity share this converter, so chat_icon and mCalendar are read back in
     * the form they were written.
     */
    private final Converters converter = new Converters();

    public SummaryCommentDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SummaryCommentModel>(database) {
            @Override
            public String createQuery() {
                // This column order fixes placeholders 1 to 13 in bind. OR REPLACE deletes a
                // stored row that collides on a unique or primary key before inserting, so a
                // duplicate replaces the old row and does not fail.
                return "INSERT OR REPLACE INTO `summary_comment`(`cnt`,`chat_id`,`type`,`query_timestamp`,`mute`,`uname`,`art_id`,`chat_title`,`content`,`id`,`created_at`,`chat_icon`,`mCalendar`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SummaryCommentModel value) {
                // cnt, chat_id, type and query_timestamp are primitives and are always bound. The
                // String columns below get bindNull when null, because bindString does not accept
                // null.
                stmt.bindLong(1, value.cnt);
                stmt.bindLong(2, value.chat_id);
                stmt.bindLong(3, value.type);
                stmt.bindLong(4, value.query_timestamp);
                if (value.mute == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.mute);
                }
                if (value.uname == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.uname);
                }
                if (value.art_id == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.art_id);
                }
                if (value.chat_title == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.chat_title);
                }
                if (value.content == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.content);
                }
                if (value.id == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.id);
                }
                if (value.created_at == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.created_at);
                }
                final String _tmpChat_icon;
                // The check is on the converter's output, so any list the converter maps to null
                // is stored as SQL NULL.
                _tmpChat_icon = converter.stringListToJson(value.chat_icon);
                if (_tmpChat_icon == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmpChat_icon);
                }
                // mCalendar is always bound as a number, the converted millis, with no null
                // branch.
                stmt.bindLong(13, converter.calendarToMillis(value.mCalendar));
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SummaryCommentModel>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint failure abort this statement and throw. The
                // WHERE clause finds the row by chat_id and type (placeholders 14 and 15), while
                // SET rewrites all thirteen columns, id included.
                return "UPDATE OR ABORT `summary_comment` SET `cnt` = ?,`chat_id` = ?,`type` = ?,`query_timestamp` = ?,`mute` = ?,`uname` = ?,`art_id` = ?,`chat_title` = ?,`content` = ?,`id` = ?,`created_at` = ?,`chat_icon` = ?,`mCalendar` = ? WHERE `chat_id` = ? AND `type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SummaryCommentModel value) {
                // Placeholders 1 to 13 mirror the insert binder, so keep the two in step when
                // columns change.
                stmt.bindLong(1, value.cnt);
                stmt.bindLong(2, value.chat_id);
                stmt.bindLong(3, value.type);
                stmt.bindLong(4, value.query_timestamp);
                if (value.mute == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.mute);
                }
                if (value.uname == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.uname);
                }
                if (value.art_id == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.art_id);
                }
                if (value.chat_title == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.chat_title);
                }
                if (value.content == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.content);
                }
                if (value.id == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.id);
                }
                if (value.created_at == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.created_at);
                }
                final String _tmpChat_icon;
                _tmpChat_icon = converter.stringListToJson(value.chat_icon);
                if (_tmpChat_icon == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmpChat_icon);
                }
                stmt.bindLong(13, converter.calendarToMillis(value.mCalendar));
                // The model's own chat_id and type also serve as the key. If a model carries a new
                // chat_id, the update looks for a row under that new value and leaves the old row
                // untouched.
                stmt.bindLong(14, value.chat_id);
                stmt.bindLong(15, value.type);
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM summary_comment where type = ?";
            }
        };
    }

    @Override
    public void insertComment(SummaryCommentModel comment) {
        // The row is written in its own transaction. If insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls it back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(comment);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertComments(List<SummaryCommentModel> comments) {
        // All rows commit together or none do: one failing row rolls back the rest of the list.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(comments);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateComment(SummaryCommentModel comment) {
        this.database.beginTransaction();
        try {
            // handle returns the count of changed rows, which is dropped here. A model with no
            // stored chat_id and type pair changes nothing and raises no error.
            this.updateAdapter.handle(comment);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateComments(List<SummaryCommentModel> comments) {
        this.database.beginTransaction();
        try {
            // Each model is matched and updated separately, all inside this one transaction.
            this.updateAdapter.handleMultiple(comments);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteCommentsByType(int type) {
        // The statement is acquired before the transaction starts and released in finally after it
        // ends. It goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            int _argIndex = 1;
            // Example: type 0 removes every row whose type is 0, whatever its chat_id, and rows of
            // other types stay.
            _stmt.bindLong(_argIndex, type);
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(_stmt);
        }
    }

    @Override
    public LiveData<List<SummaryCommentModel>> getCommentsLiveByRange(int articleId,
                                                                      int type) {
        // Placeholder order follows the SQL, type first and the cap second, which is the reverse
        // of the parameter order.
        final String _sql = "SELECT * FROM summary_comment where type = ? order by id desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        _argIndex = 2;
        // articleId is bound to the LIMIT placeholder, so it caps the row count. For example, 5
        // yields the five rows of that type with the highest id. SQLite treats a negative LIMIT as
        // no limit.
        _statement.bindLong(_argIndex, articleId);
        // Both arguments are bound once, above. Every recompute re-runs the same statement, so the
        // type and the cap stay fixed for the life of this LiveData.
        return new ComputableLiveData<List<SummaryCommentModel>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            protected List<SummaryCommentModel> loadData() {
                // The observer is created and registered only on the first load, so recomputes do
                // not add more observers.
                if (observer == null) {
                    observer =
                            new InvalidationTracker.Observer("summary_comment") {
                                @Override
                                public void onInvalidated(@NonNull Set<String> tables) {
                                    // A write to summary_comment, for any type, marks this result
                                    // stale and schedules another loadData.
                                    invalidate();
                                }
                            };
                    // The tracker holds the observer weakly. The field keeps it reachable while
                    // this object is alive.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = SummaryCommentDaoImpl.this.database.query(_statement);
                try {
                    // The list is sized from the cursor count, and rows keep the query's order by
                    // id descending.
                    final List<SummaryCommentModel> _result = new ArrayList<SummaryCommentModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SummaryCommentModel _item;
                        _item = readEntity(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is returned only when this object is finalized, because
                // each recompute needs it still bound.
                _statement.release();
            }

            @Override
            protected List<SummaryCommentModel> compute() {
                return loadData();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<SummaryCommentModel>> getCommentsLiveByType(int type) {
        // Same as getCommentsLiveByRange without the LIMIT, so it returns every row of the type,
        // highest id first.
        final String _sql = "SELECT * FROM summary_comment where type = ? order by id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        return new ComputableLiveData<List<SummaryCommentModel>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            protected List<SummaryCommentModel> loadData() {
                if (observer == null) {
                    observer =
                            new InvalidationTracker.Observer("summary_comment") {
                                @Override
                                public void onInvalidated(@NonNull Set<String> tables) {
                                    invalidate();
                                }
                            };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // compute is called on the database's query executor, so this query does not run
                // on the main thread.
                final Cursor _cursor = SummaryCommentDaoImpl.this.database.query(_statement);
                try {
                    final List<SummaryCommentModel> _result = new ArrayList<SummaryCommentModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SummaryCommentModel _item;
                        _item = readEntity(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            protected List<SummaryCommentModel> compute() {
                return loadData();
            }
        }.getLiveData();
    }

    /**
     * Columns are looked up by name on each call, so the column order of SELECT * does not matter.
     * getColumnIndex returns -1 for a missing column, which leaves that field at the value a new
     * model starts with.
     */
    private SummaryCommentModel readEntity(Cursor cursor) {
        final int _columnCount = cursor.getColumnIndex("cnt");
        final int _columnChat_id = cursor.getColumnIndex("chat_id");
        final int _columnType = cursor.getColumnIndex("type");
        final int _columnQuery_timestamp = cursor.getColumnIndex("query_timestamp");
        final int _columnMute = cursor.getColumnIndex("mute");
        final int _columnUname = cursor.getColumnIndex("uname");
        final int _columnArt_id = cursor.getColumnIndex("art_id");
        final int _columnChat_title = cursor.getColumnIndex("chat_title");
        final int _columnContent = cursor.getColumnIndex("content");
        final int _columnId = cursor.getColumnIndex("id");
        final int _columnCreated_at = cursor.getColumnIndex("created_at");
        final int _columnChat_icon = cursor.getColumnIndex("chat_icon");
        final int _columnMCalendar = cursor.getColumnIndex("mCalendar");

        SummaryCommentModel summaryCommentModel = new SummaryCommentModel();

        if (_columnCount != -1) {
            summaryCommentModel.cnt = cursor.getInt(_columnCount);
        }
        if (_columnChat_id != -1) {
            summaryCommentModel.chat_id = cursor.getInt(_columnChat_id);
        }
        if (_columnType != -1) {
            summaryCommentModel.type = cursor.getInt(_columnType);
        }
        if (_columnQuery_timestamp != -1) {
            summaryCommentModel.query_timestamp = cursor.getLong(_columnQuery_timestamp);
        }
        if (_columnMute != -1) {
            summaryCommentModel.mute = cursor.getString(_columnMute);
        }
        if (_columnUname != -1) {
            summaryCommentModel.uname = cursor.getString(_columnUname);
        }
        if (_columnArt_id != -1) {
            summaryCommentModel.art_id = cursor.getString(_columnArt_id);
        }
        if (_columnChat_title != -1) {
            summaryCommentModel.chat_title = cursor.getString(_columnChat_title);
        }
        if (_columnContent != -1) {
            summaryCommentModel.content = cursor.getString(_columnContent);
        }
        if (_columnId != -1) {
            summaryCommentModel.id = cursor.getString(_columnId);
        }
        if (_columnCreated_at != -1) {
            summaryCommentModel.created_at = cursor.getString(_columnCreated_at);
        }
        if (_columnChat_icon != -1) {
            final String _tmpChat_icon;
            _tmpChat_icon = cursor.getString(_columnChat_icon);
            // The stored string goes back through the converter. A NULL column reaches it as a
            // null string, and the converter decides the resulting list.
            summaryCommentModel.chat_icon = converter.stringListFromJson(_tmpChat_icon);
        }
        if (_columnMCalendar != -1) {
            final long _tmp;
            _tmp = cursor.getLong(_columnMCalendar);
            // mCalendar was written as millis by calendarToMillis, so here it is rebuilt from the
            // stored long.
            summaryCommentModel.mCalendar = converter.millisToCalendar(_tmp);
        }
        return summaryCommentModel;
    }
}
