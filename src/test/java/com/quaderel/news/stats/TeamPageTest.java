package com.quaderel.news.stats;

import static com.quaderel.news.AppStart.fragment;
import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.TeamSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.stats.activity.PlayerInfoActivity;
import com.quaderel.news.stats.activity.TeamInfoActivity;
import com.quaderel.news.stats.fragment.TeamDataFragment;
import com.quaderel.news.stats.fragment.TeamFixturesFragment;
import com.quaderel.news.stats.fragment.TeamInfoFragment;
import com.quaderel.news.stats.fragment.TeamPlayerFragment;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.NewConfirmDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 8: af://team/<id> shows the team, its fixtures, data, squad and info tabs, and follows it. */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    private TeamInfoActivity open(Intent intent) throws Exception {
        return openShowing(TeamInfoActivity.class, intent, R.id.team_name, "City");
    }

    /** Opens the page (team, player or coach) on the link and waits until the name view shows the name. */
    static <T extends Activity> T openShowing(Class<T> page, Intent link, int nameId, String name) throws Exception {
        assertNotNull(link);
        T activity = AppStart.open(page, link).get();
        TextView shown = activity.findViewById(nameId);
        waitFor(() -> name.contentEquals(shown.getText()));
        assertEquals(name, shown.getText().toString());
        return activity;
    }

    /** Taps the page's follow button and waits until it shows the follow (which the server took). */
    static void follow(Activity page) throws Exception {
        page.findViewById(R.id.follow_btn).performClick();
        waitFor(() -> page.findViewById(R.id.follow_btn).isSelected());
        assertTrue(page.findViewById(R.id.follow_btn).isSelected());
    }

    @Test
    public void teamPageShowsFixturesAndFollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new TeamSchemer.Builder().setTeamId("101").build().toIntent(context);
        TeamInfoActivity activity = open(intent);

        // fixtures tab: the team's three matches under a header for each day
        TeamFixturesFragment fixtures = fragment(activity, TeamFixturesFragment.class);
        RecyclerView list = fixtures.getView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getItemCount());

        // info tab (a fragment that inflates its own view): the team's facts
        TeamInfoFragment info = fragment(activity, TeamInfoFragment.class);
        TextView founded = info.getView().findViewById(R.id.found_in);
        waitFor(() -> founded.getText().length() > 0);
        assertEquals("1880", founded.getText().toString());

        // data tab: the league table, the team's own row in green
        TeamDataFragment data = fragment(activity, TeamDataFragment.class);
        android.view.ViewGroup board = data.getView().findViewById(R.id.score_board_layout);
        waitFor(() -> board.getChildCount() > 1);
        // its title, the column names, City, United
        assertEquals(4, board.getChildCount());
        TextView city = board.getChildAt(2).findViewById(R.id.standings_item_team);
        assertEquals("City", city.getText().toString());
        assertEquals(0xff16b13a, city.getCurrentTextColor());

        // squad tab: coach, then players; a player's row opens their page
        TeamPlayerFragment squad = fragment(activity, TeamPlayerFragment.class);
        RecyclerView members = squad.getView().findViewById(R.id.listview);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        // Coach title, coach pair, Players title, two players
        assertEquals(5, members.getAdapter().getItemCount());
        members.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerInfoActivity.class.getName(), player.resolveActivity(context.getPackageManager()).getClassName());
        assertEquals("af://player/201", player.getDataString());

        // follow (the first-follow notice already seen); the server keeps it for the next visit
        PreferenceUtil.setFirstFollow(context, false);
        follow(activity);
        TeamInfoActivity again = open(intent);
        waitFor(() -> again.findViewById(R.id.follow_btn).isSelected());
        assertTrue(again.findViewById(R.id.follow_btn).isSelected());
    }

    @Test
    public void firstFollowAsksFirstAndASecondTapUnfollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new TeamSchemer.Builder().setTeamId("101").build().toIntent(context);
        PreferenceUtil.setFirstFollow(context, true);
        TeamInfoActivity activity = open(intent);
        View follow = activity.findViewById(R.id.follow_btn);

        // the first tap only shows the notice (and the offer to turn notifications on); the notice's button follows
        follow.performClick();
        Dialog notice = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView content = d.findViewById(R.id.content);
            if (d instanceof NewConfirmDialog && activity.getString(R.string.follow_team_info).contentEquals(content.getText())) {
                notice = d;
            }
        }
        assertNotNull(notice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(follow.isSelected());
        notice.findViewById(R.id.confirm).performClick();
        waitFor(follow::isSelected);
        assertTrue(follow.isSelected());

        // a second tap unfollows, and the server keeps that too
        follow.performClick();
        waitFor(() -> !follow.isSelected());
        assertFalse(follow.isSelected());
        TeamInfoActivity again = open(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(again.findViewById(R.id.follow_btn).isSelected());
    }
}
