package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.scheme.OfflineNews;
import com.quaderel.news.AppStart;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.news.activity.OfflineArticlesActivity;
import com.quaderel.news.news.db.OfflineNewsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The offline screen (af://offline_news) lists the articles downloaded before, with no server.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineArticlesActivityTest {

    @Test
    public void downloadedArticlesShowWithoutAServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // nothing answers on this host
        String apiHost = ApiHosts.apiHost;
        ApiHosts.apiHost = "http://127.0.0.1:9";
        ApiHosts.syncAliases();
        try {
            showsDownloaded(context);
        } finally {
            ApiHosts.apiHost = apiHost;
            ApiHosts.syncAliases();
        }
    }

    private void showsDownloaded(Context context) throws Exception {
        NewsGsonModel article = new NewsGsonModel();
        article.id = 41;
        article.title = "Kept for the train";
        article.sort_timestamp = 1000;
        OfflineNewsDatabase.getInstance(context).getNewsDao().insertArticles(Collections.singletonList(article));

        Intent intent = new OfflineNews.Builder().build().toIntent(context);
        assertNotNull(intent);
        assertEquals(OfflineArticlesActivity.class.getName(), intent.resolveActivity(context.getPackageManager()).getClassName());
        intent.setClass(context, OfflineArticlesActivity.class);
        OfflineArticlesActivity activity = Robolectric.buildActivity(OfflineArticlesActivity.class, intent).setup().get();

        AppStart.waitForText(activity.getWindow().getDecorView(), "Kept for the train");
    }
}
