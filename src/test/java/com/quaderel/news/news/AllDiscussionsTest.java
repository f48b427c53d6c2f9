package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static com.quaderel.news.AppStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.CommentChatSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.news.activity.AllDiscussionsActivity;
import com.quaderel.news.news.activity.SubCommentChatActivity;
import com.quaderel.news.news.view.NewsSubCommentView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Job 5: a device that has posted in a comment chat finds, from the app's next start, the news tab's discussions
 * card: its chats' summaries as the home screen's chat poll brings them, each with its unread count, and the number
 * of its chats. The card (af://all_discussions) opens AllDiscussionsActivity, which lists the chats the same way
 * (summary_comment, type 1) with their unread counts from the read states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllDiscussionsTest {

    @Before
    public void setUp() throws Exception {
        AppStart.server();
        CommentChatTest.startChat();
    }

    @After
    public void tearDown() {
        CommentChatTest.stopChat();
        AppStart.stop();
    }

    @Test
    public void theChatsPostedInShowOnTheHomeCardAndInAllDiscussions() throws Exception {
        // a first start (the home screen with its window's focus, as on a device: it keeps the chats' read states)
        AppStart.home().onWindowFocusChanged(true);
        CreateCommentTest.signIn();
        // bob answers comment 801 ("Good gloves") in its chat; alice reads it there (her read state: pos 0) and posts
        postAs("bob", "Nice save");
        ActivityController<SubCommentChatActivity> chat = Robolectric.buildActivity(SubCommentChatActivity.class,
                new CommentChatSchemer.Builder().setCommentId(801).build().toIntent(RuntimeEnvironment.getApplication())).setup();
        waitFor(() -> CommonUtils.getChatState(801) != null);
        ((EditText) chat.get().findViewById(R.id.edit)).setText("Look at this");
        chat.get().findViewById(R.id.send).performClick();
        // the post's answer: she follows the chat, and the device knows it has one
        waitFor(() -> CommonUtils.getCommentChatId(chat.get()) == 801);
        assertTrue(StubServer.store().isFollowing("u1", "chat", "801"));
        chat.pause().stop().destroy();
        // then bob answers twice more
        postAs("bob", "Who was in goal?");
        postAs("bob", "Top corner");

        // the app's next start: the news tab's card shows her chat, its latest answer and 3 unread, and 1 chat
        MainActivity home = AppStart.home();
        home.onWindowFocusChanged(true);
        View root = home.getWindow().getDecorView();
        View title = waitForText(root, "Discussions");
        while (!(title instanceof NewsSubCommentView)) {
            title = (View) title.getParent();
        }
        View card = title;
        waitForText(card, "bob: Top corner");
        assertNotNull(findText(card, "Good gloves"));
        waitFor(() -> findText(card, "3") != null && findText(card, "1") != null);
        AppStartTest.save(root, new File("target/start/discussions.png"));

        // a tap on it opens all discussions
        card.performClick();
        AllDiscussionsActivity all = AppStart.open(AllDiscussionsActivity.class, shadowOf(home).getNextStartedActivity()).get();
        View row = row(all.findViewById(R.id.recycler_view), waitForText(all.findViewById(android.R.id.content), "Good gloves"));
        assertEquals(View.VISIBLE, findText(row, "bob: Top corner").getVisibility());
        // 4 messages, read up to pos 0: 3 unread
        assertEquals(View.VISIBLE, findText(row, "3").getVisibility());
    }

    private static View row(RecyclerView list, View v) {
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Another user's answer in the chat of comment 801 (article 7), posted to the server. */
    private static void postAs(String username, String content) throws Exception {
        String token = StubServer.store().signIn(StubServer.store().findUser("username", username));
        HttpURLConnection post = (HttpURLConnection) new URL(StubServer.baseUrl() + "/afcomment/articles/create_comment/7?quote_id=801&access_token="
                + token + "&content=" + URLEncoder.encode(content, "UTF-8")).openConnection();
        post.setRequestMethod("POST");
        assertEquals(200, post.getResponseCode());
    }
}
