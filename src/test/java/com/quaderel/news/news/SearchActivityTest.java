package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnodor.news.core.scheme.SearchSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.news.activity.SearchActivity;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The home screen title bar's search (af://search): a search shows the server's teams and players,
 * users and news (articles and tweets) under their headers; a group's "more" page shows that group
 * alone. A page's last post closed takes the page's footer with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SearchActivityTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server().withWorkManager();

    @Test
    public void searchShowsEachGroupOfTheServersResults() throws Exception {
        // the server's config opens the search (search_is_open); the next start of the app shows its
        // button in the home screen's title bar
        MainActivity main = AppStart.home();
        AppStart.waitFor(() -> PreferenceUtil.isAppSearchOpen(main));
        // the first screen's start-up work (its launch popup) runs before it closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.stop();
        MainActivity again = AppStart.home();
        again.findViewById(R.id.title_view_right).performClick();
        SearchActivity activity = AppStart.open(SearchActivity.class, shadowOf(again).getNextStartedActivity()).get();
        EditText edit = activity.findViewById(R.id.edit);
        edit.setText("city");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // the rows, read down the list
        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Set<String> wanted = new HashSet<>(Arrays.asList("Teams & players", "City", "Users", "City Fan", "News",
                "City win the derby in the last minute", "Highlights: City 2-1 United", "Full time: City 2-1 United."));
        long end = System.currentTimeMillis() + 15000;
        while (!wanted.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            wanted.removeIf(text -> AppStart.findText(root, text) != null);
            list.scrollBy(0, 300);
        }
        assertTrue("not shown: " + wanted, wanted.isEmpty());
    }

    @Test
    public void moreShowsTheWholeGroupWithoutHeader() throws Exception {
        String base = StubServer.baseUrl();
        Intent more = new SearchSchemer.Builder().url(base + "/app/search/normal?q=derby&type=topics").title("Topics").build()
                .toIntent(RuntimeEnvironment.getApplication());
        assertNotNull(more);
        SearchActivity activity = AppStart.open(SearchActivity.class, more).get();
        View root = activity.getWindow().getDecorView();
        AppStart.waitForText(root, "Derby week");
        assertEquals("Everything before the derby.", AppStart.findText(root, "Everything before the derby.").getText().toString());
        // the header row is left out on a "more" page: the only "Topics" is the screen's title
        assertEquals(1, countText(root, "Topics"));
    }

    @Test
    public void aSearchWithNoResultsLeavesNoneOfTheLastSearchShown() throws Exception {
        Intent search = new SearchSchemer.Builder().build().toIntent(RuntimeEnvironment.getApplication());
        SearchActivity activity = AppStart.open(SearchActivity.class, search).get();
        View root = activity.getWindow().getDecorView();
        EditText edit = activity.findViewById(R.id.edit);
        edit.setText("city");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.waitForText(root, "City Fan");

        // a key nothing matches: the list of "city" goes
        edit.setText("nothingmatchesthis");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.waitFor(() -> !activity.<SwipeRefreshLayout>findViewById(R.id.swipe_refresh_layout).isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppStart.findText(root, "City Fan"));
    }

    @Test
    public void closingAPagesLastPostTakesItsFooterWithIt() throws Exception {
        // a page of one post, pulled down to refresh: the post alone, without the header it first came under
        Intent page = new SearchSchemer.Builder().url(StubServer.baseUrl() + "/app/search/normal?q=close%20in").title("Posts").build()
                .toIntent(RuntimeEnvironment.getApplication());
        SearchActivity activity = AppStart.open(SearchActivity.class, page).get();
        View root = activity.getWindow().getDecorView();
        AppStart.waitForText(root, "United close in on a new keeper.");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
        pull(refresh);
        AppStart.waitFor(() -> !refresh.isRefreshing() && AppStart.findText(root, "News") == null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // its close button takes it off the page, and the footer with it: the list lays out in step with its rows
        // (BaseLinearLayoutManager logs the layout passes it has to drop for rows out of step)
        AppStart.findView(root, v -> v.getId() == R.id.close && v.getVisibility() == View.VISIBLE).performClick();
        AppStart.waitFor(() -> list.getChildCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, ShadowLog.getLogsForTag("BaseLinearLayoutManager").size());
    }

    /** A pull down the list: what the layout hands its refresh listener. */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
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
