/*
 * Drives the feedback screen. A send with an empty box must raise the no-content toast. A send
 * with text must add one row and clear the box. A direct call to the presenter's loadNewFeedBack
 * stands in for the timed refresh and must add the answer as a second row. The other test opens
 * the panel with the "other" button and checks that a touch on the list hides it. Each test
 * finishes its activity at the end.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.Feedback;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.user.activity.FeedBackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Feedback (af://feedback): an empty text is refused, a text is sent and listed, the poll brings the answer. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void textIsSentAndTheAnswerArrivesByPolling() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new Feedback().toIntent(mContext)).setup().get();
        // Nothing has been typed yet, so this click exercises the empty-input guard; the toast is
        // compared with the app's own string resource.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(mContext.getString(R.string.uncomment_nocontent), ShadowToast.getTextOfLatestToast());

        EditText input = feedback.findViewById(R.id.edit_feed);
        input.setText("The scores are late");
        feedback.findViewById(R.id.btn_send).performClick();
        RecyclerView list = feedback.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // The box must be empty after a successful send, so the same text cannot be sent twice by
        // a second click.
        assertEquals("", input.getText().toString());

        // what the screen's timer does every minute
        feedback.getMvpPresenter().loadNewFeedBack(1);
        // The count goes from 1 to 2 only if the poll for page 1 brings back the answer to the
        // sent text.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        feedback.finish();
    }

    @Test
    public void touchingTheListClosesTheOpenPanel() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new Feedback().toIntent(mContext)).setup().get();
        feedback.findViewById(R.id.other).performClick();
        // Moves the main looper's clock on 300 ms so that delayed work posted by the click runs
        // before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View panel = feedback.findViewById(R.id.content);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A raw ACTION_DOWN at (10, 10) with zero times and meta state is sent straight to the
        // list, and the panel must be GONE with no idling in between.
        feedback.findViewById(R.id.recyclerView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, panel.getVisibility());
        feedback.finish();
    }
}
