/*
 * Checks that the settings screen shows its debug row only when the application's debug mode is
 * on. It then opens the debug screen from that row's intent and checks the screen's token text,
 * device text and the number of rows in its linear layout.
 */
package com.quaderel.news.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.user.activity.DebugActivity;
import com.quaderel.news.user.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug screen is reached from the settings only in debug mode, and lists the device facts and the push token. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {

    /**
     * Debug mode is global application state, so it is switched off after each test to keep later
     * tests in release mode.
     */
    @After
    public void tearDown() {
        BaseApplication.setDebugMode(false);
    }

    @Test
    public void debugRowOnlyInDebugModeOpensDebugScreen() {
        // This screen is built before debug mode is turned on, so its debug row has to be gone.
        SettingActivity release = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, release.findViewById(R.id.debug).getVisibility());

        BaseApplication.setDebugMode(true);
        // A fresh settings screen is built after the flag is switched, and that new screen's debug
        // row is the one checked.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.debug).getVisibility());
        setting.findViewById(R.id.debug).performClick();
        // Robolectric only records the intent the click starts, so the test takes it from there.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), next.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, next).setup().get();
        // Only the prefixes are checked, because the rest of the token and device text depends on
        // the environment the test runs in.
        assertTrue(((TextView) debug.findViewById(R.id.fcm_token)).getText().toString().startsWith("FCM Token:"));
        assertTrue(((TextView) debug.findViewById(R.id.desc)).getText().toString().contains("SDK:"));
        // the device text, the token and the two rows of app data
        assertEquals(4, ((LinearLayout) debug.findViewById(R.id.linear)).getChildCount());
    }
}
