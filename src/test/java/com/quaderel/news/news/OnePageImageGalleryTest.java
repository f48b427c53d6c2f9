package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.OnePageImageGallery;
import com.android.volley.VolleyError;
import com.quaderel.news.common.activity.ShareActivity;
import com.quaderel.news.news.activity.OnePageImageGalleryActivity;
import com.quaderel.news.news.contract.OnePageDetailContract;
import com.quaderel.news.news.presenter.OnePageTweetPresenter;
import com.quaderel.news.service.Background;
import com.quaderel.news.view.MyViewPager;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

/**
 * af://one_page_image_gallery pages through a tweet's photos from the stand-in server; its like
 * reaches the server and its share opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageImageGalleryTest {
    private String mBase;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        mBase = StubServer.start(0);
        StubHosts.pointAppAt(context, mBase);
        Background.startWorkManager(context);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void galleryPagesLikesAndShares() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OnePageModel tweet = loadTweet(9002);
        Intent link = new OnePageImageGallery.Builder().setModel(tweet).setIndex(0).build().toIntent(context);
        assertEquals(OnePageImageGalleryActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        OnePageImageGalleryActivity gallery = Robolectric.buildActivity(OnePageImageGalleryActivity.class, link).setup().get();
        TextView count = gallery.findViewById(R.id.image_count);
        assertEquals("1/2", count.getText().toString());
        ((MyViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", count.getText().toString());

        TextView like = gallery.findViewById(R.id.like_count);
        assertEquals("2", like.getText().toString());
        like.performClick();
        assertEquals("3", like.getText().toString());
        Background.waitFor(() -> get("/app/tweet/info?id=9002").contains("\"favorited\":true"));

        gallery.findViewById(R.id.share).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), context.getPackageManager().resolveActivity(share, 0).activityInfo.name);
    }

    private static OnePageModel loadTweet(int id) throws Exception {
        final AtomicReference<OnePageModel> result = new AtomicReference<>();
        OnePageDetailContract.View2 view = new OnePageDetailContract.View2() {
            @Override
            public void onResponse(OnePageModel model, boolean isRefresh) {
                result.set(model);
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        OnePageTweetPresenter presenter = new OnePageTweetPresenter("gallery-test");
        presenter.attachView(view);
        presenter.loadOnePageDetail(id, "tweet");
        Background.waitFor(() -> result.get() != null);
        presenter.detachView();
        assertTrue(result.get().entities.media.photo.size() == 2);
        return result.get();
    }

    private String get(String path) throws Exception {
        return new Scanner(new URL(mBase + path).openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
