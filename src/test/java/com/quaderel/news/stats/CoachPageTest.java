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
import android.widget.TextView;

import com.alnodor.news.core.scheme.CoachSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.stats.activity.CoachInfoActivity;
import com.quaderel.news.stats.fragment.CoachInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 10: af://coach/<id> shows the coach and their data tab, and follows them. */
@RunWith(RobolectricTestRunner.class)
public class CoachPageTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void coachPageShowsDataAndFollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Id 301 must match the coach record StubServer holds, since openShowing waits for that
        // coach's name.
        Intent link = new CoachSchemer.SchemeParserBuilder().setCoachId("301").build().toIntent(context);
        CoachInfoActivity activity = openShowing(CoachInfoActivity.class, link, R.id.player_name, "P. Manager");

        // the data tab: name, nationality, birth date and club
        TextView info = fragment(activity, CoachInfoFragment.class).getView().findViewById(R.id.coach_base_info);
        // The fragment fills this view only after its reply arrives, so the test waits for
        // non-empty text.
        waitFor(() -> info.getText().length() > 0);
        // Four fields are joined by newlines in this order: name, nationality, birth date, club.
        assertEquals("P. Manager\nEngland\n1999-05-01\nCity", info.getText().toString());

        follow(activity);
    }

    @Test
    public void linkWithoutCoachClosesWithANotice() {
        // The path carries no coach id.
        Intent link = new Intent("android.intent.action.af.pro.OPEN", Uri.parse("af://coach"));
        CoachInfoActivity activity = AppStart.open(CoachInfoActivity.class, link).get();
        // The activity is already finishing once setup returns, so the missing id is handled
        // during its start.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.notfind_coach_info), ShadowToast.getTextOfLatestToast());
    }
}
