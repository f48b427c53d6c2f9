package com.quaderel.news.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnodor.news.core.scheme.MatchSchemer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.match.activity.TournamentDetailActivity;
import com.quaderel.news.match.fragment.LiveVideoFragment;
import com.quaderel.news.view.TabItemLayout;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 4 and 12: a row's link opens the match page, which loads the match's detail from the
 * match host, builds its tab pages and refreshes the match while in front; the header's live button plays the match's live source.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private ActivityController<TournamentDetailActivity> mController;

    /** Opens af://match/ID as a row's link does and waits for the detail to build the pages. */
    private TournamentDetailActivity open(long matchId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new MatchSchemer.Builder().setRelateId(matchId).setType(4)
                .setResultExtraName("TOURNAMENT_FRAGMENT_EXTRA_NAME").build().buildIntent(context);
        assertEquals("af://match/" + matchId + "?result_key=TOURNAMENT_FRAGMENT_EXTRA_NAME&type=4",
                intent.getDataString());
        mController = AppStart.open(TournamentDetailActivity.class, intent);
        return withTabs(mController);
    }

    /** From the app's start: taps the match's row in the Matches tab and opens the match page that it starts. */
    static TournamentDetailActivity openFromStart(long matchId) throws Exception {
        ListView list = MatchListTest.matchTabFromStart();
        View row = MatchListTest.row(list, matchId);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return withTabs(AppStart.open(TournamentDetailActivity.class, link));
    }

    /** Waits for the opened page's detail to build the tab pages. */
    private static TournamentDetailActivity withTabs(ActivityController<TournamentDetailActivity> controller) throws Exception {
        // the detail is asked for on the first window focus
        controller.windowFocusChanged(true);
        RtlViewPager pager = controller.get().findViewById(R.id.mViewpager);
        AppStart.waitStill(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Taps the page's tab at the position, as a user does. */
    static void tapTab(TournamentDetailActivity page, int position) {
        ((TabItemLayout) page.findViewById(R.id.mTabItemLayout)).getTabItem(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkOpensTheMatchPageWithItsDetailAndTabs() throws Exception {
        JsonObject match = StubServer.store().item("matches", "match_id", "1002");
        match.addProperty("round_name", "Matchday 7");
        match.addProperty("gameweek", "7");
        TournamentDetailActivity activity = open(1002L);
        RtlViewPager pager = activity.findViewById(R.id.mViewpager);
        // text live, chat, preview / overview, lineups, odds
        assertEquals(5, pager.getAdapter().getCount());
        // a match in play with a chat room opens on the chat
        assertEquals(1, pager.getCurrentItem());
        assertEquals("United", ((TextView) activity.findViewById(R.id.today_item_team_a)).getText().toString());
        assertEquals("City", ((TextView) activity.findViewById(R.id.today_item_team_b)).getText().toString());
        // the header names the round once (its name holds its number)
        assertEquals("Premier League Matchday 7", ((TextView) activity.findViewById(R.id.leaguename)).getText().toString());

        // back in front, a match in play is refreshed from the match host: a goal shows in the header
        for (JsonElement e : StubServer.store().seed.getAsJsonArray("matches")) {
            if (e.getAsJsonObject().get("match_id").getAsLong() == 1002L) {
                e.getAsJsonObject().addProperty("fs_A", 2);
            }
        }
        mController.pause().resume();
        TextView scoreA = activity.findViewById(R.id.today_item_score_tv1);
        AppStart.waitStill(() -> "2".contentEquals(scoreA.getText()));
        assertEquals("2", scoreA.getText().toString());
    }

    @Test
    public void liveButtonPlaysTheMatchAnimation() throws Exception {
        TournamentDetailActivity activity = open(1002L);
        View live = activity.findViewById(R.id.live_btn);
        assertEquals(View.VISIBLE, live.getVisibility());
        live.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // on mobile data the page asks first; Continue plays
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mVideoFrameLayout).getVisibility());
        LiveVideoFragment video = (LiveVideoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mVideoFrameLayout);
        assertTrue(video.isVisible());
        assertTrue(video.isAnimPlaying());
        assertEquals("Animation", ((TextView) video.getView().findViewById(R.id.view_titlebar_title)).getText().toString());
    }
}
