/*
 * Connects a comment chat screen to an IM conversation and to several HTTP endpoints. enterChat
 * opens the conversation for a chat id; once the session connects, it logs in with the
 * conversation listener and starts polling into the shared messages callback, and the request*
 * methods query through that same callback. Live and fetched messages are parsed from JSON on an
 * io thread, stored with the current chatId, and the highest pos seen is kept in a per-chat state
 * row under a class-wide lock. The other methods upload images, post comments, send typing and
 * mute state and report a comment; upload, comment and report results go back to the view when one
 * is attached.
 */
package com.quaderel.news.news.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentReturnEntity;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.ChatContract;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.ui.common.mvp.base.contract.CreateView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.news.util.LogUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessage;
import com.ralvador.library.im.sdk.IMMessagesCallback;
import com.ralvador.library.im.sdk.listener.IMSessionListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubCommentChatPresenter extends ChatContract.Presenter {
    private String tag = "SubCommentChatPresenter";
    IMClient imClient;
    IMConversation conversation;
    /**
     * Receives live messages and user counts; both message handlers move parsing and database
     * writes onto the io scheduler and return at once, so the caller's thread does no database
     * work.
     */
    private IMConversationListener conversationListener = new IMConversationListener() {
        @Override
        public void onMessageReceived(final IMMessage message) {
            LogUtils.logDebug(tag, "mIMConversationListener onMessageReceived:" + message);
            // Unlike the list overload, this one stores nothing when no view is attached.
            if (!isViewAttached()) return;
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    try {
                        // Any exception while parsing or storing is caught below, so a malformed
                        // message is skipped and the emitter still completes.
                        CommentChatModel commentChatModel = JSON.parseObject(message.content, CommentChatModel.class);
                        commentChatModel.chat_id = chatId;
                        DataBaseWorker.insertCommentChatModel(BaseApplication.getCurrentApplication(), commentChatModel);
                        // The lock is on the class object, so every presenter instance serializes
                        // this read-compare-write of the chat state; without it two threads could
                        // read the same old max_pos and the lower write could land last.
                        if (commentChatModel != null) synchronized (SubCommentChatPresenter.class) {
                            ChatStateModel chatStateModel = CommonUtils.getChatStateModel(chatId);
                            if (chatStateModel != null) {
                                // The stored position only moves forward: with max_pos 40, a
                                // message at pos 42 sets max_pos 42 and max_id to that message's
                                // id, while a late message at pos 38 changes nothing.
                                if (chatStateModel.max_pos < commentChatModel.pos) {
                                    chatStateModel.max_pos = commentChatModel.pos;
                                    chatStateModel.max_id = commentChatModel.id;
                                    DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                                }
                            } else {
                                // The first message seen for this chat creates the state row,
                                // seeded from that message.
                                chatStateModel = new ChatStateModel();
                                chatStateModel.chat_id = chatId;
                                chatStateModel.max_id = commentChatModel.id;
                                chatStateModel.max_pos = commentChatModel.pos;
                                DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }

        @Override
        public void onMessageReceived(final List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    // Each message is parsed in its own try, so one bad entry drops only itself
                    // and the rest of the batch is still stored.
                    ArrayList<CommentChatModel> commentChatModels = new ArrayList<>();
                    CommentChatModel lastMsg = null;
                    for (IMMessage message : messages) {
                        if (message == null) continue;
                        try {
                            CommentChatModel commentChatModel = JSON.parseObject(message.content, CommentChatModel.class);
                            commentChatModel.chat_id = chatId;
                            commentChatModels.add(commentChatModel);
                            // The message with the highest pos wins whatever the arrival order:
                            // with pos 5, 9, 7 lastMsg ends at the one with 9; on a tie the
                            // earlier message is kept because the test is strict.
                            if (lastMsg == null || lastMsg.pos < commentChatModel.pos) {
                                lastMsg = commentChatModel;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The whole batch is written in one call, which still runs with an empty list
                    // when every message failed to parse.
                    DataBaseWorker.insertCommentChatModelList(BaseApplication.getCurrentApplication(), commentChatModels);
                    // The state row is updated once per batch from lastMsg, with the same
                    // forward-only rule as the single-message handler.
                    if (lastMsg != null) synchronized (SubCommentChatPresenter.class) {
                        ChatStateModel chatStateModel = CommonUtils.getChatStateModel(chatId);
                        if (chatStateModel != null) {
                            if (chatStateModel.max_pos < lastMsg.pos) {
                                chatStateModel.max_pos = lastMsg.pos;
                                chatStateModel.max_id = lastMsg.id;
                                DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                            }
                        } else {
                            chatStateModel = new ChatStateModel();
                            chatStateModel.chat_id = chatId;
                            chatStateModel.max_id = lastMsg.id;
                            chatStateModel.max_pos = lastMsg.pos;
                            DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                        }
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }

        @Override
        public void onUserCountUpdate(int count) {
            // The count is handed to the view on whatever thread the IM library calls back on.
            if (isViewAttached()) {
                getView().onUserCountUpdate(count);
            }
        }

        @Override
        public void onError(int errorType) {

        }
    };
    /**
     * Used by startPolling and by all three query methods, so polled pages and on-demand history
     * pass through the same storage path.
     */
    private IMMessagesCallback messagesCallback = new IMMessagesCallback() {
        @Override
        public void onSuccess(final List<IMMessage> messages) {
            if (!isViewAttached()) return;
            if (messages == null || messages.isEmpty()) {
                // An empty result is reported to the view as null; non-empty results are only
                // stored here and are not passed to the view.
                getView().onReceiveHistory(null);
                return;
            }
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    ArrayList<CommentChatModel> commentChatModels = new ArrayList<>();
                    CommentChatModel lastMsg = null;
                    for (IMMessage message : messages) {
                        if (message == null) continue;
                        try {
                            CommentChatModel commentChatModel = JSON.parseObject(message.content, CommentChatModel.class);
                            commentChatModel.chat_id = chatId;
                            commentChatModels.add(commentChatModel);
                            if (lastMsg == null || lastMsg.pos < commentChatModel.pos) {
                                lastMsg = commentChatModel;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    DataBaseWorker.insertCommentChatModelList(BaseApplication.getCurrentApplication(), commentChatModels);
                    if (lastMsg != null) synchronized (SubCommentChatPresenter.class) {
                        ChatStateModel chatStateModel = CommonUtils.getChatStateModel(chatId);
                        if (chatStateModel != null) {
                            if (chatStateModel.max_pos < lastMsg.pos) {
                                chatStateModel.max_pos = lastMsg.pos;
                                chatStateModel.max_id = lastMsg.id;
                                DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                            }
                        } else {
                            chatStateModel = new ChatStateModel();
                            chatStateModel.chat_id = chatId;
                            chatStateModel.max_id = lastMsg.id;
                            chatStateModel.max_pos = lastMsg.pos;
                            DataBaseWorker.insertChatStateModel(BaseApplication.getCurrentApplication(), chatStateModel);
                        }
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }

        @Override
        public void onFailed() {
            LogUtils.logDebug(tag, "mIMMessagesCallback onFailed");
            // restart polling from the beginning
            if (conversation != null) {
                // This passes the same callback again, so every failure starts another poll; with
                // no conversation open the failure is only logged.
                conversation.startPolling(messagesCallback, 0, 20, 0);
            }
        }
    };
    /**
     * Both methods only log and return 0.
     */
    private IMConversation.ConversationMessageConsumeListener consumeListener = new IMConversation.ConversationMessageConsumeListener() {
        @Override
        public int needDelayDuration(int queueSize) {
            LogUtils.logDebug(tag, "mConversationMessageConsumeListener needDelayDuration:" + queueSize);
            return 0;
        }

        @Override
        public int getMessageQueueLimit() {
            LogUtils.logDebug(tag, "mConversationMessageConsumeListener getMessageQueueLimit");
            return 0;
        }
    };
    /**
     * Set only by enterChat. Every callback reads this field when its work runs, not when it
     * was queued, so reopening with another chat id tags in-flight messages with the new id.
     */
    private int chatId;
    /**
     * Created in the constructor with the tag passed in there.
     */
    private HttpRequester httpClient;

    public SubCommentChatPresenter(Context context, CreateView createView, String tag) {
        super(context, createView, tag);
        httpClient = new HttpRequester(tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null until enterChat runs, so destroying before that closes nothing.
        if (conversation != null) {
            conversation.close();
        }
    }

    @Override
    public void enterChat(int chatId, int pos, int limit) {
        // Stored first so that callbacks running from now on tag messages with this id.
        this.chatId = chatId;
        imClient = ImClientProvider.getImClient(BaseApplication.getCurrentApplication());
        conversation = imClient.openConversation(new IMSessionListener() {
            @Override
            public void onSessionConnectSuccess(IMClient imClient) {
                // A session that connects after the view has detached gets no login, polling or
                // listeners.
                if (!isViewAttached()) return;
                conversation.setType(1);
                conversation.setPollingOffset(limit);
                // login registers conversationListener for live messages, and polling then feeds
                // messagesCallback using the caller's limit and pos with a fixed 20.
                conversation.login(conversationListener).startPolling(messagesCallback, limit, 20, pos);
                conversation.setConversationMessageConsumeListener(consumeListener);
                // The view's chat listener is fetched at connect time, so it comes from the view
                // attached at that moment.
                conversation.setConversationChatListener(getView().getConversationChatListener());
            }

            @Override
            public void onSessionConnectFailed(IMClient imClient, IMSessionFailedModel imSessionFailedModel) {
                // Connection failure is only logged; the conversation field still holds what
                // openConversation returned, so later query calls still go to it.
                LogUtils.logDebug(tag, "IMSessionListener onSessionConnectFailed");
            }

            @Override
            public void onSessionResume(IMClient imClient) {
                LogUtils.logDebug(tag, "IMSessionListener onSessionResume");
            }

            @Override
            public void onSessionPaused(IMClient imClient) {
                LogUtils.logDebug(tag, "IMSessionListener onSessionPaused");
            }

            @Override
            public void onSessionClosed(IMClient imClient) {
                LogUtils.logDebug(tag, "IMSessionListener onSessionClosed");
            }
        }, chatId, 1);
    }

    @Override
    public void uploadPictures(List<String> images, long tag) {
        // The request carries no URL parameters; the files are supplied by getMultipartParams, and
        // the caller's tag is echoed back to the view so it can match the response.
        String url = ApiHosts.API_HOST + "/v2/up_image";
        httpClient.httpMultipartPost(url, null, null, null, new Http.NetworkCallback<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (!isViewAttached()) return;
                getView().onResponseOk(response, tag);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) return;
                getView().onResponseError(error, tag);
            }

            @Override
            public Map<String, com.android.volley2.request.MultipartRequest.FilePart> getMultipartParams(com.android.volley2.request.MultipartRequest request) {
                // A LinkedHashMap keeps the parts in image order: p1, p2 and so on.
                Map<String, com.android.volley2.request.MultipartRequest.FilePart> params = new LinkedHashMap<>();
                {
                    int i = 1;
                    // The counter advances before the file is read, so an unreadable file still
                    // uses up a number. With three images and the second unreadable, the parts are
                    // p1 and p3, named p1.jpg and p3.jpg.
                    for (String path : images) {
                        try {
                            String extension = CommonUtils.getFileExtension(path);
                            if (TextUtils.isEmpty(extension)) {
                                // The same extension is used for the file name and the MIME type,
                                // so "png" gives p1.png with image/png, and a path with no
                                // extension gives p1.jpg with image/jpg.
                                extension = "jpg";
                            }
                            // the part key is the file name without its extension
                            String key = "p" + i++;
                            params.put(key, request.new FilePart(key + "." + extension, CommonUtils.readFileBytes(path), "image/" + extension));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return params;
            }
        });
    }

    @Override
    public void sendComment(List<AttachmentEntity> attachments, String cid, String id_str, Map<String, String> params, final long tag) {
        // cid and id_str are inserted into the path exactly as given.
        String url = ApiHosts.API_HOST + "/afcomment/" + cid + "/create_comment/" + id_str;
        // A non-null params map belongs to the caller and gains the image_id entry in place.
        if (params == null) {
            params = new HashMap<>();
        }
        if (attachments != null && !attachments.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (AttachmentEntity attachment : attachments) {
                if (attachment == null) continue;
                // Every id is followed by a comma, including the last: ids 11 and 12 give
                // "11,12,"; if every attachment is null the builder stays empty and no image_id is
                // sent.
                sb.append(attachment.image_id + ",");
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                params.put("image_id", sb.toString());
            }
        }
        httpClient.httpPostStr(url, params, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (!isViewAttached()) return;
                // The attachments list is handed back with the response so the view can pair them
                // with the new comment.
                getView().onResponseCreateCommentOk(response, attachments, tag);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) return;
                getView().onResponseCreateCommentError(error, tag);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(String url) {

            }

        });
    }

    @Override
    public void requestMessagesBefore(long id, int cid) {
        // Before enterChat opens a conversation, these calls do nothing.
        if (conversation == null) {
            return;
        }
        // The cid argument is not used; the conversation opened by enterChat decides which chat is
        // queried, and the results arrive in messagesCallback, where they are stored.
        conversation.query(messagesCallback, 20, id);
    }

    @Override
    public void requestMessagesAfter(long id, int cid) {
        if (conversation == null) {
            return;
        }
        // Same page size and anchor as requestMessagesBefore, with a trailing 0 added.
        conversation.query(messagesCallback, 20, id, 0);
    }

    @Override
    public void requestMessagesAround(long id, int cid) {
        if (conversation == null) {
            return;
        }
        // Same as requestMessagesAfter but with a trailing -1.
        conversation.query(messagesCallback, 20, id, -1);
    }

    @Override
    public void sendTypingState(String cid, int typing) {
        Map<String, String> params = new HashMap<>();
        // cid is already a String; String.valueOf turns a null cid into the text "null".
        params.put("cid", String.valueOf(cid));
        params.put("typing", String.valueOf(typing));
        // The typing result is only logged; the view is not told.
        httpClient.httpPostStr(ApiHosts.API_HOST + "/afcomment/app/chat/typing", params, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(tag, "requestChatTyping onResponse:" + response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug(tag, "requestChatTyping onErrorResponse:" + error);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(String url) {

            }
        });
    }

    @Override
    public void updateMuteState(String cid, int mute) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(cid));
        params.put("mute", String.valueOf(mute));
        // Uses an explicit POST with a Volley retry policy: a 10000 ms initial timeout, up to 3
        // retries and a backoff multiplier of 1; the result is only logged.
        httpClient.httpStr(com.android.volley.Request.Method.POST, ApiHosts.API_HOST + "/afcomment/app/chat/mute", params, null, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(tag, "requestChatMute onResponse:" + response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug(tag, "requestChatMute onErrorResponse:" + error);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(String url) {

            }
        }, false, new DefaultRetryPolicy(10000, 3, 1f));
    }

    @Override
    public void attachView(ChatContract.View2 view) {
        // Only delegates to the base class.
        super.attachView(view);
    }

    @Override
    public void reportComment(int id) {
        String url = ApiHosts.API_HOST + "/comments/report/" + id;
        // Only a successful response reaches the view; errors, cache and not-modified results are
        // ignored.
        httpClient.httpGet(url, CommentReturnEntity.class, new Http.ResponseCallback<CommentReturnEntity>() {
            @Override
            public void onCache(CommentReturnEntity response) {

            }

            @Override
            public void onResponse(CommentReturnEntity response) {

                if (!isViewAttached()) return;
                getView().onReportSuccess();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }
        });
    }
}
