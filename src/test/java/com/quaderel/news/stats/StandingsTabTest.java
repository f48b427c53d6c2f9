package com.quaderel.news.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** Job 6: the standings tab pages the config's rankings; a competition's page shows its league table, of the season picked. */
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

    /** The tab on a bare host; returns its first competition's page once the page shows its rows. */
    private CommonDataFragment showPage() throws Exception {
        mController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        BaseStandingsFragment tab = new BaseStandingsFragment();
        mController.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final CommonDataFragment[] page = new CommonDataFragment[1];
        AppStart.waitFor(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof CommonDataFragment && f.getView() != null) {
                    page[0] = (CommonDataFragment) f;
                }
            }
            return page[0] != null && !rows(page[0]).isEmpty();
        });
        return page[0];
    }

    /** The rows the page's table shows. */
    @SuppressWarnings("unchecked")
    private static List<RoundsUIModel> rows(CommonDataFragment page) throws Exception {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        if (!(list.getAdapter() instanceof RoundsAdapter)) {
            return Collections.emptyList();
        }
        Field items = RoundsAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        return (List<RoundsUIModel>) items.get(list.getAdapter());
    }

    @Test
    public void competitionPageShowsTheLeagueTable() throws Exception {
        List<RoundsUIModel> rows = rows(showPage());
        // a header row, then the teams ranked by points: City beat United 2-1
        assertEquals(4, rows.get(0).type);
        assertEquals("City", rows.get(1).mDataModel.team_name);
        assertEquals("3", rows.get(1).mDataModel.points);
        assertEquals(-1, rows.get(1).matchLevelType);
        assertEquals("United", rows.get(2).mDataModel.team_name);
        assertEquals(1, rows.get(2).matchLevelType);
    }

    @Test
    public void anotherSeasonFromTheSeasonDialogReloadsTheTable() throws Exception {
        CommonDataFragment page = showPage();
        TextView season = page.getView().findViewById(R.id.season);
        season.performClick();
        // the competition's seasons (/app/ranking/1/seasons); last season's table has no results
        AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppStart.waitFor(() -> "0".equals(rows(page).get(1).mDataModel.points));
        assertEquals("City", rows(page).get(1).mDataModel.team_name);
        assertEquals(page.getString(R.string.switch_season) + "2025/26", season.getText().toString());
    }
}
