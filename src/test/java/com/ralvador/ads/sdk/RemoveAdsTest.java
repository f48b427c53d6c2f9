/*
 * Runs the app to its home screen under the server rule and drives the remove-ads paths through
 * the real views: the trial entry and its dialog, an ad's close icon, and a purchase supplied by
 * PaidBilling. The helpers from OwnAdsTest step the main looper, find the news tab and scroll its
 * list to the tab's ad. Each test first clears the static splash ad, so one left by an earlier
 * test cannot show.
 */
package com.ralvador.ads.sdk;

import static com.ralvador.ads.sdk.OwnAdsTest.newsPage;
import static com.ralvador.ads.sdk.OwnAdsTest.scrollToAd;
import static com.ralvador.ads.sdk.OwnAdsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.util.ActivityHelper;
import com.ralvador.ads.sdk.ui.RemoveAdsTrialDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Remove ads from the app's start: the billing stand-in answers unpaid, so closing an ad (which asks to pay)
 * leaves it, and the ad-free trial's rewarded ad never fills, so the hour never starts; only when a test makes
 * billing answer paid are the ads gone. The trial's dialog tells its offer.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Before
    public void setUp() {
        AppGlobals.splashAd = null;
        ActivityHelper.getInstance().showOnLaunch = false;
    }
    @Test
    public void unpaidBillingAndAnUnfilledTrialKeepTheAds() throws Exception {
        MainActivity main = AppStart.home();
        // the window takes the focus, as on a device: the home screen connects to billing then
        main.onWindowFocusChanged(true);
        // Waits for both the trial entry and the cached news_1 ad answer, so the ad is ready when
        // the list is refreshed later.
        waitFor(100, () -> main.findViewById(R.id.rl_free_vip) != null && AdsStorage.getAdsResponse(main, "news_1") != null);
        View freeVip = main.findViewById(R.id.rl_free_vip);
        assertEquals(View.VISIBLE, freeVip.getVisibility());
        freeVip.performClick();
        Dialog trial = ShadowDialog.getLatestDialog();
        assertTrue(trial instanceof RemoveAdsTrialDialog);
        // tv_follow starts the trial's rewarded ad; with no fill, the app shows the trial_hint
        // toast instead of starting the hour.
        trial.findViewById(R.id.tv_follow).performClick();
        waitFor(100, () -> main.getString(R.string.trial_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AdsStorage.isRemoveAdsActive(main));
        assertEquals(View.VISIBLE, freeVip.getVisibility());

        newsPage(main).onRefresh();
        View ad = scrollToAd(main);
        // Clearing toasts first keeps the earlier trial_hint toast from satisfying the wait below,
        // which must see the toast raised by the close tap.
        ShadowToast.reset();
        ad.findViewById(R.id.native_ad_icon_close).performClick();
        waitFor(5, () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(AdsStorage.isAdsRemoved(main));
        // The same view still shows the ad's text, so closing it did not remove the ad.
        assertEquals("Stadium tour: book now", ((TextView) ad.findViewById(R.id.ad_context_tv)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTrialDialogShowsItsOffer() throws Exception {
        MainActivity main = AppStart.home();
        waitFor(100, () -> main.findViewById(R.id.rl_free_vip) != null);
        main.findViewById(R.id.rl_free_vip).performClick();
        Dialog trial = ShadowDialog.getLatestDialog();
        // Native graphics give the dialog a real layout; reading or saving it before its width is
        // set would see an unmeasured view.
        waitFor(100, () -> trial.getWindow().getDecorView().getWidth() > 0);
        assertEquals(main.getString(R.string.remove_ads_trial_content), ((TextView) trial.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(main.getString(R.string.pay_lottery_continue), ((TextView) trial.findViewById(R.id.tv_follow)).getText().toString());
        assertEquals(View.GONE, ((View) trial.findViewById(R.id.tv_price).getParent()).getVisibility());
        // The rendered dialog is written under target/ads for viewing.
        AppStartTest.save(trial.getWindow().getDecorView(), new File("target/ads/trial-dialog.png"));
    }

    @Test
    @Config(shadows = {PaidBilling.Client.class, PaidBilling.Owned.class}, instrumentedPackages = "com.android.billingclient.api")
    public void aPaidRemoveAdsPurchaseTakesTheAdsAway() throws Exception {
        MainActivity main = AppStart.home();
        // the window takes the focus: the home screen connects to billing, which (here) holds the purchase
        main.onWindowFocusChanged(true);
        // The purchase answer is posted to the main looper, so the wait steps that looper until
        // isAdsRemoved reflects it.
        waitFor(100, () -> AdsStorage.isAdsRemoved(main) && main.findViewById(R.id.rl_free_vip) != null
                && newsPage(main) != null);
        assertEquals(View.GONE, main.findViewById(R.id.rl_free_vip).getVisibility());
        newsPage(main).onRefresh();
        // scrollToAd returns null once its 20 scroll steps find no ad, so null means the tab's ad
        // never appeared.
        assertNull(scrollToAd(main));
    }
}
