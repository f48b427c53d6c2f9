package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.android.volley.VolleyError;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.contract.CoverContract;
import com.quaderel.news.feed.presenter.FollowedChannelPresenter;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.model.TeamAndHomeTeamModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 1's data: the device's followed channels come from the feed host and replace the stored copy the feed tab reads. */
@RunWith(RobolectricTestRunner.class)
public class FollowedChannelsTest {
    private Context mContext;
    private final List<FollowedChannelModel> mStored = new ArrayList<>();
    private VolleyError[] mError;
    private boolean mErrorCalled;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        StubHosts.pointAppAt(mContext, StubServer.start(0));
        // the followed channels are asked for only with push on; the table starts empty
        AppGlobals.enablePush = true;
        FollowedChannelDatabase.getInstance(mContext).followedChannelDao().deleteAll();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 600 && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void loadCover() throws InterruptedException {
        final boolean[] done = {false};
        mError = new VolleyError[1];
        FollowedChannelPresenter presenter = new FollowedChannelPresenter("feed-test");
        presenter.attachView(new CoverContract.CoverView() {
            @Override
            public void showEmptyView(boolean show) {
            }

            @Override
            public void onError(VolleyError error) {
                mError[0] = error;
                mErrorCalled = true;
                done[0] = true;
            }
        });
        LiveData<List<FollowedChannelModel>> all = FollowedChannelDatabase.getInstance(mContext).followedChannelDao().getAll();
        all.observeForever(new Observer<List<FollowedChannelModel>>() {
            @Override
            public void onChanged(List<FollowedChannelModel> list) {
                mStored.clear();
                mStored.addAll(list);
                done[0] = !list.isEmpty();
            }
        });
        presenter.loadCover(mContext);
        waitFor(done);
    }

    @Test
    public void followedTeamIsStoredForTheFeedTab() throws Exception {
        // follow team 101 as the app does (/device/hfteam), through its own request layer
        final boolean[] followed = {false};
        Map<String, String> params = new HashMap<>();
        params.put("channel_ids", "101");
        params.put("hometeam_id", "101");
        params.put("type", "3");
        new HttpRequester("feed-test").httpPost(ApiHosts.feedHost + "/device/hfteam", TeamAndHomeTeamModel.class, params,
                new Http.ResponseCallback<TeamAndHomeTeamModel>() {
                    @Override
                    public void onCache(TeamAndHomeTeamModel data) {
                    }

                    @Override
                    public void onResponse(TeamAndHomeTeamModel data) {
                        followed[0] = true;
                    }

                    @Override
                    public void onNotModify() {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        followed[0] = true;
                    }
                });
        waitFor(followed);

        loadCover();
        for (int i = 0; i < 200 && mStored.size() != 1; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!mErrorCalled);
        assertEquals(1, mStored.size());
        assertEquals(101, mStored.get(0).channel_id);
        assertEquals("team", mStored.get(0).type);
        assertTrue(PreferenceUtil.getBoolean(mContext, "af_followed_channel_init", false));
    }

    @Test
    public void nothingFollowedClearsTheStoredChannels() throws Exception {
        loadCover();
        for (int i = 0; i < 100 && !mStored.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // an empty answer is reported as an error, and the tab then shows the team guide
        assertTrue(mStored.isEmpty());
        assertTrue(mErrorCalled);
    }
}
