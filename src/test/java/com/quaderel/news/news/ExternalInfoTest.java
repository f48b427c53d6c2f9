package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.ExternalInfoSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.news.activity.ExternalInfoActivity;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/**
 * Job 7: from the app's start, af://external_info/TYPE/ID opens ExternalInfoActivity: the outside post above its
 * comments from the stand-in server; a comment written there is posted and listed, an empty one
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalInfoTest {

    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void postAboveItsCommentsAndACommentPosted() throws Exception {
        Context context = AppStart.home();
        CreateCommentTest.signIn();
        Intent link = new ExternalInfoSchemer.Builder().setType("twitter").setId("77").build().toIntent(context);
        assertNotNull(link);
        ExternalInfoActivity activity = AppStart.open(ExternalInfoActivity.class, link).get();
        RecyclerView list = activity.findViewById(R.id.comment_listdata);
        waitFor(() -> shows(list, "What a night at the derby") && shows(list, "He was never offside"));
        assertTrue(shows(list, "What a night at the derby"));
        assertTrue(shows(list, "He was never offside"));

        // an empty comment is refused before anything is sent
        activity.findViewById(R.id.news_detail_send_comment).performClick();
        assertEquals(activity.getString(R.string.unable_nocontent), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.news_detail_edit_comment)).setText("Clear goal, no doubt");
        activity.findViewById(R.id.news_detail_send_comment).performClick();
        waitFor(() -> shows(list, "Clear goal, no doubt"));
        assertTrue(shows(list, "Clear goal, no doubt"));
        assertTrue(get("/twitters/comments/77").contains("Clear goal, no doubt"));
    }

    private static boolean shows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return findText(list, text) != null;
    }

    private static String get(String path) throws Exception {
        try (java.io.InputStream in = new URL(StubServer.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
