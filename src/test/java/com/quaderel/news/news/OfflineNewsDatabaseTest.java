/*
 * Inserts three articles through the DAO of the app's shared database instance and reads them back
 * two ways: a synchronous first page, and a LiveData page of older rows observed until it fills.
 * It ends by checking the stored ids and clearing the table.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.quaderel.news.AppStart;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.news.dao.NewsDao;
import com.quaderel.news.news.db.OfflineNewsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The offline articles are kept in the table the database creates: what OfflineService stores is
 * what the offline list reads back, newest first, page by page, with its nested parts.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineNewsDatabaseTest {

    @Test
    public void storedArticlesReadBackNewestFirstInPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NewsDao dao = OfflineNewsDatabase.getInstance(context).getNewsDao();
        // Sort timestamps 100, 300 and 200 go in out of order, so the query's ordering decides the
        // result, not insertion order.
        dao.insertArticles(Arrays.asList(article(1, 100), article(2, 300), article(3, 200)));

        // With a limit of 2, newest first, ids 2 (300) and 3 (200) return; id 1 (100) falls to the
        // next page.
        List<NewsGsonModel> latest = dao.queryLatest(2);
        assertEquals(2, latest.size());
        assertEquals(2, latest.get(0).id);
        assertEquals(3, latest.get(1).id);
        assertEquals("Title 2", latest.get(0).title);
        assertEquals("http://127.0.0.1/2.png", latest.get(0).cover.pic);

        // the next page starts below the last row shown
        final List<NewsGsonModel> page = new ArrayList<>();
        // Rows older than 200, the last row shown, with a limit of 20: only id 1 at 100 qualifies.
        LiveData<List<NewsGsonModel>> older = dao.loadBefore(latest.get(1).sort_timestamp, 20);
        // observeForever needs no lifecycle owner; each emission replaces the contents of page
        // instead of appending to it.
        older.observeForever(new Observer<List<NewsGsonModel>>() {
            @Override
            public void onChanged(List<NewsGsonModel> models) {
                page.clear();
                page.addAll(models);
            }
        });
        // The LiveData delivers its rows later, so the test waits until the observer has filled
        // page.
        AppStart.waitStill(() -> !page.isEmpty());
        assertEquals(1, page.size());
        assertEquals(1, page.get(0).id);

        assertTrue(dao.getArticleIds().containsAll(Arrays.asList(1L, 2L, 3L)));
        // After deleteAll, even a limit of 20 returns nothing.
        dao.deleteAll();
        assertTrue(dao.queryLatest(20).isEmpty());
    }

    private static NewsGsonModel article(long id, long sortTimestamp) {
        NewsGsonModel model = new NewsGsonModel();
        model.id = id;
        model.title = "Title " + id;
        model.sort_timestamp = sortTimestamp;
        model.cover = new NewsGsonModel.CoverModel();
        model.cover.pic = "http://127.0.0.1/" + id + ".png";
        return model;
    }
}
