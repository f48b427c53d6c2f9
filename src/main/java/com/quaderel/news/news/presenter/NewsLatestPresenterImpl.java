/*
 * Presenter that fetches news pages, the match list, expanded match info, cheers, votes and scores
 * over HTTP and hands each result to the attached view, dropping results once the view is
 * detached. It also runs two IM conversations. The news conversation, opened by openChatRoom,
 * polls with the caller's listener and callback and is used by sendMessage. The comment chat
 * conversation, opened by openCommentChatRoom, routes polled history to historyCallback and live
 * messages to chatListener; both parse summary comments, store them through DataBaseWorker,
 * advance per-chat ChatStateModel cursors and then query the chat items those summaries point to.
 * quitChatRoom and releaseChat null the conversation fields, and every callback checks them before
 * touching a conversation.
 */
package com.quaderel.news.news.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.model.NewsExpandMatchListModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.gson.NewsListGsonModel;
import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.NewsMatchContract;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.android.volley.VolleyError;
import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessage;
import com.ralvador.library.im.sdk.IMMessagesCallback;
import com.ralvador.library.im.sdk.IMSendMessageCallback;
import com.ralvador.library.im.sdk.listener.IMSessionListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class NewsLatestPresenterImpl extends BasePresenter<NewsMatchContract.View2> implements NewsMatchContract.Presenter {
    private String TAG = "NewsLatestPresenterImpl";
    private HttpRequester httpRequester;
    private IMClient imClient;
    /**
     * Set by openChatRoom and cleared by quitChatRoom; sendMessage refuses to send while it is
     * null.
     */
    private IMConversation newsConversation;
    /**
     * Set by openCommentChatRoom and cleared by releaseChat; the history and live callbacks
     * re-check it because their replies can arrive after release.
     */
    private IMConversation chatConversation;
    /**
     * Epoch seconds of the last successful first-page refresh in mode 1; 0 means this instance has
     * not refreshed yet, so requestNews falls back to the value saved in preferences.
     */
    long  lastUpdateTime;
    /**
     * Pacing shared by both conversations once their sessions connect.
     */
    private IMConversation.ConversationMessageConsumeListener consumeListener = new IMConversation.ConversationMessageConsumeListener() {

        // The more messages are queued, the shorter the delay between them.
        @Override
        public int needDelayDuration(int queueSize) {
            // For example 3 queued messages give 1000 ms, 12 give 500 ms, 30 give 300 ms and 60
            // give 100 ms.
            return queueSize <= 5 ? 1000 : queueSize <= 20 ? 500 : queueSize <= 50 ? 300 : 100;
        }

        @Override
        public int getMessageQueueLimit() {
            // Reports a cap of 500 queued messages to the conversation.
            return 500;
        }
    };

    /**
     * Poll callback of the comment chat conversation. A successful batch replaces the stored
     * summaries, advances chat state and issues one combined chat query; a failure restarts
     * polling with this same callback.
     */
    private final IMMessagesCallback historyCallback = new IMMessagesCallback() {
        @Override
        public void onSuccess(List<IMMessage> imMessages) {
            // Nothing is stored or queried while the view is detached.
            if (!isViewAttached()) {
                return;
            }

            // Runs before any parsing, so it happens even when the batch is null, empty or
            // entirely unparseable.
            DataBaseWorker.deleteSummaryCommentModel(BaseApplication.getCurrentApplication(), 0);

            ArrayList<SummaryCommentModel> commentModelList = new ArrayList<>();
            // One timestamp for the whole batch, so every summary in it carries the same
            // query_timestamp.
            long s = System.currentTimeMillis();
            if (imMessages != null && !imMessages.isEmpty()) {
                for (IMMessage message : imMessages) {
                    try {
                        // A null parse result or a JSONException drops only that message; the loop
                        // carries on with the rest.
                        SummaryCommentModel commentModel = JSON.parseObject(message.content, SummaryCommentModel.class);
                        if (commentModel == null) {
                            continue;
                        }

                        commentModel.setType(0);
                        commentModel.setQuery_timestamp(s);

                        // created_at is read as "yyyy-MM-dd HH:mm" in GMT+0 with the app locale; a
                        // ParseException leaves mCalendar unset but the summary is still kept.
                        if (!TextUtils.isEmpty(commentModel.created_at)) {
                            Locale locale = LocaleUtil.getLocale(BaseApplication.getCurrentApplication());
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                Date date = simpleDateFormat.parse(commentModel.created_at);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                commentModel.mCalendar = calendar;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The id becomes the IM message id, which the chat-state code below parses
                        // back with Integer.parseInt.
                        commentModel.setId(String.valueOf(message.msgId));
                        commentModel.setQuery_timestamp(s);
                        commentModelList.add(commentModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                // With no parsed summaries the method ends before any insert or chat query.
                if (commentModelList.isEmpty()) {
                    return;
                }
                // Rows are inserted as type 0, then the same list is switched to type 1 and
                // written again through an update.
                DataBaseWorker.insertSummaryCommentModelList(BaseApplication.getCurrentApplication(), commentModelList);

                for (SummaryCommentModel model : commentModelList) {
                    model.setType(1);
                }
                DataBaseWorker.updateSummaryCommentModelList(BaseApplication.getCurrentApplication(), commentModelList);

                // Query string: "chat_id:0:start:count," for every chat
                StringBuilder ids = new StringBuilder();
                // pos is the start position requested for each chat: stored max_id + 1, or 0 for a
                // chat with no stored state. Example: stored max_id 41, server_max_pos 9 and cnt
                // 12 give pos 42, server_max_pos 11, server_max_id set to this message id, and the
                // state saved. With cnt 10 or less the server fields stay as they are and nothing
                // is saved.
                for (SummaryCommentModel model : commentModelList) {
                    ChatStateModel chatStateModel = CommonUtils.getChatStateModel(model.chat_id);
                    int pos = 0;
                    boolean queryStateChange = false;
                    if (chatStateModel != null) {
                        pos = chatStateModel.max_id + 1;
                        if (chatStateModel.server_max_pos < model.cnt) {
                            chatStateModel.server_max_pos = model.cnt - 1;
                            chatStateModel.server_max_id = Integer.parseInt(model.id);
                            queryStateChange = true;
                        }
                    } else {
                        queryStateChange = true;
                        chatStateModel = new ChatStateModel();
                        chatStateModel.chat_id = model.chat_id;
                        chatStateModel.server_max_id = Integer.parseInt(model.id);
                        chatStateModel.server_max_pos = model.cnt - 1;
                    }

                    if (queryStateChange) {
                        DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                    }

                    // Example: chat 7 with pos 42 appends "7:0:42:20,", so the final string keeps
                    // a trailing comma.
                    ids.append(model.chat_id).append(":").append(0).append(":").append(pos).append(":").append(20).append(",");
                }
                LogUtils.logDebug(TAG, "ids:" + ids.toString());

                if (ids.length() == 0) {
                    return;
                }


                // releaseChat() may have closed the conversation since polling started. In that case
                // the chat query is skipped.
                if (chatConversation == null) {
                    return;
                }

                // Each reply message holds a summary whose list contains JSON strings of
                // individual chat items.
                chatConversation.query(new IMMessagesCallback() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (imMessages == null) {
                            return;
                        }
                        ArrayList<CommentChatModel> commentChatModels = new ArrayList<>();
                        for (IMMessage message : imMessages) {
                            try {
                                SummaryCommentModel commentModel = JSON.parseObject(message.content, SummaryCommentModel.class);
                                if (commentModel == null) {
                                    continue;
                                }

                                // Summaries without items contribute nothing and leave chat state
                                // untouched.
                                if (commentModel.list == null || commentModel.list.isEmpty()) {
                                    continue;
                                }

                                CommentChatModel lastOne = null;
                                // Every item is stamped with its summary's chat_id, replacing any
                                // chat_id in the item JSON, and lastOne ends on the highest pos.
                                // Example: items with pos 3, 7, 5 leave lastOne at pos 7.
                                for (String item : commentModel.list) {
                                    if (TextUtils.isEmpty(item)) {
                                        continue;
                                    }

                                    try {
                                        CommentChatModel commentChatModel = JSON.parseObject(item, CommentChatModel.class);
                                        commentChatModel.chat_id = commentModel.chat_id;
                                        commentChatModels.add(commentChatModel);

                                        if (lastOne == null) {
                                            lastOne = commentChatModel;
                                            continue;
                                        }

                                        if (lastOne.pos < commentChatModel.pos) {
                                            lastOne = commentChatModel;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                }


                                // The cursor only moves forward and only for chats that already
                                // have stored state. Example: stored max_pos 5 and items up to pos
                                // 8 set max_pos 8 and max_id to that item's id; a highest pos of 5
                                // or less saves nothing.
                                ChatStateModel chatStateModel = CommonUtils.getChatStateModel(commentModel.chat_id);

                                if (lastOne != null && chatStateModel != null) {
                                    if (lastOne.pos > chatStateModel.max_pos) {
                                        chatStateModel.max_pos = lastOne.pos;
                                        chatStateModel.max_id = lastOne.id;
                                        DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }
                        }

                        // The item insert happens only if at least one item parsed.
                        if (commentChatModels.isEmpty()) {
                            return;
                        }

                        DataBaseWorker.insertCommentChatModelList(BaseApplication.getCurrentApplication(), commentChatModels);
                    }

                    // A failed chat query is ignored; nothing retries it.
                    @Override
                    public void onFailed() {

                    }
                },ids.toString());
            }
        }

        @Override
        public void onFailed() {
            // With no view, polling is not restarted; otherwise restartPolling resumes with this
            // callback, which does nothing if the chat conversation has been released.
            if (getView() == null) {
                return;
            }

            restartPolling(this);
        }
    };

    /**
     * Live listener of the comment chat conversation. Each message is one summary, stored like a
     * history entry, followed by a query for that one chat whose results are parsed and stored on
     * a background thread.
     */
    private IMConversationListener chatListener = new IMConversationListener() {
        @Override
        public void onMessageReceived(IMMessage imMessage) {
            if (!isViewAttached()) {
                return;
            }
            if (imMessage == null) {
                return;
            }
            try {
                // A null parse or a JSONException ends handling of this message with nothing
                // stored.
                SummaryCommentModel summaryCommentModel = JSON.parseObject(imMessage.content, SummaryCommentModel.class);
                if (summaryCommentModel == null) {
                    return;
                }
                // Unlike the history path, each live message gets its own current timestamp.
                summaryCommentModel.setId(String.valueOf(imMessage.msgId));
                summaryCommentModel.setQuery_timestamp(System.currentTimeMillis());
                summaryCommentModel.setType(0);

                if (!TextUtils.isEmpty(summaryCommentModel.created_at)) {
                    Locale locale = LocaleUtil.getLocale(BaseApplication.getCurrentApplication());
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                        Date date = simpleDateFormat.parse(summaryCommentModel.created_at);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        summaryCommentModel.mCalendar = calendar;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                ChatStateModel chatStateModel = CommonUtils.getChatStateModel(summaryCommentModel.chat_id);
                // pos stays 0 unless the server count grows. Example: stored max_id 41,
                // server_max_pos 11 and cnt 12 change nothing, so pos is 0; cnt 15 sets
                // server_max_pos 14 and pos 42. A chat with no stored state also queries from 0.
                int pos = 0;
                boolean queryStateChange = false;
                if (chatStateModel != null) {
                    // Here it is the server-side fields that are advanced, as in
                    // historyCallback. max_pos and max_id are raised only once items are stored.
                    if (chatStateModel.server_max_pos < summaryCommentModel.cnt) {
                        queryStateChange = true;
                        chatStateModel.server_max_pos = summaryCommentModel.cnt - 1;
                        chatStateModel.server_max_id = Integer.parseInt(summaryCommentModel.id);
                        pos = chatStateModel.max_id + 1;
                    }
                } else {
                    queryStateChange = true;
                    chatStateModel = new ChatStateModel();
                    chatStateModel.chat_id = summaryCommentModel.chat_id;
                    chatStateModel.server_max_id = Integer.parseInt(summaryCommentModel.id);
                    chatStateModel.server_max_pos = summaryCommentModel.cnt - 1;
                }

                if (queryStateChange) {
                    DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                }

                // Same two-step write as the history path: insert as type 0, then update to type
                // 1.
                DataBaseWorker.insertSummaryCommentModel(BaseApplication.getCurrentApplication(), summaryCommentModel);
                summaryCommentModel.setType(1);
                DataBaseWorker.updateSummaryCommentModel(BaseApplication.getCurrentApplication(), summaryCommentModel);

                StringBuilder ids = new StringBuilder();
                // A single segment without a trailing comma, e.g. "7:0:42:20".
                ids.append(summaryCommentModel.chat_id).append(":").append(0).append(":").append(pos).append(":").append(20);
                LogUtils.logDebug(TAG, "ids:" + ids.toString());

                // The conversation may have been released while this message was being handled.
                if (chatConversation == null) {
                    return;
                }

                chatConversation.query(new IMMessagesCallback() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (imMessages == null) {
                            return;
                        }
                        // Parse and store the chat messages off the calling thread
                        Observable.create(new ObservableOnSubscribe() {
                            @Override
                            public void subscribe(ObservableEmitter e) throws Exception {
                                ArrayList<CommentChatModel> commentChatModels = new ArrayList<>();
                                // Same item parsing and forward-only cursor rule as the history
                                // query; the observable never emits and serves only to run this
                                // block on Schedulers.io().
                                for (IMMessage message : imMessages) {
                                    try {
                                        SummaryCommentModel commentModel = JSON.parseObject(message.content, SummaryCommentModel.class);
                                        if (commentModel == null) {
                                            continue;
                                        }

                                        if (commentModel.list == null || commentModel.list.isEmpty()) {
                                            continue;
                                        }

                                        CommentChatModel lastOne = null;
                                        for (String item : commentModel.list) {
                                            if (TextUtils.isEmpty(item)) {
                                                continue;
                                            }

                                            try {
                                                CommentChatModel commentChatModel = JSON.parseObject(item, CommentChatModel.class);
                                                commentChatModel.chat_id = commentModel.chat_id;
                                                commentChatModels.add(commentChatModel);

                                                if (lastOne == null) {
                                                    lastOne = commentChatModel;
                                                    continue;
                                                }

                                                if (lastOne.pos < commentChatModel.pos) {
                                                    lastOne = commentChatModel;
                                                }
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                                continue;
                                            }
                                        }


                                        ChatStateModel chatStateModel = CommonUtils.getChatStateModel(commentModel.chat_id);
                                        // State is saved only when the highest item pos is above
                                        // the stored max_pos.
                                        if (lastOne != null && chatStateModel != null && (lastOne.pos > chatStateModel.max_pos)) {
                                            chatStateModel.max_pos = lastOne.pos;
                                            chatStateModel.max_id = lastOne.id;
                                            DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                                        }
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                        continue;
                                    }
                                }

                                if (commentChatModels.isEmpty()) {
                                    return;
                                }
                                DataBaseWorker.insertCommentChatModelList(BaseApplication.getCurrentApplication(), commentChatModels);
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();

                    }

                    // A failed chat query is ignored here too.
                    @Override
                    public void onFailed() {

                    }
                }, ids.toString());

            } catch (JSONException je) {
                je.printStackTrace();
                return;
            }
        }

        // Batched deliveries, user-count updates and error codes are ignored by this listener.
        @Override
        public void onMessageReceived(List<IMMessage> list) {

        }

        @Override
        public void onUserCountUpdate(int userCount) {

        }

        @Override
        public void onError(int retCode) {

        }
    };


    /**
     * The tag goes both to the base presenter and to the HTTP requester.
     */
    public NewsLatestPresenterImpl(String tag) {
        super(tag);
        httpRequester = new HttpRequester(tag);
    }

    @Override
    public void attachView(NewsMatchContract.View2 view) {
        super.attachView(view);
    }

    @Override
    public void requestNews(final Context context, String url, boolean shouldCache, final int page, final int mode) {
        Map<String, String> params = CommonUtils.getCommonParams(context);
        if (mode == 1) {
            // Mode 1 sends the seconds since the last refresh. Example: now 1000300 s and
            // lastUpdateTime 1000000 s give interval "300".
            long intervalSec = (System.currentTimeMillis()/ 1000) - (lastUpdateTime== 0 ? PreferenceUtil.getLastNewsTime(BaseApplication.getCurrentApplication()) :lastUpdateTime);
            params.put("interval", String.valueOf(intervalSec));
        }
        httpRequester.httpGet(url, NewsListGsonModel.class, params, shouldCache, new Http.ResponseCallback<NewsListGsonModel>() {
            @Override
            public void onResponse(NewsListGsonModel response) {
                if (isViewAttached()) {
                    getView().onResponseNews(response, page);
                    // Only a non-null response for mode 1, page 0 with a view attached records a
                    // new refresh time, both in memory and in preferences, so a later instance can
                    // start from it.
                    if (response != null&&mode == 1 && page == 0) {
                        lastUpdateTime = System.currentTimeMillis() / 1000;
                        PreferenceUtil.setLastNewsTime(BaseApplication.getCurrentApplication(), lastUpdateTime);
                    }
                }
            }

            @Override
            public void onCache(NewsListGsonModel response) {
                if (isViewAttached()) {
                    getView().onCacheNews(response, page);
                }
            }

            @Override
            public void onNotModify() {
                if (isViewAttached()) {
                    getView().onNotModifyNews(page);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isViewAttached()) {
                    getView().onErrorResponse(volleyError, page);
                }
            }
        });
    }

    @Override
    public void requestMatchList(Context context) {
        String url = ApiHosts.API_HOST + "/data/index?app=";
        Map<String, String> params = CommonUtils.getCommonParams(context);
        // Cache, not-modified and error outcomes each reach their own view method.
        httpRequester.httpGet(url, NewsMatchListModel.class, params, new Http.ResponseCallback<NewsMatchListModel>() {
            @Override
            public void onResponse(NewsMatchListModel response) {
                if (isViewAttached()) {
                    getView().onResponseMatchOk(response);
                }
            }

            @Override
            public void onCache(NewsMatchListModel response) {
                if (isViewAttached()) {
                    getView().onResponseMatchCache(response);
                }
            }

            @Override
            public void onNotModify() {
                if (isViewAttached()) {
                    getView().onResponseMatchNotModi();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isViewAttached()) {
                    getView().onResponseMatchError(volleyError);
                }
            }
        }, new com.android.volley.DefaultRetryPolicy(10000, 3, 1.0f), true);
    }

    @Override
    public void requestExpandMatch(String chatId, String index, final boolean fromUser) {
        // Query values are concatenated without encoding; init is 1 only for a user-triggered
        // request. Only a fresh response reaches the view; cache, not-modified and errors are
        // ignored.
        String url = ApiHosts.MATCH_HOST + "/app/matchlive/getmatchinfo?match_id=" + chatId + "&init=" + (fromUser ? 1 : 0) + "&hometeam_id=" + index + "&app=";
        httpRequester.httpGet(url, NewsExpandMatchListModel.class, new Http.ResponseCallback<NewsExpandMatchListModel>() {
            @Override
            public void onResponse(NewsExpandMatchListModel response) {
                if (isViewAttached()) {
                    getView().onResponseExpandMatchOk(response, fromUser);
                }
            }

            @Override
            public void onCache(NewsExpandMatchListModel response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    @Override
    public void closeModule(String homeTeamId) {
        // The POST result is only logged; the view is not told either way.
        String url = ApiHosts.API_HOST + "/app/user/dislike/?home_team_id=" + homeTeamId;
        httpRequester.httpPostStr(url, null, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logInfo("", "dislike response:" + response);
            }

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.logInfo("", "dislike error");
            }
        });
    }

    @Override
    public void openChatRoom(Context context,IMConversationListener listener, IMMessagesCallback callback , int pageSize, int pageNum) {
        imClient = ImClientProvider.getImClient(BaseApplication.getCurrentApplication());
        newsConversation = imClient.openConversation(new IMSessionListener() {
            @Override
            public void onSessionConnectSuccess(IMClient client) {
                // quitChatRoom() may have closed the conversation before the session connected.
                if (newsConversation == null) {
                    return;
                }
                newsConversation.login(listener)
                        .startPolling(callback, 20);
                newsConversation.setConversationMessageConsumeListener(consumeListener);
            }


            @Override
            public void onSessionConnectFailed(IMClient client, IMSessionListener.IMSessionFailedModel model) {

            }

            @Override
            public void onSessionClosed(IMClient client) {

            }

            @Override
            public void onSessionPaused(IMClient client) {

            }

            @Override
            public void onSessionResume(IMClient client) {

            }

        }, pageNum, pageSize);
    }

    @Override
    public void openCommentChatRoom(Context context, IMConversation.ConversationChatListener chatListener, int pageSize, int pageNum) {
        imClient = ImClientProvider.getImClient(BaseApplication.getCurrentApplication());
        chatConversation = imClient.openConversation(new IMSessionListener() {
            @Override
            public void onSessionConnectSuccess(IMClient client) {
                // releaseChat() may have closed the conversation before the session connected.
                if (chatConversation == null) {
                    return;
                }
                // NewsLatestPresenterImpl.this is needed because the parameter named chatListener
                // shadows the field.
                chatConversation.login(NewsLatestPresenterImpl.this.chatListener)
                        .startPolling(historyCallback, 20);
                chatConversation.setConversationMessageConsumeListener(consumeListener);
            }

            @Override
            public void onSessionConnectFailed(IMClient client, IMSessionListener.IMSessionFailedModel failedModel) {

            }

            @Override
            public void onSessionClosed(IMClient client) {

            }

            @Override
            public void onSessionPaused(IMClient client) {

            }

            @Override
            public void onSessionResume(IMClient client) {

            }
        }, pageNum, pageSize);
        // The caller's chat listener is set right after opening, before the session has connected.
        chatConversation.setConversationChatListener(chatListener);
    }

    @Override
    public void quitChatRoom() {
        if (newsConversation != null) {
            // The conversation is closed and then nulled, so a session that connects later does
            // nothing.
            newsConversation.close();
            newsConversation = null;
        }
    }

    @Override
    public void releaseChat() {
        if (chatConversation != null) {
            // Nulling the field stops pending history and live callbacks from issuing further chat
            // queries.
            chatConversation.close();
            chatConversation = null;
        }
    }

    @Override
    public String sendMessage(IMSendMessageCallback sendMessageCallback, MessageModel item) {
        // Returns null when the client is missing or not ready or the news conversation is not
        // open; otherwise returns whatever send returns.
        String ret = null;
        if (imClient == null || !imClient.isReady() || newsConversation == null) {
            return ret;
        }
        ret = newsConversation.send(sendMessageCallback, item.generateMessage());
        return ret;
    }

    @Override
    public void requestCheer(String homeTeamId,String chatId, int cheerScore) {
        String url = ApiHosts.MATCH_HOST + "/app/cheer/addcheercount?match_id=" + homeTeamId + "&hometeam_id=" + chatId + "&cheer_count=" + cheerScore;
        Map<String, String> params = CommonUtils.getCommonParams(BaseApplication.getCurrentApplication());
        // Only a reply with errno 0 and a data field reaches the view as a cheer info model; any
        // other reply, unparseable text or network error is dropped silently.
        httpRequester.httpStr(0, url, null, params, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (!isViewAttached()) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.containsKey("errno") && jsonObject.getInteger("errno") == 0) {
                        if (jsonObject.containsKey("data")) {
                            NewsMatchListModel.DataModel.ExposedMatchModel.CheerInfoModel cheerInfoModel = JSON.parseObject(jsonObject.getString("data"), NewsMatchListModel.DataModel.ExposedMatchModel.CheerInfoModel.class);
                            if (cheerInfoModel != null) {
                                getView().onResponseCheer(cheerInfoModel);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, false, null);
    }

    @Override
    public void requestCommentUp(Context context, String matchId) {
        // The raw response text goes to the view on success; errors are logged and forwarded when
        // a view is attached.
        String url = ApiHosts.API_HOST + "/comments/up/" + matchId;
        Map<String, String> params = CommonUtils.getCommonParams(context);
        httpRequester.httpGetStr(url, params,false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(TAG, "onResponse:" + response);
                if (!isViewAttached()) {
                    return;
                }
                getView().onResponseCommentUpOk(response);
            }

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.logDebug(TAG, "onErrorResponse:" + volleyError);
                if (isViewAttached()) {
                    getView().onResponseCommentUpFailed(volleyError);
                }
            }
        });
    }

    @Override
    public void requestVote(Context context, final String target, String id, List<String> pics) {
        // Only the id and the joined list are sent, without the common params. Example: pics "a",
        // "b", "c" become list[]="a,b,c"; a null or empty list omits the key.
        String url = ApiHosts.API_HOST + "/poll/commit";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        if (pics != null && !pics.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            Iterator<String> iterator = pics.iterator();
            if (iterator.hasNext()) {
                builder.append(iterator.next());
            }
            while (iterator.hasNext()) {
                String item = iterator.next();
                builder.append(",").append(item);
            }
            params.put("list[]", builder.toString());
        }
        httpRequester.httpPostStr(url, params, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(TAG, "onResponse:" + response);
                if (!isViewAttached()) {
                    return;
                }
                getView().onResponseCommitSuccess(response, target);
            }

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.logDebug(TAG, "onErrorResponse:" + volleyError);
                if (isViewAttached()) {
                    getView().onResponseCommitFailed(volleyError, target);
                }
            }
        });
    }

    @Override
    public void requestScore(Context context, final String target, String matchId, Map<String, String> scores) {
        String url = ApiHosts.API_HOST + "/rate/commit";
        // Each score becomes its own "list[key]" param. Example: {"12": "8"} sends list[12]=8.
        // Success and failure reach the view with target, as in requestVote.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        if (scores != null && !scores.isEmpty()) {
            Iterator<String> iterator = scores.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put("list[" + key + "]", scores.get(key));
            }
        }
        httpRequester.httpPostStr(url, params, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(TAG, "onResponse:" + response);
                if (!isViewAttached()) {
                    return;
                }
                getView().onResponseCommitSuccess(response, target);
            }

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.logDebug(TAG, "onErrorResponse:" + volleyError);
                if (isViewAttached()) {
                    getView().onResponseCommitFailed(volleyError, target);
                }
            }
        });
    }

    @Override
    public boolean isCommentChatOpened() {
        return chatConversation != null;
    }

    public void restartPolling(IMMessagesCallback callback) {
        // Does nothing after releaseChat; historyCallback.onFailed relies on this when the chat
        // has been closed.
        if (chatConversation != null) {
            chatConversation.startPolling(callback, 20);
        }
    }
}
