package com.quaderel.news.match;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.match.fragment.MatchLiveChatFragment;
import com.quaderel.news.news.CommentChatTest;
import com.quaderel.stubserver.chat.ChatServer;
import com.ralvador.library.im.sdk.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the match's live chat room over the IM client, against the stand-in chat server; a line sent shows once. */
@RunWith(RobolectricTestRunner.class)
public class MatchChatTest {
    @Before
    public void setUp() throws Exception {
        AppStart.server();
        CommentChatTest.startChat();
    }

    @After
    public void tearDown() throws Exception {
        AppStart.stop();
        CommentChatTest.stopChat();
    }

    @Test
    public void joinsTheMatchRoomAndSendsAText() throws Exception {
        MatchLiveChatFragment chat = joined();
        RecyclerView list = chat.requireView().findViewById(R.id.listview);
        EditText input = chat.requireView().findViewById(R.id.edittext);
        input.setText("Come on City");
        chat.requireView().findViewById(R.id.send).performClick();
        AppStart.waitStill(() -> rows(list, "Come on City") > 0);
        // another member's line (room 7, the seed's for match 1001) comes in a poll after it: the sender's own did not come back
        ChatServer.push(7, "{\"message\": \"Blue Moon\", \"uuid\": \"other\", \"userid\": \"2\"}");
        AppStart.waitFor(() -> rows(list, "Blue Moon") > 0);
        assertEquals(1, rows(list, "Come on City"));
        // a second client (another IM session) in the room lists it once too
        IMClient.close();
        RecyclerView second = joined().requireView().findViewById(R.id.listview);
        AppStart.waitFor(() -> rows(second, "Blue Moon") > 0);
        assertEquals(1, rows(second, "Come on City"));
    }

    /** The match's live chat, once the room's history has come in over the IM client. */
    private static MatchLiveChatFragment joined() throws Exception {
        MatchLiveChatFragment chat = AppStart.show(MatchLiveChatFragment.Companion.newInstance("1001", 0, 0, "match", null));
        chat.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        // the detail page hands the room over; with none, the fragment asks for the room itself
        chat.handRoom(null);
        // the room's history has come in over the IM client once the loading view goes
        View loading = chat.requireView().findViewById(R.id.view_list_empty_layout);
        for (int i = 0; i < 100 && loading.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 60 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return chat;
    }

    /** How many rows of the list, laid out on a phone-sized screen, show the text. */
    private static int rows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
