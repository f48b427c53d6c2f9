package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.ShareActivity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.view.AppWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A quaderel://url link opens WebActivity (af://web) on its page; the page's afShare call opens the share sheet,
 * whose "more" choice hands the text and link to the system share. A quaderel://fake_browser link opens the
 * in-app browser (af://browser).
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void webPageSharesThroughTheShareSheet() {
        Context context = RuntimeEnvironment.getApplication();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                AppSchemeHelper.createIntentFromScheme(context, "quaderel://url/http://127.0.0.1:1/page.html")).setup().get();
        BridgeWebView page = loadedPage(web, "http://127.0.0.1:1/page.html");

        page.new NativeBridge().postMessage("{\"handlerName\":\"afShare\",\"data\":{\"title\":\"Cup final\",\"url\":\"http://127.0.0.1:1/final\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent shareLink = shadowOf(web).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), context.getPackageManager().resolveActivity(shareLink, 0).activityInfo.name);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareLink).setup().get();
        share.findViewById(R.id.system_layout).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // the page gave no description: the title is the text
        assertEquals("Cup final\nhttp://127.0.0.1:1/final", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A page's toast call without data is passed over; the page's next toast shows. */
    @Test
    public void toastCallWithoutDataIsPassedOver() {
        Context context = RuntimeEnvironment.getApplication();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                AppSchemeHelper.createIntentFromScheme(context, "quaderel://url/http://127.0.0.1:1/page.html")).setup().get();
        BridgeWebView page = loadedPage(web, "http://127.0.0.1:1/page.html");

        page.new NativeBridge().postMessage("{\"handlerName\":\"showToast\"}");
        page.new NativeBridge().postMessage("{\"handlerName\":\"showToast\",\"data\":{\"message\":\"Saved\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserLinkOpensTheBrowserOnItsUrl() {
        Intent link = AppSchemeHelper.createIntentFromScheme(RuntimeEnvironment.getApplication(),
                "quaderel://fake_browser/http://127.0.0.1:1/news");
        loadedPage(Robolectric.buildActivity(WebBrowserActivity.class, link).setup().get(), "http://127.0.0.1:1/news");
    }

    /** The page's web view (its AppWebView's bridge view), checked to have loaded the url. */
    static BridgeWebView loadedPage(Activity page, String url) {
        BridgeWebView web = ((AppWebView) ((ViewGroup) page.findViewById(R.id.webview_layout)).getChildAt(0)).getBridgeWebView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        return web;
    }
}
