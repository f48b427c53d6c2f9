package com.quaderel.news.news.db;

import androidx.room.RoomDatabase;
import androidx.room.a_2;
import androidx.room.b.f;
import androidx.room.g;
import androidx.room.k;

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

/**
 * Declares four tables. Each DAO is created lazily, once per database instance.
 */
public final class ChatMessageDatabase_Impl extends ChatMessageDatabase {
    /**
     * Volatile for the same reason as sInstance: the getters read these fields without holding the
     * lock.
     */
    private volatile ChatDao chatArticleDao;
    private volatile CommentChatDao chatMessageDao;
    private volatile ChatStateDao chatStateDao;
    private volatile SummaryCommentDao summaryCommentDao;

    @Override
    protected androidx.d.a.c b(a_2 configuration) {
        return configuration.a.a(androidx.d.a.c.b.a(configuration.b).a(configuration.c).a(new k(configuration, new k.a(3) {
            @Override
            public void b(androidx.d.a.b database) {
                // One row per (chat_id, pos), so a chat cannot hold two messages at the same pos.
                // Any column change here must be repeated in the check below and needs a
                // migration.
                database.c("CREATE TABLE IF NOT EXISTS `chat_message` (`status` INTEGER NOT NULL, `pos` INTEGER NOT NULL, `content` TEXT, `id` INTEGER NOT NULL, `created_at` TEXT, `fold` TEXT, `up` TEXT, `down` TEXT, `user` TEXT, `quote` TEXT, `article` TEXT, `sender` TEXT, `jump` TEXT, `scheme` TEXT, `comment_scheme` TEXT, `recommend` INTEGER NOT NULL, `attachments_total` INTEGER NOT NULL, `has_up` INTEGER NOT NULL, `has_down` INTEGER NOT NULL, `attachments` TEXT, `link` TEXT, `chat_id` INTEGER NOT NULL, PRIMARY KEY(`chat_id`, `pos`))");
                database.c("CREATE TABLE IF NOT EXISTS `chat_article` (`title` TEXT, `timestamp` TEXT, `icons` TEXT, `art_title` TEXT, `art_thumb` TEXT, `art_scheme` TEXT, `art_id` TEXT, `art_type` TEXT, `fol_cnt` INTEGER NOT NULL, `chat_id` INTEGER NOT NULL, `max_id` INTEGER NOT NULL, `cnt` INTEGER NOT NULL, PRIMARY KEY(`chat_id`))");
                // Keyed by (chat_id, type), giving one summary row per chat and type.
                database.c("CREATE TABLE IF NOT EXISTS `summary_comment` (`cnt` INTEGER NOT NULL, `chat_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `query_timestamp` INTEGER NOT NULL, `mute` TEXT, `uname` TEXT, `art_id` TEXT, `chat_title` TEXT, `content` TEXT, `id` TEXT, `created_at` TEXT, `chat_icon` TEXT, `mCalendar` INTEGER, PRIMARY KEY(`chat_id`, `type`))");
                database.c("CREATE TABLE IF NOT EXISTS `chat_state` (`chat_id` INTEGER NOT NULL, `read_pos` INTEGER NOT NULL, `read_id` INTEGER NOT NULL, `max_pos` INTEGER NOT NULL, `max_id` INTEGER NOT NULL, `server_max_pos` INTEGER NOT NULL, `server_max_id` INTEGER NOT NULL, PRIMARY KEY(`chat_id`))");
                database.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here is the same literal passed as the first hash after the
                // validation callback. Keep the two identical whenever the schema changes.
                database.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"63f38418b3cf66641193a1ac6b017ba8\")");
            }

            @Override
            public void a(androidx.d.a.b database) {
                // Drops the same four tables created above. room_master_table is left in place, so
                // keep this list in step with the CREATE statements.
                database.c("DROP TABLE IF EXISTS `chat_message`");
                database.c("DROP TABLE IF EXISTS `chat_article`");
                database.c("DROP TABLE IF EXISTS `summary_comment`");
                database.c("DROP TABLE IF EXISTS `chat_state`");
            }

            @Override
            protected void d(androidx.d.a.b database) {
                // c_3 may be null. In that case the loop is skipped and no callback runs.
                if (ChatMessageDatabase_Impl.this.c_3 != null) {
                    int size = ChatMessageDatabase_Impl.this.c_3.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.b) ChatMessageDatabase_Impl.this.c_3.get(i)).a(database);
                    }
                }
            }

            @Override
            public void c(androidx.d.a.b database) {
                // The open database is stored before the following call and the callbacks run.
                ChatMessageDatabase_Impl.this.a_4 = database;
                ChatMessageDatabase_Impl.this.a(database);
                if (ChatMessageDatabase_Impl.this.c_3 != null) {
                    int size = ChatMessageDatabase_Impl.this.c_3.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.b) ChatMessageDatabase_Impl.this.c_3.get(i)).b(database);
                    }
                }
            }

            // Compares each expected table layout with the one found on disk after migration
            @Override
            protected void e(androidx.d.a.b database) {
                // Sized for the 22 columns in the chat_message CREATE statement, and every one
                // must appear. A true flag matches a NOT NULL column. The last number is the
                // column's place in PRIMARY KEY(`chat_id`, `pos`): chat_id is 1, pos is 2, and all
                // other columns are 0.
                HashMap<String, f.a> hashMap = new HashMap<>(22);
                hashMap.put("status", new f.a("status", "INTEGER", true, 0));
                hashMap.put("pos", new f.a("pos", "INTEGER", true, 2));
                hashMap.put("content", new f.a("content", "TEXT", false, 0));
                hashMap.put("id", new f.a("id", "INTEGER", true, 0));
                hashMap.put("created_at", new f.a("created_at", "TEXT", false, 0));
                hashMap.put("fold", new f.a("fold", "TEXT", false, 0));
                hashMap.put("up", new f.a("up", "TEXT", false, 0));
                hashMap.put("down", new f.a("down", "TEXT", false, 0));
                hashMap.put("user", new f.a("user", "TEXT", false, 0));
                hashMap.put("quote", new f.a("quote", "TEXT", false, 0));
                hashMap.put("article", new f.a("article", "TEXT", false, 0));
                hashMap.put("sender", new f.a("sender", "TEXT", false, 0));
                hashMap.put("jump", new f.a("jump", "TEXT", false, 0));
                hashMap.put("scheme", new f.a("scheme", "TEXT", false, 0));
                hashMap.put("comment_scheme", new f.a("comment_scheme", "TEXT", false, 0));
                hashMap.put("recommend", new f.a("recommend", "INTEGER", true, 0));
                hashMap.put("attachments_total", new f.a("attachments_total", "INTEGER", true, 0));
                hashMap.put("has_up", new f.a("has_up", "INTEGER", true, 0));
                hashMap.put("has_down", new f.a("has_down", "INTEGER", true, 0));
                hashMap.put("attachments", new f.a("attachments", "TEXT", false, 0));
                hashMap.put("link", new f.a("link", "TEXT", false, 0));
                hashMap.put("chat_id", new f.a("chat_id", "INTEGER", true, 1));
                f expectedChatMessage = new f("chat_message", hashMap, new HashSet<f.b>(0), new HashSet<f.d>(0));
                f existingChatMessage = f.a(database, "chat_message");
                // Any difference throws instead of letting the database open. The message prints
                // both layouts so the mismatched column can be spotted.
                if (!expectedChatMessage.equals(existingChatMessage)) {
                    throw new IllegalStateException("Migration didn't properly handle chat_message(com.quaderel.news.news.model.CommentChatModel).\n Expected:\n" + expectedChatMessage + "\n Found:\n" + existingChatMessage);
                }
                HashMap<String, f.a> hashMap2 = new HashMap<>(12);
                hashMap2.put("title", new f.a("title", "TEXT", false, 0));
                hashMap2.put("timestamp", new f.a("timestamp", "TEXT", false, 0));
                hashMap2.put("icons", new f.a("icons", "TEXT", false, 0));
                hashMap2.put("art_title", new f.a("art_title", "TEXT", false, 0));
                hashMap2.put("art_thumb", new f.a("art_thumb", "TEXT", false, 0));
                hashMap2.put("art_scheme", new f.a("art_scheme", "TEXT", false, 0));
                hashMap2.put("art_id", new f.a("art_id", "TEXT", false, 0));
                // MIGRATION_1_3 adds this column with a default. It is still nullable, which
                // matches the false flag.
                hashMap2.put("art_type", new f.a("art_type", "TEXT", false, 0));
                hashMap2.put("fol_cnt", new f.a("fol_cnt", "INTEGER", true, 0));
                hashMap2.put("chat_id", new f.a("chat_id", "INTEGER", true, 1));
                hashMap2.put("max_id", new f.a("max_id", "INTEGER", true, 0));
                hashMap2.put("cnt", new f.a("cnt", "INTEGER", true, 0));
                f expectedChatArticle = new f("chat_article", hashMap2, new HashSet<f.b>(0), new HashSet<f.d>(0));
                f existingChatArticle = f.a(database, "chat_article");
                if (!expectedChatArticle.equals(existingChatArticle)) {
                    throw new IllegalStateException("Migration didn't properly handle chat_article(com.ralvador.library.im.sdk.model.DataModel.ChatModel).\n Expected:\n" + expectedChatArticle + "\n Found:\n" + existingChatArticle);
                }
                HashMap<String, f.a> hashMap3 = new HashMap<>(13);
                hashMap3.put("cnt", new f.a("cnt", "INTEGER", true, 0));
                hashMap3.put("chat_id", new f.a("chat_id", "INTEGER", true, 1));
                hashMap3.put("type", new f.a("type", "INTEGER", true, 2));
                hashMap3.put("query_timestamp", new f.a("query_timestamp", "INTEGER", true, 0));
                hashMap3.put("mute", new f.a("mute", "TEXT", false, 0));
                hashMap3.put("uname", new f.a("uname", "TEXT", false, 0));
                hashMap3.put("art_id", new f.a("art_id", "TEXT", false, 0));
                hashMap3.put("chat_title", new f.a("chat_title", "TEXT", false, 0));
                hashMap3.put("content", new f.a("content", "TEXT", false, 0));
                hashMap3.put("id", new f.a("id", "TEXT", false, 0));
                hashMap3.put("created_at", new f.a("created_at", "TEXT", false, 0));
                hashMap3.put("chat_icon", new f.a("chat_icon", "TEXT", false, 0));
                // This is the only nullable INTEGER column in summary_comment; its CREATE
                // statement also omits NOT NULL.
                hashMap3.put("mCalendar", new f.a("mCalendar", "INTEGER", false, 0));
                f expectedSummaryComment = new f("summary_comment", hashMap3, new HashSet<f.b>(0), new HashSet<f.d>(0));
                f existingSummaryComment = f.a(database, "summary_comment");
                if (!expectedSummaryComment.equals(existingSummaryComment)) {
                    throw new IllegalStateException("Migration didn't properly handle summary_comment(com.quaderel.news.model.gson.SummaryCommentModel).\n Expected:\n" + expectedSummaryComment + "\n Found:\n" + existingSummaryComment);
                }
                HashMap<String, f.a> hashMap4 = new HashMap<>(7);
                // chat_id is the sole key column of chat_state, hence 1. Every other column is 0.
                hashMap4.put("chat_id", new f.a("chat_id", "INTEGER", true, 1));
                hashMap4.put("read_pos", new f.a("read_pos", "INTEGER", true, 0));
                hashMap4.put("read_id", new f.a("read_id", "INTEGER", true, 0));
                hashMap4.put("max_pos", new f.a("max_pos", "INTEGER", true, 0));
                hashMap4.put("max_id", new f.a("max_id", "INTEGER", true, 0));
                hashMap4.put("server_max_pos", new f.a("server_max_pos", "INTEGER", true, 0));
                hashMap4.put("server_max_id", new f.a("server_max_id", "INTEGER", true, 0));
                f expectedChatState = new f("chat_state", hashMap4, new HashSet<f.b>(0), new HashSet<f.d>(0));
                f existingChatState = f.a(database, "chat_state");
                if (!expectedChatState.equals(existingChatState)) {
                    throw new IllegalStateException("Migration didn't properly handle chat_state(com.quaderel.news.model.ChatStateModel).\n Expected:\n" + expectedChatState + "\n Found:\n" + existingChatState);
                }
            }
        }, "63f38418b3cf66641193a1ac6b017ba8", "773a420dfe645bdecab8ff2624f9b087")).a());
    }

    @Override
    protected g c() {
        // Names the same four tables as the CREATE and DROP statements. Add any new table to all
        // three places.
        return new g(this, "chat_message", "chat_article", "summary_comment", "chat_state");
    }

    @Override
    public CommentChatDao getChatMessageDao() {
        // The fast path needs no lock. The null check is repeated under the lock so only one
        // CommentChatDaoImpl is ever made. All four getters lock on this, so they also wait on
        // each other.
        if (this.chatMessageDao != null) {
            return this.chatMessageDao;
        }
        synchronized (this) {
            if (this.chatMessageDao == null) {
                this.chatMessageDao = new CommentChatDaoImpl(this);
            }
            return this.chatMessageDao;
        }
    }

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
