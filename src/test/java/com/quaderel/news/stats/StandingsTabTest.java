package com.quaderel.news.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.presenter.AppInitPresenter;
import com.quaderel.news.service.Background;
import com.quaderel.news.stats.adapter.RoundsAdapter;
import com.quaderel.news.stats.fragment.BaseStandingsFragment;
import com.quaderel.news.stats.fragment.CommonDataFragment;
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

/** Job 6: the standings tab pages the config's rankings; a competition's page shows its league table. */
@RunWith(RobolectricTestRunner.class)
public class StandingsTabTest {
    private ActivityController<AppCompatActivity> mController;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String base = StubServer.start(0);
        StubHosts.pointAppAt(context, base);
        ApiHosts.templateHost = base;
        Background.startWorkManager(context);
        AppGlobals.rankings = null;
        // the start fetches the global config, whose rankings the tab pages
        new AppInitPresenter("MainActivity").finishActivity(context);
        Background.waitFor(() -> AppGlobals.rankings != null && !AppGlobals.rankings.isEmpty());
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
    public void competitionPageShowsTheLeagueTable() throws Exception {
        mController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        BaseStandingsFragment tab = new BaseStandingsFragment();
        mController.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        CommonDataFragment page = null;
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof CommonDataFragment && f.getView() != null) {
                    page = (CommonDataFragment) f;
                    list = f.getView().findViewById(R.id.recycler_view);
                }
            }
        }
        assertNotNull(page);
        RoundsAdapter adapter = (RoundsAdapter) list.getAdapter();
        Field items = RoundsAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        List<RoundsUIModel> rows = (List<RoundsUIModel>) items.get(adapter);
        // a header row, then the teams ranked by points: City beat United 2-1
        assertEquals(4, rows.get(0).type);
        assertEquals("City", rows.get(1).mDataModel.team_name);
        assertEquals("3", rows.get(1).mDataModel.points);
        assertEquals(-1, rows.get(1).matchLevelType);
        assertEquals("United", rows.get(2).mDataModel.team_name);
        assertEquals(1, rows.get(2).matchLevelType);
    }
}
