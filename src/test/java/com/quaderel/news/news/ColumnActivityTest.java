/*
 * Opens the column screen through the intent ColumnsSchemer builds for column id 7, then checks
 * what it shows once the server's answer has arrived: the article list's adapter holds exactly two
 * items, the first with the expected headline, and the title view carries the column's name.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.ColumnsSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.news.activity.ColumnActivity;
import com.quaderel.news.news.adapter.NewsListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A column's link opens the column screen, which shows the column's title and the articles the
 * server lists in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnActivityTest {

    /**
     * JUnit runs this rule around each test, so the server it manages is up before the activity
     * asks for the column.
     */
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void columnShowsItsArticlesFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new ColumnsSchemer.Builder().setId("7").build().toIntent(context);
        assertNotNull(intent);
        ColumnActivity activity = AppStart.open(ColumnActivity.class, intent).get();

        RecyclerView list = activity.findViewById(com.quaderel.news.news.R.id.latest_news_listdata);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        // The list fills after the server answers, so counts are read only once the adapter
        // reports an item; reading them earlier would see zero.
        AppStart.waitStill(() -> adapter.getDataCount() > 0);
        assertEquals(2, adapter.getDataCount());
        assertEquals("City win the derby in the last minute", adapter.getItem(0).getTitle());
        TextView title = activity.findViewById(com.quaderel.news.news.R.id.column_title);
        assertEquals("Derby week", title.getText().toString());
    }
}
