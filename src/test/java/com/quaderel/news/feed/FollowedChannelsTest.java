package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.quaderel.news.AppStart;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.contract.CoverContract;
import com.quaderel.news.feed.presenter.FollowedChannelPresenter;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Job 1's data: the device's followed channels come from the feed host and replace the stored copy the feed tab reads. */
@RunWith(RobolectricTestRunner.class)
public class FollowedChannelsTest {
    private Context mContext;
    private Follows.Stored mStored;
    private boolean mErrorCalled;
    // held here as the feed tab holds itself: the presenter keeps its view weakly
    private CoverContract.CoverView mView;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AppStart.server();
        // the followed channels are asked for only with push on; the table starts empty
        AppGlobals.enablePush = true;
        FollowedChannelDatabase.getInstance(mContext).followedChannelDao().deleteAll();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The feed tab's presenter loads the followed channels (/device/followedChannels) into the table, watched here. */
    private void loadCover() {
        mView = new CoverContract.CoverView() {
            @Override
            public void showEmptyView(boolean show) {
            }

            @Override
            public void onError(VolleyError error) {
                mErrorCalled = true;
            }
        };
        FollowedChannelPresenter presenter = new FollowedChannelPresenter("feed-test");
        presenter.attachView(mView);
        mStored = new Follows.Stored(mContext);
        presenter.loadCover(mContext);
    }

    @Test
    public void followedTeamIsStoredForTheFeedTab() throws Exception {
        Follows.follow("101");
        loadCover();
        AppStart.waitFor(() -> mStored.channels.size() == 1 || mErrorCalled);
        assertFalse(mErrorCalled);
        assertEquals(101, mStored.channels.get(0).channel_id);
        assertEquals("team", mStored.channels.get(0).type);
        assertTrue(PreferenceUtil.getBoolean(mContext, "af_followed_channel_init", false));
    }

    @Test
    public void nothingFollowedClearsTheStoredChannels() throws Exception {
        loadCover();
        // an empty answer is reported as an error, and the tab then shows the team guide
        AppStart.waitFor(() -> mErrorCalled);
        assertTrue(mStored.channels.isEmpty());
    }
}
