package com.quaderel.news.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.StatsDetailScheme;
import com.quaderel.news.R;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.stats.activity.StatsDetailActivity;
import com.quaderel.news.stats.adapter.RoundsAdapter;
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

import java.lang.reflect.Field;
import java.util.List;

/** Job 7: af://stats_detail opens one competition's table full screen. */
@RunWith(RobolectricTestRunner.class)
public class StatsDetailTest {
    private String mBase;
    private ActivityController<StatsDetailActivity> mController;

    @Before
    public void setUp() throws Exception {
        mBase = StubServer.start(0);
        StubHosts.pointAppAt(RuntimeEnvironment.getApplication(), mBase);
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        StubServer.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void schemeOpensTheCompetitionTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RankingGsonModel ranking = new RankingGsonModel();
        ranking.label = "Premier League";
        ranking.api = mBase + "/app/ranking/1";
        Intent intent = new StatsDetailScheme.Builder().setTitle("Premier League").setRanking(ranking).create().toIntent(context);
        assertNotNull(intent);
        assertEquals(StatsDetailActivity.class.getName(), intent.resolveActivity(context.getPackageManager()).getClassName());

        mController = Robolectric.buildActivity(StatsDetailActivity.class, intent).setup();
        RecyclerView list = mController.get().findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Field items = RoundsAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        List<RoundsUIModel> rows = (List<RoundsUIModel>) items.get(list.getAdapter());
        assertEquals(3, rows.size());
        assertEquals("City", rows.get(1).mDataModel.team_name);
        assertEquals("1", rows.get(2).mDataModel.matches_lost);
    }
}
