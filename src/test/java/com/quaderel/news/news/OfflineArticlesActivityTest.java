package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnodor.news.core.scheme.OfflineNews;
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

        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 10000;
        while (findText(root, "Kept for the train") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(findText(root, "Kept for the train"));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
