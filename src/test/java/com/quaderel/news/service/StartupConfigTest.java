package com.quaderel.news.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.gson.MenusGsonModel;
import com.quaderel.news.presenter.AppInitPresenter;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (MainActivity -> AppInitPresenter.finishActivity) runs AppWorker's tasks against the
 * stand-in server: the global config's menus become the app's tabs, match tabs and rankings, and
 * are kept for the next start; the team guide is fetched and unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        String base = StubServer.start(0);
        StubHosts.pointAppAt(mContext, base);
        ApiHosts.templateHost = base;
        Background.startWorkManager(mContext);
        AppGlobals.mainTabs = null;
        AppGlobals.cachedTabs = null;
        AppGlobals.rankings = null;
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void startFetchesGlobalConfigAndTheAppUsesIt() throws Exception {
        new AppInitPresenter("MainActivity").finishActivity(mContext);

        Background.waitFor(() -> AppGlobals.mainTabs != null && AppGlobals.rankings != null);
        assertEquals("Latest", AppGlobals.mainTabs.get(0).label);
        assertEquals("Important", AppGlobals.cachedTabs.get(0).label);
        // the ranking groups are flattened, each entry titled by its group
        assertEquals("Premier League", AppGlobals.rankings.get(0).label);
        assertEquals("League", AppGlobals.rankings.get(0).title);

        // the next start reads the stored menus before any fetch
        MenusGsonModel stored = PreferenceUtil.getMenus(mContext);
        assertEquals("Videos", stored.video.get(0).label);
        assertEquals(AppGlobals.mainTabs.size(), stored.news.size());

        Background.waitFor(() -> PreferenceUtil.getBoolean(mContext, "af_team_guide_init", false));
    }
}
