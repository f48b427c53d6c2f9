package com.ralvador.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.admob.core.AdMobRecyclerAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.common.DownloadActivityTest;
import com.quaderel.news.common.activity.AdDownloadActivity;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.util.ActivityHelper;
import com.quaderel.stubserver.StubServer;
import com.ralvador.ads.sdk.ui.AdsBigPictureView;
import com.ralvador.ads.sdk.ui.AdsPopDialog;
import com.ralvador.ads.sdk.ui.AdsVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Own ads from the app's start against the stand-in ad host: the launch answer kept at one start shows as the
 * next start's splash with its skip, the news tab places the tab's ad, the main pop-up shows over the home screen
 * (its apk link opens the ad download dialog), a tap on an ad is reported to the ad host with its macros filled, and
 * the tab's picture and video ads show their close icons, whose tap asks for the remove-ads purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdsTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppGlobals.splashAd = null;
        ActivityHelper.getInstance().showOnLaunch = true;
    }

    @After
    public void tearDown() {
        AppStart.stop();
        AppGlobals.splashAd = null;
    }

    @Test
    public void launchAdShowsWithSkipOnTheNextStartAndTheNewsTabPlacesItsAd() throws Exception {
        String base = StubServer.start(0);
        AppStart.home();
        waitFor(100, () -> AdsStorage.getLaunchAd(mApp) != null && AdsStorage.getAdsResponse(mApp, "news_1") != null);
        AppStart.stop();

        StubServer.start(URI.create(base).getPort());
        MainActivity main = AppStart.home();
        View skip = main.findViewById(R.id.ad_skip_layout);
        waitFor(5, () -> skip.getVisibility() == View.VISIBLE);
        assertEquals("Ad", ((TextView) main.findViewById(R.id.ad_label)).getText().toString());
        skip.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.splash_layout).getVisibility());
        assertNotNull(scrollToAd(main));
    }

    @Test
    public void mainPopUpShowsAfterTheSplashAndItsApkOpensTheAdDownloadDialog() throws Exception {
        MainActivity main = AppStart.home();
        waitFor(5, () -> AppGlobals.splashAd != null);
        waitFor(100, () -> ShadowDialog.getLatestDialog() instanceof AdsPopDialog);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());

        pop.findViewById(com.ralvador.ads.sdk.R.id.image).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdDownloadActivity.class.getName(), next.getComponent().getClassName());
        // the storage permission the download asks for is declared, so that a device can grant it
        assertTrue(Arrays.asList(mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ActivityController<AdDownloadActivity> controller = Robolectric.buildActivity(AdDownloadActivity.class, next).setup();
        AdDownloadActivity dialog = controller.get();
        assertEquals("Tickets app", ((TextView) dialog.findViewById(R.id.download_title)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        DownloadActivityTest.allowStorage(dialog);
        ShadowDownloadManager manager = shadowOf((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue(shadowOf(manager.getRequest(manager.getRequestCount() - 1)).getUri().toString().endsWith("/ads/apps/tickets.apk"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aTapOnTheNewsTabAdIsReportedToTheAdHostWithItsMacrosFilled() throws Exception {
        MainActivity main = AppStart.home();
        waitFor(100, () -> AdsStorage.getAdsResponse(mApp, "news_1") != null && main.findViewById(R.id.drawer).getVisibility() == View.VISIBLE);
        // the user pulls the list down: the refresh places the tab's ad
        newsPage(main).onRefresh();
        View ad = scrollToAd(main);
        long now = SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 12, 34, 0));
        ad.findViewById(com.ralvador.ads.sdk.R.id.root).performClick();

        // the reports go through AdsService
        Intent service;
        while ((service = shadowOf((Application) mApp).getNextStartedService()) != null) {
            if (AdsService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(AdsService.class, service).create().handleIntent();
            }
        }
        waitFor(5, () -> report("/track/v3", "url", ".*/ads/track/clk\\?ad=3.*") != null && report("/track/v4", "tcode", "100011") != null);
        // the click's URL with its time and touch point filled in; the opened link's feedback with the page's ids
        assertTrue(report("/track/v3", "url", ".*/ads/track/clk\\?ad=3&t=\\d+&cp=12,34") != null);
        assertEquals("2", report("/track/v4", "tcode", "100011").get("pgid").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h800dp")
    public void theNewsTabAdsShowTheirCloseIconsAndATapAsksToPayForNoAds() throws Exception {
        String base = StubServer.start(0);
        // a video ad under the tab's picture ad
        StubServer.store().seed.getAsJsonObject("ads").getAsJsonArray("addata").add(JsonParser.parseString("{'_type': 'article', '_id': '1',"
                + " 'position': 2, 'ad_type': 'af_video', 'origin': 'self', 'ad_source': {'title': 'Derby highlights', 'summary': 'Every goal.',"
                + " 'adaction': 'Watch', 'video': [{'pic': '" + base + "/images/placeholder.png', 'w': 640, 'h': 360, 'video_url': '" + base + "/videos/derby.mp4'}]}}"));
        MainActivity main = AppStart.home();
        waitFor(100, () -> AdsStorage.getAdsResponse(mApp, "news_1") != null && main.findViewById(R.id.drawer).getVisibility() == View.VISIBLE);
        // the home window has the focus: the billing client starts with it
        main.onWindowFocusChanged(true);
        newsPage(main).onRefresh();
        View ad = scrollToAd(main);
        // the user swipes the picture ad up to the top: the video ad shows under it
        ((RecyclerView) ad.getParent()).scrollBy(0, ad.getTop());
        waitFor(100, () -> AppStart.find(main.getWindow().getDecorView(), AdsVideoView.class) != null);
        View video = AppStart.find(main.getWindow().getDecorView(), AdsVideoView.class);
        for (View v : new View[]{ad, video}) {
            ImageView close = v.findViewById(com.ralvador.ads.sdk.R.id.native_ad_icon_close);
            assertTrue(close.getWidth() > 0 && close.getHeight() > 0 && close.getDrawable() != null
                    && close.getTop() >= v.findViewById(com.ralvador.ads.sdk.R.id.ad_body_tv).getBottom());
        }
        AppStartTest.save(main.getWindow().getDecorView(), new File("target/ads/close.png"));
        ad.findViewById(com.ralvador.ads.sdk.R.id.native_ad_icon_close).performClick();
        // the remove-ads purchase is asked for; the stand-in billing has no product and says so
        waitFor(100, () -> "Billing is not available on this device".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The ad host's recorded report on path whose field matches regex, or null. */
    private static JsonObject report(String path, String field, String regex) {
        for (JsonObject report : StubServer.store().adReports()) {
            if (report.get("path").getAsString().endsWith(path) && report.has(field) && report.get(field).getAsString().matches(regex)) {
                return report;
            }
        }
        return null;
    }

    /** Scrolls the news tab's list (the user's swipes) until the tab's own ad shows, and returns it. */
    public static View scrollToAd(MainActivity main) throws Exception {
        waitFor(100, () -> newsPage(main) != null);
        NewsLatestFragment tab = newsPage(main);
        RecyclerView list = (RecyclerView) AppStart.findView(tab.getView(), v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof AdMobRecyclerAdapter);
        for (int i = 0; i < 20; i++) {
            waitFor(100, () -> true);
            View ad = AppStart.findView(main.getWindow().getDecorView(), v -> v instanceof AdsBigPictureView && "Stadium tour: book now".equals(
                    ((TextView) v.findViewById(com.ralvador.ads.sdk.R.id.ad_context_tv)).getText().toString()));
            if (ad != null) {
                return ad;
            }
            list.scrollToPosition(i);
        }
        return null;
    }

    /** The news tab's page in view, or null. */
    public static NewsLatestFragment newsPage(MainActivity main) {
        for (Fragment f : AppStart.fragments(main.getSupportFragmentManager())) {
            if (f instanceof NewsLatestFragment && f.isVisible()) {
                return (NewsLatestFragment) f;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock going on by step (small steps: frames are drawn while a splash of seconds stays), until the condition holds. */
    public static void waitFor(long stepMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
        } while (!condition.call());
    }
}
