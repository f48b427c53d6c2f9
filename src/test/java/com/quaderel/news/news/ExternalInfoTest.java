/*
 * Opens ExternalInfoActivity from a link that ExternalInfoSchemer builds for type "twitter" and id
 * "77", after AppStart.home and CreateCommentTest.signIn, and checks its comment list against what
 * StubServer serves and stores. Before each search, the helpers measure and lay out the
 * RecyclerView at a fixed 1080×1920 so that its rows exist. row finds a comment row by its exact
 * text, links counts the clickable spans in a text view, shows looks for any view with the text,
 * and get fetches a server path as a string.
 */
package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * is refused. A reply shows the comment it quotes as the comment itself shows: its link stays a link.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalInfoTest {

    /**
     * Runs after each test, whether it passed or failed, so the next test starts again from
     * AppStart.home.
     */
    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void postAboveItsCommentsAndACommentPosted() throws Exception {
        Context context = AppStart.home();
        CreateCommentTest.signIn();
        // The builder turns the type and id into an intent; assertNotNull checks that the link
        // produced one before it is opened.
        Intent link = new ExternalInfoSchemer.Builder().setType("twitter").setId("77").build().toIntent(context);
        assertNotNull(link);
        ExternalInfoActivity activity = AppStart.open(ExternalInfoActivity.class, link).get();
        RecyclerView list = activity.findViewById(R.id.comment_listdata);
        // Waits for both the post and a seeded comment; the asserts that follow check both again,
        // so the test fails here if the wait ended without them.
        waitFor(() -> shows(list, "What a night at the derby") && shows(list, "He was never offside"));
        assertTrue(shows(list, "What a night at the derby"));
        assertTrue(shows(list, "He was never offside"));

        // an empty comment is refused before anything is sent
        activity.findViewById(R.id.news_detail_send_comment).performClick();
        // The field is still empty at this click, so the latest toast must be the unable_nocontent
        // string.
        assertEquals(activity.getString(R.string.unable_nocontent), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.news_detail_edit_comment)).setText("Clear goal, no doubt");
        activity.findViewById(R.id.news_detail_send_comment).performClick();
        waitFor(() -> shows(list, "Clear goal, no doubt"));
        assertTrue(shows(list, "Clear goal, no doubt"));
        // The server's comments for post 77 must also contain the text, so the comment was sent
        // and not only shown in the list.
        assertTrue(get("/twitters/comments/77").contains("Clear goal, no doubt"));
    }

    @Test
    public void aQuotedCommentKeepsItsLink() throws Exception {
        Context context = AppStart.home();
        CreateCommentTest.signIn();
        ExternalInfoActivity activity = AppStart.open(ExternalInfoActivity.class,
                new ExternalInfoSchemer.Builder().setType("twitter").setId("77").build().toIntent(context)).get();
        RecyclerView list = activity.findViewById(R.id.comment_listdata);
        // Waits until a seeded comment's row is laid out, so the list has loaded before anything
        // is sent.
        waitFor(() -> row(list, "He was never offside") != null);
        // Holds one URL, so exactly one clickable span is expected in the row's comment text.
        String linked = "Watch it again at https://example.com/replay";
        send(activity, list, linked);
        assertEquals(1, links(row(list, linked).findViewById(R.id.comment_item_content)));

        // a reply to it: the quote above the reply keeps the link
        row(list, linked).findViewById(R.id.reply_layout).performClick();
        send(activity, list, "Thanks for the link");
        assertEquals(1, links(row(list, "Thanks for the link").findViewById(R.id.re_comment_item_content)));
    }

    /**
     * Types the text, presses send and waits until a row whose comment text equals it appears; it
     * does not check the server.
     */
    private static void send(ExternalInfoActivity activity, RecyclerView list, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.news_detail_edit_comment)).setText(text);
        activity.findViewById(R.id.news_detail_send_comment).performClick();
        waitFor(() -> row(list, text) != null);
    }

    /** The list's row whose comment is the text, laid out on a phone's screen; or null. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView creates its child rows only during layout, so it is measured and laid out
        // at exactly 1080×1920 px before every search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.comment_item_content);
            // contentEquals compares only characters, so a Spanned text that carries links still
            // matches the plain string.
            if (content != null && text.contentEquals(content.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int links(TextView view) {
        CharSequence text = view.getText();
        // Counts ClickableSpan across the whole text; text that is not Spanned has no spans and
        // gives 0.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length : 0;
    }

    private static boolean shows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Unlike row, findText searches the whole list for any view showing the text, not only
        // comment_item_content.
        return findText(list, text) != null;
    }

    private static String get(String path) throws Exception {
        // A plain GET whose whole body is decoded as UTF-8; try-with-resources closes the stream
        // even when reading fails.
        try (java.io.InputStream in = new URL(StubServer.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
