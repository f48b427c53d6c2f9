package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.match.MatchListTest;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.view.NewsMatchExportView;
import com.quaderel.news.stats.presenter.TeamInfoPresenter;
import com.quaderel.stubserver.Store;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * From the app's start: once the reader follows one of its teams, the news tab's live match card
 * (the server's exposed match) shows the match and its cheers; a cheer sent from it is counted by
 * the server, and a pull to refresh shows the server's count, other fans' cheers in it. A match not yet played shows
 * in the card too. A coming match's bet ad shows its odds in the live card and in the news list's match card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class NewsMatchCardTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void liveCardShowsTheMatchAndCountsACheer() throws Exception {
        MainActivity main = AppStart.home();
        NewsMatchExportView card = followUnited(main);
        assertEquals("120", text(card, R.id.slogan_total_count));
        assertEquals("Come on United!", text(card, R.id.slogan_content));
        assertNotNull(AppStart.findText(card, "United"));
        assertNotNull(AppStart.findText(card, "City"));

        // one short press on the cheer button, once the card is laid out
        NewsMatchExportView shown = card;
        AppStart.waitFor(() -> shown.findViewById(R.id.gift_layout).getWidth() > 0);
        View gift = card.findViewById(R.id.gift_btn);
        long now = SystemClock.uptimeMillis();
        gift.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        gift.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("121", text(card, R.id.slogan_total_count));

        Store store = StubServer.store();
        AppStart.waitStill(() -> store.vote("cheer:1002", null).get("cheers") != null);
        // other fans cheer five times meanwhile
        store.add("cheer:1002", "cheers", 5);
        refresh(main.getSupportFragmentManager());
        AppStart.waitFor(() -> "126".equals(text(shown, R.id.slogan_total_count)));
        assertEquals("126", text(card, R.id.slogan_total_count));
    }

    @Test
    public void liveCardShowsAComingMatch() throws Exception {
        AppStart.server();
        // the live card's match is one of the test's own, not yet played
        JsonObject match = StubServer.store().item("matches", "match_id", "1003").deepCopy();
        match.addProperty("match_id", 1005);
        match.addProperty("team_A_name", "Rovers");
        StubServer.store().seed.getAsJsonArray("matches").add(match);
        StubServer.store().seed.getAsJsonObject("exposed_match").addProperty("match_id", "1005");
        NewsMatchExportView card = followUnited(AppStart.home());
        assertNotNull(AppStart.findText(card, "Rovers"));
    }

    /**
     * The live card's match with its events (the test's own): a tap on the card's event row, beside its events,
     * opens the events' link as a tap on an event does.
     */
    @Test
    public void liveCardEventRowOpensTheEventsLink() throws Exception {
        StubServer.store().seed.getAsJsonObject("exposed_match").add("match_event", JsonParser.parseString("{\"index\": 1, "
                + "\"title\": \"Events\", \"schema\": \"quaderel://match/1002\", \"list\": [{\"minute\": \"12\", "
                + "\"minute_extra\": \"0\", \"team_name\": \"United\", \"event_list\": [{\"id\": \"1\", \"code\": \"goal\", "
                + "\"person_name\": \"A. Striker\"}]}]}"));
        MainActivity main = AppStart.home();
        NewsMatchExportView card = followUnited(main);
        View row = (View) AppStart.waitForText(card, "Events").getParent();
        shadowOf(main).clearNextStartedActivities();
        row.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("match", opened.getData().getHost());
        assertEquals("/1002", opened.getData().getPath());
    }

    /**
     * The live card's coming match carries a preview and a bet ad: the card shows the odds, and once the server's
     * preview and odds change, a pull to refresh shows the new odds. The screen: target/start/live_card_bet_ads.png.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveCardShowsTheOddsAdOfAComingMatch() throws Exception {
        JsonObject match = StubServer.store().item("matches", "match_id", "1003").deepCopy();
        match.addProperty("match_id", 1005);
        match.add("preview_box", JsonParser.parseString("{\"winRatio\": {\"title\": \"Win chance\", \"value\": \"55%\"}}"));
        match.add("ads", MatchListTest.betAd("3.40"));
        StubServer.store().seed.getAsJsonArray("matches").add(match);
        StubServer.store().seed.getAsJsonObject("exposed_match").addProperty("match_id", "1005");
        MainActivity main = AppStart.home();
        NewsMatchExportView card = followUnited(main);
        AppStart.waitForText(card, "3.40");

        match.getAsJsonObject("preview_box").getAsJsonObject("winRatio").addProperty("value", "60%");
        match.add("ads", MatchListTest.betAd("3.50"));
        refresh(main.getSupportFragmentManager());
        AppStart.waitForText(card, "3.50");
        AppStartTest.save(main.getWindow().getDecorView(), new File("target/start/live_card_bet_ads.png"));
    }

    /**
     * A news row that carries a coming match with a bet ad (the news list's match card) shows its odds from the
     * app's start, and a pull to refresh shows the server's new odds. The screen: target/start/news_match_bet_ads.png.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newsMatchCardShowsTheOddsAdOfAComingMatch() throws Exception {
        JsonObject match = StubServer.store().item("matches", "match_id", "1003").deepCopy();
        match.addProperty("match_id", 1007);
        match.addProperty("team_A_name", "Rovers");
        match.add("ads", MatchListTest.betAd("3.40"));
        JsonObject article = StubServer.store().item("articles", "id", "1").deepCopy();
        article.addProperty("id", 9);
        article.add("match_info", match);
        JsonArray articles = new JsonArray();
        articles.add(article);
        articles.addAll(StubServer.store().seed.getAsJsonArray("articles"));
        StubServer.store().seed.add("articles", articles);
        MainActivity main = AppStart.home();
        View root = main.getWindow().getDecorView();
        // the reader scrolls the news to the card
        View card = AppStart.waitForText(root, "Rovers");
        View row = card;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(list.getChildAdapterPosition(row), 0);
        AppStart.waitForText(root, "3.40");
        match.add("ads", MatchListTest.betAd("3.50"));
        refresh(main.getSupportFragmentManager());
        AppStart.waitForText(root, "3.50");
        AppStartTest.save(root, new File("target/start/news_match_bet_ads.png"));
    }

    /** The reader follows United (the team page's follow button) and pulls the news to refresh until the live card shows. */
    private static NewsMatchExportView followUnited(MainActivity main) throws Exception {
        AppStart.waitForText(main.getWindow().getDecorView(), main.getString(com.quaderel.news.R.string.utils_tab_latest));
        new TeamInfoPresenter("follow").unfollowTeam(main, "102");
        NewsMatchExportView card = null;
        long end = System.currentTimeMillis() + 15000;
        while (card == null && System.currentTimeMillis() < end) {
            refresh(main.getSupportFragmentManager());
            card = waitForCard(main.getWindow().getDecorView(), 2000);
        }
        assertNotNull(card);
        return card;
    }

    /** Pulls to refresh the news tab's pages. */
    private static void refresh(FragmentManager manager) {
        for (Fragment fragment : AppStart.fragments(manager)) {
            if (fragment instanceof NewsLatestFragment && fragment.isResumed()) {
                ((NewsLatestFragment) fragment).onRefresh();
            }
        }
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static NewsMatchExportView waitForCard(View root, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        NewsMatchExportView card = AppStart.find(root, NewsMatchExportView.class);
        while ((card == null || text(card, R.id.slogan_total_count).isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            card = AppStart.find(root, NewsMatchExportView.class);
        }
        return card == null || text(card, R.id.slogan_total_count).isEmpty() ? null : card;
    }
}
