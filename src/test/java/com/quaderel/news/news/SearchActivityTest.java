package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alnodor.news.core.scheme.SchemeRouter;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.news.activity.SearchActivity;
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
 * The title bar's search (af://search): a search shows the server's teams and players, users and
 * news (articles and tweets) under their headers; a group's "more" page shows that group alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SearchActivityTest {

    private String mBase;

    @Before
    public void startServer() throws Exception {
        mBase = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveApiUrl(context, mBase);
        PreferenceUtil.saveSearchUrl(context, mBase);
        BaseApplication.loadHosts(context);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void searchShowsEachGroupOfTheServersResults() throws Exception {
        SearchActivity activity = open(new SchemeRouter.Builder().build());
        EditText edit = activity.findViewById(R.id.edit);
        edit.setText("city");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        View root = activity.getWindow().getDecorView();
        waitFor(root, "Full time: City 2-1 United.");
        for (String text : new String[]{"Teams & players", "City", "Users", "City Fan", "News",
                "City win the derby in the last minute", "Highlights: City 2-1 United"}) {
            assertNotNull(text, findText(root, text));
        }
    }

    @Test
    public void moreShowsTheWholeGroupWithoutHeader() throws Exception {
        SearchActivity activity = open(new SchemeRouter.Builder()
                .url(mBase + "/app/search/normal?q=derby&type=topics").title("Topics").build());
        View root = activity.getWindow().getDecorView();
        waitFor(root, "Derby week");
        assertEquals("Everything before the derby.", findText(root, "Everything before the derby.").getText().toString());
        // the header row is left out on a "more" page: the only "Topics" is the screen's title
        assertEquals(1, countText(root, "Topics"));
    }

    private static SearchActivity open(SchemeRouter router) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = router.toIntent(context);
        assertNotNull(intent);
        intent.setClass(context, SearchActivity.class);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static void waitFor(View root, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (findText(root, text) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(text, findText(root, text));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString())) {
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

    private static int countText(View view, String text) {
        int count = view instanceof TextView && text.contentEquals(((TextView) view).getText().toString()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += countText(group.getChildAt(i), text);
            }
        }
        return count;
    }
}
