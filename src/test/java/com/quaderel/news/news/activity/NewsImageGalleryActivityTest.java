package com.quaderel.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alnodor.news.core.scheme.NewsImageGallery;
import com.alnodor.news.core.scheme.SchemeRouter2;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.ShowPicActivity;
import com.quaderel.news.model.NewsPhotoModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.view.MyViewPager;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * af://news_image_gallery pages through an item's photos and shows the stand-in server's comment count;
 * af://show_pic pages through the given pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsImageGalleryActivityTest {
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
    public void galleryPagesThePhotosWithTheServersCommentCount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NewsGsonModel news = new NewsGsonModel();
        news.id = 1;
        news.comments_total = 99; // the list's stale count, until the server answers
        news.photos = new NewsPhotoModel();
        news.photos.pics = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            NewsPhotoModel.DataModel pic = new NewsPhotoModel.DataModel();
            pic.large = mBase + "/images/placeholder.png";
            news.photos.pics.add(pic);
        }
        Intent link = new NewsImageGallery.Builder().setNewsModel(news).setIndex(0).build().toIntent(context);
        assertEquals(NewsImageGalleryActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        NewsImageGalleryActivity gallery = Robolectric.buildActivity(NewsImageGalleryActivity.class, link).setup().get();
        TextView count = gallery.findViewById(R.id.image_count);
        assertEquals("1/2", count.getText().toString());
        ((MyViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", count.getText().toString());

        String total = com.alibaba.fastjson.JSON.parseObject(new java.util.Scanner(new java.net.URL(mBase + "/articles/info/1")
                .openStream(), "UTF-8").useDelimiter("\\A").next()).getString("comments_total");
        TextView comments = gallery.findViewById(R.id.comment_count);
        for (int i = 0; i < 100 && !total.equals(comments.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(total, comments.getText().toString());
    }

    @Test
    public void pictureLinkPagesThePictures() {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new SchemeRouter2.Builder().setUrls(Arrays.asList(mBase + "/a.png", mBase + "/b.png")).build().toIntent(context);
        assertEquals(ShowPicActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ShowPicActivity pictures = Robolectric.buildActivity(ShowPicActivity.class, link).setup().get();
        ((MyViewPager) pictures.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.pageNum)).getText().toString());
    }
}
