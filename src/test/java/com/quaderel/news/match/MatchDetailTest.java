package com.quaderel.news.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alnodor.news.core.model.MatchModel;
import com.alnodor.news.core.scheme.MatchSchemer;
import com.quaderel.news.match.contract.MatchDetailContract;
import com.quaderel.news.match.presenter.MatchDetailPresenter2;
import com.quaderel.news.model.MatchDetailModel;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4 (the parts in the build): a row's link opens the match page, and the page's presenter
 * loads the match's detail and its periodic score data from the match host.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailTest {
    private Activity mActivity;
    private MatchDetailModel mDetail;
    private MatchModel mData;

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        StubHosts.pointAppAt(mActivity, StubServer.start(0));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void linkOpensTheMatchPageWhoseDetailAndDataLoad() throws Exception {
        Intent intent = new MatchSchemer.Builder().setRelateId(1002L).setType(4)
                .setResultExtraName("TOURNAMENT_FRAGMENT_EXTRA_NAME").build().buildIntent(mActivity);
        assertNotNull(intent);
        assertEquals("af://match/1002?result_key=TOURNAMENT_FRAGMENT_EXTRA_NAME&type=4", intent.getDataString());
        assertEquals("com.quaderel.news.match.activity.TournamentDetailActivity",
                mActivity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MatchDetailPresenter2 presenter = new MatchDetailPresenter2("detail-test");
        presenter.attachView(new MatchDetailContract.MatchDetailView() {
            @Override
            public void onResponseMatchData(MatchModel model, boolean isRefresh) {
                mData = model;
            }

            @Override
            public void onResponseMatchDetail(MatchDetailModel detail) {
                mDetail = detail;
            }

            @Override
            public void onErrorMatchDetail() {
            }
        });
        presenter.loadMatchDetail(mActivity, 0, 1002L);
        presenter.loadMatchData(1002L, 3);
        for (int i = 0; i < 300 && (mDetail == null || mData == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1002L, (long) mDetail.matchSample.match_id);
        assertEquals("Playing", mDetail.matchSample.status);
        assertEquals(1002, mDetail.room.chatroom_id);
        assertEquals(1002L, (long) mData.match_id);
    }
}
