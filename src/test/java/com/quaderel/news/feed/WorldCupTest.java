package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.feed.activity.SelectCupTeamActivity;
import com.quaderel.news.feed.adapter.CupAdapter;
import com.quaderel.news.feed.fragment.CupFeedFragment;
import com.quaderel.news.feed.model.CupUiModel;
import com.quaderel.news.util.PreferenceUtil;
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

/** Job 11: the World Cup hub shows the day's matches, news and the group table; its team head picks a national team (/worldcup/setmyteam). */
@RunWith(RobolectricTestRunner.class)
public class WorldCupTest {
    private Context mContext;
    private ActivityController<AppCompatActivity> mHost;
    private ActivityController<SelectCupTeamActivity> mPicker;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        StubHosts.pointAppAt(mContext, StubServer.start(0));
        PreferenceUtil.saveCountryTeam(mContext, null);
    }

    @After
    public void tearDown() {
        if (mPicker != null) {
            mPicker.pause().stop().destroy();
        }
        if (mHost != null) {
            mHost.pause().stop().destroy();
        }
        StubServer.stop();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static int find(CupAdapter adapter, int itemType) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).itemType == itemType) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void hubShowsTheCupAndItsTeamHeadPicksANationalTeam() throws Exception {
        mHost = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CupFeedFragment hub = CupFeedFragment.newInstance();
        mHost.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commitNow();
        RecyclerView list = hub.getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < 200 && hub.getAdapterCount() == 0; i++) {
            idle(1);
        }
        CupAdapter adapter = (CupAdapter) list.getAdapter();
        // the team head, the day's matches, the news, the group table and the scorers
        assertEquals(14, adapter.getItem(0).itemType);
        assertEquals(3, adapter.getItem(find(adapter, 11)).schedule.size());
        assertEquals("The late header from every angle", adapter.getItem(find(adapter, 13)).news.title);
        CupUiModel leader = adapter.getItem(find(adapter, 2));
        assertEquals("Northland", leader.stats.mDataModel.team_name);
        assertEquals(-1, leader.stats.matchLevelType);
        assertEquals("A. Striker", adapter.getItem(find(adapter, 15) + 1).goals.data.person_name);

        // the team head opens the picker
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear).performClick();
        Intent next = shadowOf(mHost.get()).getNextStartedActivity();
        assertEquals(SelectCupTeamActivity.class.getName(), next.getComponent().getClassName());
        mPicker = Robolectric.buildActivity(SelectCupTeamActivity.class, next).setup();
        GridView grid = mPicker.get().findViewById(R.id.gridview);
        for (int i = 0; i < 200 && grid.getAdapter().getCount() <= 8; i++) {
            idle(1);
        }
        layout(mPicker.get().findViewById(android.R.id.content));
        // the header takes the first row of four cells: Southland is the grid's sixth cell
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        mPicker.get().findViewById(R.id.done).performClick();
        for (int i = 0; i < 200 && !mPicker.get().isFinishing(); i++) {
            idle(1);
        }
        assertTrue(mPicker.get().isFinishing());
        assertNotNull(PreferenceUtil.getCountryTeam(mContext));
        assertEquals("902", PreferenceUtil.getCountryTeam(mContext).team_id);
    }
}
