package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.activity.OnePageDetailActivity;
import com.quaderel.news.news.adapter.CommentListAdapter2;
import com.quaderel.news.news.binding.NewsItemShareBinding;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * quaderel://tweet/detail?id= opens the tweet page: the tweet from /app/tweet/info over its comments
 * from the stand-in server; a comment's like, the tweet's like and a vote on its poll reach the server.
 * A tweet the server doesn't know closes the page. Both start from the app's start (AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageDetailTest {
    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void tweetPageShowsTheTweetAndItsComments() throws Exception {
        AppStart.home();
        OnePageDetailActivity page = openTweet(9001);
        RecyclerView list = page.findViewById(R.id.comment_listdata);
        AppStart.waitFor(() -> list.getAdapter().getItemCount() > 3);
        layOut(list);
        CommentListAdapter2 adapter = (CommentListAdapter2) list.getAdapter();
        // a title row ("All comments") over the server's comment
        CommentEntity comment = adapter.getComment(3);
        assertEquals("Deserved win for City", comment.getContent());
        NewsItemShareBinding header = header(page);
        assertEquals("Full time: City 2-1 United.", header.contentText.getText().toString());

        // the comment's like, then the tweet's
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.agree_layout).performClick();
        AppStart.waitFor(() -> "2".equals(comment.getUp()));
        header.likeText.performClick();
        AppStart.waitFor(() -> get("/app/tweet/info?id=9001").contains("\"favorited\":true"));
        assertTrue(get("/app/tweet/info?id=9001").contains("\"favorite_count\":5"));

        // a vote on the tweet's poll
        header.getRoot().findViewById(R.id.left_btn_bg).performClick();
        AppStart.waitFor(() -> get("/app/tweet/info?id=9001").contains("\"count\":19"));
    }

    @Test
    public void unknownTweetClosesThePage() throws Exception {
        AppStart.home();
        Intent link = AppSchemeHelper.createIntentFromScheme(RuntimeEnvironment.getApplication(), "quaderel://tweet/detail?id=9999");
        OnePageDetailActivity page = open(OnePageDetailActivity.class, link);
        AppStart.waitFor(page::isFinishing);
    }

    /** Opens quaderel://tweet/detail?id= as the app routes it and waits for the tweet over its comment list, laid out. */
    static OnePageDetailActivity openTweet(int id) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = AppSchemeHelper.createIntentFromScheme(context, "quaderel://tweet/detail?id=" + id);
        assertEquals(OnePageDetailActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        OnePageDetailActivity page = open(OnePageDetailActivity.class, link);
        AppStart.waitFor(() -> page.findViewById(R.id.comment_listdata) != null
                && ((RecyclerView) page.findViewById(R.id.comment_listdata)).getAdapter().getItemCount() > 0);
        layOut(page.findViewById(R.id.comment_listdata));
        return page;
    }

    /** Lays the list out on a tall screen, so that its first rows have their holders. */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    /** The tweet's row at the top of its page. */
    static NewsItemShareBinding header(OnePageDetailActivity page) {
        RecyclerView list = page.findViewById(R.id.comment_listdata);
        return ((OnePageViewHolders.ItemViewHolder) list.findViewHolderForAdapterPosition(0)).binding;
    }

    /** The index-th view of the type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.get(index);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** A page of the stand-in server as this device reads it (the app's cookie names the device). */
    static String get(String path) throws Exception {
        URLConnection connection = new URL(StubServer.baseUrl() + path).openConnection();
        connection.setRequestProperty("Cookie", AppGlobals.cookie);
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Opens a screen of the app with the intent that the app built for it; tearDown's close() ends it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sOpen.add(controller);
        return controller.get();
    }

    /** Ends the screens that open() started (the next start is a cold one again) and the app's start. */
    static void close() {
        for (ActivityController<?> controller : sOpen) {
            controller.pause().stop().destroy();
        }
        sOpen.clear();
        AppStart.stop();
    }
}
