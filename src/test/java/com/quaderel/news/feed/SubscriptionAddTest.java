/*
 * Drives the catalogue screen, SubscriptionAddActivity, under Robolectric after building it from
 * its scheme intent. Each test waits for the "United" cell to appear and clicks it. The cell is
 * found by laying out the content view and walking the view tree again on every poll. One test
 * presses back and then asks the server, through Follows.followed, for this device's follows. The
 * other sets guide mode and checks the intent that Next starts. setUp starts the server through
 * AppStart before each test, and tearDown ends the activity before calling StubServer.stop.
 */
package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.FeedFavSetting;
import com.alnodor.news.core.scheme.SubscriptionAddSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.feed.activity.SubscriptionAddActivity;
import com.quaderel.news.feed.activity.SubscriptionFavSettingActivity;
import com.quaderel.news.model.FeedChannelListModel;
import com.quaderel.news.view.FeedAddItemView;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 4: the catalogue's tabs and channels show; a channel picked there is followed (/device/hfteam) on leaving. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionAddTest {
    private Context mContext;
    /**
     * Set only when a test builds the activity, so tearDown can take it through pause, stop and
     * destroy.
     */
    private ActivityController<SubscriptionAddActivity> mController;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AppStart.server();
    }

    @After
    public void tearDown() {
        // Stays null when a test fails before buildActivity, and then there is no activity to end.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        StubServer.stop();
    }

    /**
     * RecyclerView and ListView attach item views only during layout, so without this fixed
     * 1080x1920 pass findChannel would find no cells.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first FeedAddItemView under view whose name is text. */
    private static FeedAddItemView findChannel(View view, String text) {
        // A FeedAddItemView is a leaf for this search: if its name does not match, its children
        // are not searched.
        if (view instanceof FeedAddItemView) {
            android.widget.TextView name = view.findViewById(R.id.name);
            return text.equals(name.getText().toString()) ? (FeedAddItemView) view : null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Depth-first, with children in index order, so the first match in that order is
            // returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                FeedAddItemView found = findChannel(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The catalogue loads asynchronously, so every poll lays the screen out again before it
     * searches. The one-element array carries the match out of the lambda, because Java lambdas
     * can only capture effectively final locals.
     */
    private static FeedAddItemView waitForChannel(SubscriptionAddActivity activity, String name) throws Exception {
        final FeedAddItemView[] found = new FeedAddItemView[1];
        AppStart.waitFor(() -> {
            layout(activity.findViewById(android.R.id.content));
            found[0] = findChannel(activity.findViewById(R.id.listview), name);
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void pickedChannelIsFollowedOnLeaving() throws Exception {
        Intent intent = new SubscriptionAddSchemer.SubscriptionAddSchemeBuilderImpl().build().toIntent(mContext);
        // Checks that the scheme intent resolves to this activity through the package manager, and
        // not only that it can be built.
        assertEquals(SubscriptionAddActivity.class.getName(), intent.resolveActivity(mContext.getPackageManager()).getClassName());
        // setup() takes the activity through create, start, resume and visible.
        mController = Robolectric.buildActivity(SubscriptionAddActivity.class, intent).setup();
        SubscriptionAddActivity activity = mController.get();
        RecyclerView list = activity.findViewById(R.id.listview);
        FeedAddItemView united = waitForChannel(activity, "United");
        // the catalogue's tabs, and the first tab's teams
        assertEquals(2, ((ListView) activity.findViewById(R.id.tab_listview)).getAdapter().getCount());
        assertEquals(1, list.getAdapter().getItemCount());
        // The click toggles the cell's selected state, which the next line checks.
        united.performClick();
        assertTrue(united.isSelected());

        // Leaving the screen is what sends the follow request, so the activity must be finishing
        // before the server is queried.
        activity.onBackPressed();
        AppStart.waitFor(activity::isFinishing);

        // the stand-in now lists United as followed for this device
        FeedChannelListModel followed = Follows.followed();
        assertEquals(1, followed.data.size());
        // Here channel_id is compared as the string "102", while the FeedFavSetting list at the
        // end compares it as the int 102.
        assertEquals("102", followed.data.get(0).channel_id);
    }

    @Test
    public void guideModeHandsThePickToTheFavouriteTeamScreen() throws Exception {
        // Identical to the first test's intent apart from the guide flag.
        Intent intent = new SubscriptionAddSchemer.SubscriptionAddSchemeBuilderImpl().setFromGuide(true).build().toIntent(mContext);
        mController = Robolectric.buildActivity(SubscriptionAddActivity.class, intent).setup();
        SubscriptionAddActivity activity = mController.get();
        waitForChannel(activity, "United").performClick();
        activity.findViewById(R.id.title_view_right).performClick();

        // Next goes on (FeedFavSetting) to the favourite team screen with the pick, as a guide step
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionFavSettingActivity.class.getName(), next.resolveActivity(mContext.getPackageManager()).getClassName());
        FeedFavSetting setting = new FeedFavSetting.Builder().build().readIntent(next);
        assertTrue(setting.settingFirst);
        assertTrue(setting.fromGuide);
        // The handed-over list holds two entries, and the picked United is the second.
        assertEquals(2, setting.feedChannelList.size());
        assertEquals(102, setting.feedChannelList.get(1).channel_id);
    }
}
