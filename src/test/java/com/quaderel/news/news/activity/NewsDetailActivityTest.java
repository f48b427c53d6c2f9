package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.ShareActivity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.AppWebView;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * quaderel://news/1 opens the article page; the stand-in server's description sets the comment count and names
 * the template, which the page loads from the saved templates; the server's body goes into the page once it has
 * loaded, and share opens the share sheet on the article's share link.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    private String mBase;

    @Before
    public void startServer() throws Exception {
        mBase = StubServer.start(0);
        StubHosts.pointAppAt(RuntimeEnvironment.getApplication(), mBase);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void articleLinkShowsTheServersArticle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File template = new File(context.getFilesDir(), "af.html");
        try (FileWriter w = new FileWriter(template)) {
            w.write("<html><body></body></html>");
        }
        PreferenceUtil.saveTemplateFiles(context, "af", "[\"" + template.getAbsolutePath() + "\"]");

        Intent link = AppSchemeHelper.createIntentFromScheme(context, "quaderel://news/1");
        assertEquals(NewsDetailActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, link).setup().get();
        BridgeWebView web = ((AppWebView) ((ViewGroup) page.findViewById(R.id.webview_layout)).getChildAt(0)).getBridgeWebView();

        String total = com.alibaba.fastjson.JSON.parseObject(new java.util.Scanner(new java.net.URL(mBase + "/articles/info/1")
                .openStream(), "UTF-8").useDelimiter("\\A").next()).getString("comments_total");
        TextView comments = page.findViewById(R.id.comment_count);
        for (int i = 0; i < 100 && !total.equals(comments.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(total, comments.getText().toString());
        assertEquals("file://" + template.getAbsolutePath(), shadowOf(web).getLastLoadedUrl()); // the description names the template

        shadowOf(web).getWebViewClient().onPageFinished(web, "file://" + template.getAbsolutePath());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("A late header settled the derby."));

        page.findViewById(R.id.news_detail_top_share).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), context.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        assertTrue(share.getDataString().contains(android.net.Uri.encode(mBase + "/article/1")));
    }
}
