package com.quaderel.news.stats;

import static com.quaderel.news.AppStart.fragment;
import static com.quaderel.news.AppStart.waitFor;
import static com.quaderel.news.stats.TeamPageTest.follow;
import static com.quaderel.news.stats.TeamPageTest.openShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.PersonIntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.stats.activity.PlayerInfoActivity;
import com.quaderel.news.stats.fragment.PlayerInfoFragment;
import com.quaderel.news.stats.fragment.PlayerMatchDataFragment;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 9: af://player/<id> shows the player, their statistics and info tabs, and follows them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPageTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void playerPageShowsStatisticsAndFollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the player's foot, and their position at their club
        JsonObject player = StubServer.store().item("persons", "id", "201");
        player.addProperty("foot", "Left");
        JsonObject club = new JsonObject();
        club.addProperty("type", "Midfielder");
        player.add("team_info", club);
        Intent link = new PersonIntentBuilder.Builder().setPersonId("201").build().toIntent(context);
        PlayerInfoActivity activity = openShowing(PlayerInfoActivity.class, link, R.id.player_name, "A. Striker");

        // statistics tab: the season's card, its first two values merged ("Apps/Goals")
        PlayerMatchDataFragment data = fragment(activity, PlayerMatchDataFragment.class);
        RecyclerView list = data.getView().findViewById(R.id.listview);
        // The test waits for laid-out children as well as items, because the card's views are read
        // next.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("League", ((TextView) list.getChildAt(0).findViewById(R.id.league)).getText().toString());
        // The first cell is reached through three nested groups: the statistics view, its first
        // child, that child's first child, then its first child again.
        TextView firstCell = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                list.getChildAt(0).findViewById(R.id.statistics)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Two values share one cell: "12/9" above the labels "Apps/Goals", each pair joined by a
        // slash.
        assertEquals("12/9\nApps/Goals", firstCell.getText().toString());

        // the tabs switch lists from the one reply: cup (index 2) and international have none, league has the card
        android.widget.RadioGroup tabs = data.getView().findViewById(R.id.radio_group);
        // The counts are read right after each check, with no waiting, because switching tabs
        // reuses the reply already loaded.
        tabs.check(2);
        assertEquals(0, list.getAdapter().getItemCount());
        tabs.check(1);
        assertEquals(1, list.getAdapter().getItemCount());
        ((android.widget.RadioButton) data.getView().findViewById(R.id.contry_radiobutton)).setChecked(true);
        assertEquals(0, list.getAdapter().getItemCount());

        // info tab: the player's facts
        View info = fragment(activity, PlayerInfoFragment.class).getView();
        TextView height = info.findViewById(R.id.height);
        waitFor(() -> height.getText().length() > 0);
        // Two values are joined by a slash in one view, so the test waits for this view before
        // reading the others.
        assertEquals("183/78", height.getText().toString());
        assertEquals("Left", ((TextView) info.findViewById(R.id.foot)).getText().toString());
        // The position shown is the team_info "type" set above, "Midfielder".
        assertEquals("Midfielder", ((TextView) info.findViewById(R.id.potision)).getText().toString());

        follow(activity);
    }

    @Test
    public void linkWithoutPlayerClosesWithANotice() {
        Intent link = new Intent("android.intent.action.af.pro.OPEN", Uri.parse("af://player"));
        PlayerInfoActivity activity = AppStart.open(PlayerInfoActivity.class, link).get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.notfind_playerinfo), ShadowToast.getTextOfLatestToast());
    }

    private static Intent playerLink() {
        return new PersonIntentBuilder.Builder().setPersonId("201").build().toIntent(RuntimeEnvironment.getApplication());
    }

    @Test
    public void statisticsReplyWithoutACupListShowsTheLeague() throws Exception {
        // The reply loses its cup list altogether, and the league card must still be shown.
        StubServer.store().item("persons", "id", "201").getAsJsonObject("_statistic").remove("cup");
        PlayerInfoActivity activity = openShowing(PlayerInfoActivity.class, playerLink(), R.id.player_name, "A. Striker");
        RecyclerView list = fragment(activity, PlayerMatchDataFragment.class).getView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void careerFoldsBackToItsFirstFourClubs() throws Exception {
        JsonArray career = new JsonArray();
        // Five clubs, named "Club 1" to "Club 5", make the career one longer than the folded
        // length.
        for (int i = 1; i <= 5; i++) {
            JsonObject club = new JsonObject();
            club.addProperty("team_name", "Club " + i);
            career.add(club);
        }
        StubServer.store().item("persons", "id", "201").add("player_career_info", career);
        PlayerInfoActivity activity = openShowing(PlayerInfoActivity.class, playerLink(), R.id.player_name, "A. Striker");
        // the title row, five clubs, the fold arrow
        ViewGroup rows = fragment(activity, PlayerInfoFragment.class).getView().findViewById(R.id.career_layout);
        // Seven rows are expected: the title at index 0, the clubs at indices 1 to 5, and the fold
        // arrow at index 6.
        waitFor(() -> rows.getChildCount() == 7);
        // The first tap unfolds the list and the second folds it back.
        rows.getChildAt(6).performClick();
        rows.getChildAt(6).performClick();
        // Once folded, "Club 4" at index 4 stays visible and "Club 5" at index 5 is gone, so the
        // first four clubs remain.
        assertEquals(View.VISIBLE, rows.getChildAt(4).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(5).getVisibility());
    }
}
