/*
 * Opens the page of another user, id 2 named bob. The name must show at once; the introduction and
 * gender fill in after the profile loads, and the toolbar's top must sit at or below the status
 * bar height. The test then waits for the replies list and expects one row more than bob's
 * comments in the stub server's store. It lays the list out by hand at 480 by 800 and checks the
 * first row's text and the second row's hidden article box.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.PersonalInfo;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.user.activity.PersonalInfoCenterActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's page (af://personal_info): the profile from /users/{id} and their replies from the timeline. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void profileAndRepliesOfAnotherUser() throws Exception {
        Intent link = new PersonalInfo.Builder().setId("2").setUsername("bob").build().toIntent(mContext);
        PersonalInfoCenterActivity page = Robolectric.buildActivity(PersonalInfoCenterActivity.class, link).setup().get();
        // This is asserted without waiting, so the name must come from the link's username rather
        // than from the server.
        assertEquals("bob", ((TextView) page.findViewById(R.id.username)).getText().toString());
        TextView intro = page.findViewById(R.id.introduction);
        waitFor(() -> intro.getText().length() > 0);
        assertEquals("Home and away", intro.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.gender).getVisibility());
        // the title bar ("Back bob") stays clear of the status bar
        Rect bar = new Rect();
        page.findViewById(R.id.toolbar).getGlobalVisibleRect(bar);
        assertTrue(bar.top >= CommonUtils.getStatusBarHeight(page));

        RecyclerView replies = page.findViewById(R.id.personal_info_list);
        waitFor(() -> replies.getAdapter().getItemCount() > 0);
        // bob's comments on the server and the "no more" footer
        long bobs = StubServer.store().allComments().stream()
                .filter(c -> c.getAsJsonObject("user").get("id").getAsInt() == 2).count();
        assertEquals(bobs + 1, replies.getAdapter().getItemCount());
        // The layout manager creates row views only after a measure and layout pass, so
        // findViewByPosition would return null without it.
        replies.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 480, 800);
        View first = replies.getLayoutManager().findViewByPosition(0);
        assertEquals("What a finish!", ((TextView) first.findViewById(R.id.timeline_content)).getText().toString());
        // a reply on a tweet has no article box
        assertEquals(View.GONE, replies.getLayoutManager().findViewByPosition(1).findViewById(R.id.timeline_article).getVisibility());
    }
}
