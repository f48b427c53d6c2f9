/*
 * Builds the module list's app link, resolves it to an intent and starts the list activity from
 * that intent, with the mServer rule wrapped around the test by JUnit. It then waits for a server
 * article on screen before checking the title, so both checks run against a loaded list.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alnodor.news.core.AppUri;
import com.quaderel.news.AppStart;
import com.quaderel.news.news.activity.NewsModuleListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A module's "more" link (af://news_set/top) opens the module list, whose news list shows the
 * articles the server gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsModuleListActivityTest {

    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void moduleListShowsTheServersArticles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The link has host news_set, path segments top and 0, and a title parameter; build() then
        // resolveIntent turns it into the intent that starts the screen.
        Intent intent = new AppUri.AppUriBuilder().setHost("news_set").addPathSegment("top").addPathSegment("0")
                .addParam("title", "Top news").build().resolveIntent(context);
        // If resolveIntent gives null, no intent reached the activity, so the test stops here.
        assertNotNull(intent);
        NewsModuleListActivity activity = AppStart.open(NewsModuleListActivity.class, intent).get();

        View root = activity.getWindow().getDecorView();
        // Waiting for the server's article first means the title check below runs only once the
        // list has loaded.
        AppStart.waitForText(root, "City win the derby in the last minute");
        // The text checked is the one passed as the link's title parameter.
        assertNotNull(AppStart.findText(root, "Top news"));
    }
}
