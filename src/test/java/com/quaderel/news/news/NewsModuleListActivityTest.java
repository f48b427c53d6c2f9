package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnodor.news.core.AppUri;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.news.activity.NewsModuleListActivity;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A module's "more" link (af://news_set/top) opens the module list, whose news list shows the
 * articles the server gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsModuleListActivityTest {

    @Before
    public void startServer() throws Exception {
        String base = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveApiUrl(context, base);
        BaseApplication.loadHosts(context);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void moduleListShowsTheServersArticles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new AppUri.AppUriBuilder().setHost("news_set").addPathSegment("top").addPathSegment("0")
                .addParam("title", "Top news").build().resolveIntent(context);
        assertNotNull(intent);
        assertEquals(NewsModuleListActivity.class.getName(), intent.resolveActivity(context.getPackageManager()).getClassName());
        intent.setClass(context, NewsModuleListActivity.class);
        NewsModuleListActivity activity = Robolectric.buildActivity(NewsModuleListActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 10000;
        while (findText(root, "City win the derby in the last minute") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(findText(root, "City win the derby in the last minute"));
        assertTrue(findText(root, "Top news") != null);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
