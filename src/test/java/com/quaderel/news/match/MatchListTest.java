package com.quaderel.news.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.match.fragment.CommonTournamentFragment;
import com.quaderel.news.match.fragment.MatchBFragment;
import com.quaderel.news.match.fragment.MatchFragment;
import com.quaderel.news.match.fragment.MatchListFragment;
import com.quaderel.news.model.gson.MenusGsonModel;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.StringListChecker;
import com.quaderel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The match tab as MainActivity shows it: tabs from the saved menus, each tab's list from the match host. */
@RunWith(RobolectricTestRunner.class)
public class MatchListTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // the menus that the global config request saved (AppWorker): the match tabs come from them
        String global;
        try (InputStream in = new URL(StubServer.baseUrl() + "/app/global/2/android.json").openStream()) {
            global = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        PreferenceUtil.saveMenus(mContext, JSON.parseObject(global).getObject("menus", MenusGsonModel.class));
        AppGlobals.cachedTabs = null;
    }

    private MatchBFragment showMatchTab() {
        MatchBFragment fragment = AppStart.show(new MatchBFragment());
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static ListView waitForRows(Fragment page, int rows) throws Exception {
        ListView list = page.requireView().findViewById(R.id.new_tourname_list);
        AppStart.waitStill(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= rows);
        return list;
    }

    private static CommonTournamentFragment page(MatchBFragment host, int position) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof CommonTournamentFragment && f.requireArguments().getInt("tab_position") == position) {
                return (CommonTournamentFragment) f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static List<MatchEntity> rows(ListView list) {
        List<MatchEntity> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // rows of matches and date heads (ad rows carry an ad model)
            if (item instanceof MatchEntity && ((MatchEntity) item).adsModel == null) {
                out.add((MatchEntity) item);
            }
        }
        return out;
    }

    /** Job 1: the tabs are the config's match tabs; the "All" tab lists the matches under date heads. */
    @Test
    public void tabsAndTheirMatchListsWithDateHeads() throws Exception {
        MatchBFragment host = showMatchTab();
        assertEquals(3, AppGlobals.cachedTabs.size());
        assertEquals("Important", AppGlobals.cachedTabs.get(0).label);

        List<MatchEntity> all = rows(waitForRows(page(host, 1), 6));
        // three matches on three days: a head row before each
        assertEquals(6, all.size());
        assertEquals("head", all.get(0).relate_type);
        assertEquals(1001, all.get(1).match_id);
        assertEquals("head", all.get(2).relate_type);
        assertEquals("Playing", all.get(3).status);
        // the "Important" tab holds only the matches the server marks important
        assertEquals(1001, rows(waitForRows(page(host, 0), 2)).get(1).match_id);
    }

    /**
     * From the app's start, the Matches tab: a played row reads its round before the time, a row in play shows its
     * minute (the row has no right-hand link).
     */
    @Test
    public void rowsShowTheRoundAndTheLiveMinute() throws Exception {
        StubServer.store().item("matches", "match_id", "1001").addProperty("round_name", "Matchday 7");
        StubServer.store().item("matches", "match_id", "1002").addProperty("playing_show_time", "71'");
        ListView list = matchTabFromStart();
        View played = row(list, 1001);
        assertTrue(((TextView) played.findViewById(R.id.league_name)).getText().toString().startsWith("Matchday 7 "));
        View playing = row(list, 1002);
        assertEquals("71", ((TextView) playing.findViewById(R.id.playing_time)).getText().toString());
        assertTrue(playing.findViewById(R.id.playing_time).isShown());
        // the hidden "earlier matches" head row on top takes no room (as the list measures it)
        View head = list.getAdapter().getView(0, null, list);
        head.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(0, head.getMeasuredHeight());
    }

    /**
     * From the app's start, the Matches tab: a coming match with a bet ad shows its odds under the row, and still
     * once the row is bound again (the match followed), marked as an ad. The screen: target/match/bet_ads.png.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aComingMatchShowsItsOddsAd() throws Exception {
        JsonObject match = StubServer.store().item("matches", "match_id", "1003").deepCopy();
        match.addProperty("match_id", 1006);
        match.addProperty("relate_id", "1006");
        match.addProperty("team_A_name", "Rovers");
        match.addProperty("_important", true);
        match.add("ads", betAd("3.40"));
        StubServer.store().seed.getAsJsonArray("matches").add(match);
        ListView list = matchTabFromStart();
        AppStart.waitForText(list, "3.40");

        // the reader follows the match (its star): the list binds its rows again, the ad kept
        row(list, 1006).findViewById(R.id.today_item_attention).performClick();
        AppStart.waitFor(() -> StringListChecker.isInList("1006") && !list.isLayoutRequested());
        assertNotNull(AppStart.findText(row(list, 1006), "3.40"));
        TextView mark = row(list, 1006).findViewById(R.id.ad_mark);
        assertEquals(mContext.getString(R.string.ad), mark.getText().toString());
        assertTrue(mark.getWidth() > 0);
        AppStartTest.save(list.getRootView(), new File("target/match/bet_ads.png"));
    }

    /** A match's bet ads as the server sends them: one ad of three odds, the draw's as given. */
    public static JsonArray betAd(String draw) {
        return JsonParser.parseString("[{\"source\": \"Bet Stand\", \"scheme\": \"\", \"odds\": [{\"title\": \"Home\", \"data\": \"2.10\"}, "
                + "{\"title\": \"Draw\", \"data\": \"" + draw + "\"}, {\"title\": \"Away\", \"data\": \"3.75\"}]}]").getAsJsonArray();
    }

    /** From the app's start: the home screen's Matches tab, once its first page lists the matches. */
    static ListView matchTabFromStart() throws Exception {
        MainActivity main = AppStart.home();
        // the match tabs come from the menus that the start's global config saves
        AppStart.waitFor(() -> PreferenceUtil.getMenus(main) != null);
        main.findViewById(R.id.game).performClick();
        View root = main.getWindow().getDecorView();
        AppStart.waitForText(root, "United");
        return (ListView) AppStart.findView(root, v -> v.getId() == R.id.new_tourname_list && v.isShown());
    }

    /** The shown row of the match. */
    static View row(ListView list, long matchId) {
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MatchEntity && ((MatchEntity) item).match_id == matchId) {
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row of " + matchId);
    }

    /** Job 2: the 30 s poll of the matches in play updates the score shown in the list. */
    @Test
    public void pollingMergesLiveScoresIntoTheList() throws Exception {
        MatchBFragment host = showMatchTab();
        ListView list = waitForRows(page(host, 1), 6);
        assertEquals("0", rows(list).get(3).fs_A);

        JsonObject playing = StubServer.store().item("matches", "match_id", "1002");
        playing.addProperty("fs_A", 1);
        playing.addProperty("playing_show_time", "57'");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AppStart.waitStill(() -> "1".equals(rows(list).get(3).fs_A));
        assertEquals("1", rows(list).get(3).fs_A);
        assertEquals("57'", rows(list).get(3).playing_show_time);
    }

    /** Job 3: the star on a row follows the match (kept in preferences) and a second tap unfollows it. */
    @Test
    public void starOnARowFollowsAndUnfollowsTheMatch() throws Exception {
        MatchBFragment host = showMatchTab();
        ListView list = waitForRows(page(host, 1), 6);
        // the fixture row (1003) shows the star
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 5, null, list);
        View star = row.findViewById(R.id.today_item_attention);
        assertEquals(View.VISIBLE, star.getVisibility());
        star.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StringListChecker.isInList("1003"));
        assertTrue(PreferenceUtil.getStringList(mContext).contains("1003"));
        star.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!StringListChecker.isInList("1003"));
        assertNotNull(host.getView());
    }

    /** The match list pages of MatchFragment: the first load of the "All" tab lists each match once. */
    @Test
    public void matchListPageListsEachMatchOnce() throws Exception {
        MatchListFragment page = matchListPage();
        int rows = 0;
        for (MatchEntity match : page.getAdapterList()) {
            if (match != null && match.match_id == 1001) {
                rows++;
            }
        }
        assertEquals(1, rows);
    }

    /** The match list pages of MatchFragment: a row that carries an ad is drawn as the ad row, not as a footer. */
    @Test
    public void matchListPageDrawsAnAdRowAsAnAd() throws Exception {
        JsonObject ad = StubServer.store().item("matches", "match_id", "1003").deepCopy();
        ad.addProperty("match_id", 1009);
        ad.add("adsModel", JsonParser.parseString("{\"ad_type\": \"af_facebook\", \"position\": 2}"));
        StubServer.store().seed.getAsJsonArray("matches").add(ad);
        MatchListFragment page = matchListPage();
        int position = 0;
        while (page.getAdapterList().get(position) == null || page.getAdapterList().get(position).match_id != 1009) {
            position++;
        }
        RecyclerView list = page.requireView().findViewById(R.id.recyclerview);
        int row = position;
        AppStart.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        assertNotNull(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.banner_ad_layout));
    }

    /** The "All" tab of MatchFragment (a MatchListFragment), once its first load lists the matches. */
    private MatchListFragment matchListPage() throws Exception {
        AppGlobals.cachedTabs = PreferenceUtil.getMenus(mContext).match_tab;
        MatchFragment host = AppStart.show(new MatchFragment());
        shadowOf(Looper.getMainLooper()).idle();
        MatchListFragment all = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof MatchListFragment && f.requireArguments().getInt("tab_position") == 1) {
                all = (MatchListFragment) f;
            }
        }
        MatchListFragment page = all;
        assertNotNull(page);
        AppStart.waitFor(() -> page.getAdapterList() != null && !page.getAdapterList().isEmpty());
        return page;
    }
}
