package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static com.quaderel.news.AppStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.ChatSchemeRouter;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.news.activity.AllDiscussionsActivity;
import com.quaderel.news.news.activity.SubCommentChatActivity;
import com.quaderel.news.news.view.NewsSubCommentView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Job 5: the news tab's discussions card (af://all_discussions) opens AllDiscussionsActivity, which lists the chats
 * the user follows as the discussions' poll brings them (summary_comment, type 1), each with its unread count from
 * the read states.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the card stands below the day's matches
@Config(qualifiers = "w360dp-h1600dp")
public class AllDiscussionsTest {

    private MainActivity mHome;

    @Before
    public void setUp() throws Exception {
        // the server's config turns comment chats on
        AppStart.server();
        StubServer.store().seed.getAsJsonObject("global").getAsJsonObject("config").addProperty("comment_chat", "true");
        // the home screen with its window's focus, as on a device: it keeps the chats' read states at hand
        mHome = AppStart.home();
        mHome.onWindowFocusChanged(true);
        CommentChatTest.startChat();
        CreateCommentTest.signIn();
    }

    @After
    public void tearDown() {
        CommentChatTest.stopChat();
        AppStart.stop();
    }

    @Test
    public void theChatsPostedInListWithTheirUnreadCounts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // bob answers comment 801 ("Good gloves") in its chat; alice reads it there (her read state: pos 0) and posts
        postAs("bob", "Nice save");
        ActivityController<SubCommentChatActivity> chat = Robolectric.buildActivity(SubCommentChatActivity.class,
                new ChatSchemeRouter.Builder().setCommentId(801).build().toIntent(context)).setup();
        waitFor(() -> CommonUtils.getChatState(801) != null);
        ((EditText) chat.get().findViewById(R.id.edit)).setText("Look at this");
        chat.get().findViewById(R.id.send).performClick();
        // she follows the chat now
        waitFor(() -> StubServer.store().isFollowing("u1", "chat", "801"));
        chat.pause().stop().destroy();
        // then bob answers twice more
        postAs("bob", "Who was in goal?");
        postAs("bob", "Top corner");

        // the news tab's discussions card, there once she has chats, leads to all discussions
        AppStart.waitFor(() -> PreferenceUtil.isCommentChatEnabled(context));
        NewsTabsTest.refresh(mHome);
        View card = AppStart.waitForText(mHome.getWindow().getDecorView(), "Discussions");
        while (!(card instanceof NewsSubCommentView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        AllDiscussionsActivity all = AppStart.open(AllDiscussionsActivity.class, shadowOf(mHome).getNextStartedActivity()).get();
        View root = all.findViewById(android.R.id.content);
        View row = row(all.findViewById(R.id.recycler_view), waitForText(root, "Good gloves"));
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
