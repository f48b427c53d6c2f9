package com.quaderel.news.stats;

import static com.quaderel.news.AppStart.fragment;
import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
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

/** Job 10: af://coach/<id> shows the coach and their data tab, and follows them. */
@RunWith(RobolectricTestRunner.class)
public class CoachPageTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void coachPageShowsDataAndFollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new CoachSchemer.SchemeParserBuilder().setCoachId("301").build().toIntent(context);
        assertNotNull(intent);
        CoachInfoActivity activity = AppStart.open(CoachInfoActivity.class, intent).get();
        TextView name = activity.findViewById(R.id.player_name);
        waitFor(() -> "P. Manager".contentEquals(name.getText()));
        assertEquals("P. Manager", name.getText().toString());

        // the data tab: name, nationality, birth date and club
        TextView info = fragment(activity, CoachInfoFragment.class).getView().findViewById(R.id.coach_base_info);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("P. Manager\nEngland\n1999-05-01\nCity", info.getText().toString());

        activity.findViewById(R.id.follow_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.follow_btn).isSelected());
        assertTrue(activity.findViewById(R.id.follow_btn).isSelected());
    }
}
