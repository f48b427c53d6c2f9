package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alnodor.news.core.model.OnePageModel;
import com.android.volley.VolleyError;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.news.contract.OnePageContract;
import com.quaderel.news.news.db.OnepageDatabase;
import com.quaderel.news.news.model.OnePageListModel;
import com.quaderel.news.news.presenter.OnePageListPresenter;
import com.quaderel.news.news.presenter.OnePageOptionPresenter;
import com.quaderel.news.service.Background;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tweet tab's list: the server's tweets are stored for the tab in OnepageDatabase, with their
 * authors, and are read back from there once the server is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageListTest {

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String base = StubServer.start(0);
        PreferenceUtil.saveApiUrl(context, base);
        PreferenceUtil.saveArticleUrl(context, base);
        BaseApplication.loadHosts(context);
        Background.startWorkManager(context);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void tweetsAreCachedForTheTab() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final AtomicInteger updated = new AtomicInteger(-1);
        OnePageListPresenter presenter = new OnePageListPresenter(0, 3);
        // the presenter holds its view weakly, so the test keeps it
        View view = new View(updated);
        presenter.attachView(view);
        presenter.loadOnePageList(ApiHosts.apiHost + "/App/tweet/home", 0, true);
        Background.waitFor(() -> updated.get() >= 0
                && OnepageDatabase.getInstance(context).getOnePageDao().getByTab(3, 20).size() == updated.get());
        assertEquals(2, updated.get());
        presenter.detachView();

        StubServer.stop();
        List<OnePageModel> cached = OnepageDatabase.getInstance(context).getOnePageDao().getByTab(3, 20);
        assertEquals(2, cached.size());
        // newest first, as the server sent them
        assertEquals(9001, cached.get(0).id);
        assertNotNull(cached.get(0).author);
        assertEquals("Match Desk", cached.get(0).author.name);
        assertEquals(7, cached.get(0).author_id);
        assertTrue(cached.get(0).sort_timestamp > cached.get(1).sort_timestamp);
    }

    @Test
    public void likeAndCloseAreKeptByTheServer() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        OnePageOptionPresenter options = new OnePageOptionPresenter();
        options.sendOptionAction("tweet", 9001, 0);
        options.sendOptionAction("tweet", 9002, 4);
        Thread.sleep(1000);
        final AtomicInteger updated = new AtomicInteger(-1);
        OnePageListPresenter presenter = new OnePageListPresenter(0, 4);
        View view = new View(updated);
        presenter.attachView(view);
        presenter.loadOnePageList(ApiHosts.apiHost + "/App/tweet/home", 0, true);
        Background.waitFor(() -> updated.get() >= 0
                && OnepageDatabase.getInstance(context).getOnePageDao().getByTab(4, 20).size() == updated.get());
        // the closed tweet is gone, the liked one comes back liked
        List<OnePageModel> tab = OnepageDatabase.getInstance(context).getOnePageDao().getByTab(4, 20);
        assertEquals(1, tab.size());
        assertEquals(9001, tab.get(0).id);
        assertTrue(tab.get(0).favorited);
        assertEquals(5, tab.get(0).favorite_count);
        presenter.detachView();
    }

    private static class View implements OnePageContract.View2 {
        private final AtomicInteger mUpdated;

        View(AtomicInteger updated) {
            mUpdated = updated;
        }

        @Override
        public void onResponseSuccess(OnePageListModel model, int page, boolean isFirst) {
        }

        @Override
        public void onResponseError(VolleyError error, int page) {
        }

        @Override
        public void onResponseCommentUpOk(String id) {
        }

        @Override
        public void onOnePageUpdated(int count) {
            mUpdated.set(count);
        }

        @Override
        public void onResponseCommentUpFailed(VolleyError error) {
        }
    }
}
