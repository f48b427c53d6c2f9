/*
 * Implements RealTimeMatchDao directly on Room's runtime classes. Writes go through one insertion
 * adapter, whose INSERT OR REPLACE binds nine columns and turns the three structured fields into
 * strings with MatchEventConverters. Reads map each cursor row back through readEntity, which uses
 * the same converter in reverse. findById is one synchronous query. findLiveByIds wraps its query
 * in ComputableLiveData, which registers an invalidation observer on real_time_match_1 and re-runs
 * the query whenever that table changes.
 */
package com.quaderel.news.news.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaderel.news.news.converter.MatchEventConverters;
import com.quaderel.news.news.model.RealTimeMatchModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class RealTimeMatchDaoImpl implements RealTimeMatchDao {
    /**
     * Supplies transactions, queries, the query executor and the invalidation tracker to every
     * method here.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused by every insertAll call.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * bind and readEntity share this converter, so redirect_middle, events and match_events are
     * read back in the format they were written.
     */
    private final MatchEventConverters converter = new MatchEventConverters();

    public RealTimeMatchDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RealTimeMatchModel>(database) {
            @Override
            public String createQuery() {
                // This column order fixes placeholders 1 to 9 in bind, so adding a column means
                // changing both. OR REPLACE deletes a stored row that collides on a unique or
                // primary key before inserting, so a duplicate replaces the old row and does not
                // fail.
                return "INSERT OR REPLACE INTO `real_time_match_1`(`id`,`ver`,`status`,`playing_show_time`,`fs_A`,`fs_B`,`redirect_middle`,`events`,`match_events`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RealTimeMatchModel value) {
                // id and ver are primitives and are always bound. Each nullable String gets
                // bindNull, because bindString does not accept null.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.ver);

                if (value.status == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.status);
                }
                if (value.playing_show_time == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.playing_show_time);
                }
                if (value.fs_A == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.fs_A);
                }
                if (value.fs_B == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.fs_B);
                }
                // The null check is on the converted string, so anything the converter maps to
                // null is stored as SQL NULL.
                String tmp = converter.redirectToString(value.redirect_middle);
                if (tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, tmp);
                }
                String tmp_1 = converter.matchEventsToString(value.events);
                if (tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, tmp_1);
                }
                String tmp_2 = converter.eventListToString(value.match_events);
                if (tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, tmp_2);
                }
            }
        };
    }

    @Override
    public void insertAll(List<RealTimeMatchModel> users) {
        // The whole list is written in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
        // batch.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(users);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public RealTimeMatchModel findById(long postId) {
        final String _sql = "SELECT * FROM real_time_match_1 where id = ?";
        // acquire hands out a pooled statement sized for one argument. The finally block releases
        // it after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, postId);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Only the first matching row is mapped; with no match the method returns null.
            if (_cursor.moveToFirst()) {
                return readEntity(_cursor);
            } else {
                return null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<RealTimeMatchModel>> findLiveByIds(List<Long> ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM real_time_match_1 where id in ( ");
        final int _inputSize = ids.size();
        // Appends one comma-separated placeholder per id. Example: three ids give "where id in (
        // ?,?,? ) " and _argCount 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(" ) ");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The arguments are bound here, once. Every later recompute re-runs this same bound
        // statement, so changing the list afterwards has no effect on the query.
        for (Long _item : ids) {
            // A null element is bound as NULL, and "id in (NULL)" matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // ComputableLiveData runs compute on the query executor when the LiveData first becomes
        // active, and again after each invalidate().
        return new ComputableLiveData<List<RealTimeMatchModel>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            protected List<RealTimeMatchModel> loadData() {
                // The observer is created and registered only on the first load. The null check
                // stops later recomputes from registering more observers.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("real_time_match_1") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // A change to any row of real_time_match_1 triggers a full re-query,
                            // even when none of the requested ids changed.
                            invalidate();
                        }
                    };
                    // The tracker holds the observer weakly. The field keeps it reachable for as
                    // long as this ComputableLiveData object lives.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = RealTimeMatchDaoImpl.this.database.query(_statement);
                try {
                    // The list is sized from the cursor count, and rows are added in cursor order.
                    final List<RealTimeMatchModel> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RealTimeMatchModel _item;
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
                // The bound statement is returned to the pool only when this object is finalized,
                // because every recompute needs it still bound.
                _statement.release();
            }

            @Override
            protected List<RealTimeMatchModel> compute() {
                return loadData();
            }
        }.getLiveData();
    }

    /**
     * Columns are looked up by name on each call, so column order in the result does not matter.
     * getColumnIndex returns -1 for a column the cursor lacks, which leaves that field at the
     * value a new model starts with.
     */
    private RealTimeMatchModel readEntity(Cursor cursor) {
        final int id = cursor.getColumnIndex("id");
        final int ver = cursor.getColumnIndex("ver");
        final int status = cursor.getColumnIndex("status");
        final int playing_show_time = cursor.getColumnIndex("playing_show_time");
        final int fs_A = cursor.getColumnIndex("fs_A");
        final int fs_B = cursor.getColumnIndex("fs_B");
        final int redirect_middle = cursor.getColumnIndex("redirect_middle");
        final int events = cursor.getColumnIndex("events");
        final int match_events = cursor.getColumnIndex("match_events");

        RealTimeMatchModel entity = new RealTimeMatchModel();

        if (id != -1) {
            entity.id = cursor.getLong(id);
        }
        if (ver != -1) {
            entity.ver = cursor.getLong(ver);
        }
        if (status != -1) {
            entity.status = cursor.getString(status);
        }
        if (playing_show_time != -1) {
            entity.playing_show_time = cursor.getString(playing_show_time);
        }
        if (fs_A != -1) {
            entity.fs_A = cursor.getString(fs_A);
        }
        if (fs_B != -1) {
            entity.fs_B = cursor.getString(fs_B);
        }
        // The three stored strings go back through the converter. A NULL column reaches it as a
        // null string, and the converter decides what that becomes.
        if (redirect_middle != -1) {
            String rediret = cursor.getString(redirect_middle);
            entity.redirect_middle = converter.stringToRedirect(rediret);
        }
        if (events != -1) {
            String tmp_event = cursor.getString(events);
            entity.events = converter.stringToMatchEvents(tmp_event);
        }
        if (match_events != -1) {
            String tmp_events_v1 = cursor.getString(match_events);
            entity.match_events = converter.stringToEventList(tmp_events_v1);
        }
        return entity;
    }
}
