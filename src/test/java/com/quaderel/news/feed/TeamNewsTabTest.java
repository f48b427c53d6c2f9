package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.service.Background;
import com.quaderel.news.stats.adapter.FeedAdapter;
import com.quaderel.news.stats.fragment.NormalFeedFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news tab of a team page (NormalFeedFragment): the team's stories from /team/feeds/ID, the list ending without a next page. */
@RunWith(RobolectricTestRunner.class)
public class TeamNewsTabTest {

    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void teamNewsTabListsTheTeamsStories() throws Exception {
        AppStart.server();
        NormalFeedFragment tab = AppStart.show(NormalFeedFragment.newInstance("team", "102"));
        RecyclerView list = tab.getView().findViewById(R.id.list);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        Background.waitFor(() -> adapter.getDataCount() > 0);
        assertEquals("United sign a new goalkeeper", adapter.getItem(0).title);
        // no next page: the footer says so
        assertEquals(adapter.getDataCount() + 1, adapter.getItemCount());
        assertEquals(3, adapter.getFooterState());
    }
}
