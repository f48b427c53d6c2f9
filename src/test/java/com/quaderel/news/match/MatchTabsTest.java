package com.quaderel.news.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.quaderel.news.match.fragment.MatchLiveChatFragment;
import com.quaderel.news.match.fragment.MatchTournamentLotteryFragment;
import com.quaderel.news.match.fragment.OddsFragment;
import com.quaderel.news.match.fragment.OverviewFragment;
import com.quaderel.news.match.fragment.PreviewFragment;
import com.quaderel.news.match.view.MatchEventView;
import com.quaderel.news.match.view.PKStatisticsView;
import com.quaderel.news.match.activity.TournamentDetailActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The match page's tabs, each as the detail page's pager shows it, against the match host. */
@RunWith(RobolectricTestRunner.class)
public class MatchTabsTest {
    @Rule
    // WorkManager: the start's global config (the match tabs, the quiz switches) comes through AppWorker
    public final AppStart.Server mServer = new AppStart.Server().withWorkManager();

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
        // a row (added without its params) spans the list
        AppStart.waitStill(() -> list.getLayoutManager().findViewByPosition(1) != null);
        assertEquals(list.getWidth(), list.getLayoutManager().findViewByPosition(1).getWidth());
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

    /**
     * Job 11, from the app's start: the match page's quiz tab (switched on by the global config) holds the match's
     * two quiz pages from its detail; a tap switches them.
     */
    @Test
    public void quizTabShowsTheMatchsQuizPages() throws Exception {
        // the match's own quiz pages (the test's): the page takes them from the match's detail
        String base = AppStart.server();
        JsonObject match = StubServer.store().item("matches", "match_id", "1002");
        match.addProperty("lottery_url", base + "/v2/terms");
        match.addProperty("soc_url", base + "/v2/copyright");
        TournamentDetailActivity page = MatchDetailTest.openFromStart(1002L);
        MatchDetailTest.tapTab(page, 4);
        MatchTournamentLotteryFragment quiz = AppStart.fragment(page, MatchTournamentLotteryFragment.class);
        AppStart.waitStill(() -> quiz.getChildFragmentManager().getFragments().size() == 2);
        assertEquals(View.VISIBLE, quiz.requireView().findViewById(R.id.tab_layout).getVisibility());
        Fragment coins = quiz.getChildFragmentManager().getFragments().get(0);
        Fragment soc = quiz.getChildFragmentManager().getFragments().get(1);
        assertTrue(coins.isVisible() && soc.isHidden());
        assertTrue(shadowOf(AppStart.find(coins.requireView(), WebView.class)).getLastLoadedUrl().startsWith(base + "/v2/terms"));
        quiz.requireView().findViewById(R.id.tab_b_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(soc.isVisible() && coins.isHidden());
        assertTrue(shadowOf(AppStart.find(soc.requireView(), WebView.class)).getLastLoadedUrl().startsWith(base + "/v2/copyright"));
    }

    /** From the app's start, the match page's text live: a goal's white texts stand on its dark card. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textLiveGoalStandsOnItsDarkCard() throws Exception {
        TournamentDetailActivity page = MatchDetailTest.openFromStart(1002L);
        MatchDetailTest.tapTab(page, 0);
        TextView title = AppStart.waitForText(AppStart.fragment(page, TournamentTextLiveFragment.class).requireView(), "Goal");
        AppStart.waitStill(() -> title.getWidth() > 0);
        View card = ((View) title.getParent()).findViewById(R.id.text_live_bg);
        assertTrue(card.isShown());
        for (int id : new int[]{R.id.event_name, R.id.event_desc, R.id.time}) {
            TextView text = ((View) title.getParent()).findViewById(id);
            assertTrue(card.getLeft() <= text.getLeft() && text.getRight() <= card.getRight()
                    && card.getTop() <= text.getTop() && text.getBottom() <= card.getBottom());
            int back = ((GradientDrawable) ((ImageView) card).getDrawable()).getColor().getDefaultColor();
            assertTrue(contrast(text.getCurrentTextColor(), back) >= 4.5);
        }
    }

    /**
     * From the app's start, a match in play: its minute reads on the black header, its live button has its word, and
     * the chat (the page it opens on) keeps its send bar on screen under the expanded header.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void livePageReadsItsMinuteAndKeepsTheChatSendBarOnScreen() throws Exception {
        TournamentDetailActivity page = MatchDetailTest.openFromStart(1002L);
        View send = AppStart.fragment(page, MatchLiveChatFragment.class).requireView().findViewById(R.id.send_layout);
        AppStart.waitFor(() -> send.getHeight() > 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        send.getLocationInWindow(at);
        assertTrue(at[1] + send.getHeight() <= page.getWindow().getDecorView().getHeight());
        int header = ((MaterialShapeDrawable) page.findViewById(R.id.mAppBarLayout).getBackground()).getFillColor().getDefaultColor();
        assertTrue(contrast(((TextView) page.findViewById(R.id.today_item_starttime)).getCurrentTextColor(), header) >= 4.5);
        assertEquals("Live", ((TextView) page.findViewById(R.id.live_btn)).getText().toString());
    }

    /** The contrast ratio of two colours (WCAG). */
    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] parts = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            double c = parts[i] / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** From the app's start, the match page's lineups: each name stands on the pitch clear of the badges; the weather is whole. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lineupsPitchKeepsNamesAndWeatherClear() throws Exception {
        TournamentDetailActivity page = MatchDetailTest.openFromStart(1001L);
        MatchDetailTest.tapTab(page, 3);
        TournamentNewLineupsFragment lineups = AppStart.fragment(page, TournamentNewLineupsFragment.class);
        ViewGroup pitch = lineups.requireView().findViewById(R.id.lineups_view);
        AppStart.waitFor(() -> pitch.getChildCount() > 22 && pitch.getChildAt(0).getWidth() > 0);
        for (int i = 0; i < pitch.getChildCount(); i++) {
            if (pitch.getChildAt(i) instanceof LineupsItemView) {
                View player = pitch.getChildAt(i);
                Rect name = bounds(pitch, player.findViewById(R.id.tv_name));
                assertTrue(name.width() > 0 && name.top >= 0 && name.bottom <= pitch.getHeight());
                assertTrue(!Rect.intersects(name, bounds(pitch, player.findViewById(R.id.bg))));
                assertTrue(!Rect.intersects(name, bounds(pitch, player.findViewById(R.id.tv_shirt))));
            }
        }
        View weather = pitch.findViewWithTag("weather");
        for (int id : new int[]{R.id.tv_1, R.id.tv_2}) {
            Rect text = bounds(pitch, weather.findViewById(id));
            assertTrue(text.left >= 0 && text.right <= pitch.getWidth());
        }
    }

    /** The view's bounds in the group's coordinates. */
    private static Rect bounds(ViewGroup group, View view) {
        Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
        group.offsetDescendantRectToMyCoords(view, r);
        return r;
    }

    /** Job 8: the overview's sections from the match host: the events by minute, the statistics, the report. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overviewShowsEventsStatisticsAndReport() throws Exception {
        OverviewFragment overview = show(OverviewFragment.Companion.newInstance("1001", "Played"));
        ViewGroup sections = overview.requireView().findViewById(R.id.ll_container);
        AppStart.waitStill(() -> sections.getChildCount() >= 3);
        MatchEventView events = sections.findViewById(R.id.ll_event_list);
        // three goals and the half-time line
        assertEquals(4, events.getChildCount());
        PKStatisticsView statistics = sections.findViewById(R.id.statistics_layout);
        assertEquals(2, statistics.getChildCount());
        ViewGroup report = sections.findViewById(R.id.ll_report);
        TextView title = report.findViewById(R.id.tv_title);
        assertEquals("City edge United in a late finish", title.getText().toString());
        // the report's title stands beside its picture, clear of the comment count
        AppStart.waitStill(() -> title.getWidth() > 0);
        for (int id : new int[]{R.id.iv_img, R.id.tv_comment_count}) {
            assertTrue(!Rect.intersects(bounds(report, title), bounds(report, report.findViewById(id))));
        }
    }

    /** Job 7: the preview's sections from the sport-data host and the vote, whose result reads back from the api host. */
    @Test
    public void previewShowsItsSectionsAndTakesAVote() throws Exception {
        // the coming match (the test's) three days after this one's kick-off
        StubServer.store().seed.getAsJsonObject("pages").getAsJsonObject("/soccer/biz/v1/match/preview/{id}").getAsJsonObject("*")
                .getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("matches").get(0).getAsJsonObject().addProperty("start_play", "2026-12-23 15:00:00");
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
        assertEquals("3", ((TextView) sections.findViewById(R.id.interval)).getText().toString());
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

    /** The preview's absent players when only the home side has any: the section lists them. */
    @Test
    public void previewListsTheAbsentPlayersOfOneSide() throws Exception {
        StubServer.store().seed.getAsJsonObject("pages").getAsJsonObject("/soccer/biz/v1/match/preview/{id}").getAsJsonObject("*")
                .getAsJsonArray("data").add(JsonParser.parseString("{\"template\": \"match_sideline\", \"title\": \"Absent\", "
                        + "\"data\": {\"max\": 1, \"home\": [{\"person\": {\"id\": \"7\", \"name\": \"Hart\"}, \"shirt_number\": \"4\"}], "
                        + "\"away\": []}}"));
        PreviewFragment preview = show(PreviewFragment.Companion.newInstance("1003", "Fixture", "2026-12-20 15:00:00"));
        View root = preview.requireView();
        AppStart.waitStill(() -> root.findViewById(R.id.feature_match_layout) != null);
        View absent = root.findViewById(R.id.ll_absentee);
        assertNotNull(absent);
        assertEquals("Hart", ((TextView) absent.findViewById(R.id.tv_name_player_a)).getText().toString());
    }
}
