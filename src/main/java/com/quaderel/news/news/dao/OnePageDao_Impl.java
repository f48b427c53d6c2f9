package com.quaderel.news.news.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.b.e;
import androidx.room.b_2;
import androidx.room.g.b;
import androidx.room.l;

import com.quaderel.news.news.converter.NewsConverters;
import com.alnodor.news.core.model.OnePageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room DAO for table one_page_1. The delete and update adapters treat (tab_id, id, type) as a
 * row's identity. Most single-column UPDATEs and the id/author_id DELETEs match on fewer columns,
 * so they reach rows in every tab.
 */
public final class OnePageDao_Impl implements OnePageDao {
    private final RoomDatabase __db;

    private final androidx.room.c __insertionAdapterOfOnePageModel;

    private final b_2 __deletionAdapterOfOnePageModel;

    private final b_2 __updateAdapterOfOnePageModel;

    private final androidx.room.o __preparedStmtOfUpdatePageText;

    private final androidx.room.o __preparedStmtOfDeletePagesByName;

    private final androidx.room.o __preparedStmtOfUpdatePageFlag;

    private final androidx.room.o __preparedStmtOfDeletePagesByUrl;

    private final androidx.room.o __preparedStmtOfClearPages;

    private final androidx.room.o __preparedStmtOfUpdatePageFlags;

    private final androidx.room.o __preparedStmtOfUpdatePageState;

    private final androidx.room.o __preparedStmtOfSetPageStatus;

    private final androidx.room.o __preparedStmtOfCountPagesByType;

    private final androidx.room.o __preparedStmtOfCountPages;

    /**
     * One converter instance serves every adapter and every read. Each JSON-like column goes
     * through the matching to/from pair, so the two sides must stay symmetric.
     */
    private final NewsConverters __newsConverters = new NewsConverters();

    public OnePageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Indexes bound in the nested a(stmt, value) must follow the column list in the INSERT
        // text exactly. Reordering either side without the other silently writes values into the
        // wrong columns.
        this.__insertionAdapterOfOnePageModel = new androidx.room.c<OnePageModel>(__db) {
            @Override
            public String a() {
                // OR REPLACE means a row that collides on a uniqueness constraint is replaced
                // whole rather than failing the batch. Fields not set on the new model are lost,
                // not merged.
                return "INSERT OR REPLACE INTO `one_page_1`(`favorited`,`id`,`author_id`,`favorite_count`,`text`,`close_status`,`scheme`,`share_url`,`via`,`comment_count`,`type`,`author`,`authors`,`channels`,`entities`,`quoted_status`,`exposed_match`,`extend`,`timestamp`,`sort_timestamp`,`updated_timestamp`,`tab_id`,`comment_cached_timestamp`,`label`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(androidx.d.a.f stmt, OnePageModel value) {
                final int _tmp;
                // favorited is stored as 1 or 0. cursorToModel reads it back as true for any
                // nonzero value.
                _tmp = value.favorited ? 1 : 0;
                stmt.a(1, _tmp);
                stmt.a(2, value.id);
                stmt.a(3, value.author_id);
                stmt.a(4, value.favorite_count);
                // A null field binds SQL NULL instead of an empty string. Readers therefore get
                // null back, not "".
                if (value.text == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.text);
                }
                if (value.close_status == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.close_status);
                }
                if (value.scheme == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.scheme);
                }
                if (value.share_url == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.share_url);
                }
                if (value.via == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.via);
                }
                stmt.a(10, value.comment_count);
                if (value.type == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, value.type);
                }
                final String _tmp_1;
                // When a converter returns null, the column is written as NULL.
                _tmp_1 = __newsConverters.authorToString(value.author);
                if (_tmp_1 == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = __newsConverters.authorListToString(value.authors);
                if (_tmp_2 == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = __newsConverters.channelListToString(value.channels);
                if (_tmp_3 == null) {
                    stmt.a(14);
                } else {
                    stmt.a(14, _tmp_3);
                }
                final String _tmp_4;
                _tmp_4 = __newsConverters.entitiesToString(value.entities);
                if (_tmp_4 == null) {
                    stmt.a(15);
                } else {
                    stmt.a(15, _tmp_4);
                }
                final String _tmp_5;
                _tmp_5 = __newsConverters.pageToString(value.quoted_status);
                if (_tmp_5 == null) {
                    stmt.a(16);
                } else {
                    stmt.a(16, _tmp_5);
                }
                final String _tmp_6;
                _tmp_6 = __newsConverters.exposedMatchToString(value.exposed_match);
                if (_tmp_6 == null) {
                    stmt.a(17);
                } else {
                    stmt.a(17, _tmp_6);
                }
                final String _tmp_7;
                _tmp_7 = __newsConverters.extendToString(value.extend);
                if (_tmp_7 == null) {
                    stmt.a(18);
                } else {
                    stmt.a(18, _tmp_7);
                }
                // Timestamps are bound as long values. Positions 19 to 23 are all numeric and take
                // no null check.
                stmt.a(19, value.timestamp);
                stmt.a(20, value.sort_timestamp);
                stmt.a(21, value.updated_timestamp);
                stmt.a(22, value.tab_id);
                stmt.a(23, value.comment_cached_timestamp);
                final String _tmp_8;
                _tmp_8 = __newsConverters.labelToString(value.label);
                if (_tmp_8 == null) {
                    stmt.a(24);
                } else {
                    stmt.a(24, _tmp_8);
                }
            }
        };
        // A model whose type is null binds NULL at index 3. Because `type = NULL` is never true in
        // SQL, such a model deletes nothing.
        this.__deletionAdapterOfOnePageModel = new b_2<OnePageModel>(__db) {
            @Override
            public String a() {
                return "DELETE FROM `one_page_1` WHERE `tab_id` = ? AND `id` = ? AND `type` = ?";
            }

            @Override
            public void a(androidx.d.a.f stmt, OnePageModel value) {
                stmt.a(1, value.tab_id);
                stmt.a(2, value.id);
                // Binding the key in WHERE order: tab_id, id, type.
                if (value.type == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.type);
                }
            }
        };
        this.__updateAdapterOfOnePageModel = new b_2<OnePageModel>(__db) {
            @Override
            public String a() {
                // SET also rewrites the three key columns, using values from the same model as the
                // WHERE clause. The key therefore stays unchanged, and only the other columns
                // change. OR ABORT makes a constraint violation fail this statement rather than
                // replace another row.
                return "UPDATE OR ABORT `one_page_1` SET `favorited` = ?,`id` = ?,`author_id` = ?,`favorite_count` = ?,`text` = ?,`close_status` = ?,`scheme` = ?,`share_url` = ?,`via` = ?,`comment_count` = ?,`type` = ?,`author` = ?,`authors` = ?,`channels` = ?,`entities` = ?,`quoted_status` = ?,`exposed_match` = ?,`extend` = ?,`timestamp` = ?,`sort_timestamp` = ?,`updated_timestamp` = ?,`tab_id` = ?,`comment_cached_timestamp` = ?,`label` = ? WHERE `tab_id` = ? AND `id` = ? AND `type` = ?";
            }

            @Override
            public void a(androidx.d.a.f stmt, OnePageModel value) {
                final int _tmp;
                _tmp = value.favorited ? 1 : 0;
                stmt.a(1, _tmp);
                stmt.a(2, value.id);
                stmt.a(3, value.author_id);
                stmt.a(4, value.favorite_count);
                if (value.text == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.text);
                }
                if (value.close_status == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.close_status);
                }
                if (value.scheme == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.scheme);
                }
                if (value.share_url == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.share_url);
                }
                if (value.via == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.via);
                }
                stmt.a(10, value.comment_count);
                if (value.type == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, value.type);
                }
                final String _tmp_1;
                _tmp_1 = __newsConverters.authorToString(value.author);
                if (_tmp_1 == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = __newsConverters.authorListToString(value.authors);
                if (_tmp_2 == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = __newsConverters.channelListToString(value.channels);
                if (_tmp_3 == null) {
                    stmt.a(14);
                } else {
                    stmt.a(14, _tmp_3);
                }
                final String _tmp_4;
                _tmp_4 = __newsConverters.entitiesToString(value.entities);
                if (_tmp_4 == null) {
                    stmt.a(15);
                } else {
                    stmt.a(15, _tmp_4);
                }
                final String _tmp_5;
                _tmp_5 = __newsConverters.pageToString(value.quoted_status);
                if (_tmp_5 == null) {
                    stmt.a(16);
                } else {
                    stmt.a(16, _tmp_5);
                }
                final String _tmp_6;
                _tmp_6 = __newsConverters.exposedMatchToString(value.exposed_match);
                if (_tmp_6 == null) {
                    stmt.a(17);
                } else {
                    stmt.a(17, _tmp_6);
                }
                final String _tmp_7;
                _tmp_7 = __newsConverters.extendToString(value.extend);
                if (_tmp_7 == null) {
                    stmt.a(18);
                } else {
                    stmt.a(18, _tmp_7);
                }
                stmt.a(19, value.timestamp);
                stmt.a(20, value.sort_timestamp);
                stmt.a(21, value.updated_timestamp);
                stmt.a(22, value.tab_id);
                stmt.a(23, value.comment_cached_timestamp);
                final String _tmp_8;
                _tmp_8 = __newsConverters.labelToString(value.label);
                if (_tmp_8 == null) {
                    stmt.a(24);
                } else {
                    stmt.a(24, _tmp_8);
                }
                // key of the row to update
                stmt.a(25, value.tab_id);
                stmt.a(26, value.id);
                // As with delete, a null type matches no row, so the update changes nothing.
                if (value.type == null) {
                    stmt.a(27);
                } else {
                    stmt.a(27, value.type);
                }
            }
        };
        this.__preparedStmtOfUpdatePageText = new androidx.room.o(__db) {
            @Override
            public String a() {
                // Writes the author column for every row with this id and type, in all tabs.
                final String _query = "UPDATE one_page_1 SET author = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePagesByName = new androidx.room.o(__db) {
            @Override
            public String a() {
                // Writes the authors column only; no row is removed.
                final String _query = "UPDATE one_page_1 SET authors = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePageFlag = new androidx.room.o(__db) {
            @Override
            public String a() {
                // Sets favorite_count and favorited together, keyed on id and type across all
                // tabs.
                final String _query = "UPDATE one_page_1 SET favorite_count = ? , favorited = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePagesByUrl = new androidx.room.o(__db) {
            @Override
            public String a() {
                // Sets comment_count only; no row is removed.
                final String _query = "UPDATE one_page_1 SET comment_count = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfClearPages = new androidx.room.o(__db) {
            @Override
            public String a() {
                // Sets the entities column only, for every tab holding this id and type.
                final String _query = "UPDATE one_page_1 SET entities = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePageFlags = new androidx.room.o(__db) {
            @Override
            public String a() {
                // Placeholder order is comment_count, favorited, favorite_count. updatePageFlags
                // binds in that order, not in its own parameter order.
                final String _query = "UPDATE one_page_1 SET comment_count = ? , favorited = ?, favorite_count = ? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePageState = new androidx.room.o(__db) {
            @Override
            public String a() {
                // updated_timestamp takes the caller's maxDate as is, without comparing it to the
                // stored value.
                final String _query = "UPDATE one_page_1 SET comment_count = ?, favorite_count = ?, updated_timestamp =? where id = ? and type = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfSetPageStatus = new androidx.room.o(__db) {
            @Override
            public String a() {
                // Matches on id alone, so every type and tab holding that id is updated.
                final String _query = "UPDATE one_page_1 SET comment_cached_timestamp = ? where id = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfCountPagesByType = new androidx.room.o(__db) {
            @Override
            public String a() {
                // Removes every row with this id, whatever its type or tab.
                final String _query = "Delete from one_page_1 where id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfCountPages = new androidx.room.o(__db) {
            @Override
            public String a() {
                // Removes every row by this author_id.
                final String _query = "Delete from one_page_1 where author_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertPages(List<OnePageModel> pages) {
        // The write sits between g() and h(). j() is reached only if the write did not throw, and
        // h() runs in finally either way.
        __db.g();
        try {
            // The whole list goes through one adapter call between g() and h().
            __insertionAdapterOfOnePageModel.a(pages);
            __db.j();
        } finally {
            __db.h();
        }
    }

    @Override
    public void deletePage(OnePageModel str) {
        __db.g();
        try {
            // Only the model's tab_id, id and type are read; other fields do not affect which row
            // is removed.
            __deletionAdapterOfOnePageModel.a(str);
            __db.j();
        } finally {
            __db.h();
        }
    }

    @Override
    public void updatePage(OnePageModel page) {
        __db.g();
        try {
            __updateAdapterOfOnePageModel.a(page);
            __db.j();
        } finally {
            __db.h();
        }
    }

    @Override
    public void updatePageText(String type, int id, String author) {
        // The statement is obtained before g() and handed back in finally after h(), so it is
        // returned even when binding or execution throws.
        final androidx.d.a.f _stmt = __preparedStmtOfUpdatePageText.c();
        __db.g();
        try {
            // A null author stores NULL in the column.
            if (author == null) {
                _stmt.a(1);
            } else {
                _stmt.a(1, author);
            }
            _stmt.a(2, id);
            // A null type makes the WHERE clause match no row.
            if (type == null) {
                _stmt.a(3);
            } else {
                _stmt.a(3, type);
            }
            _stmt.a();
            __db.j();
        } finally {
            __db.h();
            __preparedStmtOfUpdatePageText.a(_stmt);
        }
    }

    @Override
    public void deletePagesByName(String type, int id, String authors) {
        final androidx.d.a.f _stmt = __preparedStmtOfDeletePagesByName.c();
        __db.g();
        try {
            if (authors == null) {
                _stmt.a(1);
            } else {
                _stmt.a(1, authors);
            }
            _stmt.a(2, id);
            if (type == null) {
                _stmt.a(3);
            } else {
                _stmt.a(3, type);
            }
            _stmt.a();
            __db.j();
        } finally {
            __db.h();
            __preparedStmtOfDeletePagesByName.a(_stmt);
        }
    }

    @Override
    public void updatePageFlag(String type, int id, int count, boolean isFavourited) {
        final androidx.d.a.f _stmt = __preparedStmtOfUpdatePageFlag.c();
        __db.g();
        try {
            _stmt.a(1, count);
            final int _tmp;
            _tmp = isFavourited ? 1 : 0;
            _stmt.a(2, _tmp);
            _stmt.a(3, id);
            if (type == null) {
                _stmt.a(4);
            } else {
                _stmt.a(4, type);
            }
            _stmt.a();
            __db.j();
        } finally {
            __db.h();
            __preparedStmtOfUpdatePageFlag.a(_stmt);
        }
    }

    @Override
    public void deletePagesByUrl(String type, int id, int count) {
        final androidx.d.a.f _stmt = __preparedStmtOfDeletePagesByUrl.c();
        __db.g();
        try {
            _stmt.a(1, count);
            _stmt.a(2, id);
            if (type == null) {
                _stmt.a(3);
            } else {
                _stmt.a(3, type);
            }
            _stmt.a();
            __db.j();
        } finally {
            __db.h();
            __preparedStmtOfDeletePagesByUrl.a(_stmt);
        }
    }

    @Override
    public void clearPages(String type, int id, String entities) {
        final androidx.d.a.f _stmt = __preparedStmtOfClearPages.c();
        __db.g();
        try {
            if (entities == null) {
                _stmt.a(1);
            } else {
                _stmt.a(1, entities);
            }
            _stmt.a(2, id);
            if (type == null) {
                _stmt.a(3);
            } else {
                _stmt.a(3, type);
            }
            _stmt.a();
            __db.j();
        } finally {
            __db.h();
            __preparedStmtOfClearPages.a(_stmt);
        }
    }

    @Override
    public void updatePageFlags(String type, int id, int commentCount, int favoriteCount, boolean isFavourited) {
        final androidx.d.a.f _stmt = __preparedStmtOfUpdatePageFlags.c();
        __db.g();
        try {
            _stmt.a(1, commentCount);
            final int _tmp;
            _tmp = isFavourited ? 1 : 0;
            _stmt.a(2, _tmp);
            _stmt.a(3, favoriteCount);
            _stmt.a(4, id);
            if (type == null) {
                _stmt.a(5);
            } else {
                _stmt.a(5, type);
            }
            _stmt.a();
            __db.j();
        } finally {
            __db.h();
            __preparedStmtOfUpdatePageFlags.a(_stmt);
        }
    }

    @Override
    public void updatePageState(String type, int id, int commentCount, int favoriteCount, long maxDate) {
        final androidx.d.a.f _stmt = __preparedStmtOfUpdatePageState.c();
        __db.g();
        try {
            _stmt.a(1, commentCount);
            _stmt.a(2, favoriteCount);
            _stmt.a(3, maxDate);
            _stmt.a(4, id);
            if (type == null) {
                _stmt.a(5);
            } else {
                _stmt.a(5, type);
            }
            _stmt.a();
            __db.j();
        } finally {
            __db.h();
            __preparedStmtOfUpdatePageState.a(_stmt);
        }
    }

    @Override
    public void setPageStatus(int id, long removed) {
        final androidx.d.a.f _stmt = __preparedStmtOfSetPageStatus.c();
        __db.g();
        try {
            _stmt.a(1, removed);
            _stmt.a(2, id);
            _stmt.a();
            __db.j();
        } finally {
            __db.h();
            __preparedStmtOfSetPageStatus.a(_stmt);
        }
    }

    @Override
    public int countPagesByType(int siteId) {
        final androidx.d.a.f _stmt = __preparedStmtOfCountPagesByType.c();
        __db.g();
        try {
            _stmt.a(1, siteId);
            // j() is reached only after execution returns, so an exception skips it and h() still
            // runs.
            final int _result = _stmt.a();
            __db.j();
            return _result;
        } finally {
            __db.h();
            __preparedStmtOfCountPagesByType.a(_stmt);
        }
    }

    @Override
    public int countPages(int userId) {
        final androidx.d.a.f _stmt = __preparedStmtOfCountPages.c();
        __db.g();
        try {
            _stmt.a(1, userId);
            final int _result = _stmt.a();
            __db.j();
            return _result;
        } finally {
            __db.h();
            __preparedStmtOfCountPages.a(_stmt);
        }
    }

    @Override
    public LiveData<List<OnePageModel>> getLivePagesByRange(int siteId, int limit) {
        final String _sql = "SELECT * FROM one_page_1 where tab_id = ? order by sort_timestamp desc limit ?";
        final l _statement = l.a(_sql, 2);
        int _argIndex = 1;
        _statement.a(_argIndex, siteId);
        _argIndex = 2;
        _statement.a(_argIndex, limit);
        // The bound statement is kept for the life of the LiveData and re-queried on each refresh.
        // For that reason it is only handed back in finalize, not after the first query.
        return new androidx.lifecycle.c<List<OnePageModel>>(__db.i()) {
            private b observer;

            @Override
            protected List<OnePageModel> c() {
                return queryPages();
            }

            protected List<OnePageModel> queryPages() {
                // The observer is created and registered once, on the first computation. Later
                // refreshes reuse it.
                if (observer == null) {
                    // re-run the query whenever the table changes
                    observer = new b("one_page_1") {
                        @Override
                        public void a(@NonNull Set<String> tables) {
                            b();
                        }
                    };
                    __db.k().b(observer);
                }
                // A fresh cursor is opened on every refresh and closed in finally, even if mapping
                // a row throws.
                final Cursor _cursor = __db.a(_statement);
                try {
                    // The list is sized to the row count. An empty result yields an empty list,
                    // not null.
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

            @Override
            protected void finalize() {
                _statement.a();
            }
        }.a();
    }

    @Override
    public List<OnePageModel> getPagesRange(int tabId, int limit) {
        final String _sql = "SELECT * FROM one_page_1 where tab_id = ? order by sort_timestamp desc limit ?";
        final l _statement = l.a(_sql, 2);
        int _argIndex = 1;
        _statement.a(_argIndex, tabId);
        _argIndex = 2;
        _statement.a(_argIndex, limit);
        final Cursor _cursor = __db.a(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public LiveData<List<OnePageModel>> getLivePagesByIdRange(int tabId, long updateTime, int limit) {
        final String _sql = "SELECT * FROM one_page_1 where sort_timestamp < ? and tab_id = ? order by sort_timestamp desc limit ?";
        final l _statement = l.a(_sql, 3);
        int _argIndex = 1;
        // updateTime is bound first because its placeholder comes first in the SQL, ahead of
        // tab_id.
        _statement.a(_argIndex, updateTime);
        _argIndex = 2;
        _statement.a(_argIndex, tabId);
        _argIndex = 3;
        _statement.a(_argIndex, limit);
        return new androidx.lifecycle.c<List<OnePageModel>>(__db.i()) {
            private b observer;

            @Override
            protected List<OnePageModel> c() {
                return queryPages();
            }

            protected List<OnePageModel> queryPages() {
                if (observer == null) {
                    // re-run the query whenever the table changes
                    observer = new b("one_page_1") {
                        @Override
                        public void a(@NonNull Set<String> tables) {
                            b();
                        }
                    };
                    __db.k().b(observer);
                }
                final Cursor _cursor = __db.a(_statement);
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

            @Override
            protected void finalize() {
                _statement.a();
            }
        }.a();
    }

    @Override
    public List<OnePageModel> getPagesByIdRange(int tabId, long updateTime, int limit) {
        final String _sql = "SELECT * FROM one_page_1 where sort_timestamp < ? and tab_id = ? order by sort_timestamp desc limit ?";
        final l _statement = l.a(_sql, 3);
        int _argIndex = 1;
        _statement.a(_argIndex, updateTime);
        _argIndex = 2;
        _statement.a(_argIndex, tabId);
        _argIndex = 3;
        _statement.a(_argIndex, limit);
        final Cursor _cursor = __db.a(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public OnePageModel getPage(String type, int tabId, int id) {
        final String _sql = "SELECT * FROM one_page_1 where type = ? and id = ? and tab_id = ?";
        final l _statement = l.a(_sql, 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, type);
        }
        _argIndex = 2;
        _statement.a(_argIndex, id);
        _argIndex = 3;
        _statement.a(_argIndex, tabId);
        final Cursor _cursor = __db.a(_statement);
        try {
            final OnePageModel _result;
            // moveToFirst is false on an empty cursor, which is what produces the null result.
            if (_cursor.moveToFirst()) {
                _result = cursorToModel(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public List<OnePageModel> getPagesByNameAndType(String type, int id) {
        final String _sql = "SELECT * FROM one_page_1 where type = ? and id = ?";
        final l _statement = l.a(_sql, 2);
        int _argIndex = 1;
        if (type == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, type);
        }
        _argIndex = 2;
        _statement.a(_argIndex, id);
        final Cursor _cursor = __db.a(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public List<OnePageModel> getPagesByType(int authorId) {
        final String _sql = "SELECT * FROM one_page_1 where author_id = ?";
        final l _statement = l.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, authorId);
        final Cursor _cursor = __db.a(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public List<OnePageModel> getPagesByName(String type) {
        final String _sql = "SELECT * FROM one_page_1 where type = ?";
        final l _statement = l.a(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, type);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
            final List<OnePageModel> _result = new ArrayList<OnePageModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OnePageModel _item = cursorToModel(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public void deletePagesByIds(List<Integer> pages) {
        final StringBuilder _stringBuilder = e.a();
        _stringBuilder.append("Delete from one_page_1 where id in ( ");
        final int _inputSize = pages.size();
        // one placeholder per id
        e.a(_stringBuilder, _inputSize);
        _stringBuilder.append(" )");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before g(), so a failure while binding happens
        // outside the try block.
        final androidx.d.a.f _stmt = __db.a(_sql);
        int _argIndex = 1;
        for (Integer _item : pages) {
            // A null id binds NULL, which the IN test never matches, so that entry removes
            // nothing.
            if (_item == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.g();
        try {
            _stmt.a();
            __db.j();
        } finally {
            __db.h();
        }
    }

    // Columns missing from the cursor leave the field at its default.
    private OnePageModel cursorToModel(final Cursor _cursor) {
        // Column indexes are looked up by name on every call, so the mapping does not depend on
        // the SELECT's column order.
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
        final OnePageModel _item = new OnePageModel();
        if (_cursorIndexOfFavorited != -1) {
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorited);
            // Any nonzero stored value reads as favorited.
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
            // The raw column string, which may be NULL, is passed to the converter unchanged.
            // Whatever the converter returns is stored on the model.
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAuthor);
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
            _item.label = __newsConverters.stringToLabel(_tmp_8);
        }
        return _item;
    }
}
