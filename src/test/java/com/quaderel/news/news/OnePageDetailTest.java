package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.activity.OnePageDetailActivity;
import com.quaderel.news.news.adapter.OnePageCommentListAdapter;
import com.quaderel.news.news.binding.NewsItemShareBinding;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

/**
 * quaderel://tweet/detail?id= opens the tweet page: the tweet from /app/tweet/info over its comments
 * from the stand-in server; a comment's like, the tweet's like and a vote on its poll reach the server.
 * A tweet's rating card shows its Rate button once a star is chosen, and the rating reaches the server. A tweet
 * the server doesn't know closes the page. All start from the app's start (AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageDetailTest {
    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void tweetPageShowsTheTweetAndItsComments() throws Exception {
        AppStart.home();
        OnePageDetailActivity page = openTweet(9001);
        RecyclerView list = page.findViewById(R.id.comment_listdata);
        AppStart.waitFor(() -> list.getAdapter().getItemCount() > 3);
        layOut(list);
        OnePageCommentListAdapter adapter = (OnePageCommentListAdapter) list.getAdapter();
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
    public void tweetRatingShowsRateOnceAStarIsChosen() throws Exception {
        AppStart.home();
        // a tweet of the test's own, with a rating card
        StubServer.store().seed.getAsJsonArray("tweets").add(JsonParser.parseString("{\"id\": 9800, \"author_id\": 7,"
                + " \"type\": \"tweet\", \"text\": \"Rate the new keeper\", \"favorite_count\": 0, \"share_url\": \"\","
                + " \"scheme\": \"\", \"timestamp\": 1797364800, \"sort_timestamp\": 1797364800, \"entities\": {\"score\": {"
                + "\"id\": \"98\", \"status\": \"0\", \"style\": \"1\", \"participation_info\": {\"count\": 2,"
                + " \"count_desc\": \"%d ratings\", \"count_list\": [\"Superb\", \"Good\", \"Fair\", \"Poor\", \"Awful\"]},"
                + " \"option_info\": [{\"id\": \"keeper\", \"option\": \"Keeper\", \"count_list\": [1, 0, 1, 0, 0]}]}}}"));
        OnePageDetailActivity page = openTweet(9800);
        View confirm = header(page).getRoot().findViewById(R.id.confirm);
        assertNotEquals(View.VISIBLE, confirm.getVisibility());
        header(page).getRoot().findViewById(R.id.star_btn_4).performClick();
        layOut(page.findViewById(R.id.comment_listdata));
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        AppStart.waitStill(() -> StubServer.store().vote("rate:98", null).containsKey("keeper=4"));
    }

    @Test
    public void unknownTweetClosesThePage() throws Exception {
        AppStart.home();
        Intent link = AppSchemeHelper.createIntentFromScheme(RuntimeEnvironment.getApplication(), "quaderel://tweet/detail?id=9999");
        OnePageDetailActivity page = AppStart.open(OnePageDetailActivity.class, link).get();
        AppStart.waitFor(page::isFinishing);
    }

    /** Opens quaderel://tweet/detail?id= as the app routes it and waits for the tweet over its comment list, laid out. */
    static OnePageDetailActivity openTweet(int id) throws Exception {
        Intent link = AppSchemeHelper.createIntentFromScheme(RuntimeEnvironment.getApplication(), "quaderel://tweet/detail?id=" + id);
        OnePageDetailActivity page = AppStart.open(OnePageDetailActivity.class, link).get();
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

    /** A page of the stand-in server as this device reads it (the app's cookie names the device). */
    static String get(String path) throws Exception {
        URLConnection connection = new URL(StubServer.baseUrl() + path).openConnection();
        connection.setRequestProperty("Cookie", AppGlobals.cookie);
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
