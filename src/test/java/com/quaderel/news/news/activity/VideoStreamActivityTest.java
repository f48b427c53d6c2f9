package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * From the app's start: a tap on a playable video of the video tab opens the vertical stream (af://video_stream) on
 * it; the stand-in server's /app/videos/init adds the videos that follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamActivityTest {

    @Before
    public void setUp() {
        AppGlobals.mainTabs = null;
        AppGlobals.subTabs = null;
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void videoTabItemOpensTheStreamWithTheServersVideos() throws Exception {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.thread).performClick();
        View title = AppStart.waitForText(main.getWindow().getDecorView(), "The late header from every angle");
        while (!(title.getParent() instanceof RecyclerView)) {
            title = (View) title.getParent();
        }
        title.performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        Context context = main.getApplicationContext();
        assertEquals(VideoStreamActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        VideoStreamActivity stream = Robolectric.buildActivity(VideoStreamActivity.class, link).setup().get();

        RecyclerView list = stream.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount()); // the tapped video, then the server's next video
    }
}
