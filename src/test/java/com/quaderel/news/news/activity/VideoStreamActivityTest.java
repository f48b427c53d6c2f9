package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.stubserver.StubServer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * From the app's start: a tap on a playable video of the video tab opens the vertical stream (af://video_stream) on
 * it; the stand-in server's /app/videos/init adds the videos that follow it; a video's share sends its link.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamActivityTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void videoTabItemOpensTheStreamWithTheServersVideos() throws Exception {
        VideoStreamActivity stream = openStream();
        RecyclerView list = stream.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount()); // the tapped video, then the server's next video
        stream.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(stream).getNextStartedActivity().getDataString().contains(Uri.encode(StubServer.baseUrl() + "/article/5")));
    }

    /** The next video, stayed on past half its length, is marked read when the user swipes away from it. */
    @Test
    public void nextVideoStayedOnPastHalfItsLengthIsReadAfterTheSwipe() throws Exception {
        JsonObject video = NewsDetailActivityTest.ownArticle(9201, "Corner routine, slowed down", "<p>Near post, flick on.</p>");
        video.addProperty("type", "video");
        JsonObject info = new JsonObject();
        info.addProperty("real_video_url", StubServer.baseUrl() + "/videos/corner.mp4");
        info.addProperty("android_mode", "player");
        info.addProperty("video_duration", "00:03");
        info.addProperty("video_duration_sec", 3);
        video.add("real_video_info", info);
        VideoStreamActivity stream = openStream();
        RecyclerView list = stream.findViewById(R.id.recycler_view);

        // on to the next video (the test's own, 3 s long) for 2 s, then back
        list.smoothScrollToPosition(1);
        AppStart.waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && AppStart.findText(list, "Corner routine, slowed down") != null
                && AppStart.findText(list, "The late header from every angle") == null);
        Thread.sleep(2000);
        assertFalse(ReadStatusManager.getInstance().isRead(9201));
        list.smoothScrollToPosition(0);
        AppStart.waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && AppStart.findText(list, "Corner routine, slowed down") == null);
        assertTrue(ReadStatusManager.getInstance().isRead(9201));
    }

    /** The closed stream leaves no listener on the player manager: a network change afterwards reaches no one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h800dp")
    public void closedStreamNoLongerListensToThePlayerManager() throws Exception {
        VideoStreamActivity stream = openStream();
        AppStartTest.save(stream.getWindow().getDecorView(), new File("target/video/stream.png"));
        AppStart.stop(); // closes the stream and the home screen
        assertFalse(NiceVideoPlayerManager.getInstance().notifyStateChanged(1));
    }

    /** From the app's start: the video tab's first playable video, tapped, opens the stream with the video after it. */
    private static VideoStreamActivity openStream() throws Exception {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.thread).performClick();
        VideoGalleryActivityTest.rowWithText(main.getWindow().getDecorView(), "The late header from every angle").performClick();
        VideoStreamActivity stream = AppStart.open(VideoStreamActivity.class, shadowOf(main).getNextStartedActivity()).get();
        RecyclerView list = stream.findViewById(R.id.recycler_view);
        AppStart.waitStill(() -> list.getAdapter().getItemCount() >= 2);
        return stream;
    }
}
