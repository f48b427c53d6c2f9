/*
 * Stores and reads OnePageModel rows in the SQLite table one_page_1 through Room. The constructor
 * builds an insert adapter, a delete adapter, a full-row update adapter and ten single-purpose SQL
 * statements, all bound to the same RoomDatabase. Each write method binds its parameters in
 * placeholder order, not argument order, and runs inside a transaction. Read methods bind a pooled
 * RoomSQLiteQuery, walk the cursor and build each model through cursorToModel. The write adapters
 * and cursorToModel share one NewsConverters instance for the structured columns. queryLatest and
 * queryBefore return LiveData that re-runs its query whenever one_page_1 is invalidated.
 */
package com.quaderel.news.news.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import com.quaderel.news.news.converter.NewsConverters;
import com.alnodor.news.core.model.OnePageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * All fields are final and set at construction; the only state that changes later is inside the
 * shared statements, which cache compiled SQL as they are acquired.
 */
public final class OnePageDao_Impl implements OnePageDao {
    /**
     * The one database that owns every transaction, statement and query in this class; each
     * adapter and shared statement is tied to it in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole models with INSERT OR REPLACE, so a uniqueness conflict deletes the existing
     * row and inserts the new one instead of failing.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfOnePageModel;

    /**
     * Deletes by the triple tab_id, id and type, so a model only needs those three fields set to
     * remove its row.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOnePageModel;

    /**
     * Rewrites all 24 columns of the row matched by tab_id, id and type.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfOnePageModel;

    /**
     * Rewrites only the author column of rows matching id and type; acquired and released by
     * updateAuthor.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfUpdatePageText;

    /**
     * Rewrites only the authors column of rows matching id and type; acquired and released by
     * updateAuthors.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeletePagesByName;

    /**
     * Sets favorite_count and favorited for rows matching id and type; used by updateFavorite.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfUpdatePageFlag;

    /**
     * Sets comment_count for rows matching id and type; used by updateCommentCount.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeletePagesByUrl;

    /**
     * Sets the entities column for rows matching id and type; used by updateEntities.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfClearPages;

    /**
     * Sets comment_count, favorited and favorite_count in that placeholder order; used by
     * updateCountsAndFavorite.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfUpdatePageFlags;

    /**
     * Sets comment_count, favorite_count and updated_timestamp; used by updateCounts.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfUpdatePageState;

    /**
     * Sets comment_cached_timestamp filtered by id alone; used by updateCommentCachedTimestamp.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfSetPageStatus;

    /**
     * Deletes rows by id alone; used by deleteById, which returns its row count.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfCountPagesByType;

    /**
     * Deletes rows by author_id; used by deleteByAuthorId.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfCountPages;

    /**
     * One converter instance serves both directions. The string each xToString method writes while
     * binding must be what the matching stringToX method parses in cursorToModel, or a row will
     * not round-trip.
     */
    private final NewsConverters __newsConverters = new NewsConverters();

    /**
     * Only builds objects; the SQL text comes from the createQuery overrides, and Room compiles it
     * when a statement is first acquired, not here.
     */
    public OnePageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOnePageModel = new androidx.room.EntityInsertionAdapter<OnePageModel>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes placeholder positions 1 to 24, which bind() must
                // follow exactly. For example, `text` is the fifth column, so bind writes it at
                // index 5.
                return "INSERT OR REPLACE INTO `one_page_1`(`favorited`,`id`,`author_id`,`favorite_count`,`text`,`close_status`,`scheme`,`share_url`,`via`,`comment_count`,`type`,`author`,`authors`,`channels`,`entities`,`quoted_status`,`exposed_match`,`extend`,`timestamp`,`sort_timestamp`,`updated_timestamp`,`tab_id`,`comment_cached_timestamp`,`label`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, OnePageModel value) {
                final int _tmp;
                // The boolean is stored as integer 1 or 0; cursorToModel turns any nonzero value
                // back into true.
                _tmp = value.favorited ? 1 : 0;
                stmt.bindLong(1, _tmp);
                stmt.bindLong(2, value.id);
                stmt.bindLong(3, value.author_id);
                stmt.bindLong(4, value.favorite_count);
                if (value.text == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.text);
                }
                if (value.close_status == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.close_status);
                }
                if (value.scheme == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.scheme);
                }
                if (value.share_url == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.share_url);
                }
                if (value.via == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.via);
                }
                stmt.bindLong(10, value.comment_count);
                if (value.type == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.type);
                }
                final String _tmp_1;
                // The author object goes through the converter and lands in column 12;
                // cursorToModel reverses it with stringToAuthor.
                _tmp_1 = __newsConverters.authorToString(value.author);
                if (_tmp_1 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = __newsConverters.authorListToString(value.authors);
                if (_tmp_2 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = __newsConverters.channelListToString(value.channels);
                if (_tmp_3 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_3);
                }
                final String _tmp_4;
                _tmp_4 = __newsConverters.entitiesToString(value.entities);
                if (_tmp_4 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_4);
                }
                final String _tmp_5;
                _tmp_5 = __newsConverters.pageToString(value.quoted_status);
                if (_tmp_5 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_5);
                }
                final String _tmp_6;
                _tmp_6 = __newsConverters.exposedMatchToString(value.exposed_match);
                if (_tmp_6 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp_6);
                }
                final String _tmp_7;
                _tmp_7 = __newsConverters.extendToString(value.extend);
                if (_tmp_7 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_7);
                }
                // Timestamps are bound as long and read back with getLong, so full 64-bit values
                // round-trip; the int fields also go through bindLong but come back through
                // getInt.
                stmt.bindLong(19, value.timestamp);
                stmt.bindLong(20, value.sort_timestamp);
                stmt.bindLong(21, value.updated_timestamp);
                stmt.bindLong(22, value.tab_id);
                stmt.bindLong(23, value.comment_cached_timestamp);
                final String _tmp_8;
                _tmp_8 = __newsConverters.labelToString(value.label);
                if (_tmp_8 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, _tmp_8);
                }
            }
        };
        this.__deletionAdapterOfOnePageModel = new EntityDeletionOrUpdateAdapter<OnePageModel>(__db) {
            @Override
            public String createQuery() {
                // If type is null, the comparison `type = NULL` is never true in SQL, so a model
                // with a null type deletes nothing.
                return "DELETE FROM `one_page_1` WHERE `tab_id` = ? AND `id` = ? AND `type` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, OnePageModel value) {
                // The bind order tab_id, id, type matches the three WHERE placeholders.
                stmt.bindLong(1, value.tab_id);
                stmt.bindLong(2, value.id);
                if (value.type == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.type);
                }
            }
        };
        this.__updateAdapterOfOnePageModel = new EntityDeletionOrUpdateAdapter<OnePageModel>(__db) {
            @Override
            public String createQuery() {
                // There are 27 placeholders: 24 SET values, then the three key values for WHERE.
                // OR ABORT makes a constraint violation abort this statement and throw, so the
                // caller's transaction is never marked successful.
                return "UPDATE OR ABORT `one_page_1` SET `favorited` = ?,`id` = ?,`author_id` = ?,`favorite_count` = ?,`text` = ?,`close_status` = ?,`scheme` = ?,`share_url` = ?,`via` = ?,`comment_count` = ?,`type` = ?,`author` = ?,`authors` = ?,`channels` = ?,`entities` = ?,`quoted_status` = ?,`exposed_match` = ?,`extend` = ?,`timestamp` = ?,`sort_timestamp` = ?,`updated_timestamp` = ?,`tab_id` = ?,`comment_cached_timestamp` = ?,`label` = ? WHERE `tab_id` = ? AND `id` = ? AND `type` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, OnePageModel value) {
                final int _tmp;
                _tmp = value.favorited ? 1 : 0;
                // Positions 1 to 24 repeat the insert adapter's layout, so a column added or
                // reordered there must be mirrored here.
                stmt.bindLong(1, _tmp);
                stmt.bindLong(2, value.id);
                stmt.bindLong(3, value.author_id);
                stmt.bindLong(4, value.favorite_count);
                if (value.text == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.text);
                }
                if (value.close_status == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.close_status);
                }
                if (value.scheme == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.scheme);
                }
                if (value.share_url == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.share_url);
                }
                if (value.via == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.via);
                }
                stmt.bindLong(10, value.comment_count);
                if (value.type == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.type);
                }
                final String _tmp_1;
                _tmp_1 = __newsConverters.authorToString(value.author);
                if (_tmp_1 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = __newsConverters.authorListToString(value.authors);
                if (_tmp_2 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = __newsConverters.channelListToString(value.channels);
                if (_tmp_3 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_3);
                }
                final String _tmp_4;
                _tmp_4 = __newsConverters.entitiesToString(value.entities);
                if (_tmp_4 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_4);
                }
                final String _tmp_5;
                _tmp_5 = __newsConverters.pageToString(value.quoted_status);
                if (_tmp_5 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_5);
                }
                final String _tmp_6;
                _tmp_6 = __newsConverters.exposedMatchToString(value.exposed_match);
                if (_tmp_6 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp_6);
                }
                final String _tmp_7;
                _tmp_7 = __newsConverters.extendToString(value.extend);
                if (_tmp_7 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_7);
                }
                stmt.bindLong(19, value.timestamp);
                stmt.bindLong(20, value.sort_timestamp);
                stmt.bindLong(21, value.updated_timestamp);
                stmt.bindLong(22, value.tab_id);
                stmt.bindLong(23, value.comment_cached_timestamp);
                final String _tmp_8;
                _tmp_8 = __newsConverters.labelToString(value.label);
                if (_tmp_8 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, _tmp_8);
                }
                // key of the row to update
                stmt.bindLong(25, value.tab_id);
                // The WHERE key comes from the same model fields that SET writes, so this adapter
                // cannot move a row to another tab_id, id or type; a model whose key matches no
                // row updates nothing.
                stmt.bindLong(26, value.id);
                if (value.type == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.type);
                }
            }
        };
        this.__preparedStmtOfUpdatePageText = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Filters on id and type but not tab_id, so a page stored under several tabs is
                // updated in all of them.
                final String _query = "UPDATE one_page_1 SET author = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePagesByName = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Also filters on id and type only; the new authors value is taken as a ready-made
                // string.
                final String _query = "UPDATE one_page_1 SET authors = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePageFlag = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // favorite_count comes before favorited, and updateFavorite binds count and the
                // flag in that order.
                final String _query = "UPDATE one_page_1 SET favorite_count = ? , favorited = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePagesByUrl = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Touches comment_count alone; the other counters are left as they are.
                final String _query = "UPDATE one_page_1 SET comment_count = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfClearPages = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The entities value is written as given, without passing through NewsConverters.
                final String _query = "UPDATE one_page_1 SET entities = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePageFlags = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The SQL order is comment_count, favorited, favorite_count, which differs from
                // the parameter order of updateCountsAndFavorite.
                final String _query = "UPDATE one_page_1 SET comment_count = ? , favorited = ?, favorite_count = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePageState = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The third value goes into updated_timestamp; sort_timestamp and timestamp are
                // not touched.
                final String _query = "UPDATE one_page_1 SET comment_count = ?, favorite_count = ?, updated_timestamp =? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfSetPageStatus = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no type or tab_id filter, every row sharing the id gets the same
                // comment_cached_timestamp.
                final String _query = "UPDATE one_page_1 SET comment_cached_timestamp = ? where id = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfCountPagesByType = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with this id, whatever its tab or type.
                final String _query = "Delete from one_page_1 where id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfCountPages = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose author_id matches, across all tabs and types.
                final String _query = "Delete from one_page_1 where author_id = ?";
                return _query;
            }
        };
    }

    /**
     * EntityInsertionAdapter.insert runs the INSERT OR REPLACE once per element, reusing one
     * statement. All elements share one transaction, so a failure on any element rolls back the
     * ones before it; an empty list commits no change.
     */
    @Override
    public void insertAll(List<OnePageModel> pages) {
        // The write sits between beginTransaction() and endTransaction(). setTransactionSuccessful() is reached only if the write did not throw, and
        // endTransaction() runs in finally either way.
        __db.beginTransaction();
        try {
            // The whole list goes through one adapter call between beginTransaction() and endTransaction().
            __insertionAdapterOfOnePageModel.insert(pages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Only str's tab_id, id and type are read, through the deletion adapter's bind; its other
     * fields play no part.
     */
    @Override
    public void delete(OnePageModel str) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfOnePageModel.handle(str);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Replaces every column of the row keyed by page's tab_id, id and type. A constraint violation
     * throws out of handle, and endTransaction then rolls back.
     */
    @Override
    public void update(OnePageModel page) {
        __db.beginTransaction();
        try {
            __updateAdapterOfOnePageModel.handle(page);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The parameters arrive as (type, id, author), but the binds follow the SQL placeholder order
     * (author, id, type). A null type matches no row, so the call then changes nothing.
     */
    @Override
    public void updateAuthor(String type, int id, String author) {
        // The statement is obtained before beginTransaction() and handed back in finally after endTransaction(), so it is
        // returned even when binding or execution throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePageText.acquire();
        __db.beginTransaction();
        try {
            // A null author binds SQL NULL and clears the column.
            if (author == null) {
                _stmt.bindNull(1);
            } else {
                // The string is stored as given; cursorToModel later parses this column with
                // stringToAuthor.
                _stmt.bindString(1, author);
            }
            _stmt.bindLong(2, id);
            if (type == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, type);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePageText.release(_stmt);
        }
    }

    /**
     * Same acquire, bind, execute and release sequence as updateAuthor, aimed at the authors
     * column through __preparedStmtOfDeletePagesByName.
     */
    @Override
    public void updateAuthors(String type, int id, String authors) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeletePagesByName.acquire();
        __db.beginTransaction();
        try {
            if (authors == null) {
                _stmt.bindNull(1);
            } else {
                // Stored as given; cursorToModel reads this column back through
                // stringToAuthorList.
                _stmt.bindString(1, authors);
            }
            _stmt.bindLong(2, id);
            if (type == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, type);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePagesByName.release(_stmt);
        }
    }

    /**
     * count goes to favorite_count at placeholder 1 and the flag to favorited at 2, then the id
     * and type keys follow.
     */
    @Override
    public void updateFavorite(String type, int id, int count, boolean isFavourited) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePageFlag.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, count);
            final int _tmp;
            // For example, true binds 1 and false binds 0, matching how the adapters store
            // favorited.
            _tmp = isFavourited ? 1 : 0;
            _stmt.bindLong(2, _tmp);
            _stmt.bindLong(3, id);
            if (type == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindString(4, type);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePageFlag.release(_stmt);
        }
    }

    /**
     * Updates comment_count only, for rows matching id and type in any tab.
     */
    @Override
    public void updateCommentCount(String type, int id, int count) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeletePagesByUrl.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, count);
            _stmt.bindLong(2, id);
            if (type == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, type);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePagesByUrl.release(_stmt);
        }
    }

    /**
     * Writes the entities column of rows matching id and type; a null entities value binds NULL.
     */
    @Override
    public void updateEntities(String type, int id, String entities) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfClearPages.acquire();
        __db.beginTransaction();
        try {
            if (entities == null) {
                _stmt.bindNull(1);
            } else {
                // Stored as given; cursorToModel reads this column back through stringToEntities.
                _stmt.bindString(1, entities);
            }
            _stmt.bindLong(2, id);
            if (type == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, type);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearPages.release(_stmt);
        }
    }

    /**
     * The binds follow SQL order, not argument order. For example, ("t", 7, 12, 30, true) binds
     * 12, 1, 30, 7 and "t", so the flag lands in favorited and 30 in favorite_count.
     */
    @Override
    public void updateCountsAndFavorite(String type, int id, int commentCount, int favoriteCount, boolean isFavourited) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePageFlags.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, commentCount);
            final int _tmp;
            _tmp = isFavourited ? 1 : 0;
            _stmt.bindLong(2, _tmp);
            _stmt.bindLong(3, favoriteCount);
            _stmt.bindLong(4, id);
            if (type == null) {
                _stmt.bindNull(5);
            } else {
                _stmt.bindString(5, type);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePageFlags.release(_stmt);
        }
    }

    /**
     * maxDate is written to updated_timestamp. For example, (type "t", id 7, 3, 9, 1000L) sets
     * comment_count 3, favorite_count 9 and updated_timestamp 1000 on rows with id 7 and type "t".
     */
    @Override
    public void updateCounts(String type, int id, int commentCount, int favoriteCount, long maxDate) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePageState.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, commentCount);
            _stmt.bindLong(2, favoriteCount);
            _stmt.bindLong(3, maxDate);
            _stmt.bindLong(4, id);
            if (type == null) {
                _stmt.bindNull(5);
            } else {
                _stmt.bindString(5, type);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePageState.release(_stmt);
        }
    }

    /**
     * The value named removed becomes comment_cached_timestamp on every row with this id, across
     * all types and tabs.
     */
    @Override
    public void updateCommentCachedTimestamp(int id, long removed) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfSetPageStatus.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, removed);
            _stmt.bindLong(2, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfSetPageStatus.release(_stmt);
        }
    }

    /**
     * siteId is compared with the id column, not tab_id. The result is the number of rows deleted,
     * 0 when none match.
     */
    @Override
    public int deleteById(int siteId) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfCountPagesByType.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, siteId);
            // setTransactionSuccessful() is reached only after execution returns, so an exception skips it and endTransaction() still
            // runs.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfCountPagesByType.release(_stmt);
        }
    }

    /**
     * Returns how many rows were deleted; one page stored under two tabs counts as two rows.
     */
    @Override
    public int deleteByAuthorId(int userId) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfCountPages.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, userId);
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfCountPages.release(_stmt);
        }
    }

    /**
     * The query is bound once here and reused on every recompute. It returns at most limit rows of
     * the tab, newest sort_timestamp first. In SQLite a negative limit means no upper bound, and 0
     * yields an empty list.
     */
    @Override
    public LiveData<List<OnePageModel>> queryLatest(int siteId, int limit) {
        final String _sql = "SELECT * FROM one_page_1 where tab_id = ? order by sort_timestamp desc limit ?";
        // The second argument is the number of bind arguments the pooled query must hold.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, siteId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        // ComputableLiveData runs compute on Room's query executor rather than the caller's
        // thread; getLiveData returns the LiveData it feeds.
        return new androidx.lifecycle.ComputableLiveData<List<OnePageModel>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<OnePageModel> compute() {
                return queryPages();
            }

            // The first run registers the observer; later runs only re-query.
            protected List<OnePageModel> queryPages() {
                if (observer == null) {
                    // re-run the query whenever the table changes
                    observer = new InvalidationTracker.Observer("one_page_1") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    // The tracker holds this observer only weakly, so the observer field keeps it
                    // alive for as long as this ComputableLiveData object lives.
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                // Runs the same bound statement on each call, so the tab and limit cannot change
                // after queryLatest returns.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // getCount sizes the list to the row count up front.
                    final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final OnePageModel _item = cursorToModel(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // _statement must stay bound while recomputes can still happen, so it goes back to the
            // pool only when this object is garbage collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Synchronous twin of queryLatest, with the same SQL and bindings; it runs on the calling
     * thread and releases the query right after reading.
     */
    @Override
    public List<OnePageModel> getByTab(int tabId, int limit) {
        final String _sql = "SELECT * FROM one_page_1 where tab_id = ? order by sort_timestamp desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tabId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The strict < is what allows paging. For example, if the previous page ended at
     * sort_timestamp 500, passing 500 returns only older rows; rows with exactly 500 are excluded.
     */
    @Override
    public LiveData<List<OnePageModel>> queryBefore(int tabId, long updateTime, int limit) {
        final String _sql = "SELECT * FROM one_page_1 where sort_timestamp < ? and tab_id = ? order by sort_timestamp desc limit ?";
        // Three arguments are bound in placeholder order: updateTime, tabId, limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, updateTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, tabId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, limit);
        return new androidx.lifecycle.ComputableLiveData<List<OnePageModel>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<OnePageModel> compute() {
                return queryPages();
            }

            protected List<OnePageModel> queryPages() {
                // Registered lazily, exactly as in queryLatest, so invalidation is watched only
                // after the first compute.
                if (observer == null) {
                    // re-run the query whenever the table changes
                    observer = new InvalidationTracker.Observer("one_page_1") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final OnePageModel _item = cursorToModel(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released only at garbage collection, because each recompute re-executes this bound
            // query.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Synchronous twin of queryBefore with the same paging rule, run on the calling thread.
     */
    @Override
    public List<OnePageModel> getByTabBefore(int tabId, long updateTime, int limit) {
        final String _sql = "SELECT * FROM one_page_1 where sort_timestamp < ? and tab_id = ? order by sort_timestamp desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, updateTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, tabId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The arguments arrive as (type, tabId, id), but the binds follow SQL order: type, id, tab_id.
     * The method returns one model or null.
     */
    @Override
    public OnePageModel query(String type, int tabId, int id) {
        final String _sql = "SELECT * FROM one_page_1 where type = ? and id = ? and tab_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null type binds NULL, which no row equals, so the method then returns null.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, id);
        _argIndex = 3;
        _statement.bindLong(_argIndex, tabId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final OnePageModel _result;
            // moveToFirst returns false on an empty result, giving null. With several matches only
            // the first is kept, and without ORDER BY which one comes first is not defined.
            if (_cursor.moveToFirst()) {
                _result = cursorToModel(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Searches every tab, so one page stored under several tabs comes back once per tab. No match
     * gives an empty list, never null.
     */
    @Override
    public List<OnePageModel> getByTypeAndId(String type, int id) {
        final String _sql = "SELECT * FROM one_page_1 where type = ? and id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row of this author across tabs and types, in no defined order.
     */
    @Override
    public List<OnePageModel> getByAuthorId(int authorId) {
        final String _sql = "SELECT * FROM one_page_1 where author_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, authorId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A null type binds NULL, and since `type = NULL` is never true, the result is then always
     * empty.
     */
    @Override
    public List<OnePageModel> getByType(String type) {
        final String _sql = "SELECT * FROM one_page_1 where type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The IN list gets one placeholder per element, so three ids yield "( ?,?,? )". Each id takes
     * one bound variable, so the list size is bounded by SQLite's host-parameter limit.
     */
    @Override
    public void deleteByIds(List<Integer> pages) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("Delete from one_page_1 where id in ( ");
        // A null list throws NullPointerException here, before any SQL runs.
        final int _inputSize = pages.size();
        // one placeholder per id
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(" )");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before beginTransaction(), so a failure while binding happens
        // outside the try block.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Indexes start at 1 and advance once per element, so the k-th element binds to
        // placeholder k; a null element binds NULL, which matches no id.
        for (Integer _item : pages) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Columns missing from the cursor leave the field at its default.
    private OnePageModel cursorToModel(final Cursor _cursor) {
        // Indexes are looked up by name on each call, so the method serves any SELECT * regardless
        // of column position; getColumnIndex returns -1 for an absent name.
        final int _cursorIndexOfFavorited = _cursor.getColumnIndex("favorited");
        final int _cursorIndexOfId = _cursor.getColumnIndex("id");
        final int _cursorIndexOfAuthorId = _cursor.getColumnIndex("author_id");
        final int _cursorIndexOfFavoriteCount = _cursor.getColumnIndex("favorite_count");
        final int _cursorIndexOfText = _cursor.getColumnIndex("text");
        final int _cursorIndexOfCloseStatus = _cursor.getColumnIndex("close_status");
        final int _cursorIndexOfScheme = _cursor.getColumnIndex("scheme");
        final int _cursorIndexOfShareUrl = _cursor.getColumnIndex("share_url");
        final int _cursorIndexOfVia = _cursor.getColumnIndex("via");
        final int _cursorIndexOfCommentCount = _cursor.getColumnIndex("comment_count");
        final int _cursorIndexOfType = _cursor.getColumnIndex("type");
        final int _cursorIndexOfAuthor = _cursor.getColumnIndex("author");
        final int _cursorIndexOfAuthors = _cursor.getColumnIndex("authors");
        final int _cursorIndexOfChannels = _cursor.getColumnIndex("channels");
        final int _cursorIndexOfEntities = _cursor.getColumnIndex("entities");
        final int _cursorIndexOfQuotedStatus = _cursor.getColumnIndex("quoted_status");
        final int _cursorIndexOfExposedMatch = _cursor.getColumnIndex("exposed_match");
        final int _cursorIndexOfExtend = _cursor.getColumnIndex("extend");
        final int _cursorIndexOfTimestamp = _cursor.getColumnIndex("timestamp");
        final int _cursorIndexOfSortTimestamp = _cursor.getColumnIndex("sort_timestamp");
        final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndex("updated_timestamp");
        final int _cursorIndexOfTabId = _cursor.getColumnIndex("tab_id");
        final int _cursorIndexOfCommentCachedTimestamp = _cursor.getColumnIndex("comment_cached_timestamp");
        final int _cursorIndexOfLabel = _cursor.getColumnIndex("label");
        // A fresh model per row with its default field values; only the columns found below
        // overwrite them.
        final OnePageModel _item = new OnePageModel();
        if (_cursorIndexOfFavorited != -1) {
            final int _tmp;
            // For example, a stored 1 or any other nonzero value gives true, and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfFavorited);
            _item.favorited = _tmp != 0;
        }
        if (_cursorIndexOfId != -1) {
            _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        if (_cursorIndexOfAuthorId != -1) {
            _item.author_id = _cursor.getInt(_cursorIndexOfAuthorId);
        }
        if (_cursorIndexOfFavoriteCount != -1) {
            _item.favorite_count = _cursor.getInt(_cursorIndexOfFavoriteCount);
        }
        if (_cursorIndexOfText != -1) {
            _item.text = _cursor.getString(_cursorIndexOfText);
        }
        if (_cursorIndexOfCloseStatus != -1) {
            _item.close_status = _cursor.getString(_cursorIndexOfCloseStatus);
        }
        if (_cursorIndexOfScheme != -1) {
            _item.scheme = _cursor.getString(_cursorIndexOfScheme);
        }
        if (_cursorIndexOfShareUrl != -1) {
            _item.share_url = _cursor.getString(_cursorIndexOfShareUrl);
        }
        if (_cursorIndexOfVia != -1) {
            _item.via = _cursor.getString(_cursorIndexOfVia);
        }
        if (_cursorIndexOfCommentCount != -1) {
            _item.comment_count = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        if (_cursorIndexOfType != -1) {
            _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursorIndexOfAuthor != -1) {
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAuthor);
            // Reverses authorToString; the stored text is handed to the converter unchanged.
            _item.author = __newsConverters.stringToAuthor(_tmp_1);
        }
        if (_cursorIndexOfAuthors != -1) {
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthors);
            _item.authors = __newsConverters.stringToAuthorList(_tmp_2);
        }
        if (_cursorIndexOfChannels != -1) {
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannels);
            _item.channels = __newsConverters.stringToChannelList(_tmp_3);
        }
        if (_cursorIndexOfEntities != -1) {
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfEntities);
            _item.entities = __newsConverters.stringToEntities(_tmp_4);
        }
        if (_cursorIndexOfQuotedStatus != -1) {
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfQuotedStatus);
            // quoted_status is stored as serialized text and rebuilt here by stringToPage.
            _item.quoted_status = __newsConverters.stringToPage(_tmp_5);
        }
        if (_cursorIndexOfExposedMatch != -1) {
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfExposedMatch);
            _item.exposed_match = __newsConverters.stringToExposedMatch(_tmp_6);
        }
        if (_cursorIndexOfExtend != -1) {
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfExtend);
            _item.extend = __newsConverters.stringToExtend(_tmp_7);
        }
        if (_cursorIndexOfTimestamp != -1) {
            // getLong matches the bindLong used on write, keeping full 64-bit timestamps.
            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        if (_cursorIndexOfSortTimestamp != -1) {
            _item.sort_timestamp = _cursor.getLong(_cursorIndexOfSortTimestamp);
        }
        if (_cursorIndexOfUpdatedTimestamp != -1) {
            _item.updated_timestamp = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
        }
        if (_cursorIndexOfTabId != -1) {
            _item.tab_id = _cursor.getInt(_cursorIndexOfTabId);
        }
        if (_cursorIndexOfCommentCachedTimestamp != -1) {
            _item.comment_cached_timestamp = _cursor.getLong(_cursorIndexOfCommentCachedTimestamp);
        }
        if (_cursorIndexOfLabel != -1) {
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfLabel);
            // Reverses labelToString from column 24 of the write adapters.
            _item.label = __newsConverters.stringToLabel(_tmp_8);
        }
        // Each call returns a new instance, so callers may change it without affecting other rows
        // or the database.
        return _item;
    }
}
