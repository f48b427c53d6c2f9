package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * quaderel://video_detail/5 opens the video article page (af://news_video), which shows the stand-in server's video
 * info (its comment count).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoActivityTest {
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
    public void videoLinkShowsTheServersVideoInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = AppSchemeHelper.createIntentFromScheme(context, "quaderel://video_detail/5");
        assertEquals(NewsVideoActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        NewsVideoActivity page = Robolectric.buildActivity(NewsVideoActivity.class, link).setup().get();

        String total = com.alibaba.fastjson.JSON.parseObject(new java.util.Scanner(new java.net.URL(mBase + "/v2/articles/video_info/5")
                .openStream(), "UTF-8").useDelimiter("\\A").next()).getString("comments_total");
        TextView comments = page.findViewById(R.id.comment_count);
        for (int i = 0; i < 100 && !total.equals(comments.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(total, comments.getText().toString());
    }
}
