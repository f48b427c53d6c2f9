package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.adapter.TabPagerAdapter;
import com.quaderel.news.model.FeedChannelListModel;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.RtlViewPager;

import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 2, from the app's start: with nothing followed the feed tab shows the team guide; two teams, United as the
 * home team and a player are picked; the choice is stored and followed on the server, and the tab opens on the home
 * team's feed.
 * Its search boxes find a team and a player, and the home team can be skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TeamGuideTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        PreferenceUtil.putBoolean(mContext, "af_followed_channel_init", false);
        PreferenceUtil.putBoolean(mContext, "af_team_guide_init", false);
        FollowedChannelDatabase.getInstance(mContext).followedChannelDao().deleteAll();
    }

    @After
    public void tearDown() {
        AppStart.stop();
        // the start's background work ends with this test
        WorkManager.getInstance(mContext).cancelAllWork();
    }

    /** The shown cell (its "bg") whose title is text, or null. */
    private static View cell(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.bg) {
            TextView title = view.findViewById(R.id.title);
            return title != null && TextUtils.equals(text, title.getText()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View root, String text) throws Exception {
        final View[] found = new View[1];
        AppStart.waitFor(() -> (found[0] = cell(root, text)) != null);
        found[0].performClick();
    }

    /** From the app's start, the feed tab with nothing followed: the guide (its teams fetched at the start, /catalog/channelsFollowV2), past its welcome. */
    private static View openGuide(MainActivity main) throws Exception {
        // the home screen is up, its splash gone
        AppStart.waitFor(() -> {
            View splash = main.findViewById(R.id.splash_layout);
            return (splash == null || !splash.isShown()) && main.findViewById(R.id.fragmentRoot).getHeight() > 0;
        });
        main.findViewById(R.id.feed_layout).performClick();
        AppStart.waitFor(() -> main.findViewById(R.id.welcome) != null && main.findViewById(R.id.welcome).isShown());
        main.findViewById(R.id.welcome).findViewById(R.id.btn).performClick();
        return main.findViewById(R.id.team_guide_frame_layout);
    }

    /** Searches the step's box for text (/app/search/followPage) and waits for its results' section. */
    private static void search(View step, String text) throws Exception {
        EditText edit = step.findViewById(R.id.edit);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.waitForText(step, step.getContext().getString(R.string.team_guide_search_result_title, text));
    }

    /** The channels stored for the feed tab, once there are count of them. */
    private List<FollowedChannelModel> stored(int count) throws Exception {
        Follows.Stored stored = new Follows.Stored(mContext);
        AppStart.waitFor(() -> stored.channels.size() == count);
        return stored.channels;
    }

    @Test
    public void pickedTeamsAndPlayerAreFollowedAndFillTheFeedTab() throws Exception {
        MainActivity main = AppStart.home();
        View root = openGuide(main);
        tap(root.findViewById(R.id.team), "City");
        tap(root.findViewById(R.id.team), "United");
        root.findViewById(R.id.team).findViewById(R.id.btn).performClick();
        tap(root.findViewById(R.id.main), "United");
        root.findViewById(R.id.main).findViewById(R.id.btn).performClick();
        tap(root.findViewById(R.id.player), "C. Winger");
        root.findViewById(R.id.player).findViewById(R.id.btn).performClick();

        // stored: the home team first, then the other team and the player; the tab shows United's pages
        List<FollowedChannelModel> stored = stored(3);
        assertEquals(102, stored.get(0).channel_id);
        assertEquals(101, stored.get(1).channel_id);
        assertEquals(203, stored.get(2).channel_id);
        RtlViewPager pager = main.findViewById(R.id.view_pager);
        AppStart.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        assertEquals("102", ((TabPagerAdapter) pager.getAdapter()).getRtlItem(0).getArguments().getString("channel_id"));

        // followed on the server too (/device/hfteam from AppWorker's task)
        FeedChannelListModel followed = Follows.followed();
        for (int i = 0; i < 50 && followed.data.size() < 3; i++) {
            followed = Follows.followed();
        }
        assertEquals(3, followed.data.size());
    }

    @Test
    public void searchedTeamAndPlayerAreFollowedWithTheHomeTeamSkipped() throws Exception {
        View root = openGuide(AppStart.home());
        View teams = root.findViewById(R.id.team);
        tap(teams, "City");
        // the results' section stands first: United is picked there
        search(teams, "Unit");
        tap(teams, "United");
        teams.findViewById(R.id.btn).performClick();
        // no home team ("None")
        tap(root.findViewById(R.id.main), mContext.getString(R.string.team_guide_no_home_team));
        root.findViewById(R.id.main).findViewById(R.id.btn).performClick();
        View players = root.findViewById(R.id.player);
        search(players, "Winger");
        tap(players, "C. Winger");
        players.findViewById(R.id.btn).performClick();

        // stored in the order picked, none of them as the home team (its sort is 0)
        List<FollowedChannelModel> stored = stored(3);
        assertEquals(101, stored.get(0).channel_id);
        assertTrue(stored.get(0).sort > 0);
        assertEquals(102, stored.get(1).channel_id);
        assertEquals(203, stored.get(2).channel_id);
    }
}
