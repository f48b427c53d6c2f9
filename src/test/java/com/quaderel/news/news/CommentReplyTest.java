package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static com.quaderel.news.AppStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alnodor.news.core.scheme.CommentChatSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.news.activity.BaseCommentActivity;
import com.quaderel.news.news.activity.CommentReplyActivity;
import com.quaderel.news.news.activity.SubCommentChatActivity;
import com.quaderel.news.service.Background;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2: from the app's start, a listed comment's replies link opens CommentReplyActivity with the comment and its
 * replies. With comment chats on in the config (the seed's), a comment's reply button opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyTest {

    @After
    public void tearDown() {
        AppStart.stop();
    }

    /** The server up with comment chats off in its config: replies open the reply screens. */
    static void commentChatsOff() throws Exception {
        AppStart.server();
        StubServer.store().seed.getAsJsonObject("global").getAsJsonObject("config").addProperty("comment_chat", "false");
    }

    @Test
    public void repliesLinkListsTheCommentAndItsReplies() throws Exception {
        commentChatsOff();
        BaseCommentActivity list = CommentListTest.openComments(AppStart.home());
        CommentListTest.row(list, "What a finish!").findViewById(R.id.reply_count_layout).performClick();
        CommentReplyActivity replies = AppStart.open(CommentReplyActivity.class, shadowOf(list).getNextStartedActivity()).get();
        View root = replies.findViewById(android.R.id.content);
        assertNotNull(waitForText(root, "Agreed, best game this season"));
        assertNotNull(findText(root, "What a finish!"));
    }

    @Test
    public void replyOpensTheCommentsChat() throws Exception {
        // the start's background work (the config's request) on this test's WorkManager
        AppStart.server();
        Background.startWorkManager(RuntimeEnvironment.getApplication());
        BaseCommentActivity list = CommentListTest.openComments(AppStart.home());
        // the config, once it has come, turns comment chats on
        waitFor(() -> PreferenceUtil.isCommentChatEnabled(RuntimeEnvironment.getApplication()));
        CommentListTest.row(list, "What a finish!").findViewById(R.id.reply).performClick();
        SubCommentChatActivity chat = AppStart.open(SubCommentChatActivity.class, shadowOf(list).getNextStartedActivity()).get();
        assertEquals(501, new CommentChatSchemer().<CommentChatSchemer>parse(chat.getIntent()).chatId);
    }
}
