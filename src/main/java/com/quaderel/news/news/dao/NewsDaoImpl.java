package com.quaderel.news.news.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.model.gson.NewsGsonModel;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * NewsDao over the offline database's `news` table. Each column holds the NewsGsonModel field of
 * the same name: numbers and flags as INTEGER, text as TEXT, nested models as JSON text. A column
 * with no such field is written with its default (0 when NOT NULL, else NULL).
 */
public final class NewsDaoImpl implements NewsDao {
    private final RoomDatabase __db;
    /**
     * Column names in table order, null until readColumns has run; a column's position here plus
     * one is its bind index in the insert.
     */
    private List<String> mColumns;
    /**
     * Names of the NOT NULL columns; bind writes 0 instead of NULL for these when the model has no
     * value.
     */
    private Set<String> mNotNull;

    public NewsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public void insertArticles(List<NewsGsonModel> newsGsonModels) {
        __db.assertNotSuspendingTransaction();
        // Must come before anything else here, because the column list drives both the SQL text
        // and bind().
        readColumns();
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        // For columns id and title the loop yields "`id`,`title`" and "?,?".
        for (String column : mColumns) {
            names.append(names.length() == 0 ? "" : ",").append('`').append(column).append('`');
            values.append(values.length() == 0 ? "?" : ",?");
        }
        // A row that clashes on a unique key is replaced instead of failing the insert.
        SupportSQLiteStatement stmt = __db.compileStatement("INSERT OR REPLACE INTO `news` (" + names + ") VALUES (" + values + ")");
        // One transaction for the whole list: if any bind or insert throws, endTransaction runs
        // without setTransactionSuccessful and every row is rolled back. An empty list commits
        // nothing.
        __db.beginTransaction();
        try {
            for (NewsGsonModel model : newsGsonModels) {
                // The compiled statement is reused for each model; bind sets every index on each
                // pass, so no value carries over from the previous model.
                bind(stmt, model);
                stmt.executeInsert();
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Runs in finally, so the statement is closed on failure as well.
            closeStatement(stmt);
        }
    }

    @Override
    public List<Long> getArticleIds() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select id from news order by id desc", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL id stays in the list as null instead of being skipped.
                _result.add(_cursor.isNull(0) ? null : _cursor.getLong(0));
            }
            return _result;
        } finally {
            _cursor.close();
            // The query is released only after its cursor is closed.
            _statement.release();
        }
    }

    @Override
    public List<NewsGsonModel> queryLatest(int limit) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from news order by sort_timestamp desc limit ?", 1);
        _statement.bindLong(1, limit);
        __db.assertNotSuspendingTransaction();
        try {
            return readNews(_statement);
        } finally {
            // readNews closes its own cursor but never releases the query, so the caller must
            // release it.
            _statement.release();
        }
    }

    @Override
    public LiveData<List<NewsGsonModel>> loadLatest(int limit) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from news order by sort_timestamp desc limit ?", 1);
        _statement.bindLong(1, limit);
        // No release here: the LiveData reruns this statement on every change, so liveNews keeps
        // it until its callable is collected.
        return liveNews(_statement);
    }

    @Override
    public LiveData<List<NewsGsonModel>> loadBefore(long sortTimestamp, int limit) {
        // Paging by timestamp: the next page holds rows strictly older than sortTimestamp. A row
        // whose timestamp equals the boundary is excluded, for example loadBefore(1000, 20)
        // returns no row stamped exactly 1000.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from news where sort_timestamp < ? order by sort_timestamp desc limit ?", 2);
        _statement.bindLong(1, sortTimestamp);
        _statement.bindLong(2, limit);
        return liveNews(_statement);
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM news");
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Closed in finally, like the insert statement.
            closeStatement(_stmt);
        }
    }

    private LiveData<List<NewsGsonModel>> liveNews(final RoomSQLiteQuery _statement) {
        // Passing false for inTransaction means each rerun of the callable is not wrapped in a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"news"}, false, new Callable<List<NewsGsonModel>>() {
            @Override
            public List<NewsGsonModel> call() throws Exception {
                return readNews(_statement);
            }

            @Override
            protected void finalize() {
                // The statement has to outlive every rerun, so it is released only when the
                // callable itself is garbage-collected.
                _statement.release();
            }
        });
    }

    private List<NewsGsonModel> readNews(RoomSQLiteQuery query) {
        final Cursor _cursor = __db.query(query);
        try {
            final List<NewsGsonModel> _result = new ArrayList<NewsGsonModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                NewsGsonModel model = new NewsGsonModel();
                // A column with no matching field is skipped, and a NULL column leaves the field
                // at its default, such as 0 for an int or null for an object.
                for (int i = 0; i < _cursor.getColumnCount(); i++) {
                    Field field = field(_cursor.getColumnName(i));
                    if (field != null && !_cursor.isNull(i)) {
                        field.set(model, readValue(_cursor, i, field));
                    }
                }
                _result.add(model);
            }
            return _result;
        } catch (IllegalAccessException e) {
            // Thrown when a matched field is final. It is rethrown unchecked so the caller never
            // receives a half-filled list.
            throw new IllegalStateException(e);
        } finally {
            _cursor.close();
        }
    }

    /** The table's columns and NOT NULL flags, read once from the open database. */
    private synchronized void readColumns() {
        // Runs once for each DAO instance, under the lock; the cached list never picks up later
        // changes to the schema.
        if (mColumns != null) {
            return;
        }
        List<String> columns = new ArrayList<>();
        Set<String> notNull = new HashSet<>();
        Cursor cursor = __db.query("PRAGMA table_info(`news`)", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                columns.add(name);
                if (cursor.getInt(cursor.getColumnIndexOrThrow("notnull")) != 0) {
                    notNull.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        mNotNull = notNull;
        // mColumns is assigned last because its being non-null is the signal that the work is
        // done.
        mColumns = columns;
    }

    private void bind(SupportSQLiteStatement stmt, NewsGsonModel model) {
        try {
            for (int i = 0; i < mColumns.size(); i++) {
                String column = mColumns.get(i);
                Field field = field(column);
                Object value = field == null ? null : field.get(model);
                // SQLite parameters are 1-based, so column 0 binds to index 1.
                int index = i + 1;
                // The value is null either because no field matches the column or because the
                // field holds null; a primitive field is boxed and is never null.
                if (value == null) {
                    if (mNotNull.contains(column)) {
                        stmt.bindLong(index, 0);
                    } else {
                        stmt.bindNull(index);
                    }
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0, which readValue turns back into a boolean with getInt !=
                    // 0.
                    stmt.bindLong(index, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    stmt.bindDouble(index, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    stmt.bindLong(index, ((Number) value).longValue());
                } else if (value instanceof String) {
                    stmt.bindString(index, (String) value);
                } else {
                    // Any other object, such as a nested model or a list, is stored as fastjson
                    // text, and readValue parses it back.
                    stmt.bindString(index, JSON.toJSONString(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called only for non-NULL columns. It picks the cursor getter from the field's declared type,
     * not from how SQLite stored the value.
     */
    private static Object readValue(Cursor cursor, int index, Field field) {
        Class<?> type = field.getType();
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == String.class) {
            return cursor.getString(index);
        }
        // The field's generic type is passed, so a List<X> field is rebuilt with X elements and
        // not plain JSON objects.
        return JSON.parseObject(cursor.getString(index), field.getGenericType());
    }

    /**
     * A failure to close is swallowed, so it cannot replace an exception already on its way out of
     * the try block.
     */
    private static void closeStatement(SupportSQLiteStatement stmt) {
        try {
            stmt.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * getField finds public fields, inherited ones included. A static field is ignored so that a
     * column can never overwrite shared state.
     */
    private static Field field(String name) {
        try {
            Field field = NewsGsonModel.class.getField(name);
            return java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
