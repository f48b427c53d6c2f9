/*
 * Drives a tweet's photo gallery from the home screen. The first test opens tweet 9002's page and
 * taps its photo. It then opens the gallery from the intent that tap started, and checks the page
 * counter, the like on the server, the saved copy's bytes and the share screen the share button
 * resolves to. The second test opens a gallery link that names no tweet and expects the screen to
 * finish itself. Each test starts the app on its own, and tearDown stops it.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.quaderel.news.AppStart;
import com.quaderel.news.GlideConfigModule;
import com.quaderel.news.common.activity.ShareActivity;
import com.quaderel.news.news.activity.OnePageDetailActivity;
import com.quaderel.news.news.activity.OnePageImageGalleryActivity;
import com.quaderel.news.view.MyViewPager;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * A tweet's photo on its page opens af://one_page_image_gallery: it pages through the photos, its like
 * reaches the server, its save copies the shown photo into the image cache's download folder (where the
 * app's image loader writes it) and its share opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageImageGalleryTest {

    /**
     * JUnit runs this after every test, including a failed one, so the app a test started is
     * stopped before the next test starts its own.
     */
    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void galleryPagesLikesSavesAndShares() throws Exception {
        AppStart.home();
        Context context = RuntimeEnvironment.getApplication();
        OnePageDetailActivity page = OnePageDetailTest.openTweet(9002);
        AppStart.find(OnePageDetailTest.header(page).mediaLayout, UnifyImageView.class).performClick();
        // Robolectric records the photo's started intent without launching it, so the gallery is
        // built from that intent on the next line.
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals("one_page_image_gallery", link.getData().getHost());
        OnePageImageGalleryActivity gallery = AppStart.open(OnePageImageGalleryActivity.class, link).get();
        TextView count = gallery.findViewById(R.id.image_count);
        // The counter reads shown/total: the first of two photos gives "1/2", and moving the pager
        // to index 1 gives "2/2". The pager goes back to index 0 so the save below acts on the
        // first photo.
        assertEquals("1/2", count.getText().toString());
        ((MyViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", count.getText().toString());
        ((MyViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(0);

        TextView like = gallery.findViewById(R.id.like_count);
        assertEquals("2", like.getText().toString());
        // The count moves from "2" to "3" at the tap itself, before any reply. The wait below is
        // what proves the like reached the server.
        like.performClick();
        assertEquals("3", like.getText().toString());
        AppStart.waitFor(() -> OnePageDetailTest.get("/app/tweet/info?id=9002").contains("\"favorited\":true"));

        // save, once the shown photo has loaded ("not ready" until then)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String notReady = context.getString(com.quaderel.news.R.string.pic_not_ready_to_save);
        // The toast record is cleared before each tap, so the latest toast always comes from that
        // tap. The loop ends on the first tap whose toast is not the not-ready message.
        AppStart.waitFor(() -> {
            ShadowToast.reset();
            gallery.findViewById(R.id.save).performClick();
            return !notReady.equals(ShadowToast.getTextOfLatestToast());
        });
        String saved = context.getString(com.quaderel.news.R.string.article_image_saved);
        AppStart.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file must be in the download folder. Its bytes must equal the second element
        // of what the server's store returns for placeholder.png.
        File[] copies = new File(GlideConfigModule.getCacheDirectory(context), "glide_cache/download").listFiles();
        assertNotNull(copies);
        assertEquals(1, copies.length);
        assertArrayEquals((byte[]) StubServer.store().image("placeholder.png")[1], Files.readAllBytes(copies[0].toPath()));

        gallery.findViewById(R.id.share).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        // The started intent is checked by resolving it through the package manager, so it passes
        // whether it names ShareActivity directly or reaches it through a filter.
        assertEquals(ShareActivity.class.getName(), context.getPackageManager().resolveActivity(share, 0).activityInfo.name);
    }

    @Test
    public void aLinkWithoutItsTweetClosesTheGallery() throws Exception {
        AppStart.server();
        Intent link = new Intent("android.intent.action.af.pro.OPEN", Uri.parse("af://one_page_image_gallery"));
        OnePageImageGalleryActivity gallery = AppStart.open(OnePageImageGalleryActivity.class, link).get();
        // The activity is already finishing as soon as it has been opened from a link with no
        // tweet.
        assertTrue(gallery.isFinishing());
    }
}
