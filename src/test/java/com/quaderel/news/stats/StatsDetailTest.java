/*
 * Checks one configured special ranking end to end: a ranking group is added to the stub server's
 * seed config before the app starts, the app is started, the data tab is opened and its panel is
 * tapped, and the ranking's label is tapped there. The started intent is then opened as
 * StatsDetailActivity, whose title bar and table rows are checked. The rows are read from the
 * adapter's private field by reflection. A final check opens the same screen on a link that
 * carries only a title, and expects it to finish.
 */
package com.quaderel.news.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.stats.activity.StatsDetailActivity;
import com.quaderel.news.stats.adapter.RoundsAdapter;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Job 7: a special ranking of the data tab's panel opens its table full screen (af://stats_detail with the ranking). */
@RunWith(RobolectricTestRunner.class)
public class StatsDetailTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    /**
     * The unchecked warning comes from casting the reflected adapter field to a list of
     * RoundsUIModel further down.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void specialRankingOpensItsTable() throws Exception {
        // none kept from an earlier start
        AppGlobals.rankings = null;
        // the config's own special ranking: the league's table, with no sub tabs
        JsonObject ranking = new JsonObject();
        // The ranking is built the same way the config's own entries are: an id, the label shown
        // in the panel, the table's endpoint on the stub server, and a special kind.
        ranking.addProperty("id", 9);
        ranking.addProperty("label", "League overall");
        ranking.addProperty("api", StubServer.baseUrl() + "/app/ranking/1");
        ranking.addProperty("special", "table");
        // A ranking group needs a title and a data array, and the new ranking goes into that
        // array.
        JsonObject group = new JsonObject();
        group.addProperty("title", "Specials");
        group.add("data", new JsonArray());
        group.getAsJsonArray("data").add(ranking);
        // The seed has to change before the app starts, because the start reads the config from
        // the seed.
        StubServer.store().seed.getAsJsonObject("global").getAsJsonObject("menus").getAsJsonArray("ranking_new").add(group);

        MainActivity main = AppStart.home();
        // The wait ends only once the rankings hold two entries, which is how the test knows the
        // config already includes the added group.
        AppStart.waitFor(() -> AppGlobals.rankings != null && AppGlobals.rankings.size() == 2);
        main.findViewById(R.id.data).performClick();
        // The panel's button may not exist yet when the tab opens, so the test waits for it before
        // clicking.
        AppStart.waitFor(() -> main.findViewById(R.id.iv_custom_sytle) != null);
        main.findViewById(R.id.iv_custom_sytle).performClick();
        AppStart.waitForText(main.getWindow().getDecorView(), "League overall").performClick();

        // The tap only records the intent it starts; the detail screen is then built from that
        // recorded intent.
        StatsDetailActivity detail = AppStart.open(StatsDetailActivity.class, shadowOf(main).getNextStartedActivity()).get();
        assertNotNull(AppStart.findText(detail.findViewById(R.id.titlebar_layout), "League overall"));
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // The table loads after the screen opens, so the test waits for a non-empty adapter before
        // reading the rows.
        AppStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The adapter keeps its rows in a private field named items, so reflection reads it.
        Field items = RoundsAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        List<RoundsUIModel> rows = (List<RoundsUIModel>) items.get(list.getAdapter());
        // There are three rows: the header first, then City and United.
        assertEquals(3, rows.size());
        assertEquals("City", rows.get(1).mDataModel.team_name);
        // United's lost count of "1" matches City's win over United in the seed.
        assertEquals("1", rows.get(2).mDataModel.matches_lost);

        // a bare link has no table to show: the screen closes
        assertTrue(AppStart.open(StatsDetailActivity.class, new Intent("android.intent.action.af.pro.OPEN", Uri.parse("af://stats_detail?title=x"))).get().isFinishing());
    }
}
