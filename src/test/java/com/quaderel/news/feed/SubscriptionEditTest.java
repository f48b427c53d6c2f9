/*
 * Seeds the followed-channel table with City (101, sort 1) and United (102, sort 2) before each
 * test. It then opens SubscriptionEditActivity through the team scheme and removes United from the
 * list. It backs out through the title bar's left button and confirms the dialog. The table is
 * then read back through Follows.Stored until exactly one channel remains. The main looper is
 * drained by hand with idle, so that work posted from background threads runs.
 */
package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.FeedSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.activity.SubscriptionEditActivity;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.view.TitleView;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 3: the followed-channel editor removes a team, and on leaving unfollows it (/device/hfteam) and drops it locally. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionEditTest {
    private Context mContext;
    private ActivityController<SubscriptionEditActivity> mController;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AppStart.server();
        // Clears the table first, so that rows left by the app or an earlier test cannot change
        // the expected count of four.
        FollowedChannelDatabase.getInstance(mContext).followedChannelDao().deleteAll();
        FollowedChannelDatabase.getInstance(mContext).followedChannelDao().insertAll(Arrays.asList(team(101, "City", 1), team(102, "United", 2)));
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        StubServer.stop();
    }

    /**
     * id and channel_id are both set to the given id. sort puts City before United, which puts
     * United at adapter position 3.
     */
    private static FollowedChannelModel team(int id, String name, long sort) {
        FollowedChannelModel model = new FollowedChannelModel();
        model.channel_id = id;
        model.id = id;
        model.type = "team";
        model.name = name;
        model.sort = sort;
        return model;
    }

    /**
     * Each round sleeps 25 ms so background work can post its results, then runs whatever the main
     * looper has queued. For example, 20 rounds allow at least 500 ms.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void removedTeamIsUnfollowedOnLeaving() throws Exception {
        Intent intent = new FeedSchemer.TeamSchemeBuilderImpl().build().toIntent(mContext);
        assertEquals(SubscriptionEditActivity.class.getName(), intent.resolveActivity(mContext.getPackageManager()).getClassName());
        mController = Robolectric.buildActivity(SubscriptionEditActivity.class, intent).setup();
        SubscriptionEditActivity activity = mController.get();
        RecyclerView list = activity.findViewById(R.id.recylerView);
        // Gives the list time to load from the table before its item count is checked.
        idle(20);
        // findViewHolderForAdapterPosition returns null for rows that were never laid out, so the
        // list is measured and laid out first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the favourite head, the "add" slot, then City and United
        assertEquals(4, list.getAdapter().getItemCount());

        // remove United, then leave: the confirm dialog unfollows it
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Lets the removal reach the adapter: four rows become three.
        idle(4);
        assertEquals(3, list.getAdapter().getItemCount());
        ((TitleView) activity.findViewById(R.id.titlebar_layout)).findViewById(R.id.title_view_left).performClick();
        // Lets the confirm dialog be shown before getLatestDialog is read.
        idle(4);
        ShadowDialog dialog = shadowOf(ShadowDialog.getLatestDialog());
        assertNotNull(dialog);
        assertNotNull(AppStart.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unfollow United?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        // The channels list fills only when the DAO's LiveData delivers, so its size is polled.
        // One channel, City (101), should remain once United is dropped.
        Follows.Stored stored = new Follows.Stored(mContext);
        AppStart.waitFor(() -> stored.channels.size() == 1);
        assertEquals(101, stored.channels.get(0).channel_id);
    }
}
