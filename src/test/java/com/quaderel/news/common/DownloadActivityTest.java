/*
 * Seeds the server's upgrade release with a version code one above this build and starts the app
 * cold through AppStart.home. It then waits for the home screen to start DownloadActivity, checks
 * that the dialog shows the release title, and checks that confirm plus granted storage queues the
 * release URL with DownloadManager. The second test builds link intents for an ad. An apk link
 * leads to AdDownloadActivity, whose confirm and grant queue that apk, while a page link gives an
 * ACTION_VIEW intent. allowStorage is shared by both tests; it checks the storage request before
 * answering it.
 */
package com.quaderel.news.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.AdDownloadActivity;
import com.quaderel.news.common.activity.DownloadActivity;
import com.quaderel.news.util.ActivityHelper;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.model.AdsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * From the app's start, the release the server offers, newer than this build, opens the download dialog (Play's
 * in-app update being unavailable), whose confirm queues the apk once the user allows storage;
 * an ad that links an apk opens the ad download dialog instead of the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Each test gets a fresh server, stopped afterwards along with what AppStart opened.
     */
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void launchUpdateOpensTheDownloadDialogWhichQueuesTheApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the server's latest release is newer than this build
        JsonObject release = StubServer.store().seed.getAsJsonObject("upgrade");
        // One above the build's own version code, so the offered release is newer than the running
        // build.
        release.addProperty("version_code", CommonUtils.getVersionCode(context) + 1);
        release.addProperty("title", "New version");
        release.addProperty("url", "http://127.0.0.1/app.apk");
        ActivityHelper.getInstance().showOnLaunch = true; // a cold start
        MainActivity home = AppStart.home();

        // A one-slot array, since the lambda below can only assign through a final reference.
        Intent[] next = new Intent[1];
        AppStart.waitFor(() -> {
            // Drains the recorded starts one by one until a DownloadActivity intent turns up,
            // skipping the others. waitFor idles the looper between passes, so a start made later
            // is found on a later pass.
            for (Intent started; next[0] == null && (started = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && DownloadActivity.class.getName().equals(started.getComponent().getClassName())) {
                    next[0] = started;
                }
            }
            return next[0] != null;
        });
        // Built from the captured intent, since a start under Robolectric is only recorded.
        DownloadActivity dialog = Robolectric.buildActivity(DownloadActivity.class, next[0]).setup().get();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.download_title)).getText().toString());
        // No update config is stored by the time the dialog shows.
        assertNull(PreferenceUtil.getUpdateConfigJson(context));

        dialog.findViewById(R.id.confirm).performClick();
        // Confirm leads to a storage request, which is answered before the download queue is
        // checked.
        allowStorage(dialog);
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request, at index count minus one, must carry the seeded release URL.
        assertEquals("http://127.0.0.1/app.apk", shadowOf(manager.getRequest(manager.getRequestCount() - 1)).getUri().toString());
        assertTrue(!ActivityHelper.getInstance().isDownloading);
    }

    /** The dialog asks for storage and waits; the user allows it, and the dialog closes. */
    public static void allowStorage(Activity dialog) {
        // The dialog's last permission request; its first permission must be write storage, and
        // the dialog must still be open while it waits.
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertFalse(dialog.isFinishing());
        // Grants on the application, then delivers the result by hand, since Robolectric does not
        // answer the request itself; after the grant the dialog must finish.
        shadowOf(dialog.getApplication()).grantPermissions(asked.requestedPermissions);
        dialog.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void apkAdOpensTheAdDownloadDialogAndWebAdTheBrowser() {
        Context context = RuntimeEnvironment.getApplication();
        AdsModel ad = new AdsModel();
        ad.ad_source = new AdsModel.AdSourceModel();
        ad.ad_source.app_name = "Game";
        ad.ad_source.android_link = "http://127.0.0.1/ads/game.apk";
        // With an apk link, the built intent names AdDownloadActivity as its component.
        Intent intent = AdsUtils.buildLinkIntent(context, ad);
        assertEquals(AdDownloadActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AdDownloadActivity> dialog = Robolectric.buildActivity(AdDownloadActivity.class, intent).setup();
        assertEquals("Game", ((TextView) dialog.get().findViewById(R.id.download_title)).getText().toString());
        dialog.get().findViewById(R.id.confirm).performClick();
        allowStorage(dialog.get());
        dialog.pause().stop().destroy(); // closed, so that a start in the next test is a cold one
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request holds the ad's apk link.
        assertEquals("http://127.0.0.1/ads/game.apk", shadowOf(manager.getRequest(manager.getRequestCount() - 1)).getUri().toString());

        // The same ad with a page link yields an ACTION_VIEW intent instead.
        ad.ad_source.android_link = "http://127.0.0.1/ads/page.html";
        assertEquals(Intent.ACTION_VIEW, AdsUtils.buildLinkIntent(context, ad).getAction());
    }
}
