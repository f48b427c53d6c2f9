package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static com.quaderel.news.AppStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnodor.news.core.scheme.ShareScheme;
import com.quaderel.news.AppStart;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.activity.BaseCommentActivity;
import com.quaderel.news.news.activity.NewsDetailActivity;
import com.quaderel.news.news.fragment.CommentFragment;
import com.quaderel.news.view.PinnerSortButton;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

/**
 * Job 1: from the app's start, the article's comment button opens BaseCommentActivity on the server's comments;
 * like, report (the comment's menu), down and the sort switch reach the server; the menu's share draws the
 * comment as a picture and hands it to the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentListTest {
    private Activity mHome;

    @Before
    public void setUp() throws Exception {
        mHome = AppStart.home();
    }

    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void commentButtonListsTheArticleComments() throws Exception {
        BaseCommentActivity activity = openComments(mHome);
        View row = row(activity, "What a finish!");
        // one "Top comments" title: the floating title lies over the list's own title row
        int[] barAt = new int[2];
        int[] listAt = new int[2];
        activity.findViewById(R.id.suspensionbar).getLocationInWindow(barAt);
        activity.findViewById(R.id.comment_listdata).getLocationInWindow(listAt);
        assertEquals(listAt[1], barAt[1]);
        // like: counted by the server once
        row.findViewById(R.id.agree_layout).performClick();
        waitFor(() -> "4".equals(serverComment().getString("up")));
        assertEquals("4", ((TextView) row.findViewById(R.id.agree_num)).getText().toString());
        // report: from the comment's menu; the server answers, the reader is told
        menu(row, activity.getString(R.string.report)).performClick();
        waitFor(() -> "Reported".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // down: no control of the list asks for it (the menu offers no 1005); the presenter sends it
        AppStart.fragment(activity, CommentFragment.class).getMvpPresenter().loadComments("501");
        waitFor(() -> "1".equals(serverComment().getString("down")));
        // sort: the title row's switch reloads the list by likes
        RecyclerView list = activity.findViewById(R.id.comment_listdata);
        View sort = null;
        for (int i = 0; sort == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, list.getWidth(), list.getHeight());
            sort = AppStart.findView(list, v -> v instanceof PinnerSortButton && v.getVisibility() == View.VISIBLE);
        }
        sort.performClick();
        assertNotNull(waitForText(list, "What a finish!"));
    }

    @Test
    public void shareDrawsTheCommentForTheShareSheet() throws Exception {
        BaseCommentActivity activity = openComments(mHome);
        menu(row(activity, "What a finish!"), activity.getString(R.string.line_up_share)).performClick();
        // the card is drawn once laid out (a second on), saved, and the share sheet gets its path
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        String path = new ShareScheme().<ShareScheme>parse(share).imagePath;
        Bitmap card = BitmapFactory.decodeFile(path);
        assertTrue(drawn(card));
    }

    @Test
    public void aRowReusedForALikedCommentLikesNoOtherComment() throws Exception {
        BaseCommentActivity activity = openComments(mHome);
        row(activity, "What a finish!").findViewById(R.id.agree_layout).performClick();
        waitFor(() -> "4".equals(serverComment().getString("up")));
        RecyclerView list = activity.findViewById(R.id.comment_listdata);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<?> comments = AppStart.fragment(activity, CommentFragment.class).getMvpPresenter().getComments();
        int liked = -1;
        int other = -1;
        for (int i = 0; i < comments.size(); i++) {
            CommentEntity c = (CommentEntity) comments.get(i);
            if (c != null && c.getId() == 501 && c.isHas_up()) {
                liked = i;
            } else if (c != null && c.getId() == 502) {
                other = i;
            }
        }
        // one row shows Carol's comment, then (scrolled) Bob's liked one; like is tapped again there
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(other));
        adapter.bindViewHolder(holder, other);
        adapter.bindViewHolder(holder, liked);
        holder.itemView.findViewById(R.id.agree_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommentEntity carols = (CommentEntity) comments.get(other);
        assertEquals("0", carols.getUp());
        assertFalse(carols.isHas_up());
    }

    /** The article's comment button, as the article page offers it, opens the comment list. */
    static BaseCommentActivity openComments(Activity from) throws Exception {
        NewsDetailActivity article = AppStart.open(NewsDetailActivity.class, AppSchemeHelper.createIntentFromScheme(from, "quaderel://news/1")).get();
        article.findViewById(R.id.news_detail_comment).performClick();
        return AppStart.open(BaseCommentActivity.class, shadowOf(article).getNextStartedActivity()).get();
    }


    /** The list row of the comment with the text, once the list shows it. */
    static View row(Activity activity, String text) throws Exception {
        View row = waitForText(activity.findViewById(android.R.id.content), text);
        while (row.findViewById(R.id.agree_layout) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A tap on the comment opens its menu; returns the menu's item with the title. */
    private static View menu(View row, String title) {
        View body = row.findViewById(R.id.commentRelative);
        long now = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        return findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
    }

    /** Whether the picture holds more than its background (the card's text was drawn). */
    private static boolean drawn(Bitmap picture) {
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (picture.getPixel(x, y) != picture.getPixel(0, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject serverComment() throws Exception {
        try (java.io.InputStream in = new URL(StubServer.baseUrl() + "/afcomment/articles/comments/1").openStream()) {
            for (Object c : JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("comments")) {
                if ("501".equals(((JSONObject) c).getString("id"))) {
                    return (JSONObject) c;
                }
            }
            return null;
        }
    }
}
