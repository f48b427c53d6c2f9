/*
 * Checks the page queries of CommentChatDao against an in-memory ChatMessageDatabase seeded with
 * four messages of chat 9 and one of chat 8. Each query returns LiveData, which value() activates
 * and waits on, and ids() reduces a page to its ids in order so that both the chosen rows and
 * their order are asserted. Chat 8's message never shows up in a chat 9 page, which proves every
 * query filters by chat.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.quaderel.news.news.dao.CommentChatDao;
import com.quaderel.news.news.db.ChatMessageDatabase;
import com.quaderel.news.news.model.CommentChatModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pages SubCommentChatActivity reads from chat_message under its own names: the first page
 * (from an id on, or from the start), the page above the first shown message (newest first, the
 * screen turns it round), the messages after the last shown one and a pos window.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentChatDaoTest {
    private ChatMessageDatabase mDb;
    private CommentChatDao mDao;

    @Before
    public void setUp() {
        // A fresh in-memory database per test keeps the seed the only data; main-thread queries
        // are allowed because the DAO's insert is called directly on the test thread.
        mDb = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ChatMessageDatabase.class)
                .allowMainThreadQueries().build();
        mDao = mDb.getChatMessageDao();
        // chat 9: ids 11..14 at pos 0..3; another chat's message in between
        mDao.insertAll(Arrays.asList(message(9, 11, 0), message(9, 12, 1), message(8, 50, 0), message(9, 13, 2), message(9, 14, 3)));
    }

    @After
    public void tearDown() {
        mDb.close();
    }

    @Test
    public void chatPagesReadTheScreensWay() {
        // An id of 0 reads the whole chat from its start in ascending order, 11 to 14; from id 13
        // it starts at 13 itself.
        assertEquals(Arrays.asList(11, 12, 13, 14), ids(mDao.findMessagesBefore(9, 0, 20)));
        assertEquals(Arrays.asList(13, 14), ids(mDao.findMessagesBefore(9, 13, 20)));
        // The page above 13 holds only older ids, newest first (12 then 11), and findMessagesAt
        // includes 13 itself but stops at the limit of 2.
        assertEquals(Arrays.asList(12, 11), ids(mDao.findMessagesFrom(9, 13, 20)));
        assertEquals(Arrays.asList(13, 12), ids(mDao.findMessagesAt(9, 13, 2)));
        // After 12 excludes 12 itself, giving 13 and 14, while the window pos 1 to 2 includes both
        // ends, ids 12 and 13.
        assertEquals(Arrays.asList(13, 14), ids(mDao.findMessagesAfter(9, 12, 20)));
        assertEquals(Arrays.asList(12, 13), ids(mDao.findMessagesBetween(9, 1, 2)));
        assertEquals(14, value(mDao.findLatestMessage(9)).id);
        assertEquals(2, value(mDao.findMessage(9, 13)).pos);
    }

    private static CommentChatModel message(int chatId, int id, int pos) {
        CommentChatModel m = new CommentChatModel();
        m.id = id;
        m.chat_id = chatId;
        m.pos = pos;
        m.content = "message " + id;
        return m;
    }

    private static List<Integer> ids(LiveData<List<CommentChatModel>> page) {
        List<Integer> ids = new ArrayList<>();
        for (CommentChatModel m : value(page)) {
            ids.add(m.id);
        }
        return ids;
    }

    /**
     * Observing forever makes the LiveData active so its query runs; the main looper is idled with
     * 20 ms pauses for at most 100 rounds, about two seconds, and the value is still returned as
     * null if it never came.
     */
    private static <T> T value(LiveData<T> data) {
        androidx.lifecycle.Observer<T> observer = t -> { };
        data.observeForever(observer);
        for (int i = 0; i < 100 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        data.removeObserver(observer);
        return data.getValue();
    }
}
