/*
 * Bridges the IM SDK's session and conversation callbacks to one Listener. Session events pass
 * straight through, while incoming and queried messages are parsed from JSON into MessageModel
 * rows kept in a list capped at MAX_ROWS. start opens the conversation, and joining or reading
 * history waits for onSessionConnectSuccess. stop closes it, so a later start reopens with an
 * empty list. getRows returns that live list itself, not a copy.
 */
package com.quaderel.news.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.model.ChatRoomStateModel;
import com.quaderel.news.model.MessageModel;
import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessage;
import com.ralvador.library.im.sdk.IMMessagesCallback;
import com.ralvador.library.im.sdk.listener.IMSessionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows one chat room for a view: connects through the app's IM client, and once connected
 * joins and polls an open room, or (state 2, closed) only reads its history when the room keeps
 * logs. Every change hands the listener the whole list, oldest first, at most MAX_ROWS rows.
 */
public class ChatUtils implements IMSessionListener, IMConversationListener {
    /**
     * Room state under which neither login nor polling happens.
     */
    public static final int STATE_CLOSED = 2;
    static final int MAX_ROWS = 50;
    /**
     * Page size passed to startPolling.
     */
    private static final int PAGE = 20;

    public interface Listener extends IMSessionListener {
        void onUserCountUpdate(int count);

        void onMessageReceived(List<MessageModel> rows, MessageModel messageModel);

        void onQuerySuccess(List<MessageModel> newList, List<MessageModel> list);

        void onQueryFailed();

        void onError(int codeOrHttpCode);
    }

    private final Context mContext;
    private final ChatRoomStateModel mRoom;
    private final Listener mListener;
    private final List<MessageModel> mRows = new ArrayList<>();
    private IMConversation mConversation;

    public ChatUtils(Context context, ChatRoomStateModel room, Listener listener) {
        mContext = context.getApplicationContext();
        mRoom = room;
        mListener = listener;
    }

    /** Opens the room's conversation (again after stop); the rest follows the connection. */
    public void start() {
        // Returns when a conversation is already open, so a repeated start does not open a second
        // one.
        if (mConversation != null) return;
        // Rows are cleared only when opening afresh, so a restart does not show the previous
        // session's messages.
        mRows.clear();
        IMClient client = ImClientProvider.getClient(mContext);
        mConversation = client.openConversation(this, mRoom.chatroom_id, 0);
    }

    public void stop() {
        if (mConversation != null) mConversation.close();
        mConversation = null;
    }

    public List<MessageModel> getRows() {
        return mRows;
    }

    /**
     * Gives null for a null message or content fastjson cannot parse. The SDK's message id always
     * overwrites the model's, and its timestamp fills in only when the content carried 0.
     */
    static MessageModel toModel(IMMessage message) {
        if (message == null) return null;
        try {
            MessageModel model = JSON.parseObject(message.content, MessageModel.class);
            if (model != null) {
                model.messageId = message.msgId;
                if (model.timestamp == 0) model.timestamp = message.timestamp;
            }
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps arrival order and drops rows from the front once over MAX_ROWS. For example, 48 rows
     * plus 5 new make 53, and the three oldest are removed to leave 50. Returns only the newly
     * parsed models, which may be fewer than the messages given.
     */
    private List<MessageModel> add(List<IMMessage> messages) {
        List<MessageModel> added = new ArrayList<>();
        if (messages == null) return added;
        for (IMMessage message : messages) {
            MessageModel model = toModel(message);
            if (model != null) added.add(model);
        }
        mRows.addAll(added);
        while (mRows.size() > MAX_ROWS) mRows.remove(0);
        return added;
    }

    private final IMMessagesCallback mHistory = new IMMessagesCallback() {
        @Override
        public void onSuccess(List<IMMessage> messages) {
            List<MessageModel> added = add(messages);
            // onQuerySuccess gets the live list while onMessageReceived gets a copy. Here the last
            // message is null when the page added nothing, whereas live batches that add nothing
            // raise no callback.
            mListener.onQuerySuccess(added, mRows);
            mListener.onMessageReceived(new ArrayList<>(mRows), added.isEmpty() ? null : added.get(added.size() - 1));
        }

        @Override
        public void onFailed() {
            mListener.onQueryFailed();
        }
    };

    @Override
    public void onSessionConnectSuccess(IMClient client) {
        // A connection that arrives after stop, with the conversation null, is only forwarded to
        // the listener.
        if (mConversation != null) {
            if (mRoom.state != STATE_CLOSED) {
                // Open rooms log in and then poll with mHistory, so each polled page also reaches
                // onQuerySuccess.
                mConversation.login(this).startPolling(mHistory, PAGE);
            } else if (mRoom.logs) {
                // Reached only for a closed room whose logs flag is set; a closed room without
                // logs reads nothing.
                mConversation.query(mHistory, mRoom.chatroom_id, 0);
            }
        }
        mListener.onSessionConnectSuccess(client);
    }

    @Override
    public void onSessionConnectFailed(IMClient client, IMSessionFailedModel failedModel) {
        mListener.onSessionConnectFailed(client, failedModel);
    }

    @Override
    public void onSessionResume(IMClient client) {
        mListener.onSessionResume(client);
    }

    @Override
    public void onSessionPaused(IMClient client) {
        mListener.onSessionPaused(client);
    }

    @Override
    public void onSessionClosed(IMClient client) {
        mListener.onSessionClosed(client);
    }

    @Override
    public void onUserCountUpdate(int counts) {
        mListener.onUserCountUpdate(counts);
    }

    @Override
    public void onMessageReceived(IMMessage message) {
        // A single message is wrapped in a list so it takes the same parse, cap and notify path as
        // a batch.
        List<IMMessage> one = new ArrayList<>();
        one.add(message);
        onMessageReceived(one);
    }

    @Override
    public void onMessageReceived(List<IMMessage> messages) {
        List<MessageModel> added = add(messages);
        // A batch where every message fails to parse produces no callback.
        if (added.isEmpty()) return;
        mListener.onMessageReceived(new ArrayList<>(mRows), added.get(added.size() - 1));
    }

    @Override
    public void onError(int errorType) {
        mListener.onError(errorType);
    }
}
