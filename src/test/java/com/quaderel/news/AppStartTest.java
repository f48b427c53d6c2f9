package com.quaderel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's cold start as a user makes it: the stand-in server up, the hosts setting pointed at it,
 * the launcher (EmptySplashActivity) opened with no extras; it hands over to the home screen through
 * the af://home intent, and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void launcherHandsOverToTheHomeScreen() throws Exception {
        StubHosts.pointAppAt(RuntimeEnvironment.getApplication(), StubServer.start(0));
        Activity splash = Robolectric.buildActivity(EmptySplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("android.intent.action.af.pro.OPEN", home.getAction());
        assertEquals("af://home", home.getDataString());
        assertEquals("com.quaderel.news.MainActivity",
                home.resolveActivity(splash.getPackageManager()).getClassName());
        assertTrue(splash.isFinishing());
    }
}
