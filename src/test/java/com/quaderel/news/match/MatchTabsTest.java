package com.quaderel.news.match;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaderel.news.match.fragment.MatchTournamentLotteryFragment;
import com.quaderel.news.match.fragment.OddsFragment;
import com.quaderel.news.match.fragment.OverviewFragment;
import com.quaderel.news.match.fragment.PreviewFragment;
import com.quaderel.news.match.view.MatchEventView;
import com.quaderel.news.match.view.PKStatisticsView;
import com.quaderel.news.match.fragment.TournamentVideoFragment;
import com.quaderel.news.util.PreferenceUtil;
import android.webkit.WebView;
import static org.junit.Assert.assertTrue;
import com.quaderel.news.match.fragment.TournamentNewLineupsFragment;
import com.quaderel.news.match.view.LineupsItemView;
import com.quaderel.news.view.FakeListView;
import android.view.ViewGroup;
import com.quaderel.news.match.fragment.TournamentTextLiveFragment;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The match page's tabs, each as the detail page's pager shows it, against the match host. */
@RunWith(RobolectricTestRunner.class)
public class MatchTabsTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    private <T extends Fragment> T show(T fragment) {
        AppStart.show(fragment);
        // the pager makes the page visible
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void waitFor(RecyclerView list, int count) throws Exception {
        AppStart.waitStill(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
    }

    /** Job 10: the euro odds of each company under a header row: the latest on top, the first below. */
    @Test
    public void oddsListTheCompaniesFirstAndLatestOdds() throws Exception {
        OddsFragment odds = show(OddsFragment.newInstance("1001"));
        RecyclerView list = odds.requireView().findViewById(R.id.lv_odds);
        waitFor(list, 3);
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Book A", ((TextView) row.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("1.75", ((TextView) row.findViewById(R.id.tv_home_first)).getText().toString());
        assertEquals("4.20", ((TextView) row.findViewById(R.id.tv_away_last)).getText().toString());
    }

    /** Job 5: the commentary of a match in play, newest first, polled again every 10 s. */
    @Test
    public void textLiveListsTheCommentaryAndPollsWhilePlaying() throws Exception {
        TournamentTextLiveFragment live = show(TournamentTextLiveFragment.newInstance(1002L, 0, 0, "Playing", "2026-12-16 05:00:00"));
        RecyclerView list = live.requireView().findViewById(R.id.listview);
        waitFor(list, 4);
        assertEquals(4, list.getAdapter().getItemCount());

        JsonArray lines = StubServer.store().seed.getAsJsonObject("pages")
                .getAsJsonObject("/soccer/biz/match/commentary/{id}").getAsJsonObject("*").getAsJsonArray("data");
        JsonObject corner = new JsonObject();
        corner.addProperty("type", "corner");
        corner.addProperty("time", "91");
        corner.addProperty("content", "Corner to United.");
        JsonArray newer = new JsonArray();
        newer.add(corner);
        newer.addAll(lines);
        StubServer.store().seed.getAsJsonObject("pages").getAsJsonObject("/soccer/biz/match/commentary/{id}")
                .getAsJsonObject("*").add("data", newer);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(list, 5);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /** Job 9: both starting elevens on the pitch, the substitutes and the absent players in lists. */
    @Test
    public void lineupsPutTheElevensOnThePitch() throws Exception {
        TournamentNewLineupsFragment lineups = show(TournamentNewLineupsFragment.newInstance("1001", 0));
        ViewGroup pitch = lineups.requireView().findViewById(R.id.lineups_view);
        FakeListView subs = lineups.requireView().findViewById(R.id.fake_layout2);
        AppStart.waitStill(() -> subs.getChildCount() > 0);
        int players = 0;
        for (int i = 0; i < pitch.getChildCount(); i++) {
            if (pitch.getChildAt(i) instanceof LineupsItemView) {
                players++;
            }
        }
        assertEquals(22, players);
        assertEquals(2, subs.getChildCount());
        FakeListView absent = lineups.requireView().findViewById(R.id.fake_absence);
        assertEquals(1, absent.getChildCount());
        assertEquals("Knee injury", ((TextView) absent.getChildAt(0).findViewById(R.id.reason)).getText().toString());
    }

    /** Job 11: with both quizzes switched on, two tabs each hold their web page; a tap switches them. */
    @Test
    public void quizTabsShowTheirWebPages() throws Exception {
        // the global config's switches
        PreferenceUtil.setMatchLottery(mContext, "true");
        PreferenceUtil.setSocOpen(mContext, "true");
        String base = StubServer.baseUrl();
        MatchTournamentLotteryFragment quiz = show(MatchTournamentLotteryFragment.newInstance(
                base + "/v2/terms", base + "/v2/copyright", 0, "1001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, quiz.requireView().findViewById(R.id.tab_layout).getVisibility());
        TournamentVideoFragment coins = null;
        TournamentVideoFragment soc = null;
        for (Fragment f : quiz.getChildFragmentManager().getFragments()) {
            String url = f.requireArguments().getString("url");
            if ((base + "/v2/terms").equals(url)) coins = (TournamentVideoFragment) f;
            if ((base + "/v2/copyright").equals(url)) soc = (TournamentVideoFragment) f;
        }
        assertTrue(coins != null && soc != null);
        assertTrue(coins.isVisible() && soc.isHidden());
        quiz.requireView().findViewById(R.id.tab_b_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(soc.isVisible() && coins.isHidden());
        WebView page = findWebView((ViewGroup) soc.requireView());
        assertEquals(base + "/v2/copyright", shadowOf(page).getLastLoadedUrl());
    }

    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) return (WebView) child;
            if (child instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Job 8: the overview's sections from the match host: the events by minute, the statistics, the report. */
    @Test
    public void overviewShowsEventsStatisticsAndReport() throws Exception {
        OverviewFragment overview = show(OverviewFragment.Companion.newInstance("1001", "Played"));
        ViewGroup sections = overview.requireView().findViewById(R.id.ll_container);
        AppStart.waitStill(() -> sections.getChildCount() >= 3);
        MatchEventView events = sections.findViewById(R.id.ll_event_list);
        // three goals and the half-time line
        assertEquals(4, events.getChildCount());
        PKStatisticsView statistics = sections.findViewById(R.id.statistics_layout);
        assertEquals(2, statistics.getChildCount());
        assertEquals("City edge United in a late finish",
                ((TextView) sections.findViewById(R.id.ll_report).findViewById(R.id.tv_title)).getText().toString());
    }

    /** Job 7: the preview's sections from the sport-data host and the vote, whose result reads back from the api host. */
    @Test
    public void previewShowsItsSectionsAndTakesAVote() throws Exception {
        PreviewFragment preview = show(PreviewFragment.Companion.newInstance("1003", "Fixture", "2026-12-20 15:00:00"));
        View root = preview.requireView();
        ViewGroup sections = root.findViewById(R.id.ll_container);
        AppStart.waitStill(() -> sections.findViewById(R.id.feature_match_layout) != null
                && root.findViewById(R.id.ll_vote).getVisibility() == View.VISIBLE);
        View pastGames = sections.findViewById(R.id.ll_past_games);
        assertEquals("Head to head", ((TextView) pastGames.findViewById(R.id.tv_label_last_game)).getText().toString());
        assertEquals("City", ((TextView) pastGames.findViewById(R.id.tv_home_name)).getText().toString());
        assertEquals("Last 2 meetings", ((TextView) pastGames.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(2, ((ViewGroup) pastGames.findViewById(R.id.ll_last_game_list)).getChildCount());
        // the coming matches: team row, titles, one match
        assertEquals(3, ((ViewGroup) sections.findViewById(R.id.feature_match_layout).findViewById(R.id.strength_pk)).getChildCount());
        assertEquals("Votes: 0", ((TextView) root.findViewById(R.id.tv_label_support)).getText().toString());

        root.findViewById(R.id.home_vote).performClick();
        AppStart.waitStill(() -> "Voted".contentEquals(((TextView) root.findViewById(R.id.tv_vote_1)).getText()));
        assertEquals("Voted", ((TextView) root.findViewById(R.id.tv_vote_1)).getText().toString());
        assertEquals("Votes: 1", ((TextView) root.findViewById(R.id.tv_label_support)).getText().toString());

        // a new page of the same match reads the vote back from the server
        PreviewFragment again = show(PreviewFragment.Companion.newInstance("1003", "Fixture", "2026-12-20 15:00:00"));
        TextView home = again.requireView().findViewById(R.id.tv_home_vote);
        AppStart.waitStill(() -> "100%".contentEquals(home.getText()));
        assertEquals("100%", home.getText().toString());
        assertEquals("Voted", ((TextView) again.requireView().findViewById(R.id.tv_vote_1)).getText().toString());
    }
}
