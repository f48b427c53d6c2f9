package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.news.binding.NewsItemShareBinding;
import com.quaderel.news.news.db.OnepageDatabase;
import com.quaderel.news.news.db.RealTimeMatchDatabase;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.news.user.activity.LoginInfoActivity;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.stubserver.StubServer;
import com.quaderel.stubserver.chat.ChatServer;
import com.ralvador.library.im.sdk.IMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;

/**
 * From the app's start: the server's menus (kept from the first start) bring the Tweets tab, a OnePageFragment
 * that lists the server's tweets through OnepageDatabase. A tweet's like, its author's follow, a vote on its poll
 * and the close of another tweet reach the server; with the server gone, the next start shows the tab from the
 * database as it was left. Signed in, a comment written in a tweet's inline comment box and the like of the
 * comment shown there reach the server. A live score pushed over the chat socket (type 2) lands in
 * real_time_match_1 and turns the tab's match card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class OnePageListTest {
    private static final String TWEET = "Full time: City 2-1 United.";
    private static final String CLOSED = "United close in on a new keeper.";

    @After
    public void tearDown() {
        OnePageDetailTest.close();
        IMClient.close();
        ChatServer.stop();
    }

    @Test
    public void tweetTabListsActsAndIsShownFromTheDatabaseWhenTheServerIsDown() throws Exception {
        View root = tweetsTab(secondStart());
        NewsItemShareBinding tweet = row(root, TWEET);
        // the like is kept by the server and, for the tab (4), in OnepageDatabase (the database worker keeps the
        // last write of a kind, so the next action waits for it)
        tweet.likeText.performClick();
        AppStart.waitFor(() -> OnePageDetailTest.get("/app/tweet/info?id=9001").contains("\"favorite_count\":5")
                && OnepageDatabase.getInstance(RuntimeEnvironment.getApplication()).getOnePageDao().query("tweet", 4, 9001).favorited);
        tweet.followText.performClick();
        tweet.getRoot().findViewById(R.id.left_btn_bg).performClick();
        AppStart.waitFor(() -> OnePageDetailTest.get("/app/tweet/info?id=9001").contains("\"count\":19")
                && OnePageDetailTest.get("/app/author/info?id=7").contains("\"follow_status\":\"following\""));
        row(root, CLOSED).closeImage.performClick();
        AppStart.waitFor(() -> !OnePageDetailTest.get("/App/tweet/home").contains(CLOSED) && AppStart.findText(root, CLOSED) == null);
        AppStart.stop();

        MainActivity again = AppStart.home();
        StubServer.stop();
        View cached = tweetsTab(again);
        assertEquals("5", row(cached, TWEET).likeText.getText().toString());
        assertNull(AppStart.findText(cached, CLOSED));
    }

    @Test
    public void inlineCommentAndCommentLikeOnATweetReachTheServer() throws Exception {
        MainActivity main = secondStart();
        LoginInfoActivity login = OnePageDetailTest.open(LoginInfoActivity.class, null);
        ((EditText) login.findViewById(R.id.nick_name)).setText("alice");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.loginBtn).performClick();
        AppStart.waitFor(login::isFinishing);

        NewsItemShareBinding tweet = row(tweetsTab(main), TWEET);
        ((EditText) tweet.mediaLayout.findViewById(R.id.edit)).setText("What a finish");
        tweet.mediaLayout.findViewById(R.id.send).performClick();
        // the like of the topic's comment shown under the tweet
        tweet.mediaLayout.findViewById(R.id.recycler_view).findViewById(R.id.agree_layout).performClick();
        AppStart.waitFor(() -> OnePageDetailTest.get("/afcomment/tweets/comments/9001").contains("What a finish")
                && StubServer.store().findComment("601").get("up").getAsString().equals("2"));
    }

    @Test
    public void liveScorePushReachesTheDatabaseAndTheMatchCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IMClient.close();
        ChatServer.start(0);
        ImClientProvider.saveServer(context, "127.0.0.1", ChatServer.getPort());
        View root = tweetsTab(secondStart());
        TextView score = AppStart.waitForText(root, "United").getRootView().findViewById(R.id.match_score_a);
        assertEquals("0", score.getText().toString());
        // RealTimeMatchHelper registers the card's match on its type 2 conversation (room 1) once connected
        String push = "{\"id\":1002,\"ver\":2,\"detail\":\"{\\\"status\\\":\\\"Playing\\\",\\\"fs_A\\\":\\\"1\\\",\\\"fs_B\\\":\\\"0\\\"}\"}";
        AppStart.waitFor(() -> {
            ChatServer.push(1, push);
            return RealTimeMatchDatabase.getInstance(context).getRealTimeMatchDao().queryById(1002) != null;
        });
        assertEquals("1", RealTimeMatchDatabase.getInstance(context).getRealTimeMatchDao().queryById(1002).fs_A);
        AppStart.waitFor(() -> "1".equals(score.getText().toString()));
    }

    /**
     * Starts the app twice on one server address: the first start keeps the server's menus (the Tweets tab, its
     * address on the server), the second shows them.
     */
    private static MainActivity secondStart() throws Exception {
        int port = new URL(StubServer.start(0)).getPort();
        AppGlobals.mainTabs = null;
        AppStart.home();
        AppStart.waitFor(() -> AppGlobals.mainTabs.size() > 1);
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
