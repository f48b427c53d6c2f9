package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.match.MatchListTest;
import com.quaderel.news.news.binding.NewsItemShareBinding;
import com.quaderel.news.news.db.OnepageDatabase;
import com.quaderel.news.news.db.RealTimeMatchDatabase;
import com.quaderel.news.news.match.NewsMatchViews;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.news.service.Background;
import com.quaderel.news.user.activity.LoginInfoActivity;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;
import com.quaderel.stubserver.chat.ChatServer;
import com.ralvador.library.im.sdk.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/**
 * From the app's start: the server's menus (kept from the first start) bring the Tweets tab, a OnePageFragment
 * that lists the server's tweets through OnepageDatabase. A tweet's like, its author's follow, a vote on its poll,
 * the close of another tweet and "not interested" in a recommended author reach the server; with the server gone, the next start shows the tab from the
 * database as it was left. Signed in, a comment written in a tweet's inline comment box and the like of the
 * comment shown there reach the server. A live score pushed over the chat socket (type 2) lands in
 * real_time_match_1 and turns the tab's match card. Scrolled to its end, the tab shows the next rows. A coming
 * match's bet ad shows its odds in the tab's match card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class OnePageListTest {
    private static final String TWEET = "Full time: City 2-1 United.";
    private static final String CLOSED = "United close in on a new keeper.";
    /** A tweet past the tab's first 20 rows. */
    private static final String PAGE_TWO = "Squad news 20.";

    @Before
    public void setUp() {
        // WorkManager for this test's application: an earlier test of the class left its own
        Background.startWorkManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppStart.stop();
        IMClient.close();
        ChatServer.stop();
    }

    @Test
    public void tweetTabListsActsAndIsShownFromTheDatabaseWhenTheServerIsDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IMClient.close();
        ChatServer.start(0);
        ImClientProvider.saveServer(context, "127.0.0.1", ChatServer.getPort());
        MainActivity main = secondStart();
        View root = tweetsTab(main);

        // the tab shows 20 rows; scrolled to its end, the footer loads the next rows
        RecyclerView list = (RecyclerView) findList(AppStart.waitForText(root, TWEET));
        int shown = list.getAdapter().getItemCount();
        AppStart.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppStart.findText(root, PAGE_TWO) != null;
        });
        assertTrue(list.getAdapter().getItemCount() > shown);
        list.scrollToPosition(0);
        AppStart.waitForText(root, TWEET);

        // a live score pushed on the match card's type 2 conversation (room 1), once RealTimeMatchHelper registered it
        AppStart.waitForText(root, "United");
        assertNotNull(score(root, "0"));
        String push = "{\"id\":1002,\"ver\":2,\"detail\":\"{\\\"status\\\":\\\"Playing\\\",\\\"fs_A\\\":\\\"1\\\",\\\"fs_B\\\":\\\"0\\\"}\"}";
        AppStart.waitFor(() -> {
            ChatServer.push(1, push);
            return RealTimeMatchDatabase.getInstance(context).getRealTimeMatchDao().queryById(1002) != null;
        });
        assertEquals("1", RealTimeMatchDatabase.getInstance(context).getRealTimeMatchDao().queryById(1002).fs_A);
        // the card is bound again (a new row view while the old one fades out)
        AppStart.waitFor(() -> score(root, "1") != null);

        // the like is kept by the server and, for the tab (4), in OnepageDatabase (the database worker keeps the
        // last write of a kind, so the next action waits for it)
        NewsItemShareBinding tweet = row(root, TWEET);
        tweet.likeText.performClick();
        AppStart.waitFor(() -> OnePageDetailTest.get("/app/tweet/info?id=9001").contains("\"favorite_count\":5")
                && OnepageDatabase.getInstance(context).getOnePageDao().query("tweet", 4, 9001).favorited);
        tweet.followText.performClick();
        tweet.getRoot().findViewById(R.id.left_btn_bg).performClick();
        AppStart.waitFor(() -> OnePageDetailTest.get("/app/tweet/info?id=9001").contains("\"count\":19")
                && OnePageDetailTest.get("/app/author/info?id=7").contains("\"follow_status\":\"following\""));
        row(root, CLOSED).closeImage.performClick();
        AppStart.waitFor(() -> !OnePageDetailTest.get("/App/tweet/home").contains(CLOSED) && AppStart.findText(root, CLOSED) == null);
        // "not interested" in the card that recommends an author
        View recommend = (View) AppStart.waitForText(root, "Follow Transfer Talk for transfer news").getParent();
        recommend.findViewById(R.id.no).performClick();
        AppStart.waitFor(() -> StubServer.store().hasMark("d" + AppGlobals.cookie, "uninterest:author:8")
                && AppStart.findText(root, "Follow Transfer Talk for transfer news") == null);

        // signed in: a comment in the tweet's inline comment box, and the like of the topic's comment shown there
        LoginInfoActivity login = AppStart.open(LoginInfoActivity.class, new Intent(context, LoginInfoActivity.class)).get();
        ((EditText) login.findViewById(R.id.nick_name)).setText("alice");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.loginBtn).performClick();
        AppStart.waitFor(login::isFinishing);
        ((EditText) tweet.mediaLayout.findViewById(R.id.edit)).setText("What a finish");
        tweet.mediaLayout.findViewById(R.id.send).performClick();
        View agree = tweet.mediaLayout.findViewById(R.id.recycler_view).findViewById(R.id.agree_layout);
        // the comment's like is a place to tap beside its count
        assertTrue(agree.getWidth() > 0);
        agree.performClick();
        AppStart.waitFor(() -> OnePageDetailTest.get("/afcomment/tweets/comments/9001").contains("What a finish")
                && StubServer.store().findComment("601").get("up").getAsString().equals("2"));
        // the sent comment leads to the tweet's page (taken here: the next start's splash reads the next started screen)
        AtomicReference<Intent> opened = new AtomicReference<>();
        AppStart.waitFor(() -> opened.compareAndSet(null, shadowOf(main).getNextStartedActivity()) && opened.get() != null);
        assertEquals("one_page_detail", opened.get().getData().getHost());
        AppStart.stop();

        MainActivity again = AppStart.home();
        StubServer.stop();
        View cached = tweetsTab(again);
        assertEquals("5", row(cached, TWEET).likeText.getText().toString());
        assertNull(AppStart.findText(cached, CLOSED));
    }

    /**
     * From the app's start, a tweet of a coming match with a bet ad (one of the test's own, newest): the Tweets tab's
     * match card shows its odds, and still once the list is scrolled to its end and back (the card bound again).
     */
    @Test
    public void matchCardShowsTheOddsAdOfAComingMatch() throws Exception {
        // the first start keeps the menus that bring the Tweets tab
        Context context = AppStart.home();
        AppStart.waitFor(() -> PreferenceUtil.getMenus(context) != null && PreferenceUtil.getMenus(context).news.size() > 1);
        JsonObject match = StubServer.store().item("matches", "match_id", "1003").deepCopy();
        match.addProperty("match_id", 1008);
        match.add("ads", MatchListTest.betAd("3.40"));
        JsonObject tweet = StubServer.store().item("tweets", "id", "1002").deepCopy();
        tweet.addProperty("id", 1004);
        tweet.getAsJsonObject("exposed_match").add("match_info", match);
        JsonArray tweets = new JsonArray();
        tweets.add(tweet);
        tweets.addAll(StubServer.store().seed.getAsJsonArray("tweets"));
        StubServer.store().seed.add("tweets", tweets);
        View root = tweetsTab(AppStart.home());
        RecyclerView list = (RecyclerView) findList(AppStart.waitForText(root, "3.40"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.waitFor(() -> AppStart.findText(root, "3.40") == null);
        list.scrollToPosition(0);
        AppStart.waitForText(root, "3.40");
    }

    /**
     * From the app's start, a tweet of a match with its events (one of the test's own, newest): a tap on the Tweets
     * tab's event row, beside its events, opens the events' link as a tap on an event does.
     */
    @Test
    public void matchCardEventRowOpensTheEventsLink() throws Exception {
        Context context = AppStart.home();
        AppStart.waitFor(() -> PreferenceUtil.getMenus(context) != null && PreferenceUtil.getMenus(context).news.size() > 1);
        JsonObject tweet = StubServer.store().item("tweets", "id", "1002").deepCopy();
        tweet.addProperty("id", 1005);
        tweet.getAsJsonObject("exposed_match").getAsJsonObject("match_info").addProperty("match_id", 1010);
        tweet.getAsJsonObject("exposed_match").add("match_event", JsonParser.parseString("{\"index\": 1, \"title\": \"Events\", "
                + "\"schema\": \"quaderel://match/1010\", \"list\": [{\"minute\": \"12\", \"minute_extra\": \"0\", "
                + "\"team_name\": \"United\", \"event_list\": [{\"id\": \"1\", \"code\": \"goal\", \"person_name\": \"A. Striker\"}]}]}"));
        JsonArray tweets = new JsonArray();
        tweets.add(tweet);
        tweets.addAll(StubServer.store().seed.getAsJsonArray("tweets"));
        StubServer.store().seed.add("tweets", tweets);
        MainActivity main = AppStart.home();
        View root = tweetsTab(main);
        AppStart.waitFor(() -> eventRow(root) != null);
        shadowOf(main).clearNextStartedActivities();
        eventRow(root).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("match", opened.getData().getHost());
        assertEquals("/1010", opened.getData().getPath());
    }

    /** The row of a match card's events, or null. */
    private static View eventRow(View root) {
        return AppStart.findView(root, v -> v.getParent() instanceof RecyclerView
                && ((RecyclerView) v.getParent()).getChildViewHolder(v) instanceof NewsMatchViews.EventListHolder);
    }

    /** The match card's home score view that shows the score, or null. */
    private static View score(View root, String score) {
        return AppStart.findView(root, v -> v.getId() == R.id.match_score_a && score.contentEquals(((TextView) v).getText()));
    }

    /**
     * Starts the app twice on one server address: the first start keeps the server's menus (the Tweets tab, its
     * address on the server), the second shows them.
     */
    private static MainActivity secondStart() throws Exception {
        int port = new URL(StubServer.start(0)).getPort();
        Context context = AppStart.home();
        AppStart.waitFor(() -> PreferenceUtil.getMenus(context) != null && PreferenceUtil.getMenus(context).news.size() > 1);
        AppStart.stop();
        StubServer.start(port);
        return AppStart.home();
    }

    /** Opens the Tweets tab of the home screen and waits for its first tweet. */
    private static View tweetsTab(MainActivity main) throws Exception {
        View root = main.getWindow().getDecorView();
        ((View) AppStart.waitForText(root, "Tweets").getParent()).performClick();
        AppStart.waitForText(root, TWEET);
        return root;
    }

    /** The binding of the tweet row that shows the text. */
    private static NewsItemShareBinding row(View root, String text) throws Exception {
        TextView shown = AppStart.waitForText(root, text);
        RecyclerView list = (RecyclerView) findList(shown);
        RecyclerView.ViewHolder holder = list.findContainingViewHolder(shown);
        assertTrue(holder instanceof OnePageViewHolders.ItemViewHolder);
        return ((OnePageViewHolders.ItemViewHolder) holder).binding;
    }

    private static View findList(View view) {
        View parent = (View) view.getParent();
        return parent.getId() == R.id.recycler_view ? parent : findList(parent);
    }
}
