package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.common.fragment.VideoPlayerFragment;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * From the app's start: a news item opened from the news tab brings its related videos (the stand-in server's
 * related_data_feed) into the list below it; a tap on the related video opens the video gallery
 * (af://video_gallery) playing that video, whose share sends the video's link.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the live match card and the first rows stand above the rows looked for
@Config(qualifiers = "w360dp-h2400dp")
public class VideoGalleryActivityTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void relatedVideoTapOpensTheGallery() throws Exception {
        VideoGalleryActivity gallery = AppStart.open(VideoGalleryActivity.class, relatedLink("The late header from every angle")).get();
        assertEquals("The late header from every angle", ((TextView) gallery.findViewById(R.id.desc)).getText().toString());
        VideoPlayerFragment player = (VideoPlayerFragment) gallery.getSupportFragmentManager().findFragmentById(R.id.video_container);
        assertEquals(StubServer.baseUrl() + "/videos/derby.mp4", player.getArguments().getString("url"));
        gallery.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(gallery).getNextStartedActivity().getDataString().contains(Uri.encode(StubServer.baseUrl() + "/article/5")));
    }

    /**
     * From the app's start: opens the goalkeeper article from the news tab, taps the related row that shows the text
     * and returns the link that it starts.
     */
    static Intent relatedLink(String text) throws Exception {
        MainActivity main = AppStart.home();
        View root = main.getWindow().getDecorView();
        rowWithText(root, "United sign a new goalkeeper").performClick();
        AppStart.open(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity());
        rowWithText(root, text).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The news list's row that shows the text, scrolling the lists down until it shows. */
    public static View rowWithText(View root, String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        TextView found;
        while ((found = AppStart.findText(root, text)) == null) {
            assertTrue("timed out waiting for " + text, System.currentTimeMillis() < end);
            scrollLists(root);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View row = found;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void scrollLists(View view) {
        if (view.getId() == R.id.latest_news_listdata) {
            ((RecyclerView) view).scrollBy(0, 200);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
