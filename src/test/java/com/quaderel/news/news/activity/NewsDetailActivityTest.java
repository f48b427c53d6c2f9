package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.ShareActivity;
import com.quaderel.news.listener.js.BaseJsInterface;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.view.NewsReportDialog;
import com.quaderel.news.service.Background;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.AppWebView;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.VideoConfirmDialog;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

/**
 * The article pages show the comment count of the stand-in server's description. quaderel://news/1 opens the
 * article page; the description names the template, which the page loads from the saved templates; the server's
 * body goes into the page once it has loaded, and share opens the share sheet on the article's share link.
 * quaderel://userpost/ID opens the user post page, quaderel://video_detail/5 the video article page (af://news_video).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void articleLinkShowsTheServersArticle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File template = new File(context.getFilesDir(), "af.html");
        try (FileWriter w = new FileWriter(template)) {
            w.write("<html><body></body></html>");
        }
        PreferenceUtil.saveTemplateFiles(context, "af", "[\"" + template.getAbsolutePath() + "\"]");

        NewsDetailActivity page = showsTheServersCommentCount("quaderel://news/1", NewsDetailActivity.class, "/articles/info/1");
        // the description names the template
        BridgeWebView web = WebActivityTest.loadedPage(page, "file://" + template.getAbsolutePath());

        shadowOf(web).getWebViewClient().onPageFinished(web, "file://" + template.getAbsolutePath());
        AppStart.waitStill(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("A late header settled the derby."));

        page.findViewById(R.id.news_detail_top_share).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), context.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        assertTrue(share.getDataString().contains(android.net.Uri.encode(StubServer.baseUrl() + "/article/1")));
    }

    /**
     * From the app's start: the start downloads the "af" template; an article opened from the Latest list loads it,
     * and once it has loaded the page is given the article's own body and the font size set. The page's answer to
     * the body length then places the article's ad below it, clear of the page's bottom banner.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void latestArticleShowsItsBodyThroughTheDownloadedTemplateAndItsAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Background.startWorkManager(context);
        ownArticle(9101, "Keeper saves two penalties", "<p>Both saved low to his left.</p>").addProperty("template", "af");
        // the page's bottom banner: the ads host's ad of the article pages' slot 2
        StubServer.store().seed.getAsJsonObject("ads").getAsJsonArray("addata").add(JsonParser.parseString(
                "{\"_type\": \"article\", \"_id\": \"2\", \"origin\": \"self\", \"ad_source\": {\"title\": \"Away kit\", \"label\": \"Ad\","
                + " \"image\": [{\"pic\": \"" + StubServer.baseUrl() + "/images/placeholder.png\", \"w\": 640, \"h\": 100}]}}"));
        PreferenceUtil.setFontSize(context, 150);
        MainActivity main = AppStart.home();
        AppStart.waitFor(() -> PreferenceUtil.getTemplatePaths(context) != null && PreferenceUtil.getTemplatePaths(context).containsKey("af"));
        String template = (String) PreferenceUtil.getTemplatePaths(context).get("af");
        assertTrue(template.startsWith(CommonUtils.getTemplateDir(context)));

        VideoGalleryActivityTest.rowWithText(main.getWindow().getDecorView(), "Keeper saves two penalties").performClick();
        NewsDetailActivity page = AppStart.open(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).get();
        BridgeWebView web = WebActivityTest.loadedPage(page, "file://" + template);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file://" + template);
        AppStart.waitStill(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("Both saved low to his left."));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("_font\\\":\\\"l"));

        // the ads answer asks the page for its body's length; the page answers through window.Android
        AppStart.waitStill(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.Android.getBodyContentLength"));
        Object android = shadowOf(web).getJavascriptInterface("Android");
        android.getClass().getMethod("getBodyContentLength", int.class).invoke(android, 1);
        View ads = page.findViewById(R.id.ads_mopub_layout);
        assertNotNull(AppStart.findText(ads, "Stadium tour: book now"));
        page.findViewById(R.id.guide_layout).performClick();
        View banner = page.findViewById(R.id.ads_pop_layout);
        AppStart.waitFor(() -> ads.getHeight() > 0 && banner.getHeight() > 0);
        // the page's end (the ad under the article) stands clear of the banner
        int[] end = new int[2];
        int[] bannerTop = new int[2];
        ads.getLocationInWindow(end);
        banner.getLocationInWindow(bannerTop);
        assertTrue(end[1] + ads.getHeight() <= bannerTop[1]);
        AppStartTest.save(page.getWindow().getDecorView(), new File("target/article/article.png"));
    }

    /** With another seed (-Dstub.seed) in a folder with no template beside it, the server's article page shows the body. */
    @Test
    public void anotherSeedsArticlePageShowsItsBody() throws Exception {
        File seed = new File(Files.createTempDirectory("seed").toFile(), "seed.json");
        Files.copy(new File("stubs/server/seed.json").toPath(), seed.toPath());
        AppStart.stop();
        System.setProperty("stub.seed", seed.getPath());
        try {
            AppStart.server();
            AcountNewsDetailActivity post = showsTheServersCommentCount("quaderel://userpost/1", AcountNewsDetailActivity.class, "/articles/info/1");
            BridgeWebView web = ((AppWebView) ((ViewGroup) post.findViewById(R.id.webview_layout)).getChildAt(0)).getBridgeWebView();
            assertTrue(read(shadowOf(web).getLastLoadedUrl()).contains("A late header settled the derby."));
        } finally {
            System.clearProperty("stub.seed");
        }
    }

    /**
     * quaderel://userpost/ID: the post's page from the server shows its account and the post; a reason chosen in its
     * report reaches the server.
     */
    @Test
    public void userPostLinkShowsItsPageAndSendsAReport() throws Exception {
        // a post of the test's own news account
        ownArticle(9102, "Fan diary: the away end", "<p>Three hours on the coach.</p>").add("afh_info",
                JsonParser.parseString("{\"name\": \"Away Days\", \"desc\": \"Travelling fans' diaries\"}"));
        JsonObject reason = new JsonObject();
        reason.addProperty("id", "9");
        reason.addProperty("desc", "Copied from another site");
        StubServer.store().seed.getAsJsonArray("report_reasons").add(reason);
        AcountNewsDetailActivity post = showsTheServersCommentCount("quaderel://userpost/9102", AcountNewsDetailActivity.class, "/articles/info/9102");
        assertNotNull(AppStart.findText(post.findViewById(R.id.view_appbar), "Away Days"));
        BridgeWebView web = ((AppWebView) ((ViewGroup) post.findViewById(R.id.webview_layout)).getChildAt(0)).getBridgeWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/article/9102"));
        assertTrue(read(url).contains("Three hours on the coach."));

        // the page's Report: the reasons come from the server, the chosen one goes to it
        web.new NativeBridge().postMessage("{\"handlerName\":\"showReport\"}");
        AppStart.waitStill(() -> ShadowDialog.getLatestDialog() instanceof NewsReportDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        VideoGalleryActivityTest.rowWithText(dialog.getWindow().getDecorView(), "Copied from another site").performClick();
        dialog.findViewById(R.id.submit).performClick();
        AppStart.waitStill(() -> !StubServer.store().markedBy("report:9102=9").isEmpty());
    }

    /**
     * A user post whose description comes back empty, and on the next visit "not modified" with no description kept:
     * each time the page loads the post's own page by its id, and its favourite button marks the post.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userPostWithNoDescriptionLoadsItsPageByItsId() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean stored = exchange.getRequestHeaders().containsKey("If-Modified-Since");
            byte[] body = (exchange.getRequestURI().getPath().startsWith("/favourites/create/") ? "{\"create\": \"true\"}" : "")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Last-Modified", "Wed, 16 Dec 2026 00:00:00 GMT");
            exchange.sendResponseHeaders(stored ? 304 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            StubHosts.pointAppAt(context, base);
            for (int visit = 0; visit < 2; visit++) {
                AcountNewsDetailActivity post = AppStart.open(AcountNewsDetailActivity.class,
                        AppSchemeHelper.createIntentFromScheme(context, "quaderel://userpost/9103")).get();
                BridgeWebView web = ((AppWebView) ((ViewGroup) post.findViewById(R.id.webview_layout)).getChildAt(0)).getBridgeWebView();
                AppStart.waitStill(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(base + "/article/9103.html"));
                ShadowToast.reset();
                post.findViewById(R.id.btn_fav).performClick();
                AppStart.waitStill(() -> context.getString(R.string.fav_success).equals(ShadowToast.getTextOfLatestToast()));
                AppStartTest.save(post.getWindow().getDecorView(), new File("target/article/post-no-description.png"));
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * On mobile data the user post's page script asks (on the bridge's own thread) to play a video and to open one in
     * the browser: each shows its confirm dialog.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userPostsVideoCallsOnMobileDataShowTheirDialogs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AcountNewsDetailActivity post = showsTheServersCommentCount("quaderel://userpost/1", AcountNewsDetailActivity.class, "/articles/info/1");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        BridgeWebView web = ((AppWebView) ((ViewGroup) post.findViewById(R.id.webview_layout)).getChildAt(0)).getBridgeWebView();
        BaseJsInterface android = (BaseJsInterface) shadowOf(web).getJavascriptInterface("Android");

        FutureTask<Void> play = new FutureTask<>(() -> android.play("1", "", StubServer.baseUrl() + "/videos/1.mp4", "Derby goals"), null);
        new Thread(play).start();
        play.get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof NewConfirmDialog && confirm.isShowing());
        AppStartTest.save(confirm.getWindow().getDecorView(), new File("target/article/post-play-on-mobile.png"));
        confirm.findViewById(R.id.cancel).performClick();

        FutureTask<Void> browser = new FutureTask<>(() -> android.startBrowser(StubServer.baseUrl() + "/videos/1", 1, "Derby goals"), null);
        new Thread(browser).start();
        browser.get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement instanceof VideoConfirmDialog && statement.isShowing());
        AppStartTest.save(statement.getWindow().getDecorView(), new File("target/article/post-browser-on-mobile.png"));
    }

    @Test
    public void videoLinkShowsTheServersVideoInfo() throws Exception {
        showsTheServersCommentCount("quaderel://video_detail/5", NewsVideoActivity.class, "/v2/articles/video_info/5");
    }

    /** Puts the test's own news article first among the server's articles, on the Latest tab; returns it. */
    public static JsonObject ownArticle(int id, String title, String body) {
        JsonObject article = new JsonObject();
        article.addProperty("id", id);
        article.addProperty("title", title);
        article.addProperty("type", "news");
        article.addProperty("url", StubServer.baseUrl() + "/article/" + id);
        article.addProperty("body", body);
        JsonArray tabs = new JsonArray();
        tabs.add("1");
        article.add("_tabs", tabs);
        JsonArray articles = new JsonArray();
        articles.add(article);
        articles.addAll(StubServer.store().seed.getAsJsonArray("articles"));
        StubServer.store().seed.add("articles", articles);
        return article;
    }

    private static String read(String url) throws Exception {
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Opens the link's page and checks that it shows comments_total of the server's description at the path. */
    private static <T extends Activity> T showsTheServersCommentCount(String link, Class<T> page, String path) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        T activity = AppStart.open(page, AppSchemeHelper.createIntentFromScheme(context, link)).get();
        String total = JSON.parseObject(read(StubServer.baseUrl() + path)).getString("comments_total");
        TextView comments = activity.findViewById(R.id.comment_count);
        AppStart.waitStill(() -> total.equals(comments.getText().toString()));
        assertEquals(total, comments.getText().toString());
        return activity;
    }
}
