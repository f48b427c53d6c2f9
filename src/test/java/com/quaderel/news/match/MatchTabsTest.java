package com.quaderel.news.match;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaderel.news.match.fragment.OddsFragment;
import com.quaderel.news.match.fragment.TournamentTextLiveFragment;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The match page's tabs, each as the detail page's pager shows it, against the match host. */
@RunWith(RobolectricTestRunner.class)
public class MatchTabsTest {
    private ActivityController<AppCompatActivity> mController;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubHosts.pointAppAt(context, StubServer.start(0));
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        StubServer.stop();
    }

    private <T extends Fragment> T show(T fragment) {
        mController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        mController.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // the pager makes the page visible
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
}
