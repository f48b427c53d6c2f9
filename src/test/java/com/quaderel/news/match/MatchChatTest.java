package com.quaderel.news.match;

import static com.quaderel.news.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.match.fragment.MatchLiveChatFragment;
import com.quaderel.news.news.CommentChatTest;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 6: the match's live chat room over the IM client, against the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class MatchChatTest {
    private ActivityController<AppCompatActivity> mController;

    @Before
    public void setUp() throws Exception {
        StubHosts.pointAppAt(RuntimeEnvironment.getApplication(), StubServer.start(0));
        CommentChatTest.startChat();
    }

    @After
    public void tearDown() throws Exception {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        CommentChatTest.stopChat();
        StubServer.stop();
    }

    @Test
    public void joinsTheMatchRoomAndSendsAText() throws Exception {
        mController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MatchLiveChatFragment chat = MatchLiveChatFragment.Companion.newInstance("1001", 0, 0, "match", null);
        mController.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, chat).commitNow();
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
        waitFor(() -> shows(list, "Come on City"));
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
