package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.android.volley.VolleyError;
import com.quaderel.news.model.FeedChannelListModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.fragment.TeamGuideFragment;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.service.Background;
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

import java.util.ArrayList;
import java.util.List;

/** Job 2: the first-run guide picks a team and one of its players; the choice is stored for the feed and followed on the server. */
@RunWith(RobolectricTestRunner.class)
public class TeamGuideTest {
    private Context mContext;
    private ActivityController<AppCompatActivity> mHost;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        StubHosts.pointAppAt(mContext, StubServer.start(0));
        Background.startWorkManager(mContext);
        FollowedChannelDatabase.getInstance(mContext).followedChannelDao().deleteAll();
        // the start fetches the guide's teams (/catalog/channelsFollowV2) for the guide to show
        PreferenceUtil.putString(mContext, "af_team_guide_team", null);
        AppWorker.requestTeamGuideList(mContext);
        Background.waitFor(() -> PreferenceUtil.getString(mContext, "af_team_guide_team", null) != null);
    }

    @After
    public void tearDown() {
        if (mHost != null) {
            mHost.pause().stop().destroy();
        }
        StubServer.stop();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The shown cell (its "bg") whose title is text, or null. */
    private static View cell(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.bg) {
            TextView title = view.findViewById(R.id.title);
            return title != null && TextUtils.equals(text, title.getText()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View waitForCell(View root, String text) throws Exception {
        final View[] found = new View[1];
        Background.waitFor(() -> {
            layout(root);
            found[0] = cell(root, text);
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void pickedTeamAndPlayerAreFollowed() throws Exception {
        mHost = Robolectric.buildActivity(AppCompatActivity.class).setup();
        TeamGuideFragment guide = TeamGuideFragment.getInstance(1920, true);
        final boolean[] finished = {false};
        guide.setOnFinishListener(() -> finished[0] = true);
        mHost.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        View root = guide.getView();

        // welcome, then the teams: City, then (players are open) City's players
        root.findViewById(R.id.welcome).findViewById(R.id.btn).performClick();
        waitForCell(root, "City").performClick();
        root.findViewById(R.id.team).findViewById(R.id.btn).performClick();
        waitForCell(root.findViewById(R.id.player), "A. Striker").performClick();
        root.findViewById(R.id.player).findViewById(R.id.btn).performClick();
        assertTrue(finished[0]);

        // stored for the feed tab: the home team first, then the player
        List<FollowedChannelModel> stored = new ArrayList<>();
        FollowedChannelDatabase.getInstance(mContext).followedChannelDao().getAll().observeForever(list -> {
            stored.clear();
            stored.addAll(list);
        });
        Background.waitFor(() -> stored.size() == 2);
        assertEquals(101, stored.get(0).channel_id);
        assertEquals(0, stored.get(0).sort);
        assertEquals(201, stored.get(1).channel_id);

        // and followed on the server, City as the home team (/device/hfteam from AppWorker's task)
        final FeedChannelListModel[] followed = new FeedChannelListModel[1];
        for (int i = 0; i < 50 && (followed[0] == null || followed[0].data.isEmpty()); i++) {
            followed[0] = null;
            new HttpRequester("guide-test").httpGet(ApiHosts.FEED_HOST + "/device/followedTeam", FeedChannelListModel.class,
                    new Http.ResponseCallback<FeedChannelListModel>() {
                        @Override
                        public void onCache(FeedChannelListModel data) {
                        }

                        @Override
                        public void onResponse(FeedChannelListModel data) {
                            followed[0] = data;
                        }

                        @Override
                        public void onNotModify() {
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            Background.waitFor(() -> followed[0] != null);
        }
        assertEquals("101", followed[0].data.get(0).channel_id);
    }
}
