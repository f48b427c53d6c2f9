package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.news.activity.NewsDetailActivityTest;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.view.NewsScoreMultiView;
import com.quaderel.news.news.view.NewsScoreSingleView;
import com.quaderel.news.news.view.NewsVoteMultiView;
import com.quaderel.news.news.view.NewsVoteTwoView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.stubserver.Store;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/**
 * From the app's start: the news tab's poll card (vote_info) and rating card (score_info) send a
 * vote and a rating to /poll/commit and /rate/commit; a pull to refresh shows the server's results,
 * with another reader's vote and rating in them. The Rate button shows only once a star is chosen. A rating card of
 * several options takes stars for each and sends them together.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VoteScoreCardTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void voteAndRatingShowTheServersResults() throws Exception {
        MainActivity main = AppStart.home();
        View root = main.getWindow().getDecorView();
        NewsVoteTwoView vote = waitForCard(root, NewsVoteTwoView.class);
        NewsScoreSingleView score = waitForCard(root, NewsScoreSingleView.class);
        assertEquals("18 votes", text(vote, R.id.desc));
        // the button a reader taps spans its option's text
        assertEquals(vote.findViewById(R.id.left_btn).getHeight(), vote.findViewById(R.id.left_btn_bg).getHeight());
        vote.findViewById(R.id.left_btn_bg).performClick();
        // the Rate button shows once a star is chosen
        assertNotEquals(View.VISIBLE, score.findViewById(R.id.confirm).getVisibility());
        score.findViewById(R.id.star_btn_5).performClick();
        assertEquals(View.VISIBLE, score.findViewById(R.id.confirm).getVisibility());
        score.findViewById(R.id.confirm).performClick();

        Store store = StubServer.store();
        AppStart.waitStill(() -> !store.voters("poll:5").isEmpty() && !store.voters("rate:6").isEmpty());
        // another reader votes United and gives 3 stars meanwhile
        store.mark("other", "vote:poll:5", true);
        store.vote("poll:5", "b");
        store.mark("other", "vote:rate:6", true);
        store.vote("rate:6", "city=3");

        refresh(main.getSupportFragmentManager(), vote);
        AppStart.waitFor(() -> "20 votes".equals(text(waitForCard(root, NewsVoteTwoView.class), R.id.desc)));
        vote = waitForCard(root, NewsVoteTwoView.class);
        assertEquals("20 votes", text(vote, R.id.desc));
        score = waitForCard(root, NewsScoreSingleView.class);
        assertEquals("11", text(vote, R.id.left_btn));
        assertEquals("9", text(vote, R.id.right_btn));
        // stars 5,5,5,4,3 and the two new 5 and 3: a mean of 25 / 6 stars, 8.3 of 10
        assertEquals("8.3", text(score, R.id.result));
    }

    @Test
    public void multiRatingRatesEachOption() throws Exception {
        AppStart.server();
        // a rating card of the test's own with two options
        NewsDetailActivityTest.ownArticle(9401, "Rate the back four", "").add("score_info", JsonParser.parseString("{\"id\": \"94\","
                + " \"style\": \"multi\", \"participation_info\": {\"count\": 0, \"count_desc\": \"%d ratings\", \"count_list\":"
                + " [\"Superb\", \"Good\", \"Fair\", \"Poor\", \"Awful\"]}, \"option_info\": [{\"id\": \"lb\", \"option\": \"Left back\","
                + " \"count\": 0, \"count_list\": [0, 0, 0, 0, 0]}, {\"id\": \"cb\", \"option\": \"Centre backs\", \"count\": 0,"
                + " \"count_list\": [0, 0, 0, 0, 0]}]}"));
        View root = AppStart.home().getWindow().getDecorView();
        NewsScoreMultiView card = waitForCard(root, NewsScoreMultiView.class);
        ViewGroup options = card.findViewById(R.id.layout);
        options.getChildAt(0).findViewById(R.id.star_btn_4).performClick();
        assertNotEquals(View.VISIBLE, card.findViewById(R.id.confirm).getVisibility());
        // Rate shows once every option has its stars
        options.getChildAt(1).findViewById(R.id.star_btn_2).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.confirm).getVisibility());
        card.findViewById(R.id.confirm).performClick();
        AppStart.waitStill(() -> StubServer.store().vote("rate:94", null).keySet().containsAll(Arrays.asList("lb=4", "cb=2")));
    }

    /** A poll card of several options with no participation info takes a tap and sends the vote. */
    @Test
    public void multiPollWithoutParticipationInfoSendsTheVote() throws Exception {
        AppStart.server();
        NewsDetailActivityTest.ownArticle(9402, "Who scores first", "").add("vote_info", JsonParser.parseString("{\"id\": \"95\","
                + " \"style\": \"multi\", \"option_info\": [{\"id\": \"st\", \"option\": \"Striker\", \"count\": 0},"
                + " {\"id\": \"wi\", \"option\": \"Winger\", \"count\": 0}, {\"id\": \"no\", \"option\": \"Nobody\", \"count\": 0}]}"));
        View root = AppStart.home().getWindow().getDecorView();
        NewsVoteMultiView card = waitForCard(root, NewsVoteMultiView.class);
        ((ViewGroup) card.findViewById(R.id.vote)).getChildAt(1).performClick();
        AppStart.waitStill(() -> StubServer.store().vote("poll:95", null).containsKey("wi"));
    }

    /** Pulls to refresh the news page that shows the card. */
    private static void refresh(FragmentManager manager, View card) {
        for (Fragment fragment : AppStart.fragments(manager)) {
            if (fragment instanceof NewsLatestFragment && fragment.getView() != null
                    && AppStart.findView(fragment.getView(), v -> v == card) != null) {
                ((NewsLatestFragment) fragment).onRefresh();
            }
        }
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Scrolls the news list down until the card shows. */
    private static <T extends View> T waitForCard(View root, Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        T card = AppStart.find(root, type);
        while (card == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            MyRecyclerView list = AppStart.find(root, MyRecyclerView.class);
            if (list != null) {
                list.scrollBy(0, 500);
            }
            card = AppStart.find(root, type);
        }
        assertNotNull(type.getSimpleName(), card);
        return card;
    }
}
