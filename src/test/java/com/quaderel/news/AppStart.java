package com.quaderel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.service.Background;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * The app's start as a user makes it, for the jobs that begin on the home screen: the stand-in server up, the
 * hosts setting pointed at it, the launcher (EmptySplashActivity) opened with no extras; it hands over to the
 * home screen through af://home. Callers end with stop(). The jobs that begin on a screen of their own start the
 * server with server() (or the Server rule) and open their screen with open() or show().
 */
public final class AppStart {
    private static ActivityController<MainActivity> sHome;
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    private AppStart() {
    }

    /** Starts the app and returns the home screen it hands over to. */
    public static MainActivity home() throws Exception {
        // a start again in the same test: what the earlier start opened is closed first, the server kept
        if (sHome != null) {
            close();
        }
        // a cold start: no tabs kept from an earlier one
        AppGlobals.mainTabs = null;
        AppGlobals.subTabs = null;
        server();
        ActivityController<EmptySplashActivity> splash =
                Robolectric.buildActivity(EmptySplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        assertEquals("af://home", home.getDataString());
        sHome = Robolectric.buildActivity(MainActivity.class, home).setup().visible();
        return sHome.get();
    }

    /** Starts the stand-in server and points the app's hosts at it; returns the server's address. */
    public static String server() throws Exception {
        String base = StubServer.start(0);
        StubHosts.pointAppAt(RuntimeEnvironment.getApplication(), base);
        return base;
    }

    /** Checks that the link leads to the activity and opens it on the link; stop() closes it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent link) {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(type.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<T> controller = Robolectric.buildActivity(type, link.setClass(context, type)).setup();
        sOpened.add(controller);
        return controller;
    }

    /** Shows the fragment alone in a plain activity; stop() closes it. */
    public static <T extends Fragment> T show(T fragment) {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        sOpened.add(host);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The activity's fragment of the type (the last one added). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    /** The fragments in the manager and, after each, its child fragments. */
    public static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            all.add(f);
            all.addAll(fragments(f.getChildFragmentManager()));
        }
        return all;
    }

    /** Closes the home screen (the next start is a cold one) and what open() and show() opened; stops the server. */
    public static void stop() {
        close();
        StubServer.stop();
    }

    private static void close() {
        if (sHome != null) {
            sHome.pause().stop().destroy();
            sHome = null;
        }
        for (ActivityController<?> opened : sOpened) {
            opened.pause().stop().destroy();
        }
        sOpened.clear();
    }

    /** A rule: server() before each test; stop() after it, which closes what it opened. */
    public static final class Server extends ExternalResource {
        private boolean mWorkManager;

        /** Starts WorkManager too (after the hosts), as the app's initializer does on a device. */
        public Server withWorkManager() {
            mWorkManager = true;
            return this;
        }

        @Override
        protected void before() throws Exception {
            server();
            if (mWorkManager) {
                Background.startWorkManager(RuntimeEnvironment.getApplication());
            }
        }

        @Override
        protected void after() {
            stop();
        }
    }

    /** The drawer's view of the id, once the home window has the focus (the drawer comes with it). */
    public static View drawer(MainActivity main, int id) throws Exception {
        main.onWindowFocusChanged(true);
        waitFor(() -> main.findViewById(id) != null);
        return main.findViewById(id);
    }

    /** Runs the main looper, its clock going on (the home screen's splash waits on it), until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, Duration.ofMillis(100));
    }

    /** As waitFor, but the looper's clock stands: only the work already due runs, no timer comes round. */
    public static void waitStill(Callable<Boolean> condition) throws Exception {
        waitFor(condition, Duration.ZERO);
    }

    private static void waitFor(Callable<Boolean> condition, Duration tick) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            Thread.sleep(20);
        }
    }

    /** Waits (as waitFor) until a text view under root shows the text, and returns it. */
    public static TextView waitForText(View root, String text) throws Exception {
        waitFor(() -> findText(root, text) != null);
        return findText(root, text);
    }

    /** The first view of the type under view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(findView(view, type::isInstance));
    }

    /** The shown text view under view with the text, or null. */
    public static TextView findText(View view, String text) {
        return (TextView) findView(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && shownUnder(view, v));
    }

    /** The first view under view (itself included) that passes the test, or null. */
    public static View findView(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the view and its parents up to root are all visible. */
    private static boolean shownUnder(View root, View view) {
        for (View v = view; v.getVisibility() == View.VISIBLE; v = (View) v.getParent()) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }
}
