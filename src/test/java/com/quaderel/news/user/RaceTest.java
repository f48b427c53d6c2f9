package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.signIn;
import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.RaceSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.news.CommentChatTest;
import com.quaderel.news.user.activity.RaceDetailActivity;
import com.quaderel.stubserver.StubServer;
import com.quaderel.stubserver.chat.ChatServer;
import com.ralvador.library.im.sdk.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Quiz (af://race/1): joined on the kwas host, the question comes over the race chat, a wrong answer
 * uses the rebirth card, and leaving is told to the server. A line sent in the race chat shows once, for its
 * sender and for a second client.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    private static final int CHAT_ROOM = 301;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AppStart.server();
        CommentChatTest.startChat();
    }

    @After
    public void tearDown() throws Exception {
        CommentChatTest.stopChat();
        StubServer.stop();
    }

    @Test
    public void joinAnswerWithRebirthCardAndLeave() throws Exception {
        signIn("alice", "secret1");
        ActivityController<RaceDetailActivity> controller = Robolectric.buildActivity(RaceDetailActivity.class,
                new RaceSchemer.Builder().setCid("1").build().toIntent(mContext)).setup();
        RaceDetailActivity race = controller.get();
        TextView cards = race.findViewById(R.id.tv_rebirth_count);
        waitFor(() -> "Rebirth cards: 1".contentEquals(cards.getText()));
        assertEquals("Rebirth cards: 1", cards.getText().toString());
        assertTrue(StubServer.store().hasMark("u1", "race:1"));

        // the race chat polls the room, empty so far, once the IM client is in (the online count comes with the polls)
        TextView online = race.findViewById(R.id.tv_online_num);
        waitFor(() -> online.getText().length() > 0);
        EditText input = race.findViewById(R.id.edittext);
        input.setText("Good luck all");
        race.findViewById(R.id.send).performClick();
        RecyclerView chat = race.findViewById(R.id.list_view);
        waitFor(() -> chat.getAdapter().getItemCount() == 1);
        assertEquals(1, chat.getAdapter().getItemCount());

        ChatServer.push(CHAT_ROOM, "{\"message_type\":\"question\",\"qid\":\"q1\",\"q_number\":\"1\","
                + "\"question\":\"Who won the 2014 World Cup?\",\"answer_list\":[{\"item\":\"A\",\"option\":\"Germany\"},"
                + "{\"item\":\"B\",\"option\":\"Argentina\"},{\"item\":\"C\",\"option\":\"Brazil\"}]}");
        // the number banner: its 2 s can pass within one step, as its animation frames move the clock on
        TextView number = race.findViewById(R.id.q_number);
        runUntil(() -> "Question 1".contentEquals(number.getText()));
        // the number banner (2 s) and the lead-in (6 s), then the question with its timer
        View question = race.findViewById(R.id.qv_question);
        runUntil(() -> question.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, question.getVisibility());
        assertEquals("1: Who won the 2014 World Cup?", ((TextView) race.findViewById(R.id.tv_content)).getText().toString());
        race.findViewById(R.id.r2).performClick();
        waitFor(() -> StubServer.store().hasMark("u1", "race:1:q1=B"));
        assertTrue(StubServer.store().hasMark("u1", "race:1:q1=B"));

        ChatServer.push(CHAT_ROOM, "{\"message_type\":\"answer\",\"qid\":\"q1\",\"q_total\":\"1\",\"answer\":\"A\","
                + "\"answer_list\":[{\"percent\":\"40\",\"display\":\"40%\"},{\"percent\":\"35\",\"display\":\"35%\"},"
                + "{\"percent\":\"25\",\"display\":\"25%\"}]}");
        runUntil(() -> "Rebirth cards: 0".contentEquals(cards.getText()));
        assertEquals("Wrong answer: a rebirth card was used", ShadowToast.getTextOfLatestToast());
        assertEquals("Germany   40%", ((TextView) race.findViewById(R.id.r1)).getText().toString());
        // the answer came in a poll after the chat line, which did not come back to its sender
        assertEquals(1, chat.getAdapter().getItemCount());
        // the card kept the player in: after the reveal the last question shows the win
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("You answered all 1 questions right!", ((TextView) race.findViewById(R.id.tv_result)).getText().toString());

        // the round is over, so back leaves at once and the server is told
        race.onBackPressed();
        assertTrue(race.isFinishing());
        controller.pause().stop().destroy();
        waitFor(() -> !StubServer.store().hasMark("u1", "race:1"));
        assertFalse(StubServer.store().hasMark("u1", "race:1"));

        // a second client (another IM session) in the room lists the line once
        IMClient.close();
        RaceDetailActivity again = Robolectric.buildActivity(RaceDetailActivity.class,
                new RaceSchemer.Builder().setCid("1").build().toIntent(mContext)).setup().get();
        RecyclerView lines = again.findViewById(R.id.list_view);
        waitFor(() -> lines.getAdapter().getItemCount() > 0);
        assertEquals(1, lines.getAdapter().getItemCount());
    }

    @Test
    public void closingDuringTheLeadInShowsNoQuestion() throws Exception {
        signIn("alice", "secret1");
        ActivityController<RaceDetailActivity> controller = Robolectric.buildActivity(RaceDetailActivity.class,
                new RaceSchemer.Builder().setCid("1").build().toIntent(mContext)).setup();
        RaceDetailActivity race = controller.get();
        TextView cards = race.findViewById(R.id.tv_rebirth_count);
        TextView online = race.findViewById(R.id.tv_online_num);
        waitFor(() -> "Rebirth cards: 1".contentEquals(cards.getText()) && online.getText().length() > 0);
        ChatServer.push(CHAT_ROOM, "{\"message_type\":\"question\",\"qid\":\"q1\",\"q_number\":\"1\","
                + "\"question\":\"Who hosts the final?\",\"answer_list\":[{\"item\":\"A\",\"option\":\"Rome\"},"
                + "{\"item\":\"B\",\"option\":\"Paris\"},{\"item\":\"C\",\"option\":\"Madrid\"}]}");
        // the lead-in counts down once the number banner is gone
        TextView leadIn = race.findViewById(R.id.timer);
        runUntil(() -> leadIn.getVisibility() == View.VISIBLE && leadIn.getText().length() > 0);
        assertEquals(View.VISIBLE, leadIn.getVisibility());

        // the screen is closed in the lead-in: its question never comes up afterwards
        race.finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, race.findViewById(R.id.qv_question).getVisibility());
    }

    /** Waits while the app's clock runs on (the chat client polls on it), 100 ms a step. */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
