package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alnodor.news.core.scheme.ShowPicSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.ShowPicActivity;
import com.quaderel.news.view.MyViewPager;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * From the app's start: an article opened from the news tab brings its related photos into the list; a tap on them
 * opens the news image gallery (af://news_image_gallery), which pages through the photos and shows the stand-in
 * server's comment count; its share sends the item's link. af://show_pic pages through the given pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsImageGalleryActivityTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void relatedPhotosTapPagesThePhotosWithTheServersCommentCount() throws Exception {
        NewsImageGalleryActivity gallery = AppStart.open(NewsImageGalleryActivity.class,
                VideoGalleryActivityTest.relatedLink("The new keeper's unveiling in pictures")).get();
        TextView count = gallery.findViewById(R.id.image_count);
        assertEquals("1/2", count.getText().toString());
        ((MyViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", count.getText().toString());

        TextView comments = gallery.findViewById(R.id.comment_count);
        AppStart.waitStill(() -> "1".equals(comments.getText().toString()));
        assertEquals("1", comments.getText().toString()); // the server's one comment; the list's row had none

        // the list item's share link goes to the share sheet
        gallery.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(gallery).getNextStartedActivity().getDataString().contains(Uri.encode(StubServer.baseUrl() + "/article/7")));
    }

    @Test
    public void pictureLinkPagesThePictures() throws Exception {
        String base = StubServer.baseUrl();
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new ShowPicSchemer.Builder().setUrls(Arrays.asList(base + "/a.png", base + "/b.png")).build().toIntent(context);
        ShowPicActivity pictures = AppStart.open(ShowPicActivity.class, link).get();
        ((MyViewPager) pictures.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.pageNum)).getText().toString());
    }
}
