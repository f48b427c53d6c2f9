package com.quaderel.news.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.news.activity.NewsDetailActivity;
import com.quaderel.news.news.activity.NewsDetailActivityTest;
import com.quaderel.news.news.activity.OfflineArticlesActivity;
import com.quaderel.news.news.activity.VideoGalleryActivityTest;
import com.quaderel.news.news.service.OfflineService;
import com.quaderel.news.service.Background;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.AppWebView;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * From the app's start, the home's offline screen (af://offline_news): its download button (on Wi-Fi) keeps the
 * server's articles, pictures or none; with the server down the screen lists them and an article opens with its own
 * body in the article page.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineArticlesActivityTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void downloadedArticleOpensWithItsBodyWithoutAServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject article = NewsDetailActivityTest.ownArticle(9103, "Kept for the train", "<p>No signal needed.</p>");
        article.addProperty("template", "af");
        // the newest: the offline list shows it first
        article.addProperty("sort_timestamp", System.currentTimeMillis() / 1000);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // from the app's start, which downloads the article page's template; the title bar's offline button
        Background.startWorkManager(context);
        MainActivity main = AppStart.home();
        AppStart.waitFor(() -> PreferenceUtil.getTemplatePaths(context) != null && PreferenceUtil.getTemplatePaths(context).containsKey("af"));
        main.findViewById(R.id.title_view_right).performClick();
        OfflineArticlesActivity activity = AppStart.open(OfflineArticlesActivity.class, shadowOf(main).getNextStartedActivity()).get();
        activity.findViewById(R.id.title_view_right).performClick();
        Intent download = shadowOf((Application) context).getNextStartedService();
        assertNotNull(download);
        Robolectric.buildService(OfflineService.class, download).create().startCommand(0, 1);
        AppStart.waitForText(activity.getWindow().getDecorView(), "Kept for the train");

        StubServer.stop();
        VideoGalleryActivityTest.rowWithText(activity.getWindow().getDecorView(), "Kept for the train").performClick();
        NewsDetailActivity page = AppStart.open(NewsDetailActivity.class, shadowOf(activity).getNextStartedActivity()).get();
        BridgeWebView web = ((AppWebView) ((ViewGroup) page.findViewById(R.id.webview_layout)).getChildAt(0)).getBridgeWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("No signal needed."));
    }

    /**
     * A download of an article with two pictures reports its stats (the "offline" track) with both pictures kept; it
     * can be taken again later, on the same articles, and keeps them.
     */
    @Test
    public void downloadOfPicturesReportsThePicturesKeptAndCanBeRepeated() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject article = NewsDetailActivityTest.ownArticle(9104, "Pictures from the parade", "<p>Open-top bus.</p>");
        article.add("body_multimedia", JsonParser.parseString("[{\"type\": \"pic\", \"src\": \"" + StubServer.baseUrl()
                + "/images/placeholder.png\"}, {\"type\": \"pic\", \"src\": \"" + StubServer.baseUrl() + "/images/placeholder.png?bus\"}]"));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        MainActivity main = AppStart.home();
        main.findViewById(R.id.title_view_right).performClick();
        OfflineArticlesActivity activity = AppStart.open(OfflineArticlesActivity.class, shadowOf(main).getNextStartedActivity()).get();
        download(activity);
        AppStart.waitForText(activity.getWindow().getDecorView(), "Pictures from the parade");
        AppStart.waitFor(() -> offlineStats() != null);
        // seconds, new articles, pictures
        assertTrue(offlineStats(), offlineStats().matches("offline \\d+ 1 2"));

        // the app left and started again later, and the download again: the same articles
        main.finish();
        ShadowLog.clear();
        MainActivity next = AppStart.home();
        // search is open now (the server's config, kept from the first start), offline beside it
        next.findViewById(R.id.title_view_right1).performClick();
        OfflineArticlesActivity again = AppStart.open(OfflineArticlesActivity.class, shadowOf(next).getNextStartedActivity()).get();
        download(again);
        AppStart.waitFor(() -> offlineStats() != null);
        assertTrue(offlineStats(), offlineStats().matches("offline \\d+ 0 2"));
        assertNotNull(AppStart.findText(again.getWindow().getDecorView(), "Pictures from the parade"));
    }

    /** The download button's tap, and the offline service it starts. */
    private static void download(OfflineArticlesActivity activity) {
        shadowOf(activity.getApplication()).clearStartedServices();
        activity.findViewById(R.id.title_view_right).performClick();
        Intent download = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(OfflineService.class, download).create().startCommand(0, 1);
    }

    /** The "offline" track that a run reports at its end, or null before it. */
    private static String offlineStats() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("track")) {
            if (item.msg.startsWith("offline ")) {
                return item.msg;
            }
        }
        return null;
    }
}
