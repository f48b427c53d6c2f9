package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.adapter.NewsFeedAdapter;
import com.quaderel.news.feed.fragment.BaseFeedFragment;
import com.quaderel.news.feed.fragment.NewsFeedFragment;
import com.quaderel.news.match.activity.TournamentDetailActivity;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.stubserver.StubServer;

import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Job 1: from the app's start, the feed tab reads the followed channels from the server and shows the first one's news
 * under its matches card; the card shows the team's one match (single card) or first two (double card), and a tap opens it.
 */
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
            for (Fragment f : AppStart.fragments(main.getSupportFragmentManager())) {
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

    /** City's one match shows in the single card, two in the double card; screens target/feed/team_match_{1,2}.png. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followedTeamsMatchCardOpensTheMatch() throws Exception {
        AppStart.server();
        JsonObject second = match("1001", 1010, "Athletic");
        JsonArray matches = new JsonArray();
        matches.add(match("1003", 1009, "Rovers"));
        StubServer.store().seed.add("matches", matches);
        MainActivity main = AppStart.home();
        Follows.follow("101");
        main.findViewById(R.id.feed_layout).performClick();
        tapOpens(main, "Rovers", 1009, "team_match_1.png");

        matches.add(second);
        for (Fragment f : AppStart.fragments(main.getSupportFragmentManager())) {
            if (f instanceof NewsFeedFragment && f.isResumed()) {
                ((NewsFeedFragment) f).onRefresh();
            }
        }
        tapOpens(main, "Athletic", 1010, "team_match_2.png");
    }

    /** A copy of the seed's match as the test's own: its id and City's opponent. */
    private static JsonObject match(String seedId, int id, String opponent) {
        JsonObject m = StubServer.store().item("matches", "match_id", seedId).deepCopy();
        m.addProperty("match_id", id);
        m.addProperty("relate_id", String.valueOf(id));
        m.addProperty("team_B_name", opponent);
        return m;
    }

    /** Waits for the card's opponent beside City, saves the screen, taps the match and checks that it opens it. */
    private static void tapOpens(MainActivity main, String opponent, long id, String png) throws Exception {
        View root = main.getWindow().getDecorView();
        View card = AppStart.waitForText(root, opponent);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        assertNotNull(AppStart.findText(card, "City"));
        AppStartTest.save(root, new File("target/feed/" + png));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        card.performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(link.getDataString(), link.getDataString().startsWith("af://match/" + id + "?"));
        assertEquals(TournamentDetailActivity.class.getName(),
                main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }
}
