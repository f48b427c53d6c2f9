package com.quaderel.news.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alnodor.news.core.scheme.VideoScheme;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.PlayerOnLineVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An af://online_video link opens the web video player on the video's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerOnLineVideoActivityTest {

    @Test
    public void videoLinkPlaysItsPage() {
        Context context = RuntimeEnvironment.getApplication();
        // Building the link through VideoScheme rather than by hand ties the resolve check below
        // to whatever action and data the builder produces.
        Intent link = new VideoScheme.VideoSchemeBuilder().setUrl("http://127.0.0.1:1/clip.html").build().toIntent(context);
        // resolveActivity returns null when no manifest filter matches, so a mismatch fails here
        // with a NullPointerException before the activity is started.
        assertEquals(PlayerOnLineVideoActivity.class.getName(),
                context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        PlayerOnLineVideoActivity player = Robolectric.buildActivity(PlayerOnLineVideoActivity.class, link).setup().get();
        WebView page = player.findViewById(R.id.news_detail_content);
        // The WebView shadow records the last URL passed to loadUrl and makes no network request,
        // so the loopback address is never contacted.
        assertEquals("http://127.0.0.1:1/clip.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aLinkWithoutAVideoClosesThePlayer() {
        // Carries the scheme's action and host but no url parameter, leaving the player nothing to
        // play.
        Intent link = new Intent("android.intent.action.af.pro.OPEN", Uri.parse("af://online_video"));
        PlayerOnLineVideoActivity player = Robolectric.buildActivity(PlayerOnLineVideoActivity.class, link).create().get();
        // isFinishing is read straight after create(), so the activity has to decide to close
        // inside onCreate.
        assertTrue(player.isFinishing());
    }
}
