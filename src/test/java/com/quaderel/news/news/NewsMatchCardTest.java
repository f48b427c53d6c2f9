package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.news.fragment.MainNewsFragment;
import com.quaderel.news.news.view.NewsMatchExportView;
import com.quaderel.news.service.Background;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The news tab's live match card (the server's exposed match): the match and its cheers show on
 * the card, and a cheer sent from it is counted by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class NewsMatchCardTest {

    @Before
    public void startServer() throws Exception {
        String base = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveApiUrl(context, base);
        PreferenceUtil.saveMatchUrl(context, base);
        BaseApplication.loadHosts(context);
        AppGlobals.mainTabs = null;
        Background.startWorkManager(context);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void liveCardShowsTheMatchAndCountsACheer() throws Exception {
        NewsMatchExportView card = waitForCard(openNewsTab());
        assertEquals("120", text(card, R.id.slogan_total_count));
        assertEquals("Come on United!", text(card, R.id.slogan_content));
        assertNotNull(findText(card, "United"));
        assertNotNull(findText(card, "City"));

        // one short press on the cheer button
        View gift = card.findViewById(R.id.gift_btn);
        long now = SystemClock.uptimeMillis();
        gift.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        gift.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("121", text(card, R.id.slogan_total_count));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // a new screen reads the count back from the server
        NewsMatchExportView again = waitForCard(openNewsTab());
        assertEquals("121", text(again, R.id.slogan_total_count));
    }

    private static View openNewsTab() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MainNewsFragment()).commitNow();
        return activity.getWindow().getDecorView();
    }

    private static NewsMatchExportView waitForCard(View root) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        NewsMatchExportView card = find(root);
        while ((card == null || text(card, R.id.slogan_total_count).isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            card = find(root);
        }
        assertNotNull(card);
        return card;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static NewsMatchExportView find(View view) {
        if (view instanceof NewsMatchExportView) {
            return (NewsMatchExportView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NewsMatchExportView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
