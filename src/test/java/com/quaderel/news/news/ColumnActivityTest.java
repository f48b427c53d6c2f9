package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.CcoverSchemeBuilder;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.news.activity.ColumnActivity;
import com.quaderel.news.news.adapter.NewsListAdapter;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A column's link opens the column screen, which shows the column's title and the articles the
 * server lists in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnActivityTest {

    @Before
    public void startServer() throws Exception {
        String base = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveApiUrl(context, base);
        BaseApplication.loadHosts(context);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void columnShowsItsArticlesFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new CcoverSchemeBuilder.Builder().setId("7").build().toIntent(context);
        assertNotNull(intent);
        assertEquals(ColumnActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(context, ColumnActivity.class);
        ColumnActivity activity = Robolectric.buildActivity(ColumnActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(com.quaderel.news.news.R.id.latest_news_listdata);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getDataCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, adapter.getDataCount());
        assertEquals("City win the derby in the last minute", adapter.getItem(0).getTitle());
        TextView title = activity.findViewById(com.quaderel.news.news.R.id.column_title);
        assertEquals("Derby week", title.getText().toString());
    }
}
