package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.ShareActivity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Scanner;

/**
 * The article pages show the comment count of the stand-in server's description. quaderel://news/1 opens the
 * article page; the description names the template, which the page loads from the saved templates; the server's
 * body goes into the page once it has loaded, and share opens the share sheet on the article's share link.
 * quaderel://userpost/1 opens the user post page, quaderel://video_detail/5 the video article page (af://news_video).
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
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("A late header settled the derby."));

        page.findViewById(R.id.news_detail_top_share).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), context.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        assertTrue(share.getDataString().contains(android.net.Uri.encode(StubServer.baseUrl() + "/article/1")));
    }

    @Test
    public void userPostLinkShowsTheServersPost() throws Exception {
        showsTheServersCommentCount("quaderel://userpost/1", AcountNewsDetailActivity.class, "/articles/info/1");
    }

    @Test
    public void videoLinkShowsTheServersVideoInfo() throws Exception {
        showsTheServersCommentCount("quaderel://video_detail/5", NewsVideoActivity.class, "/v2/articles/video_info/5");
    }

    /** Opens the link's page and checks that it shows comments_total of the server's description at the path. */
    private static <T extends Activity> T showsTheServersCommentCount(String link, Class<T> page, String path) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        T activity = AppStart.open(page, AppSchemeHelper.createIntentFromScheme(context, link)).get();
        String total = JSON.parseObject(new Scanner(new URL(StubServer.baseUrl() + path).openStream(), "UTF-8")
                .useDelimiter("\\A").next()).getString("comments_total");
        TextView comments = activity.findViewById(R.id.comment_count);
        AppStart.waitStill(() -> total.equals(comments.getText().toString()));
        assertEquals(total, comments.getText().toString());
        return activity;
    }
}
