/*
 * Concrete subclass that Room's builder instantiates for ChatMessageDatabase. createOpenHelper
 * gives SQLite a version 3 RoomOpenHelper delegate that creates the four entity tables on a new
 * file and drops them on request. After a migration, the delegate checks each table on disk
 * against the expected layout and throws on any difference. clearAllTables, the invalidation
 * tracker and the lazily created DAOs all name the same four tables, so adding or renaming a table
 * means changing each of these places together.
 */
package com.quaderel.news.news.db;

import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.TableInfo;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.quaderel.news.news.dao.ChatDao;
import com.quaderel.news.news.dao.ChatDaoImpl;
import com.quaderel.news.news.dao.ChatStateDao;
import com.quaderel.news.news.dao.ChatStateDaoImpl;
import com.quaderel.news.news.dao.CommentChatDao;
import com.quaderel.news.news.dao.CommentChatDaoImpl;
import com.quaderel.news.news.dao.SummaryCommentDao;
import com.quaderel.news.news.dao.SummaryCommentDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class ChatMessageDatabase_Impl extends ChatMessageDatabase {
    /**
     * Each DAO field starts null and is assigned only inside its getter, under the lock on this
     * instance. The fields are volatile so the unlocked fast-path read sees a fully constructed
     * object.
     */
    private volatile ChatDao chatArticleDao;
    private volatile CommentChatDao chatMessageDao;
    private volatile ChatStateDao chatStateDao;
    private volatile SummaryCommentDao summaryCommentDao;

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 3 must agree with the @Database version on the parent class. The
        // first trailing string is the same identity hash that createAllTables writes into
        // room_master_table. On open, RoomOpenHelper compares the stored hash with these strings
        // and rejects a file whose schema does not match.
        return configuration.sqliteOpenHelperFactory.create(androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // A message is keyed by its chat and its position in that chat, so a second row
                // with the same chat_id and pos conflicts with the first. On new files link comes
                // before chat_id, while the migrations append it last. Validation compares columns
                // by name, so that order difference is harmless.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_message` (`status` INTEGER NOT NULL, `pos` INTEGER NOT NULL, `content` TEXT, `id` INTEGER NOT NULL, `created_at` TEXT, `fold` TEXT, `up` TEXT, `down` TEXT, `user` TEXT, `quote` TEXT, `article` TEXT, `sender` TEXT, `jump` TEXT, `scheme` TEXT, `comment_scheme` TEXT, `recommend` INTEGER NOT NULL, `attachments_total` INTEGER NOT NULL, `has_up` INTEGER NOT NULL, `has_down` INTEGER NOT NULL, `attachments` TEXT, `link` TEXT, `chat_id` INTEGER NOT NULL, PRIMARY KEY(`chat_id`, `pos`))");
                // One row per chat_id, holding that chat's article details and counters.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_article` (`title` TEXT, `timestamp` TEXT, `icons` TEXT, `art_title` TEXT, `art_thumb` TEXT, `art_scheme` TEXT, `art_id` TEXT, `art_type` TEXT, `fol_cnt` INTEGER NOT NULL, `chat_id` INTEGER NOT NULL, `max_id` INTEGER NOT NULL, `cnt` INTEGER NOT NULL, PRIMARY KEY(`chat_id`))");
                // Keyed by chat_id together with type, so each chat can hold one summary row per
                // type value.
                database.execSQL("CREATE TABLE IF NOT EXISTS `summary_comment` (`cnt` INTEGER NOT NULL, `chat_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `query_timestamp` INTEGER NOT NULL, `mute` TEXT, `uname` TEXT, `art_id` TEXT, `chat_title` TEXT, `content` TEXT, `id` TEXT, `created_at` TEXT, `chat_icon` TEXT, `mCalendar` INTEGER, PRIMARY KEY(`chat_id`, `type`))");
                // Read and maximum positions and ids for a chat, one row per chat_id.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_state` (`chat_id` INTEGER NOT NULL, `read_pos` INTEGER NOT NULL, `read_id` INTEGER NOT NULL, `max_pos` INTEGER NOT NULL, `max_id` INTEGER NOT NULL, `server_max_pos` INTEGER NOT NULL, `server_max_id` INTEGER NOT NULL, PRIMARY KEY(`chat_id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id makes INSERT OR REPLACE overwrite the same row, so the table keeps
                // a single identity hash: the one passed to the delegate.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"63f38418b3cf66641193a1ac6b017ba8\")");
            }

            // Room calls this when it recreates the schema instead of migrating. room_master_table
            // is not dropped, because createAllTables overwrites its row anyway.
            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `chat_message`");
                database.execSQL("DROP TABLE IF EXISTS `chat_article`");
                database.execSQL("DROP TABLE IF EXISTS `summary_comment`");
                database.execSQL("DROP TABLE IF EXISTS `chat_state`");
            }

            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // mCallbacks is null when no RoomDatabase.Callback was registered. Otherwise the
                // index loop runs each registered callback in order, after the tables exist.
                if (ChatMessageDatabase_Impl.this.mCallbacks != null) {
                    int size = ChatMessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ChatMessageDatabase_Impl.this.mCallbacks.get(i)).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // The handle is stored before the tracker is initialised and before callbacks run,
                // so both act on the database that was just opened.
                ChatMessageDatabase_Impl.this.mDatabase = database;
                ChatMessageDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (ChatMessageDatabase_Impl.this.mCallbacks != null) {
                    int size = ChatMessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ChatMessageDatabase_Impl.this.mCallbacks.get(i)).onOpen(database);
                    }
                }
            }

            // Compares each expected table layout with the one found on disk after migration
            @Override
            protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // The capacity equals the column count. The last constructor argument is the
                // column's place in the primary key: 0 outside the key, otherwise its 1-based
                // position. So chat_id is 1 and pos is 2, matching PRIMARY KEY(chat_id, pos), and
                // swapping them would fail validation.
                HashMap<String, TableInfo.Column> hashMap = new HashMap<>(22);
                hashMap.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                hashMap.put("pos", new TableInfo.Column("pos", "INTEGER", true, 2));
                hashMap.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                hashMap.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0));
                hashMap.put("fold", new TableInfo.Column("fold", "TEXT", false, 0));
                hashMap.put("up", new TableInfo.Column("up", "TEXT", false, 0));
                hashMap.put("down", new TableInfo.Column("down", "TEXT", false, 0));
                hashMap.put("user", new TableInfo.Column("user", "TEXT", false, 0));
                hashMap.put("quote", new TableInfo.Column("quote", "TEXT", false, 0));
                hashMap.put("article", new TableInfo.Column("article", "TEXT", false, 0));
                hashMap.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
                hashMap.put("jump", new TableInfo.Column("jump", "TEXT", false, 0));
                hashMap.put("scheme", new TableInfo.Column("scheme", "TEXT", false, 0));
                hashMap.put("comment_scheme", new TableInfo.Column("comment_scheme", "TEXT", false, 0));
                hashMap.put("recommend", new TableInfo.Column("recommend", "INTEGER", true, 0));
                hashMap.put("attachments_total", new TableInfo.Column("attachments_total", "INTEGER", true, 0));
                hashMap.put("has_up", new TableInfo.Column("has_up", "INTEGER", true, 0));
                hashMap.put("has_down", new TableInfo.Column("has_down", "INTEGER", true, 0));
                hashMap.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0));
                // Nullable TEXT is exactly what both migrations add, so upgraded files match this
                // entry.
                hashMap.put("link", new TableInfo.Column("link", "TEXT", false, 0));
                hashMap.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 1));
                // The foreign key and index sets are empty, so any index or foreign key found on
                // the disk table makes the comparison fail.
                TableInfo expectedChatMessage = new TableInfo("chat_message", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existingChatMessage = TableInfo.read(database, "chat_message");
                // TableInfo equality compares the name, the column map, foreign keys and indices.
                // Column order on disk therefore does not matter, but a missing column, a wrong
                // type, nullability or key position does. The message prints both layouts so the
                // mismatch can be found.
                if (!expectedChatMessage.equals(existingChatMessage)) {
                    throw new IllegalStateException("Migration didn't properly handle chat_message(com.quaderel.news.news.model.CommentChatModel).\n Expected:\n" + expectedChatMessage + "\n Found:\n" + existingChatMessage);
                }
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(12);
                hashMap2.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                hashMap2.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0));
                hashMap2.put("icons", new TableInfo.Column("icons", "TEXT", false, 0));
                hashMap2.put("art_title", new TableInfo.Column("art_title", "TEXT", false, 0));
                hashMap2.put("art_thumb", new TableInfo.Column("art_thumb", "TEXT", false, 0));
                hashMap2.put("art_scheme", new TableInfo.Column("art_scheme", "TEXT", false, 0));
                hashMap2.put("art_id", new TableInfo.Column("art_id", "TEXT", false, 0));
                // The 1→3 migration adds this column as TEXT without NOT NULL, which matches this
                // nullable entry.
                hashMap2.put("art_type", new TableInfo.Column("art_type", "TEXT", false, 0));
                hashMap2.put("fol_cnt", new TableInfo.Column("fol_cnt", "INTEGER", true, 0));
                hashMap2.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 1));
                hashMap2.put("max_id", new TableInfo.Column("max_id", "INTEGER", true, 0));
                hashMap2.put("cnt", new TableInfo.Column("cnt", "INTEGER", true, 0));
                TableInfo expectedChatArticle = new TableInfo("chat_article", hashMap2, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existingChatArticle = TableInfo.read(database, "chat_article");
                if (!expectedChatArticle.equals(existingChatArticle)) {
                    throw new IllegalStateException("Migration didn't properly handle chat_article(com.ralvador.library.im.sdk.model.DataModel.ChatModel).\n Expected:\n" + expectedChatArticle + "\n Found:\n" + existingChatArticle);
                }
                HashMap<String, TableInfo.Column> hashMap3 = new HashMap<>(13);
                hashMap3.put("cnt", new TableInfo.Column("cnt", "INTEGER", true, 0));
                hashMap3.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 1));
                // type is the second primary key column, after chat_id.
                hashMap3.put("type", new TableInfo.Column("type", "INTEGER", true, 2));
                hashMap3.put("query_timestamp", new TableInfo.Column("query_timestamp", "INTEGER", true, 0));
                hashMap3.put("mute", new TableInfo.Column("mute", "TEXT", false, 0));
                hashMap3.put("uname", new TableInfo.Column("uname", "TEXT", false, 0));
                hashMap3.put("art_id", new TableInfo.Column("art_id", "TEXT", false, 0));
                hashMap3.put("chat_title", new TableInfo.Column("chat_title", "TEXT", false, 0));
                hashMap3.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                hashMap3.put("id", new TableInfo.Column("id", "TEXT", false, 0));
                hashMap3.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0));
                hashMap3.put("chat_icon", new TableInfo.Column("chat_icon", "TEXT", false, 0));
                // Unlike the other INTEGER columns checked here, mCalendar may hold null.
                hashMap3.put("mCalendar", new TableInfo.Column("mCalendar", "INTEGER", false, 0));
                TableInfo expectedSummaryComment = new TableInfo("summary_comment", hashMap3, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existingSummaryComment = TableInfo.read(database, "summary_comment");
                if (!expectedSummaryComment.equals(existingSummaryComment)) {
                    throw new IllegalStateException("Migration didn't properly handle summary_comment(com.quaderel.news.model.gson.SummaryCommentModel).\n Expected:\n" + expectedSummaryComment + "\n Found:\n" + existingSummaryComment);
                }
                HashMap<String, TableInfo.Column> hashMap4 = new HashMap<>(7);
                // chat_state has a single-column key, so chat_id alone carries position 1.
                hashMap4.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 1));
                hashMap4.put("read_pos", new TableInfo.Column("read_pos", "INTEGER", true, 0));
                hashMap4.put("read_id", new TableInfo.Column("read_id", "INTEGER", true, 0));
                hashMap4.put("max_pos", new TableInfo.Column("max_pos", "INTEGER", true, 0));
                hashMap4.put("max_id", new TableInfo.Column("max_id", "INTEGER", true, 0));
                hashMap4.put("server_max_pos", new TableInfo.Column("server_max_pos", "INTEGER", true, 0));
                hashMap4.put("server_max_id", new TableInfo.Column("server_max_id", "INTEGER", true, 0));
                TableInfo expectedChatState = new TableInfo("chat_state", hashMap4, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existingChatState = TableInfo.read(database, "chat_state");
                if (!expectedChatState.equals(existingChatState)) {
                    throw new IllegalStateException("Migration didn't properly handle chat_state(com.quaderel.news.model.ChatStateModel).\n Expected:\n" + expectedChatState + "\n Found:\n" + existingChatState);
                }
            }
        }, "63f38418b3cf66641193a1ac6b017ba8", "773a420dfe645bdecab8ff2624f9b087")).build());
    }

    /** Room's clearAllTables: empties every table of this database. */
    @Override
    public void clearAllTables() {
        // Rejects calls made on the main thread before a writable connection is opened.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four DELETEs run in one transaction. If any of them throws, endTransaction in
            // finally runs without setTransactionSuccessful and rolls back, so either every table
            // is emptied or none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `chat_message`");
            _db.execSQL("DELETE FROM `chat_article`");
            _db.execSQL("DELETE FROM `summary_comment`");
            // room_master_table is left untouched, so the stored identity hash survives and the
            // next open still passes its check.
            _db.execSQL("DELETE FROM `chat_state`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers are notified only about changes to the tables named here. A table left out
        // could change without observers being told.
        return new InvalidationTracker(this, "chat_message", "chat_article", "summary_comment", "chat_state");
    }

    @Override
    public CommentChatDao getChatMessageDao() {
        // Once the DAO exists, it is returned without taking the lock.
        if (this.chatMessageDao != null) {
            return this.chatMessageDao;
        }
        // The lock is this database instance, shared by all four DAO getters. The second null
        // check stops two threads that both missed the fast path from creating two DAOs.
        synchronized (this) {
            if (this.chatMessageDao == null) {
                this.chatMessageDao = new CommentChatDaoImpl(this);
            }
            return this.chatMessageDao;
        }
    }

    /**
     * Same double-checked creation as the message DAO, here for the article DAO, so one
     * ChatDaoImpl serves this database instance.
     */
    @Override
    public ChatDao getChatArticleDao() {
        if (this.chatArticleDao != null) {
            return this.chatArticleDao;
        }
        synchronized (this) {
            if (this.chatArticleDao == null) {
                this.chatArticleDao = new ChatDaoImpl(this);
            }
            return this.chatArticleDao;
        }
    }

    @Override
    public SummaryCommentDao getSummaryCommentDao() {
        if (this.summaryCommentDao != null) {
            return this.summaryCommentDao;
        }
        synchronized (this) {
            if (this.summaryCommentDao == null) {
                this.summaryCommentDao = new SummaryCommentDaoImpl(this);
            }
            return this.summaryCommentDao;
        }
    }

    @Override
    public ChatStateDao getChatStateDao() {
        if (this.chatStateDao != null) {
            return this.chatStateDao;
        }
        synchronized (this) {
            if (this.chatStateDao == null) {
                this.chatStateDao = new ChatStateDaoImpl(this);
            }
            return this.chatStateDao;
        }
    }
}
