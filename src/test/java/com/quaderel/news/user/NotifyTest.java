/*
 * Signs alice in, stores an unread-likes count of 2 and opens the notification screen with tab
 * "system" in its link. The pager must start on page 1. The test then moves to page 2, waits for a
 * list with more than one row, and checks the first notice's title. It also checks that the stored
 * count is back to 0. find scans the pager's attached pages for the list.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.signIn;
import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alnodor.news.core.scheme.NotifySchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.model.gson.MsgnotifyGsonModel;
import com.quaderel.news.user.activity.NotifyActivity;
import com.quaderel.news.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notifications (af://notify): the tab with unread likes opens first; the messages tab lists the server's notices. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void unreadTabFirstAndMessagesListed() throws Exception {
        signIn("alice", "secret1");
        // The count is stored before the screen opens, so the screen chooses its starting page
        // with it in place; page 1 is expected.
        PreferenceUtil.setUpNotifyCount(mContext, 2);
        Intent link = new NotifySchemer.Builder().setTab("system").build().toIntent(mContext);
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, link).setup().get();
        ViewPager pager = notify.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        ListView[] list = new ListView[1];
        waitFor(() -> {
            list[0] = find(pager);
            // The wait requires more than one row, not merely an adapter, so an adapter that
            // exists before the notices load does not end it.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
        });
        MsgnotifyGsonModel first = (MsgnotifyGsonModel) list[0].getAdapter().getItem(0);
        assertEquals("Welcome", first.title);
        // leaving the likes tab clears its unread count
        assertEquals(0, PreferenceUtil.getUpNotifyCount(mContext));
    }

    /**
     * Returns the list of the first attached page whose lv_list is an XListView, or null while no
     * such page is attached yet.
     */
    private static ListView find(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View page = pager.getChildAt(i);
            android.view.View list = page.findViewById(R.id.lv_list);
            if (list instanceof com.quaderel.news.view.XListView) {
                return (ListView) list;
            }
        }
        return null;
    }
}
