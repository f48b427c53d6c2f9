package com.quaderel.news.router2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quaderel.news.AppStart;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.EmptySplashActivity;
import com.quaderel.news.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A quaderel:// link from outside opens EmptySplashActivity: on a cold start it hands the link to
 * the home screen (af://home), which opens it, while the app is running it opens the screen the link names.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {
    // the hosts pointed at the stand-in server: the home screen's start asks them
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @After
    public void tearDown() {
        BaseApplication.setCounter(0);
    }

    private static Intent open(Intent link) {
        EmptySplashActivity splash = Robolectric.buildActivity(EmptySplashActivity.class, link).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void coldStartGoesHomeWithTheLink() {
        BaseApplication.setCounter(0);
        Intent home = open(new Intent(Intent.ACTION_VIEW, Uri.parse("quaderel://news/2")));
        assertEquals("android.intent.action.af.pro.OPEN", home.getAction());
        assertEquals("af://home", home.getDataString());
        assertEquals("quaderel://news/2", home.getStringExtra("msg_extras"));
        assertEquals("com.quaderel.news.MainActivity",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0).activityInfo.name);

        // the home screen then opens the article the link names (startPushActivity)
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("com.quaderel.news.news.activity.NewsDetailActivity",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(article, 0).activityInfo.name);
        assertTrue(article.getDataString(), article.getDataString().startsWith("af://news/2"));
    }

    @Test
    public void warmStartOpensTheScreenTheLinkNames() {
        BaseApplication.setCounter(1);
        Intent column = open(new Intent(Intent.ACTION_VIEW, Uri.parse("quaderel://columns/5")));
        assertEquals("com.quaderel.news.news.activity.ColumnActivity",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(column, 0).activityInfo.name);
        assertTrue(column.getDataString(), column.getDataString().startsWith("af://columns"));

        // the url extra is read when the link is not the intent's data
        Intent fromExtra = open(new Intent().setClassName(RuntimeEnvironment.getApplication(), EmptySplashActivity.class.getName())
                .putExtra("url", "quaderel://columns/7"));
        assertTrue(fromExtra.getDataString(), fromExtra.getDataString().contains("7"));
    }
}
