package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.service.Background;
import com.quaderel.news.stats.adapter.FeedAdapter;
import com.quaderel.news.stats.fragment.NormalFeedFragment;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The news tab of a team page (NormalFeedFragment): the team's stories from /team/feeds/ID, the list ending without a next page. */
@RunWith(RobolectricTestRunner.class)
public class TeamNewsTabTest {
    private ActivityController<AppCompatActivity> mHost;

    @After
    public void tearDown() {
        if (mHost != null) {
            mHost.pause().stop().destroy();
        }
        StubServer.stop();
    }

    @Test
    public void teamNewsTabListsTheTeamsStories() throws Exception {
        AppStart.server();
        mHost = Robolectric.buildActivity(AppCompatActivity.class).setup();
        NormalFeedFragment tab = NormalFeedFragment.newInstance("team", "102");
        mHost.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.list);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        Background.waitFor(() -> adapter.getDataCount() > 0);
        assertEquals("United sign a new goalkeeper", adapter.getItem(0).title);
        // no next page: the footer says so
        assertEquals(adapter.getDataCount() + 1, adapter.getItemCount());
        assertEquals(3, adapter.getFooterState());
    }
}
