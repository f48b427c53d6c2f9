package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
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

import java.time.Duration;

/**
 * From the app's start: once the reader follows one of its teams, the news tab's live match card
 * (the server's exposed match) shows the match and its cheers; a cheer sent from it is counted by
 * the server, and a pull to refresh shows the server's count, other fans' cheers in it. A match not yet played shows
 * in the card too.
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
