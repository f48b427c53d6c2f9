/*
 * Keeps a local database of chat summaries and chat messages in step with an IM conversation.
 * loadNews opens the conversation, and on connect it logs in with conversationListener and starts
 * polling with messagesCallback. Each polled batch clears the stored type-1 summaries, stores the
 * new ones, and updates each chat's ChatStateModel. It then sends one query for the messages of
 * every summarized chat, stores them, and raises each chat's max_pos and max_id. Single pushed
 * messages go through conversationListener with the same summary and state handling. The view is
 * used only as a liveness flag: callbacks return early once detachView clears it.
 */
package com.quaderel.news.news.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.news.contract.HomeFeedContract;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessage;
import com.ralvador.library.im.sdk.IMMessagesCallback;
import com.ralvador.library.im.sdk.listener.IMSessionListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the contract directly instead of extending BasePresenter, holding the view reference
 * itself.
 */
public class DiscussionPresenter implements HomeFeedContract.Presenter {
    private HomeFeedContract.View2 view;
    /**
     * Assigned by loadNews and null before that; startPolling2 and refresh check for null.
     */
    private IMConversation conversation;
    private IMClient client;
    /**
     * Used only as the tag for the debug log of the query ids.
     */
    private String TAG = "AllDiscussionsPresenter";

    private IMConversationListener conversationListener = new IMConversationListener() {
        @Override
        public void onMessageReceived(IMMessage receivedMsg) {
            if (view == null) {
                return;
            }
            try {
                // 2、处理接受到的消息数据
                SummaryCommentModel commentModel = JSON.parseObject(receivedMsg.content, SummaryCommentModel.class);

                if (commentModel == null) {
                    return;
                }
                // The message id becomes the summary id and is later read with Integer.parseInt.
                // If a parse is reached and fails, the exception is caught below before any
                // database write.
                commentModel.id = String.valueOf(receivedMsg.msgId);
                commentModel.setType(1);
                // A pushed message gets its own timestamp, while a polled batch shares one for all
                // its entries.
                commentModel.setQuery_timestamp(System.currentTimeMillis());
                if (!TextUtils.isEmpty(commentModel.created_at)) {
                    Locale locale = LocaleUtil.getLocale(BaseApplication.getCurrentApplication());
                    try {
                        // created_at is read as "yyyy-MM-dd HH:mm" in GMT+0. If parsing fails,
                        // mCalendar stays unset and the message is still stored.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
                        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                        Date date = format.parse(commentModel.created_at);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        commentModel.mCalendar = calendar;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                boolean need_saveStateModel = false;

                ChatStateModel stateModel = CommonUtils.getChatStateModel(commentModel.chat_id);
                if (stateModel != null) {
                    // The code treats a chat's highest server position as cnt - 1. For example,
                    // cnt 10 gives position 9, and the record is raised only if its stored
                    // server_max_pos is below 9.
                    if (stateModel.server_max_pos < commentModel.cnt - 1) {
                        stateModel.server_max_pos = commentModel.cnt - 1;
                        stateModel.server_max_id = Integer.parseInt(commentModel.id);
                        need_saveStateModel = true;
                    }

                } else {
                    // The first summary seen for a chat creates its record with only the server
                    // fields and chat_id set.
                    stateModel = new ChatStateModel();
                    stateModel.chat_id = commentModel.chat_id;
                    stateModel.server_max_id = Integer.parseInt(commentModel.id);
                    stateModel.server_max_pos = commentModel.cnt - 1;
                    need_saveStateModel = true;
                }

                if (need_saveStateModel) {
                    DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), stateModel);
                }

                // 存聊天记列表
                DataBaseWorker.insertSummaryCommentModel(BaseApplication.getCurrentApplication(), commentModel);
                commentModel.setType(0);
                DataBaseWorker.updateSummaryCommentModel(BaseApplication.getCurrentApplication(), commentModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessageReceived(List<IMMessage> receivedMultiChatMsgList) {
        }

        @Override
        public void onUserCountUpdate(int userCount) {

        }

        @Override
        public void onError(int errorCode) {

        }
    };

    /**
     * Handles each polling result. A failure restarts polling while a view is attached.
     */
    private IMMessagesCallback messagesCallback = new IMMessagesCallback() {
        @Override
        public void onSuccess(List<IMMessage> messages) {
            if (view == null) {
                return;
            }
            // The type-1 summaries are cleared even when the batch is empty.
            DataBaseWorker.deleteSummaryCommentModel(BaseApplication.getCurrentApplication(), 1);
            if (messages != null && !messages.isEmpty()) {
                // Each entry is inserted at index 0, so the list is in reverse order of the batch:
                // messages A, B, C give list C, B, A.
                ArrayList<SummaryCommentModel> list = new ArrayList<>();
                // One timestamp is shared by every summary in this batch.
                long timestamp = System.currentTimeMillis();
                for (IMMessage message : messages) {
                    try {
                        SummaryCommentModel summaryCommentModel = JSON.parseObject(message.content, SummaryCommentModel.class);
                        // A null parse result skips just this message, and a JSONException is
                        // caught per message, so one bad entry does not drop the batch.
                        if (summaryCommentModel == null) continue;
                        summaryCommentModel.id = String.valueOf(message.msgId);
                        summaryCommentModel.setQuery_timestamp(timestamp);
                        summaryCommentModel.setType(1);
                        if (!TextUtils.isEmpty(summaryCommentModel.created_at)) {
                            Locale locale = LocaleUtil.getLocale(BaseApplication.getCurrentApplication());
                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
                                format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                Date date = format.parse(summaryCommentModel.created_at);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                summaryCommentModel.mCalendar = calendar;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        list.add(0, summaryCommentModel);
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!list.isEmpty()) {
                    DataBaseWorker.insertSummaryCommentModelList(BaseApplication.getCurrentApplication(), list);
                    for (SummaryCommentModel commentModel : list) {
                        commentModel.setType(0);
                    }
                    DataBaseWorker.updateSummaryCommentModelList(BaseApplication.getCurrentApplication(), list);

                    // Each entry: chat_id:0:first id to fetch:count
                    StringBuilder idsBuilder = new StringBuilder();
                    for (SummaryCommentModel commentModel : list) {
                        int max_id;
                        boolean need_saveStateModel = false;
                        ChatStateModel stateModel = CommonUtils.getChatStateModel(commentModel.chat_id);
                        if (stateModel != null) {
                            // A known chat is fetched from the message after its stored max_id; a
                            // chat with no record starts from 0. This value is taken before the
                            // record is changed below.
                            max_id = stateModel.max_id + 1;
                            // max_id for the query was read above, before this update. Here the
                            // server_max_pos and server_max_id move to this summary when
                            // server_max_pos is below cnt.
                            if (stateModel.server_max_pos < commentModel.cnt) {
                                stateModel.server_max_pos = commentModel.cnt - 1;
                                stateModel.server_max_id = Integer.parseInt(commentModel.id);
                                need_saveStateModel = true;
                            }

                        } else {
                            stateModel = new ChatStateModel();
                            stateModel.chat_id = commentModel.chat_id;
                            stateModel.server_max_id = Integer.parseInt(commentModel.id);
                            stateModel.server_max_pos = commentModel.cnt - 1;
                            max_id = 0;
                            need_saveStateModel = true;
                        }
                        if (need_saveStateModel) {
                            DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), stateModel);
                        }
                        idsBuilder.append(commentModel.chat_id);
                        idsBuilder.append(":");
                        idsBuilder.append(0);
                        idsBuilder.append(":");
                        idsBuilder.append(max_id);
                        idsBuilder.append(":");
                        idsBuilder.append(20);
                        idsBuilder.append(",");
                    }
                    LogUtils.logDebug(TAG,"ids:" + idsBuilder.toString());
                    if (idsBuilder.length() == 0) {
                        return;
                    }
                    // A single query covers every chat in the batch; its results are parsed as
                    // summaries whose list holds JSON-encoded chat messages.
                    conversation.query(new IMMessagesCallback() {
                        @Override
                        public void onSuccess(List<IMMessage> messages) {
                            if (messages == null) return;
                            ArrayList<CommentChatModel> chats = new ArrayList<>();
                            for (IMMessage message : messages) {
                                SummaryCommentModel summaryCommentModel;
                                try {
                                    summaryCommentModel = JSON.parseObject(message.content, SummaryCommentModel.class);
                                    // Summaries with no message list are skipped without touching
                                    // the chat state.
                                    if (summaryCommentModel == null || summaryCommentModel.list == null || summaryCommentModel.list.isEmpty()) continue;
                                    CommentChatModel max = null;
                                    for (String chatMessge : summaryCommentModel.list) {
                                        if (TextUtils.isEmpty(chatMessge)) continue;
                                        try {
                                            // A malformed entry, or one that parses to null,
                                            // throws here, is caught, and is skipped without
                                            // stopping the rest of the list.
                                            CommentChatModel model = JSON.parseObject(chatMessge, CommentChatModel.class);
                                            // chat_id is copied from the enclosing summary so each
                                            // stored message keeps its chat.
                                            model.chat_id = summaryCommentModel.chat_id;
                                            chats.add(model);
                                            // Keeps the message with the highest pos in this
                                            // summary. For example, positions 3, 7, 5 select the
                                            // one at 7.
                                            if (max == null || max.pos < model.pos) {
                                                max = model;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (max != null) {
                                        ChatStateModel stateModel = CommonUtils.getChatStateModel(summaryCommentModel.chat_id);
                                        if (stateModel != null) {
                                            // The local max_pos and max_id only move forward; a
                                            // lower position never overwrites a stored record.
                                            if (stateModel.max_pos < max.pos) {
                                                stateModel.max_pos = max.pos;
                                                stateModel.max_id = max.id;
                                                DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), stateModel);
                                            }
                                        } else {
                                            stateModel = new ChatStateModel();
                                            stateModel.chat_id = summaryCommentModel.chat_id;
                                            stateModel.max_id = max.id;
                                            stateModel.max_pos = max.pos;
                                            DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), stateModel);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            // All messages from the whole query are inserted in one call after
                            // every summary has been handled.
                            if (!chats.isEmpty()) {
                                DataBaseWorker.insertCommentChatModelList(BaseApplication.getCurrentApplication(), chats);
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    }, idsBuilder.toString());
                }
            }
        }

        @Override
        public void onFailed() {
            if (view == null) {
                return;
            }
            // Polling restarts with the same callback and the same 20 passed at login, so repeated
            // failures keep retrying as long as a view is attached.
            startPolling2(messagesCallback);
        }
    };

    @Override
    public void loadNews(Context context) {
        // The conversation field is set from the return value of openConversation, and the connect
        // callback reads that field to log in.
        client = ImClientProvider.getClient(BaseApplication.getCurrentApplication());
        conversation = client.openConversation(new IMSessionListener() {
            @Override
            public void onSessionConnectSuccess(IMClient connectedClient) {
                if (view == null) {
                    return;
                }
                // 1、连接会话成功，登录到指定的会话
                conversation.login(conversationListener)
                        .startPolling(messagesCallback, 20);
            }

            @Override
            public void onSessionConnectFailed(IMClient closedClient, IMSessionFailedModel failedModel) {
            }

            @Override
            public void onSessionPaused(IMClient closedClient) {
            }

            @Override
            public void onSessionResume(IMClient resumeClient) {
            }

            @Override
            public void onSessionClosed(IMClient closedClient) {
            }
        }, 4, 1);
    }

    /**
     * Does nothing until loadNews has set the conversation.
     */
    public void startPolling2(IMMessagesCallback callback) {
        if (conversation != null) {
            conversation.startPolling(callback, 20);
        }
    }

    @Override
    public void refresh() {
        // Closes the conversation without reopening it, and the field keeps the closed instance.
        if (conversation != null) {
            conversation.close();
        }
    }

    @Override
    public void attachView(HomeFeedContract.View2 iView) {
        this.view = iView;
    }

    @Override
    public void detachView() {
        // Clearing the view makes every callback above return early and stops polling from
        // restarting after a failure.
        this.view = null;
    }
}
