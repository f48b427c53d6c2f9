package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alnodor.news.core.scheme.NewsCommentReplySchemer;
import com.quaderel.news.news.activity.CommentReplyActivity;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: a comment's reply link opens CommentReplyActivity with the comment and its replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyTest {
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        StubHosts.pointAppAt(mContext, StubServer.start(0));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void replyLinkListsTheCommentAndItsReplies() throws Exception {
        Intent link = new NewsCommentReplySchemer.Builder().setCommentId("501").setArticleId("1").build().toIntent(mContext);
        assertNotNull(link);
        CommentReplyActivity activity = Robolectric.buildActivity(CommentReplyActivity.class, link).setup().get();
        View root = activity.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Agreed, best game this season") != null);
        assertNotNull(findText(root, "Agreed, best game this season"));
        assertNotNull(findText(root, "What a finish!"));
    }
}
