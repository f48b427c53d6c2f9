package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.news.fragment.MainNewsFragment;
import com.quaderel.news.news.view.NewsScoreSingleView;
import com.quaderel.news.news.view.NewsVoteTwoView;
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

/**
 * The news tab's poll card (vote_info) and rating card (score_info): a vote and a rating go to
 * /poll/commit and /rate/commit, and the news tab opened again shows the server's results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VoteScoreCardTest {

    @Before
    public void startServer() throws Exception {
        String base = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveApiUrl(context, base);
        BaseApplication.loadHosts(context);
        AppGlobals.mainTabs = null;
        Background.startWorkManager(context);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void voteAndRatingShowTheServersResults() throws Exception {
        View root = openNewsTab();
        NewsVoteTwoView vote = waitForCard(root, NewsVoteTwoView.class);
        NewsScoreSingleView score = waitForCard(root, NewsScoreSingleView.class);
        assertEquals("18 votes", ((TextView) vote.findViewById(R.id.desc)).getText().toString());
        vote.findViewById(R.id.left_btn_bg).performClick();
        score.findViewById(R.id.star_btn_5).performClick();
        score.findViewById(R.id.confirm).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // a new screen reads the cards back from the server: voted, with the vote and the rating counted
        View again = openNewsTab();
        long end = System.currentTimeMillis() + 10000;
        while (findText(again, "19 votes") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        vote = waitForCard(again, NewsVoteTwoView.class);
        score = waitForCard(again, NewsScoreSingleView.class);
        assertEquals("19 votes", ((TextView) vote.findViewById(R.id.desc)).getText().toString());
        assertEquals("11", ((TextView) vote.findViewById(R.id.left_btn)).getText().toString());
        assertEquals("8", ((TextView) vote.findViewById(R.id.right_btn)).getText().toString());
        // ratings 5,5,5,4,3 stars: a mean of 4.4 stars, 8.8 of 10
        assertEquals("8.8", ((TextView) score.findViewById(R.id.result)).getText().toString());
    }

    private static View openNewsTab() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MainNewsFragment()).commitNow();
        return activity.getWindow().getDecorView();
    }

    private static <T extends View> T waitForCard(View root, Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        T card = find(root, type);
        while (card == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            card = find(root, type);
        }
        assertNotNull(type.getSimpleName(), card);
        return card;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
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
