package com.quaderel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's cold start: the launcher (EmptySplashActivity) opened with no extras hands over to the
 * home screen through the af://home intent, and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherHandsOverToTheHomeScreen() {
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
