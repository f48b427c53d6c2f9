/*
 * Opens SubscriptionFavSettingActivity through the intent that FeedFavSetting builds from a list
 * of followed teams, with AppStart's stub server running, and checks the grid it shows. The first
 * test taps the second team, polls preferences until a major team is saved, and checks that the
 * grid is laid out below the title bar. The second test saves a major team first and checks that
 * only its cell is selected. setUp clears the saved major team; tearDown ends the activity's
 * lifecycle and stops the stub server.
 */
package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.alnodor.news.core.scheme.FeedFavSetting;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.feed.activity.SubscriptionFavSettingActivity;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.util.PreferenceUtil;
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
import java.util.ArrayList;

/** Job 5: af://feed_fav_setting picks the home team among the followed ones; the choice is sent and kept. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTeamTest {
    private Context mContext;
    /**
     * Kept so tearDown can run the remaining lifecycle. It stays null if a test fails before
     * building the activity.
     */
    private ActivityController<SubscriptionFavSettingActivity> mController;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AppStart.server();
        // Clearing first gives the polling loop a real null to wait on. A value left by an earlier
        // test would end the wait at once.
        PreferenceUtil.saveMajorTeam(mContext, null);
    }

    @After
    public void tearDown() {
        if (mController != null) {
            // The controller was built with setup(), so it is resumed; pause, stop and destroy
            // walk it back down in order.
            mController.pause().stop().destroy();
        }
        StubServer.stop();
    }

    /**
     * sort and thumb are left unset; the grid tests only use id, type and name.
     */
    private static FollowedChannelModel team(int id, String name) {
        FollowedChannelModel model = new FollowedChannelModel();
        model.channel_id = id;
        model.id = id;
        model.type = "team";
        model.name = name;
        return model;
    }

    @Test
    public void chosenTeamBecomesTheHomeTeam() throws Exception {
        ArrayList<FollowedChannelModel> teams = new ArrayList<>();
        teams.add(team(101, "City"));
        teams.add(team(102, "United"));
        Intent intent = new FeedFavSetting.Builder().setChannelList(teams).setFlag(false).setForwardValue(false).build().toIntent(mContext);
        // Intent.resolveActivity returns null when nothing matches, so a missing manifest entry
        // fails here with a NullPointerException.
        assertEquals(SubscriptionFavSettingActivity.class.getName(), intent.resolveActivity(mContext.getPackageManager()).getClassName());
        mController = Robolectric.buildActivity(SubscriptionFavSettingActivity.class, intent).setup();
        GridView grid = mController.get().findViewById(R.id.gridview);
        // One cell per team passed in the intent.
        assertEquals(2, grid.getAdapter().getCount());

        // No cell view is passed, so the choice rests on position 1 and id 1: the second team,
        // United, channel 102.
        grid.performItemClick(null, 1, 1);
        MajorTeamGsonModel home = null;
        // Polls up to 200 times. Each pass advances the main looper by 50 ms and sleeps 10 ms of
        // real time so work off the main thread can finish, giving at most about 10 s of looper
        // time and 2 s of real waiting.
        for (int i = 0; i < 200 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            home = PreferenceUtil.getMajorTeam(mContext);
        }
        assertNotNull(home);
        assertEquals(102, home.channel_id);
        // the grid stands under the title bar
        View title = mController.get().findViewById(R.id.titlebar_layout);
        int[] titleAt = new int[2];
        int[] gridAt = new int[2];
        title.getLocationInWindow(titleAt);
        grid.getLocationInWindow(gridAt);
        // A positive title height shows the title was laid out. The grid's top y must be at or
        // below the title's bottom edge.
        assertTrue(title.getHeight() > 0 && gridAt[1] >= titleAt[1] + title.getHeight());
    }

    @Test
    public void savedHomeTeamIsMarkedInTheGrid() {
        MajorTeamGsonModel saved = new MajorTeamGsonModel();
        saved.channel_id = 102;
        saved.name = "United";
        PreferenceUtil.saveMajorTeam(mContext, saved);
        ArrayList<FollowedChannelModel> teams = new ArrayList<>();
        teams.add(team(101, "City"));
        teams.add(team(102, "United"));
        teams.add(team(103, "Rovers"));
        Intent intent = new FeedFavSetting.Builder().setChannelList(teams).setFlag(false).setForwardValue(false).build().toIntent(mContext);
        mController = Robolectric.buildActivity(SubscriptionFavSettingActivity.class, intent).setup();
        GridView grid = mController.get().findViewById(R.id.gridview);
        // United, the saved home team, is the marked cell; City and Rovers are not
        assertTrue(grid.getAdapter().getView(1, null, grid).isSelected());
        assertFalse(grid.getAdapter().getView(0, null, grid).isSelected());
        assertFalse(grid.getAdapter().getView(2, null, grid).isSelected());
    }
}
