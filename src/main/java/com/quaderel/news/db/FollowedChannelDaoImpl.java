/*
 * Implements FollowedChannelDao directly against Room's runtime classes. Inserts bind a
 * FollowedChannelModel into an INSERT OR REPLACE statement. The fixed deletes reuse
 * SharedSQLiteStatements that are acquired, run and released, while the list delete compiles a
 * statement sized to its argument. Each read wraps a RoomSQLiteQuery in a ComputableLiveData that
 * runs on the database's query executor, subscribes to invalidation of followed_channel on its
 * first compute and maps each row through readChannel. The interface's default methods, such as
 * getByType, run on top of these.
 */
package com.quaderel.news.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaderel.news.model.FollowedChannelModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room DAO for followed_channel. Every write runs between database.beginTransaction() and endTransaction(), and setTransactionSuccessful() is reached
 * only when the write itself did not throw.
 */
public final class FollowedChannelDaoImpl implements FollowedChannelDao {
    private final RoomDatabase database;
    /**
     * Both insertion adapters bind the same six columns in the same order, and only the conflict
     * clause of their SQL differs.
     */
    private final EntityInsertionAdapter insertReplaceAdapter;
    private final EntityInsertionAdapter insertAbortAdapter;

    /**
     * SharedSQLiteStatement hands back the same compiled statement when it is not in use, so each
     * acquire below must be paired with a release.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByTypeStatement;
    private final SharedSQLiteStatement deleteByChannelStatement;

    public FollowedChannelDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertReplaceAdapter = new EntityInsertionAdapter<FollowedChannelModel>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `followed_channel`(`channel_id`,`id`,`type`,`thumb`,`name`,`sort`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FollowedChannelModel value) {
                // Bind indexes 1 to 6 follow the column list in createQuery exactly; adding a
                // column means changing both the SQL and these indexes.
                statement.bindLong(1, value.channel_id);
                statement.bindLong(2, value.id);
                // Null strings go through bindNull instead of bindString, so a null field is
                // stored as SQL NULL.
                if (value.type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.type);
                }
                if (value.thumb == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.thumb);
                }
                if (value.name == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.name);
                }
                statement.bindLong(6, value.sort);
            }
        };

        this.insertAbortAdapter = new EntityInsertionAdapter<FollowedChannelModel>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `followed_channel`(`channel_id`,`id`,`type`,`thumb`,`name`,`sort`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FollowedChannelModel value) {
                statement.bindLong(1, value.channel_id);
                statement.bindLong(2, value.id);
                if (value.type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.type);
                }
                if (value.thumb == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.thumb);
                }
                if (value.name == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.name);
                }
                statement.bindLong(6, value.sort);
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "Delete from followed_channel";
            }
        };

        this.deleteByTypeStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "Delete from followed_channel where type = ?";
            }
        };

        this.deleteByChannelStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "Delete from followed_channel where channel_id = ?";
            }
        };
    }

    @Override
    public void insertChannels(final List<FollowedChannelModel> channels) {
        this.database.beginTransaction();
        try {
            // The whole list goes in one transaction, so a throwing row rolls back the rows before
            // it as well.
            this.insertReplaceAdapter.insert(channels);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void replaceChannels(final List<FollowedChannelModel> channels) {
        this.database.beginTransaction();
        try {
            // A row that conflicts replaces the stored one, as in replaceChannel.
            this.insertReplaceAdapter.insert(channels);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertChannel(final FollowedChannelModel channel) {
        this.database.beginTransaction();
        try {
            // This uses the replace adapter, so inserting a model whose key already exists
            // overwrites the stored row instead of failing.
            this.insertReplaceAdapter.insert(channel);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void replaceChannel(final FollowedChannelModel channels) {
        this.database.beginTransaction();
        try {
            // This uses the replace adapter, so a conflicting row is overwritten, as in
            // replaceChannels.
            this.insertReplaceAdapter.insert(channels);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction opens, and released in the finally block below.
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Release comes after endTransaction() and also runs when execution throws.
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public void deleteByChannelId(final int channeId) {
        final SupportSQLiteStatement stmt = deleteByChannelStatement.acquire();
        database.beginTransaction();
        try {
            // Binding happens inside the try, so a failing bind still ends the transaction and
            // releases the statement.
            stmt.bindLong(1, channeId);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByChannelStatement.release(stmt);
        }
    }

    @Override
    public LiveData<List<FollowedChannelModel>> loadAll() {
        // Query with no arguments. It lives as long as the LiveData and is handed to _sql.release() only
        // when the LiveData object is finalized.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM followed_channel order by sort asc", 0);
        // ComputableLiveData runs compute on the query executor, not the caller's thread, and runs
        // it again after each invalidate.
        return new ComputableLiveData<List<FollowedChannelModel>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<FollowedChannelModel> compute() {
                // Registered lazily on the first compute and kept in this field, because the
                // tracker only holds it weakly; dropping the field would let the observer be
                // collected and updates would stop.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("followed_channel") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change to followed_channel calls invalidate() on this LiveData.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Running the same bound query each time yields a fresh snapshot; the cursor is
                // closed in finally even if mapping throws.
                final Cursor _cursor = database.query(_sql);
                try {
                    // getCount only sizes the list up front; rows are still read one by one with
                    // moveToNext.
                    final List<FollowedChannelModel> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FollowedChannelModel channel = readChannel(_cursor);
                        _result.add(channel);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _sql.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<FollowedChannelModel>> loadByType(final String channelType) {
        // The argument is bound once here and reused by every recompute of this LiveData.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM followed_channel where type != ?", 1);
        // A null argument binds NULL, so the query becomes type != NULL and returns no rows.
        if (channelType == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, channelType);
        }
        return new ComputableLiveData<List<FollowedChannelModel>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<FollowedChannelModel> compute() {
                // Same lazy, field-held weak observer as in loadAll, so any write to
                // followed_channel triggers a new compute.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("followed_channel") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_sql);
                try {
                    final List<FollowedChannelModel> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FollowedChannelModel channel = readChannel(_cursor);
                        _result.add(channel);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _sql.release();
            }
        }.getLiveData();
    }

    @Override
    public void deleteByChannelIds(final List<Integer> channelcIds) {
        // The placeholder count depends on the list size, so a new statement is compiled on every
        // call instead of using a shared one. For ids [3, 7] the SQL is "Delete from
        // followed_channel where channel_id in (?,?)", with 3 bound at index 1 and 7 at index 2.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("Delete from followed_channel where channel_id in (");
        final int _inputSize = channelcIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : channelcIds) {
            // A null element binds NULL, which never equals a channel_id inside IN, so it deletes
            // nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only the execution is inside the transaction; compiling and binding happen before it
        // opens.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Builds one model from the cursor's current row; the caller advances the cursor.
     */
    private FollowedChannelModel readChannel(Cursor cursor) {
        // Indexes are looked up by name, so the column order in the result does not matter. A
        // missing column gives -1.
        final int _cursorIndexOfChannelId = cursor.getColumnIndex("channel_id");
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfType = cursor.getColumnIndex("type");
        final int _cursorIndexOfThumb = cursor.getColumnIndex("thumb");
        final int _cursorIndexOfName = cursor.getColumnIndex("name");
        final int _cursorIndexOfSort = cursor.getColumnIndex("sort");
        final FollowedChannelModel _item = new FollowedChannelModel();
        // A field whose column is absent keeps the default from the constructor instead of failing
        // the read.
        if (_cursorIndexOfChannelId != -1) {
            _item.channel_id = cursor.getInt(_cursorIndexOfChannelId);
        }
        if (_cursorIndexOfId != -1) {
            _item.id = cursor.getInt(_cursorIndexOfId);
        }
        if (_cursorIndexOfType != -1) {
            _item.type = cursor.getString(_cursorIndexOfType);
        }
        if (_cursorIndexOfThumb != -1) {
            _item.thumb = cursor.getString(_cursorIndexOfThumb);
        }
        if (_cursorIndexOfName != -1) {
            _item.name = cursor.getString(_cursorIndexOfName);
        }
        if (_cursorIndexOfSort != -1) {
            _item.sort = cursor.getLong(_cursorIndexOfSort);
        }
        return _item;
    }
}
