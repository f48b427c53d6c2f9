/*
 * Each test gets a fresh in-memory Room database with main-thread queries allowed, so DAO calls
 * run synchronously on the test thread; tearDown closes it. The test seeds three rows, then
 * applies a replace, updates and deletes in sequence. Each step is checked against the rows the
 * earlier steps left.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.alnodor.news.core.model.OnePageModel;
import com.quaderel.news.news.converter.NewsConverters;
import com.quaderel.news.news.dao.OnePageDao;
import com.quaderel.news.news.db.OnepageDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The names the tweet list and the database workers call reach the SQL of one_page_1: a tweet is
 * keyed by tab, id and type, its counts and author change in every tab that holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageDaoTest {
    private OnepageDatabase mDb;
    private OnePageDao mDao;

    @Before
    public void setUp() {
        mDb = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OnepageDatabase.class)
                .allowMainThreadQueries().build();
        mDao = mDb.getOnePageDao();
    }

    @After
    public void tearDown() {
        mDb.close();
    }

    @Test
    public void callerNamesReadAndWriteTheTable() {
        // Rows are (tab, id, author, sort): tweet 1 sits in tabs 1 and 2 with author 7, and tweet
        // 2 sits only in tab 1 with author 8.
        mDao.insertAll(Arrays.asList(tweet(1, 1, 7, 100), tweet(1, 2, 8, 300), tweet(2, 1, 7, 200)));
        // the same key is replaced, not added
        OnePageModel again = tweet(1, 2, 8, 300);
        again.text = "edited";
        mDao.save(again);

        // Tab 1 holds two rows; id 2 (sort 300) comes before id 1 (sort 100), and it carries the
        // replaced text.
        List<OnePageModel> tab1 = mDao.queryByTab(1, 20);
        assertEquals(2, tab1.size());
        assertEquals(2, tab1.get(0).id);
        assertEquals("edited", tab1.get(0).text);
        // Only tweet 1 in tab 1 has a sort below 300.
        assertEquals(1, mDao.getByTabBefore(1, 300, 20).size());
        // Tweet 1 counts twice, once for each tab that holds it.
        assertEquals(2, mDao.queryByTypeAndId("tweet", 1).size());

        // counts, favourite and author reach the tweet in both tabs
        mDao.updateCountsAndFavorited("tweet", 1, 5, 9, true);
        OnePageModel.AuthorModel author = new OnePageModel.AuthorModel();
        author.id = 7;
        author.follow_status = "follow";
        // The author is passed as the string NewsConverters.authorToString makes, and it reads
        // back below as m.author.
        mDao.updateAuthor("tweet", 1, new NewsConverters().authorToString(author));
        mDao.updateCommentCachedTime(1, 1234L);
        // Both rows of tweet 1 have author 7, so the loop checks that the updates reached each
        // tab.
        for (OnePageModel m : mDao.queryByAuthorId(7)) {
            assertEquals(5, m.comment_count);
            assertEquals(9, m.favorite_count);
            assertTrue(m.favorited);
            assertEquals("follow", m.author.follow_status);
            assertEquals(1234L, m.comment_cached_timestamp);
        }
        // Tweet 2 in tab 1 is the only row with id 2; its comment count becomes 3 and its updated
        // timestamp 999.
        mDao.updateCountsAndTimestamp("tweet", 2, 3, 4, 999L);
        OnePageModel second = mDao.query("tweet", 1, 2);
        assertEquals(3, second.comment_count);
        assertEquals(999L, second.updated_timestamp);

        // deletes: by key, by author (rows removed are counted), by ids
        mDao.delete(tweet(2, 1, 7, 0));
        // Tab 2's tweet 1 is gone although the deleted model had sort 0, not the stored 200, so
        // the delete matched by key.
        assertNull(mDao.query("tweet", 2, 1));
        // Only tweet 1 in tab 1 still has author 7, so exactly one row is removed.
        assertEquals(1, mDao.deleteByAuthorId(7));
        // Removing tweet 2, the last row, leaves no tweets.
        mDao.deleteByIds(Collections.singletonList(2));
        assertTrue(mDao.getByType("tweet").isEmpty());
    }

    /**
     * The sort argument becomes sort_timestamp and the text derives from the id, so tweet(1, 2, 8,
     * 300) has the text "tweet 2".
     */
    private static OnePageModel tweet(int tab, int id, int authorId, long sort) {
        OnePageModel m = new OnePageModel();
        m.tab_id = tab;
        m.id = id;
        m.type = "tweet";
        m.author_id = authorId;
        m.sort_timestamp = sort;
        m.text = "tweet " + id;
        return m;
    }
}
