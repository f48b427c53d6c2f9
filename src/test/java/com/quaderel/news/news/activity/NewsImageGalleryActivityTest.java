package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnodor.news.core.scheme.SchemeRouter2;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.ShowPicActivity;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.view.MyViewPager;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * From the app's start: an article opened from the news tab brings its related photos into the list; a tap on them
 * opens the news image gallery (af://news_image_gallery), which pages through the photos and shows the stand-in
 * server's comment count. af://show_pic pages through the given pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsImageGalleryActivityTest {
    private String mBase;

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
    public void relatedPhotosTapPagesThePhotosWithTheServersCommentCount() throws Exception {
        MainActivity main = AppStart.home();
        View root = main.getWindow().getDecorView();
        VideoGalleryActivityTest.rowWithText(root, "United sign a new goalkeeper").performClick();
        Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        VideoGalleryActivityTest.rowWithText(root, "The new keeper's unveiling in pictures").performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        Context context = main.getApplicationContext();
        assertEquals(NewsImageGalleryActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        NewsImageGalleryActivity gallery = Robolectric.buildActivity(NewsImageGalleryActivity.class, link).setup().get();
        TextView count = gallery.findViewById(R.id.image_count);
        assertEquals("1/2", count.getText().toString());
        ((MyViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", count.getText().toString());

        TextView comments = gallery.findViewById(R.id.comment_count);
        for (int i = 0; i < 100 && !"1".equals(comments.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", comments.getText().toString()); // the server's one comment; the list's row had none
    }

    @Test
    public void pictureLinkPagesThePictures() throws Exception {
        mBase = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new SchemeRouter2.Builder().setUrls(Arrays.asList(mBase + "/a.png", mBase + "/b.png")).build().toIntent(context);
        assertEquals(ShowPicActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<ShowPicActivity> pictures = Robolectric.buildActivity(ShowPicActivity.class, link).setup();
        ((MyViewPager) pictures.get().findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) pictures.get().findViewById(R.id.pageNum)).getText().toString());
        pictures.pause().stop().destroy(); // closed, so that a start in the next test is a cold one
    }
}
