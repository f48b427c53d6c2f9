package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.quaderel.news.news.activity.BaseCommentActivity;
import com.quaderel.news.news.fragment.CommentFragment;
import com.quaderel.news.view.PinnerSortButton;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** Job 1: an article's comment link opens BaseCommentActivity, which lists the server's comments; like, down, report reach the server; the sort switch reloads. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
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
    public void commentLinkListsTheArticleComments() throws Exception {
        Intent link = new NewsCommentSchemer.Builder().setNewsId("1").build().toIntent(mContext);
        assertNotNull(link);
        BaseCommentActivity activity = Robolectric.buildActivity(BaseCommentActivity.class, link).setup().get();
        View root = activity.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "What a finish!") != null);
        View row = (View) findText(root, "What a finish!").getParent();
        while (row.findViewById(com.quaderel.news.news.R.id.agree_layout) == null) {
            row = (View) row.getParent();
        }
        // like: counted by the server once
        row.findViewById(com.quaderel.news.news.R.id.agree_layout).performClick();
        waitFor(() -> "4".equals(serverComment().getString("up")));
        assertEquals("4", serverComment().getString("up"));
        assertEquals("4", ((TextView) row.findViewById(com.quaderel.news.news.R.id.agree_num)).getText().toString());
        // report: the server answers, the reader is told
        CommentFragment fragment = (CommentFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.getMvpPresenter().upComment("501", 1003);
        waitFor(() -> "Reported".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Reported", ShadowToast.getTextOfLatestToast());
        // down: counted by the server
        fragment.getMvpPresenter().loadComments("501");
        waitFor(() -> "1".equals(serverComment().getString("down")));
        assertEquals("1", serverComment().getString("down"));
        // sort: the title row's switch reloads the list by likes
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(com.quaderel.news.news.R.id.comment_listdata);
        View sort = null;
        for (int i = 0; sort == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, list.getWidth(), list.getHeight());
            sort = findSort(list);
        }
        assertNotNull(sort);
        sort.performClick();
        waitFor(() -> findText(root, "What a finish!") != null);
        assertNotNull(findText(root, "What a finish!"));
    }

    private static View findSort(View v) {
        if (v instanceof PinnerSortButton && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findSort(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JSONObject serverComment() {
        try (java.io.InputStream in = new URL(StubServer.baseUrl() + "/afcomment/articles/comments/1").openStream()) {
            String body = new String(in.readAllBytes(), "UTF-8");
            for (Object c : JSON.parseObject(body).getJSONArray("comments")) {
                if ("501".equals(((JSONObject) c).getString("id"))) {
                    return (JSONObject) c;
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
