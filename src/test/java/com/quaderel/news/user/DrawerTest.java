/*
 * Covers the drawer fragment in four paths. Signed out, it shows the saved modules, the
 * coins-login dialog for sharing, and sign-in. Across config updates, a new module keeps its mark
 * until tapped, and the tap also opens its quiz. Signed in, the header shows the user name and
 * coins, and the remove-ads tap leaves nothing purchased. Each test other than the one starting
 * from the app runs on the module list that setUp saves in preferences. The quiz test also uses
 * the WorkManager that the rule sets up, so it can fetch the menus again.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.signIn;
import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.news.core.scheme.RaceSchemer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mopub.billing.BillingUtils;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.user.activity.LoginActivity;
import com.quaderel.news.user.activity.RaceDetailActivity;
import com.quaderel.news.user.fragment.RightSlidingMenuFragment;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.AFCoinsLoginDialog;
import com.quaderel.stubserver.StubServer;
import com.ralvador.ads.sdk.AdsStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The drawer (user centre): the module grid from the config, sign-in from its header, the signed-in
 * header with the coins count, sharing for coins when signed out, and the remove-ads entry, which
 * the billing stand-in never pays.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The quiz test calls AppWorker.requestMenusUpdate, which needs the WorkManager this rule sets
     * up.
     */
    @Rule
    public final AppStart.Server mServer = new AppStart.Server().withWorkManager();
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Preferences are seeded before each test, so the drawer finds modules without waiting for a
     * config.
     */
    @Before
    public void setUp() throws Exception {
        // Two modules are saved: a quiz with firstTip 1 and an invite module, which the signed-out
        // test expects to be filtered out.
        PreferenceUtil.saveModuleList(mContext, "[{\"id\":1,\"title\":\"Quiz\",\"url\":\"quaderel:///race/1\",\"firstTip\":1},"
                + "{\"id\":2,\"title\":\"Invite\",\"url\":\"quaderel:///invitation_code\"}]");
    }

    @Test
    public void signedOutDrawerShowsModulesAndOpensLogin() throws Exception {
        // AppStart.show hosts the fragment in an activity so that it gets a view and a host to
        // start activities from.
        RightSlidingMenuFragment drawer = AppStart.show(new RightSlidingMenuFragment());
        FragmentActivity host = drawer.requireActivity();
        View root = drawer.getView();
        waitFor(() -> ((ViewGroup) root.findViewById(R.id.menu_module)).getChildCount() > 0);
        // The module grid holds rows, and each row holds tiles; the first row's children are the
        // visible modules.
        ViewGroup row = (ViewGroup) ((ViewGroup) root.findViewById(R.id.menu_module)).getChildAt(0);
        // invitation codes are off, so the invite module is left out
        assertEquals(1, row.getChildCount());
        assertEquals("Quiz", ((TextView) row.getChildAt(0).findViewById(R.id.module_title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.unlogin_layout).getVisibility());

        // Sharing while signed out shows the coins login dialog instead of sharing.
        root.findViewById(R.id.share_friend).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AFCoinsLoginDialog);

        root.findViewById(R.id.login).performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.resolveActivity(mContext.getPackageManager()).getClassName());
    }

    /**
     * From the app's start: the config's new module shows its mark until its tile is tapped, which opens its quiz
     * (quaderel:///race/42); the next config keeps the tapped one unmarked and marks a new one.
     */
    @Test
    public void newModuleMarkedUntilTappedAndOpensItsQuiz() throws Exception {
        // The seed is changed before the start so that the first config already carries module 5
        // with firstTip 1.
        JsonObject global = StubServer.store().seed.getAsJsonObject("global");
        global.add("modules", JsonParser.parseString("[{\"id\": 5, \"title\": \"Cup quiz\", \"url\": \"quaderel:///race/42\", \"firstTip\": 1}]"));
        MainActivity main = AppStart.home();
        // The test waits until the start's config has replaced the module list that setUp saved
        // with the new one.
        AppStart.waitFor(() -> "Cup quiz".equals(PreferenceUtil.getModuleList(mContext).get(0).title));
        View tile = ((ViewGroup) ((ViewGroup) AppStart.drawer(main, R.id.menu_module)).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.module_mark).getVisibility());

        // The mark is checked right after the click, with no wait, so hiding it is part of the tap
        // itself.
        tile.performClick();
        assertEquals(View.GONE, tile.findViewById(R.id.module_mark).getVisibility());
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(RaceDetailActivity.class.getName(), quiz.resolveActivity(mContext.getPackageManager()).getClassName());
        // The started intent is parsed back with RaceSchemer to check that it points at quiz 42.
        assertEquals("42", new RaceSchemer.Builder().build().<RaceSchemer>parse(quiz).cid);

        // Module 6 also arrives with firstTip 1, but it has no url.
        global.getAsJsonArray("modules").add(JsonParser.parseString("{\"id\": 6, \"title\": \"Cup poll\", \"firstTip\": 1}"));
        // This asks for the menus again through the worker, so the changed config is stored just
        // as a later fetch would store it.
        AppWorker.requestMenusUpdate(mContext);
        AppStart.waitFor(() -> PreferenceUtil.getModuleList(mContext).size() == 2);
        // The server still sends firstTip 1 for module 5, yet the stored copy stays 0 after the
        // tap, while the new module 6 keeps 1.
        assertEquals(0, PreferenceUtil.getModuleList(mContext).get(0).firstTip);
        assertEquals(1, PreferenceUtil.getModuleList(mContext).get(1).firstTip);
    }

    @Test
    public void signedInHeaderAndUnpaidRemoveAds() throws Exception {
        // The user signs in through the real e-mail screen first, so the drawer opens in its
        // signed-in state.
        signIn("alice", "secret1");
        RightSlidingMenuFragment drawer = AppStart.show(new RightSlidingMenuFragment());
        FragmentActivity host = drawer.requireActivity();
        View root = drawer.getView();
        TextView coins = root.findViewById(R.id.coins_count_txt);
        waitFor(() -> coins.getText().toString().contains("120"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_layout).getVisibility());
        assertEquals("alice", ((TextView) root.findViewById(R.id.user_name)).getText().toString());
        // The coins label is the wallet title string followed by the count in brackets.
        assertEquals(mContext.getString(R.string.coin_vc_title) + "(120)", coins.getText().toString());

        // The billing helper is registered with the host activity so that the remove-ads tap has
        // an activity to start a purchase from.
        BillingUtils.getInstance().registerActivity(host);
        root.findViewById(R.id.ll_vip).performClick();
        // The condition never holds, so this runs the full 100 rounds of 50 ms (about five
        // seconds), idling the main looper each round so any purchase result can arrive before the
        // checks.
        waitFor(() -> false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_vip).getVisibility());
        assertFalse(AdsStorage.isPurchased(mContext));
    }
}
