package com.quaderel.news.stats;

import static com.quaderel.news.stats.TeamPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnodor.news.core.scheme.CoachSchemer;
import com.quaderel.news.R;
import com.quaderel.news.stats.activity.CoachInfoActivity;
import com.quaderel.news.stats.fragment.CoachInfoFragment;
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

/** Job 10: af://coach/<id> shows the coach and their data tab, and follows them. */
@RunWith(RobolectricTestRunner.class)
public class CoachPageTest {
    private ActivityController<CoachInfoActivity> mController;

    @Before
    public void setUp() throws Exception {
        StubHosts.pointAppAt(RuntimeEnvironment.getApplication(), StubServer.start(0));
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        StubServer.stop();
    }

    @Test
    public void coachPageShowsDataAndFollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new CoachSchemer.SchemeParserBuilder().setCoachId("301").build().toIntent(context);
        assertNotNull(intent);
        assertEquals(CoachInfoActivity.class.getName(), intent.resolveActivity(context.getPackageManager()).getClassName());
        mController = Robolectric.buildActivity(CoachInfoActivity.class, intent).setup().visible();
        CoachInfoActivity activity = mController.get();
        TextView name = activity.findViewById(R.id.player_name);
        waitFor(() -> "P. Manager".contentEquals(name.getText()));
        assertEquals("P. Manager", name.getText().toString());

        // the data tab: name, nationality, birth date and club
        CoachInfoFragment data = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CoachInfoFragment) {
                data = (CoachInfoFragment) f;
            }
        }
        assertNotNull(data);
        TextView info = data.getView().findViewById(R.id.coach_base_info);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("P. Manager\nEngland\n1999-05-01\nCity", info.getText().toString());

        activity.findViewById(R.id.follow_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.follow_btn).isSelected());
        assertTrue(activity.findViewById(R.id.follow_btn).isSelected());
    }
}
