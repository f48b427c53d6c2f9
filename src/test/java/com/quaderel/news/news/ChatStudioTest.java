package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alnodor.news.core.scheme.ChatStudioSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.news.activity.ChatStudioActivity;
import com.quaderel.stubserver.chat.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6: from the app's start, af://chat_studio opens ChatStudioActivity, which reads the live room from the stand-in
 * server and shows the room's messages from the chat socket under the room's banner.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStudioTest {

    @After
    public void tearDown() {
        CommentChatTest.stopChat();
        AppStart.stop();
    }

    @Test
    public void liveRoomShowsItsMessages() throws Exception {
        AppStart.home();
        CommentChatTest.startChat();
        // the seed's room 9 talks in chat room 3009; its commentator has written once already
        ChatServer.push(3009, "{\"message\":\"{\\\"text\\\":\\\"Kick-off at the derby!\\\"}\",\"timestamp\":1765900000000}");
        Intent link = new ChatStudioSchemer.ChatStudioBuilder().setRequestPath("/app/chat_studio/9").build()
                .toIntent(RuntimeEnvironment.getApplication());
        assertNotNull(link);
        ChatStudioActivity studio = AppStart.open(ChatStudioActivity.class, link).get();
        ListView list = studio.findViewById(com.quaderel.news.R.id.list);
        waitFor(() -> shows(list, "Kick-off at the derby!"));
        assertNotNull(text(list, "Kick-off at the derby!"));
        // the history above it is asked for once the list shows its end: nothing is older, the message stays single
        waitFor(() -> text(list, studio.getString(com.quaderel.news.R.string.no_more_comments)) != null);
        assertEquals(1, count(list, "Kick-off at the derby!"));
        // the banner row says the room is live
        assertNotNull(text(list, studio.getString(com.quaderel.news.R.string.living)));
    }

    private static int count(ListView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                n++;
            }
        }
        return n;
    }

    private static boolean shows(ListView list, String text) {
        return text(list, text) != null;
    }

    private static View text(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return findText(list, text);
    }
}
