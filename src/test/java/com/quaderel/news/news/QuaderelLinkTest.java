package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.feed.fragment.BaseFeedFragment;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A quaderel:// link is read after its 11-character prefix, also in the quaderel:/// form that the
 * news list's close dialog opens: from the app's start, that dialog's other choice (quaderel:///main/feed) brings
 * the running home screen to its Following tab.
 */
@RunWith(RobolectricTestRunner.class)
public class QuaderelLinkTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void linkIsReadAfterItsPrefix() {
        assertEquals("news", AppSchemeHelper.getSchemeTarget("quaderel://news/123"));
        AppSchemeHelper.SchemeUri uri = new AppSchemeHelper.SchemeUri("quaderel:///main/feed");
        assertEquals("main", uri.host);
        assertEquals("feed", uri.getPathSegment(0));
    }

    @Test
    // a phone's screen: the module stands under the day's matches
    @Config(qualifiers = "w360dp-h800dp")
    public void moduleCloseDialogOpensTheFollowingTab() throws Exception {
        StubServer.store().seed.add("news_modules", JsonParser.parseString("[{\"home_team_id\": \"102\", \"text\": \"United corner\","
                + " \"can_be_close\": \"1\", \"_tabs\": [\"1\"], \"_articles\": [\"3\"]}]"));
        MainActivity main = AppStart.home();
        View module = AppStart.waitForText(main.getWindow().getDecorView(), "United corner");
        while (module.findViewById(R.id.close) == null) {
            module = (View) module.getParent();
        }
        module.findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent feed = shadowOf(main).getNextStartedActivity();
        // the link goes to the running home screen (Android hands it to its onNewIntent)
        ActivityInfo home = main.getPackageManager().resolveActivity(feed, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), home.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, feed);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentRoot);
        assertTrue(String.valueOf(shown), shown instanceof BaseFeedFragment);
    }
}
