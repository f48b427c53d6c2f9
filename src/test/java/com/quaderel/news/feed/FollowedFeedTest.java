package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.adapter.NewsFeedAdapter;
import com.quaderel.news.feed.fragment.BaseFeedFragment;
import com.quaderel.news.feed.fragment.NewsFeedFragment;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.MyRecyclerView;

import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: from the app's start, the feed tab reads the followed channels from the server and shows the first one's news under its matches card. */
@RunWith(RobolectricTestRunner.class)
public class FollowedFeedTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        PreferenceUtil.putBoolean(mContext, "af_followed_channel_init", false);
        FollowedChannelDatabase.getInstance(mContext).followedChannelDao().deleteAll();
    }

    @After
    public void tearDown() {
        AppStart.stop();
        // the start's background work ends with this test
        WorkManager.getInstance(mContext).cancelAllWork();
    }

    @Test
    public void followedTeamsNewsShowsOnTheFeedTab() throws Exception {
        MainActivity main = AppStart.home();
        Follows.follow("101");
        main.findViewById(R.id.feed_layout).performClick();
        // City's tabs open on its news (/team/feeds?channel_id=101), under the matches card (/team/recommendMatch)
        final NewsFeedAdapter[] shown = new NewsFeedAdapter[1];
        AppStart.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsFeedFragment && f.getView() != null) {
                    shown[0] = (NewsFeedAdapter) ((MyRecyclerView) f.getView().findViewById(R.id.listview)).getAdapter();
                }
            }
            return shown[0] != null && shown[0].getDataCount() > 1;
        });
        NewsFeedAdapter adapter = shown[0];
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentRoot) instanceof BaseFeedFragment);
        assertEquals(6, adapter.getItemViewType(0));
        assertEquals("City win the derby in the last minute", adapter.getNewsItem(1).title);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fav_list).getVisibility());
    }
}
