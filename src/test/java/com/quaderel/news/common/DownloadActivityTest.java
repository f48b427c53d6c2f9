package com.quaderel.news.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.common.activity.AdDownloadActivity;
import com.quaderel.news.common.activity.DownloadActivity;
import com.quaderel.news.util.ActivityHelper;
import com.quaderel.news.util.PreferenceUtil;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.model.AdsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * A saved update newer than the app opens the download dialog on launch, whose confirm queues the apk;
 * an ad that links an apk opens the ad download dialog instead of the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @Before
    public void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launchUpdateOpensTheDownloadDialogWhichQueuesTheApk() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveUpgradeInfo(context, "{\"version_code\":999999,\"title\":\"New version\","
                + "\"description\":\"Faster\",\"url\":\"http://127.0.0.1/app.apk\"}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.getInstance().showOnLaunch = true;
        ActivityHelper.getInstance().showPopup(home);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        DownloadActivity dialog = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.download_title)).getText().toString());
        assertNull(PreferenceUtil.getUpdateConfigJson(context));

        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(dialog.isFinishing());
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals("http://127.0.0.1/app.apk", shadowOf(manager.getRequest(manager.getRequestCount() - 1)).getUri().toString());
        assertTrue(!ActivityHelper.getInstance().isDownloading);
    }

    @Test
    public void apkAdOpensTheAdDownloadDialogAndWebAdTheBrowser() {
        Context context = RuntimeEnvironment.getApplication();
        AdsModel ad = new AdsModel();
        ad.ad_source = new AdsModel.AdSourceModel();
        ad.ad_source.app_name = "Game";
        ad.ad_source.android_link = "http://127.0.0.1/ads/game.apk";
        Intent intent = AdsUtils.buildLinkIntent(context, ad);
        assertEquals(AdDownloadActivity.class.getName(), intent.getComponent().getClassName());

        AdDownloadActivity dialog = Robolectric.buildActivity(AdDownloadActivity.class, intent).setup().get();
        assertEquals("Game", ((TextView) dialog.findViewById(R.id.download_title)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals("http://127.0.0.1/ads/game.apk", shadowOf(manager.getRequest(manager.getRequestCount() - 1)).getUri().toString());

        ad.ad_source.android_link = "http://127.0.0.1/ads/page.html";
        assertEquals(Intent.ACTION_VIEW, AdsUtils.buildLinkIntent(context, ad).getAction());
    }
}
