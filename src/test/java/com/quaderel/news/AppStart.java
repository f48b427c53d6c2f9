package com.quaderel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app's start as a user makes it, for the jobs that begin on the home screen: the stand-in server up, the
 * hosts setting pointed at it, the launcher (EmptySplashActivity) opened with no extras; it hands over to the
 * home screen through af://home. Callers end with stop().
 */
public final class AppStart {
    private static ActivityController<MainActivity> sHome;

    private AppStart() {
    }

    /** Starts the app and returns the home screen it hands over to. */
    public static MainActivity home() throws Exception {
        StubHosts.pointAppAt(RuntimeEnvironment.getApplication(), StubServer.start(0));
        ActivityController<EmptySplashActivity> splash =
                Robolectric.buildActivity(EmptySplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        assertEquals("af://home", home.getDataString());
        sHome = Robolectric.buildActivity(MainActivity.class, home).setup().visible();
        return sHome.get();
    }

    /** Closes the home screen (the next start is a cold one again) and stops the server. */
    public static void stop() {
        if (sHome != null) {
            sHome.pause().stop().destroy();
            sHome = null;
        }
        StubServer.stop();
    }

    /** Runs the main looper, its clock going on (the home screen's splash waits on it), until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits (as waitFor) until a text view under root shows the text, and returns it. */
    public static TextView waitForText(View root, String text) throws Exception {
        waitFor(() -> findText(root, text) != null);
        return findText(root, text);
    }

    /** The shown text view under view with the text, or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
