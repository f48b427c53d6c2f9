package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alnodor.news.core.model.OnePageModel;
import com.android.volley.VolleyError;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.news.contract.AuthorContract;
import com.quaderel.news.news.presenter.OnePageAuthorPresenter;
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

import java.util.concurrent.atomic.AtomicReference;

/**
 * An author's page: the info comes from /app/author/info, and a follow or a block sent from the
 * options shows in the info read back.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageAuthorTest {

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String base = StubServer.start(0);
        PreferenceUtil.saveApiUrl(context, base);
        PreferenceUtil.saveArticleUrl(context, base);
        BaseApplication.loadHosts(context);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void followAndBlockShowInTheAuthorInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OnePageModel.AuthorModel before = load(context, 7);
        assertEquals("Match Desk", before.name);
        assertEquals("follow", before.follow_status);

        OnePageOptionPresenter options = new OnePageOptionPresenter();
        options.sendOptionAction("author", 7, 2);
        options.sendOptionAction("author", 7, 5);
        Thread.sleep(1000);
        OnePageModel.AuthorModel after = load(context, 7);
        assertEquals("following", after.follow_status);
        assertEquals("blocked", after.block_status);
    }

    private static OnePageModel.AuthorModel load(Context context, int id) throws Exception {
        final AtomicReference<OnePageModel.AuthorModel> result = new AtomicReference<>();
        AuthorContract.View2 view = new AuthorContract.View2() {
            @Override
            public void onResponseAuthorSuccess(OnePageModel.AuthorModel data) {
                result.set(data);
            }

            @Override
            public void onResponseAuthorError(VolleyError error) {
            }
        };
        OnePageAuthorPresenter presenter = new OnePageAuthorPresenter();
        presenter.attachView(view);
        presenter.loadAuthor(context, id);
        Background.waitFor(() -> result.get() != null);
        presenter.detachView();
        return result.get();
    }
}
