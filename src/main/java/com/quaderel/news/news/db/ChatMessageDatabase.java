/*
 * Declares the Room database holding chat messages, chat articles, comment summaries and per-chat
 * read state at schema version 3, and shares one instance of it. getInstance builds that instance
 * on first use with both upgrade paths registered. Callers then reach the tables only through the
 * four abstract DAO accessors, which the _Impl subclass implements.
 */
package com.quaderel.news.news.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.Room;

import com.quaderel.news.news.dao.ChatDao;
import com.quaderel.news.news.dao.ChatStateDao;
import com.quaderel.news.news.dao.CommentChatDao;
import com.quaderel.news.news.dao.SummaryCommentDao;
import com.quaderel.news.news.model.CommentChatModel;
import com.ralvador.library.im.sdk.model.DataModel;
import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.news.converter.Converters;

@Database(entities = {CommentChatModel.class, DataModel.ChatModel.class, SummaryCommentModel.class, ChatStateModel.class}, version = 3)
@TypeConverters(Converters.class)
public abstract class ChatMessageDatabase extends RoomDatabase {
    // Volatile, so a thread that reads it outside the lock in getInstance sees a fully built
    // database rather than a partly published one.
    private static volatile ChatMessageDatabase sInstance;
    // Schema upgrade from version 1: adds the article type and the message link columns
    private static final androidx.room.migration.Migration MIGRATION_1_3 = new androidx.room.migration.Migration(1, 3) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Existing article rows take 'article' as their art_type; the link column added next
            // has no default, so old messages keep null there.
            database.execSQL("ALTER TABLE chat_article  ADD COLUMN art_type TEXT DEFAULT('article') ");
            database.execSQL("ALTER TABLE chat_message  ADD COLUMN link TEXT ");
        }
    };
    // Schema upgrade from version 2: adds the message link column
    private static final androidx.room.migration.Migration MIGRATION_2_3 = new androidx.room.migration.Migration(2, 3) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE chat_message  ADD COLUMN link TEXT ");
        }
    };

    public abstract CommentChatDao getChatMessageDao();

    public abstract ChatDao getChatArticleDao();

    public abstract SummaryCommentDao getSummaryCommentDao();

    public abstract ChatStateDao getChatStateDao();

    // The unlocked null check keeps later calls lock-free, and the second check inside the lock
    // stops two threads that both saw null from building two databases. Only the first caller's
    // context is used to build it; contexts passed on later calls are ignored.
    public static ChatMessageDatabase getInstance(Context context) {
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
        // Both migrations end at version 3, so a version 1 file upgrades in one step instead of
        // going through version 2. No destructive fallback is set, so a later version bump needs a
        // migration that reaches it, or opening fails.
        return (ChatMessageDatabase) Room.databaseBuilder(context, ChatMessageDatabase.class, "chat_message_1.db").addMigrations(MIGRATION_1_3).addMigrations(MIGRATION_2_3).build();
    }
}
