package com.quaderel.news.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.TeamSchemer;
import com.quaderel.news.R;
import com.quaderel.news.stats.activity.TeamInfoActivity;
import com.quaderel.news.stats.fragment.TeamFixturesFragment;
import com.quaderel.news.util.PreferenceUtil;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 8: af://team/<id> shows the team, its fixtures tab, and follows it. */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {
    private ActivityController<TeamInfoActivity> mController;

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

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private TeamInfoActivity open(Intent intent) throws InterruptedException {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mController = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().visible();
        TeamInfoActivity activity = mController.get();
        TextView name = activity.findViewById(R.id.team_name);
        waitFor(() -> "City".contentEquals(name.getText()));
        assertEquals("City", name.getText().toString());
        return activity;
    }

    @Test
    public void teamPageShowsFixturesAndFollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new TeamSchemer.Builder().setTeamId("101").build().toIntent(context);
        assertNotNull(intent);
        assertEquals(TeamInfoActivity.class.getName(), intent.resolveActivity(context.getPackageManager()).getClassName());
        TeamInfoActivity activity = open(intent);

        // fixtures tab: the team's three matches under a header for each day
        TeamFixturesFragment fixtures = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamFixturesFragment) {
                fixtures = (TeamFixturesFragment) f;
            }
        }
        assertNotNull(fixtures);
        RecyclerView list = fixtures.getView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getItemCount());

        // follow (the first-follow notice already seen); the server keeps it for the next visit
        PreferenceUtil.setFirstFollow(context, false);
        activity.findViewById(R.id.follow_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.follow_btn).isSelected());
        assertTrue(activity.findViewById(R.id.follow_btn).isSelected());
        TeamInfoActivity again = open(intent);
        waitFor(() -> again.findViewById(R.id.follow_btn).isSelected());
        assertTrue(again.findViewById(R.id.follow_btn).isSelected());
    }
}
