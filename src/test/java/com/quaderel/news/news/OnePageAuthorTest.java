/*
 * Opens the author page through the intent that a tap on the tweet's author icon starts, then
 * drives its buttons. Each result is checked twice: on screen and in the author info fetched raw
 * from the server through OnePageDetailTest.get. tearDown calls AppStart.stop after each test.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaderel.news.AppStart;
import com.quaderel.news.news.activity.OnePageAuthorActivity;
import com.quaderel.news.news.activity.OnePageDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A tweet's author, tapped on the tweet page, opens af://one_page_author: the author's info from
 * /app/author/info over the author's tweets; follow / unfollow and block (after its confirmation) /
 * unblock reach the server and turn the buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageAuthorTest {

    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void authorPageFollowsBlocksAndListsTheTweets() throws Exception {
        AppStart.home();
        OnePageDetailActivity tweet = OnePageDetailTest.openTweet(9001);
        OnePageDetailTest.header(tweet).iconBackground.performClick();
        // The tap only starts an activity; the test reads that intent and launches the page itself
        // with AppStart.open.
        Intent link = shadowOf(tweet).getNextStartedActivity();
        assertEquals("one_page_author", link.getData().getHost());
        OnePageAuthorActivity author = AppStart.open(OnePageAuthorActivity.class, link).get();
        View root = author.getWindow().getDecorView();
        // Waiting for both the author's name and a tweet's text means the info and the tweet list
        // have both loaded.
        AppStart.waitForText(root, "Match Desk");
        AppStart.waitForText(root, "Full time: City 2-1 United.");
        // the header shows the name; the toolbar's title stays empty until the header scrolls away
        assertEquals("", ((TextView) author.findViewById(R.id.title)).getText().toString());

        TextView follow = AppStart.waitForText(root, "Follow");
        follow.performClick();
        // The label turns at once, before the server is checked; the waitFor below then confirms
        // the server's follow_status.
        assertEquals("Following", follow.getText().toString());
        AppStart.waitFor(() -> info().contains("\"follow_status\":\"following\""));
        // A second tap on the same view undoes the follow, so the server's status goes back to
        // follow.
        follow.performClick();
        AppStart.waitFor(() -> info().contains("\"follow_status\":\"follow\""));

        AppStart.waitForText(root, "Block").performClick();
        // Block is sent only after the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TextView blocked = AppStart.waitForText(root, "Blocked");
        AppStart.waitFor(() -> info().contains("\"block_status\":\"blocked\""));
        // Once the author is blocked, the follow button is no longer visible.
        assertTrue(follow.getVisibility() != View.VISIBLE);
        blocked.performClick();
        AppStart.waitFor(() -> info().contains("\"block_status\":\"block\""));
    }

    /**
     * Returns author 7's info as JSON text, so the checks match substrings such as
     * "follow_status":"following".
     */
    private static String info() throws Exception {
        return OnePageDetailTest.get("/app/author/info?id=7");
    }
}
