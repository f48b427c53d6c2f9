package com.quaderel.news.news.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.i;

import com.quaderel.news.news.dao.ChatDao;
import com.quaderel.news.news.dao.ChatStateDao;
import com.quaderel.news.news.dao.CommentChatDao;
import com.quaderel.news.news.dao.SummaryCommentDao;

@Database
@TypeConverters
public abstract class ChatMessageDatabase extends RoomDatabase {
    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built instance, not a
     * partly constructed one.
     */
    private static volatile ChatMessageDatabase sInstance;
    // Schema upgrade from version 1: adds the article type and the message link columns
    private static final androidx.room.a.a MIGRATION_1_3 = new androidx.room.a.a(1, 3) {
        @Override
        public void a(androidx.d.a.b database) {
            // This jumps straight from 1 to 3, so it must also add the link column that
            // MIGRATION_2_3 adds. Existing rows get 'article' as art_type.
            database.c("ALTER TABLE chat_article  ADD COLUMN art_type TEXT DEFAULT('article') ");
            database.c("ALTER TABLE chat_message  ADD COLUMN link TEXT ");
        }
    };
    // Schema upgrade from version 2: adds the message link column
    private static final androidx.room.a.a MIGRATION_2_3 = new androidx.room.a.a(2, 3) {
        @Override
        public void a(androidx.d.a.b database) {
            database.c("ALTER TABLE chat_message  ADD COLUMN link TEXT ");
        }
    };

    public abstract CommentChatDao getChatMessageDao();

    public abstract ChatDao getChatArticleDao();

    public abstract SummaryCommentDao getSummaryCommentDao();

    public abstract ChatStateDao getChatStateDao();

    public static ChatMessageDatabase getInstance(Context context) {
        // The first check avoids locking once the instance exists. The second, under the lock,
        // keeps two racing threads from both building it.
        if (sInstance == null) {
            synchronized (ChatMessageDatabase.class) {
                if (sInstance == null) {
                    sInstance = buildDatabase(context);
                }
            }
        }
        return sInstance;
    }

    private static ChatMessageDatabase buildDatabase(Context context) {
        // Both migrations are passed here, so a file at version 1 or 2 both reach version 3.
        return (ChatMessageDatabase) i.a(context, ChatMessageDatabase.class, "chat_message_1.db").a(MIGRATION_1_3).a(MIGRATION_2_3).c();
    }
}
