package com.quaderel.news.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quaderel.news.AppStart;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.gson.MenusGsonModel;
import com.quaderel.news.news.CreateCommentTest;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (AppStart: the launcher, then MainActivity -> AppInitPresenter.finishActivity) runs AppWorker's tasks against the
 * stand-in server: the global config's menus become the app's tabs, match tabs and rankings, and
 * are kept for the next start; the team guide is fetched and unlocked. A signed-in start checks the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server().withWorkManager();

    @Before
    public void setUp() {
        AppGlobals.mainTabs = null;
        AppGlobals.cachedTabs = null;
        AppGlobals.rankings = null;
    }
    @Test
    public void startFetchesGlobalConfigAndTheAppUsesIt() throws Exception {
        Context context = AppStart.home();
        AppStart.waitFor(() -> AppGlobals.mainTabs != null && AppGlobals.rankings != null);
        assertEquals("Latest", AppGlobals.mainTabs.get(0).label);
        assertEquals("Important", AppGlobals.cachedTabs.get(0).label);
        // the ranking groups are flattened, each entry titled by its group
        assertEquals("Premier League", AppGlobals.rankings.get(0).label);
        assertEquals("League", AppGlobals.rankings.get(0).title);

        // the next start reads the stored menus before any fetch
        MenusGsonModel stored = PreferenceUtil.getMenus(context);
        assertEquals("Videos", stored.video.get(0).label);
        assertEquals(AppGlobals.mainTabs.size(), stored.news.size());

        AppStart.waitFor(() -> PreferenceUtil.getBoolean(context, "af_team_guide_init", false));
    }

    /** A start still signed in from an earlier run of the server: the user check brings the server's user. */
    @Test
    public void signedInStartChecksTheUser() throws Exception {
        AppStart.home();
        CreateCommentTest.signIn();
        AppStart.stop();
        AppStart.server();
        StubServer.store().findUser("username", "alice").addProperty("nickname", "Ally");
        Context context = AppStart.home();
        AppStart.waitFor(() -> "Ally".equals(CommonUtils.getUser(context).nickname));
    }
}
