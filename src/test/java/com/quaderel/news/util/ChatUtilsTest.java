/*
 * Turns a batch of chat-room messages into display rows and checks how they reach the listener.
 * The listener keeps only what onMessageReceived passes, in two fields, and ignores every other
 * callback. The test sends ten more messages than ChatUtils.MAX_ROWS, plus one whose content is
 * not JSON.
 */
package com.quaderel.news.util;

import static org.junit.Assert.assertEquals;

import com.quaderel.news.model.ChatRoomStateModel;
import com.quaderel.news.model.MessageModel;
import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatUtilsTest {
    /**
     * Set by the listener, so the assertions can read the rows and the last message after the call
     * returns.
     */
    private List<MessageModel> mRows;
    private MessageModel mLast;

    private final ChatUtils.Listener listener = new ChatUtils.Listener() {
        public void onUserCountUpdate(int count) { }
        public void onMessageReceived(List<MessageModel> rows, MessageModel messageModel) { mRows = rows; mLast = messageModel; }
        public void onQuerySuccess(List<MessageModel> newList, List<MessageModel> list) { }
        public void onQueryFailed() { }
        public void onError(int codeOrHttpCode) { }
        public void onSessionConnectSuccess(IMClient client) { }
        public void onSessionConnectFailed(IMClient client, IMSessionFailedModel failedModel) { }
        public void onSessionResume(IMClient client) { }
        public void onSessionPaused(IMClient client) { }
        public void onSessionClosed(IMClient client) { }
    };

    /** Room messages become rows, oldest first, only the newest MAX_ROWS kept; unreadable ones are skipped. */
    @Test
    public void messagesBecomeCappedRows() {
        // A default ChatRoomStateModel is enough for converting messages.
        ChatUtils chat = new ChatUtils(RuntimeEnvironment.getApplication(), new ChatRoomStateModel(), listener);
        List<IMMessage> messages = new ArrayList<>();
        // With N = MAX_ROWS + 10 messages whose ids run 1 to N, only ids 11 to N fit in the rows.
        for (int i = 1; i <= ChatUtils.MAX_ROWS + 10; i++) {
            IMMessage m = new IMMessage();
            m.msgId = i;
            m.content = "{\"username\":\"u" + i + "\",\"message\":\"hi " + i + "\"}";
            messages.add(m);
        }
        // The unreadable message comes last and has no msgId set, so it must not become the
        // reported last message.
        IMMessage bad = new IMMessage();
        bad.content = "not json";
        messages.add(bad);
        chat.onMessageReceived(messages);
        assertEquals(ChatUtils.MAX_ROWS, mRows.size());
        // The ten oldest are dropped, so the first row kept is message 11.
        assertEquals("hi 11", mRows.get(0).message);
        // The last message reported is N, the newest readable one, not the bad message after it.
        assertEquals(ChatUtils.MAX_ROWS + 10, mLast.messageId);
    }
}
