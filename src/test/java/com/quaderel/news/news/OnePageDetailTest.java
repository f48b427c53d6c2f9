package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.activity.OnePageDetailActivity;
import com.quaderel.news.news.adapter.CommentListAdapter2;
import com.quaderel.news.news.binding.NewsItemShareBinding;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.news.service.Background;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

/**
 * quaderel://tweet/detail?id= opens the tweet page: the tweet from /app/tweet/info over its comments
 * from the stand-in server; a comment's like, the tweet's like and a vote on its poll reach the server.
 * A tweet the server doesn't know closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageDetailTest {
    private String mBase;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        mBase = StubServer.start(0);
        StubHosts.pointAppAt(context, mBase);
        Background.startWorkManager(context);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void tweetPageShowsTheTweetAndItsComments() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = AppSchemeHelper.createIntentFromScheme(context, "quaderel://tweet/detail?id=9001");
        assertEquals(OnePageDetailActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        OnePageDetailActivity page = Robolectric.buildActivity(OnePageDetailActivity.class, link).setup().get();
        Background.waitFor(() -> page.findViewById(R.id.comment_listdata) != null
                && ((RecyclerView) page.findViewById(R.id.comment_listdata)).getAdapter().getItemCount() > 3);
        RecyclerView list = page.findViewById(R.id.comment_listdata);
        CommentListAdapter2 adapter = (CommentListAdapter2) list.getAdapter();
        // a title row ("All comments") over the server's comment
        CommentEntity comment = adapter.getComment(3);
        assertEquals("Deserved win for City", comment.getContent());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        NewsItemShareBinding header = ((OnePageViewHolders.ItemViewHolder) list.findViewHolderForAdapterPosition(0)).binding;
        assertEquals("Full time: City 2-1 United.", header.contentText.getText().toString());

        // the comment's like, then the tweet's
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.agree_layout).performClick();
        Background.waitFor(() -> "2".equals(comment.getUp()));
        header.likeText.performClick();
        Background.waitFor(() -> get("/app/tweet/info?id=9001").contains("\"favorited\":true"));
        assertTrue(get("/app/tweet/info?id=9001").contains("\"favorite_count\":5"));

        // a vote on the tweet's poll
        header.getRoot().findViewById(R.id.left_btn_bg).performClick();
        Background.waitFor(() -> get("/app/tweet/info?id=9001").contains("\"count\":19"));
    }

    @Test
    public void unknownTweetClosesThePage() throws Exception {
        Intent link = AppSchemeHelper.createIntentFromScheme(RuntimeEnvironment.getApplication(), "quaderel://tweet/detail?id=9999");
        OnePageDetailActivity page = Robolectric.buildActivity(OnePageDetailActivity.class, link).setup().get();
        Background.waitFor(page::isFinishing);
    }

    private String get(String path) throws Exception {
        return new Scanner(new URL(mBase + path).openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
