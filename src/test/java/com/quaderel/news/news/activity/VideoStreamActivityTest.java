package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.TweetIntentBuilder;
import com.quaderel.news.R;
import com.quaderel.news.model.NewsVideoInfoModel;
import com.quaderel.news.model.gson.NewsGsonModel;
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
 * A video card opens the vertical stream (af://video_stream) on its video; the stand-in server's
 * /app/videos/init adds the videos that follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamActivityTest {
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
    public void streamAppendsTheServersVideos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NewsGsonModel news = new NewsGsonModel();
        news.id = 1;
        news.title = "Opened video";
        news.real_video_info = new NewsVideoInfoModel();
        news.real_video_info.real_video_url = mBase + "/videos/opened.mp4";
        news.real_video_info.android_mode = "player";
        Intent link = new TweetIntentBuilder.Builder().setNewsModel(news).build().toIntent(context);
        assertEquals(VideoStreamActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        VideoStreamActivity stream = Robolectric.buildActivity(VideoStreamActivity.class, link).setup().get();

        RecyclerView list = stream.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount()); // the opened video, then the seed's one video
    }
}
