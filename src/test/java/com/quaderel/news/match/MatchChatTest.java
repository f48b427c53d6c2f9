package com.quaderel.news.match;

import static org.junit.Assert.assertTrue;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the match's live chat room over the IM client, against the stand-in chat server. */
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
        MatchLiveChatFragment chat = AppStart.show(MatchLiveChatFragment.Companion.newInstance("1001", 0, 0, "match", null));
        chat.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        // the detail page hands the room over; with none, the fragment asks for the room itself
        chat.handRoom(null);
        RecyclerView list = chat.requireView().findViewById(R.id.listview);
        EditText input = chat.requireView().findViewById(R.id.edittext);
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
        input.setText("Come on City");
        chat.requireView().findViewById(R.id.send).performClick();
        AppStart.waitStill(() -> shows(list, "Come on City"));
        assertTrue(shows(list, "Come on City"));
    }

    /** Whether a row of the list, laid out on a phone-sized screen, shows the text. */
    private static boolean shows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
