package com.quaderel.news.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.stats.adapter.RoundsAdapter;
import com.quaderel.news.stats.adapter.CompetitionScheduleAdapter;
import com.quaderel.news.stats.fragment.CommonDataFragment;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** Job 6: the data tab pages the config's rankings; a competition's page shows its league table, of the season picked, and its schedule by rounds. */
@RunWith(RobolectricTestRunner.class)
public class StandingsTabTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    /** The app's start, then the data tab; returns its first competition's page once the page shows its rows. */
    private static CommonDataFragment showPage() throws Exception {
        // none kept from an earlier start; the tab is opened once the start's config gave them
        AppGlobals.rankings = null;
        MainActivity main = AppStart.home();
        AppStart.waitFor(() -> AppGlobals.rankings != null && !AppGlobals.rankings.isEmpty());
        main.findViewById(R.id.data).performClick();
        final CommonDataFragment[] page = new CommonDataFragment[1];
        AppStart.waitFor(() -> {
            for (Fragment f : AppStart.fragments(main.getSupportFragmentManager())) {
                if (f instanceof CommonDataFragment && f.getView() != null) {
                    page[0] = (CommonDataFragment) f;
                }
            }
            return page[0] != null && !rows(page[0]).isEmpty();
        });
        return page[0];
    }

    /** The rows the page's table (RoundsAdapter) or schedule (CompetitionScheduleAdapter) shows. */
    @SuppressWarnings("unchecked")
    private static List<RoundsUIModel> rows(CommonDataFragment page) throws Exception {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter();
        if (adapter == null) {
            return Collections.emptyList();
        }
        Field items = adapter instanceof RoundsAdapter ? RoundsAdapter.class.getDeclaredField("items")
                : CompetitionScheduleAdapter.class.getDeclaredField("mItems");
        items.setAccessible(true);
        return (List<RoundsUIModel>) items.get(adapter);
    }

    @Test
    public void competitionPageShowsTheLeagueTable() throws Exception {
        CommonDataFragment page = showPage();
        List<RoundsUIModel> rows = rows(page);
        // a header row, then the teams ranked by points: City beat United 2-1
        assertEquals(4, rows.get(0).type);
        assertEquals("City", rows.get(1).mDataModel.team_name);
        assertEquals("3", rows.get(1).mDataModel.points);
        assertEquals(-1, rows.get(1).matchLevelType);
        assertEquals("United", rows.get(2).mDataModel.team_name);
        assertEquals(1, rows.get(2).matchLevelType);
        // a team's values stand on its line
        View city = ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(city.findViewById(R.id.standings_item_team).getTop(), city.findViewById(R.id.standings_item_point).getTop());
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
        assertEquals("Season 2025/26", season.getText().toString());
    }

    @Test
    public void fixturesRoundsRowOpensAnotherRound() throws Exception {
        // a match of the next round, besides the seed's round 16
        JsonObject next = StubServer.store().item("matches", "match_id", "1003").deepCopy();
        next.addProperty("match_id", 1017);
        next.addProperty("team_A_name", "Rovers");
        next.addProperty("gameweek", "17");
        next.addProperty("round_name", "Round 17");
        StubServer.store().seed.getAsJsonArray("matches").add(next);
        CommonDataFragment page = showPage();
        AppStart.waitForText(page.getView(), "Fixtures").performClick();
        // the rounds row above round 16's matches; its title offers every round
        TextView round = AppStart.waitForText(page.getView(), "Round 16");
        assertEquals(7, rows(page).get(0).type);
        round.performClick();
        AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppStart.waitForText(page.getView(), "Round 17");
        assertEquals("Rovers", rows(page).get(1).mDataModel.team_A_name);
        assertEquals(2, rows(page).size());
    }
}
