package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitForText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quaderel.news.AppStart;
import com.quaderel.news.news.activity.BaseCommentActivity;
import com.quaderel.news.news.activity.CommentReplyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: from the app's start, a listed comment's replies link opens CommentReplyActivity with the comment and its replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyTest {

    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void repliesLinkListsTheCommentAndItsReplies() throws Exception {
        BaseCommentActivity list = CommentListTest.openComments(AppStart.home());
        CommentListTest.row(list, "What a finish!").findViewById(R.id.reply_count_layout).performClick();
        CommentReplyActivity replies = AppStart.open(CommentReplyActivity.class, shadowOf(list).getNextStartedActivity()).get();
        View root = replies.findViewById(android.R.id.content);
        assertNotNull(waitForText(root, "Agreed, best game this season"));
        assertNotNull(findText(root, "What a finish!"));
    }
}
