/*
 * Shows a live chat room tied to a news article. It loads the room description through the
 * presenter, opens an IM conversation for the room, and lists incoming and older messages below a
 * banner header. Control runs from the request in onCreate to requestChatOk, which builds the
 * header and calls initChat. The session listener's connect callback then calls openChat, whose
 * polling feeds messages through addData, while the list footer's load-more calls queryHistory for
 * older pages. All of these share mList, where index 0 is the banner header, live messages go
 * right after it and older pages are appended at the end; the article fetched by requestNews
 * drives the comment count, favourite icon and sharing.
 */
package com.quaderel.news.news.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.businessbase.R;
import com.quaderel.news.common.contract.newsdetail.NewsDetailPresenter;
import com.quaderel.news.common.contract.newsdetail.NewsDetailView;
import com.quaderel.news.common.presenter.NewsDetailPresenterImpl;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.model.ChatStudioMessageModel;
import com.quaderel.news.model.ChatStudioModel;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.model.ShareFeedbackModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.adapter.ChatRoomAdapter;
import com.quaderel.news.service.AppService;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.EmptyViewErrorManager;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.XListView;
import com.alnodor.news.core.scheme.ChatStudioSchemer;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.Login;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.ShareScheme;
import com.android.volley.VolleyError;
import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessage;
import com.ralvador.library.im.sdk.IMMessagesCallback;
import com.ralvador.library.im.sdk.listener.IMSessionListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements NewsDetailView so that the presenter from createMvpPresenter reports chat, article
 * and favourite results back through the request...Ok and request...Error callbacks below.
 */
public class ChatStudioActivity extends LeftRightActivity<NewsDetailView, NewsDetailPresenter>
        implements View.OnClickListener, NewsDetailView {
    private static final String tag = "ChatStudioActivity";
    private final int TWITTER_REQUEST = 17;
    private EmptyView mEmptyView;
    private XListView mListView;
    /**
     * Shared with ChatRoomAdapter, which is built on it in onCreate, and every change below is
     * followed by notifyDataSetChanged. Index 0 is the banner header, live messages are inserted
     * right after it, older history is appended at the end, and a type 1 item is appended once
     * history runs out.
     */
    private List<ChatStudioMessageModel> mList = new ArrayList<ChatStudioMessageModel>();
    private ChatRoomAdapter mAdapter;
    //新闻模型
    private NewsDescModel mNewsDescModel;
    //新闻ID
    private String mNewsId;
    private String mPearId;
    private ShareFeedbackModel model;
    //title
    private TitleView mTitleView;

    // 跳转
    private int mJump = -1;
    //评论入口
    private TextView mEditTextView;
    //评论数
    private TextView mTvCommentCount;
    //收藏
    private ImageView mFavView;
    private ChatStudioSchemer mChatStudioSchemer;
    private String mNewsTitle;
    private IMClient mIMClient;
    /**
     * Room id that initChat takes from the chat model; it is used to open the conversation and is
     * sent with each timing report.
     */
    private int mChatroomId;

    /**
     * Facebook分享
     */
    private ShareDialog mFacebookShareDialog;
    private CallbackManager callbackManager;
    private String mSharePath;

    /**
     * Wall-clock start of the current IM timing measurement. It is set when the conversation opens
     * and again after each failure, so t3 covers only the latest attempt.
     */
    private long mStart;

    // timing
    private long t1;
    private long t2;
    /**
     * Milliseconds from mStart to the first polling result; it is added to t1 and t2 to give the
     * reported total.
     */
    private long t3;
    private long mTime;

    @Override
    public NewsDetailPresenter createMvpPresenter() {
        return new NewsDetailPresenterImpl(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_room;
    }

    /**
     * Views and listeners are set up in onCreate instead, after the launching intent has been
     * checked.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parses the launching intent into the schemer, whose requestPath is what loads the room;
        // a null result ends the screen before any view is touched.
        mChatStudioSchemer = (ChatStudioSchemer) new ChatStudioSchemer.ChatStudioBuilder().build().parseIntent(getIntent());
        if (mChatStudioSchemer == null) {
            finish();
            return;
        }
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mListView = (XListView) findViewById(R.id.list);
        mEditTextView = (TextView) findViewById(R.id.news_detail_edit_comment);
        findViewById(R.id.news_detail_comment).setOnClickListener(this);
        mTvCommentCount = (TextView) findViewById(R.id.comment_count);
        mAdapter = new ChatRoomAdapter(this, mList);
        mListView.setXListViewListener(mOnXListViewListener);
        mListView.setPullRefreshEnable(false);
        // The footer load state starts at 6. It becomes 1 once messages are fetched or a history
        // page loads, and 2 when no older history remains.
        mListView.setPullLoadEnable(6);
        mListView.setFooterReady(true);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.news_detail_top_share).setOnClickListener(this);
        mEditTextView.setOnClickListener(this);
        mFavView = (ImageView) findViewById(R.id.fav);
        // Shows the loading view and starts the room request; setup continues in requestChatOk
        // when the data arrives.
        request(mChatStudioSchemer.requestPath);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitle(null);
        // Back closes the screen, and the right title button opens the comment list, the same as
        // onRightTrigger.
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
                gotoComment();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Acts only if a jump was recorded and the user is now logged in; coming back from login
        // without logging in just clears the jump.
        if (mJump != -1 && CommonUtils.isLoggedIn(this)) {

            if (mJump == 0) {

                // Opens the comment editor without a request code, unlike the edit box click,
                // which uses 4099.
                startActivity(new CommentScheme.CommentSchemeBuilder().setNewsId(this.mNewsId).build().buildIntent(this));
                //没有左右动画
                overridePendingTransition(R.anim.activity_up, 0);
            } else if (mJump == 1) {
                if (mNewsDescModel != null) {

                    // Needs the article model for its collected flag, so a pending favourite is
                    // dropped if requestNewsOk has not run yet.
                    getMvpPresenter().updateFavourite(this.mNewsId, mNewsDescModel.collected);
                }
            }
        }
        mJump = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when finish has already closed the conversation, or when initChat never ran because
        // the room failed to load.
        if (mIMConversation != null) {
            mIMConversation.close();
            mIMConversation = null;
        }
    }

    /**
     * Conversation for the room: initChat creates it, openChat logs into it, queryHistory queries
     * it, and finish or onDestroy closes it.
     */
    private IMConversation mIMConversation;

    /**
     * Called from requestChatOk once the room is known. openConversation takes the session
     * listener, so messages start flowing only when onSessionConnectSuccess calls openChat. mStart
     * is set here so t3 is measured from the moment the conversation opens.
     */
    private void initChat(ChatStudioModel chatStudioModel) {
        mChatroomId = chatStudioModel.chatroom.af_room_id;
        mIMClient = ImClientProvider.get(this);
        mIMConversation = mIMClient.openConversation(mIMSessionListener, mChatroomId, 0);
        mStart = System.currentTimeMillis();
    }

    /**
     * Receives single messages pushed after login. Each content string is parsed from JSON into a
     * MessageModel, converted, and handed to addData; on a parse error the stack trace is printed
     * and the message is skipped. The list, error and user-count callbacks do nothing.
     */
    private IMConversationListener mIMMessageCallback = new IMConversationListener() {
        @Override
        public void onMessageReceived(IMMessage message) {
            if (message == null) {
                return;
            }
            try {
                MessageModel messageModel = JSON.parseObject(message.content, MessageModel.class);
                ChatStudioMessageModel chatStudioMessageModel = ChatStudioMessageModel.parse(messageModel);
                ChatStudioActivity.this.addData(chatStudioMessageModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessageReceived(List<IMMessage> list) {

        }

        @Override
        public void onError(int errorType) {

        }

        @Override
        public void onUserCountUpdate(int count) {

        }
    };

    /**
     * Every session state change sends an af_init_im_client tracking event tagged chat_studio with
     * the state name. Success then starts the chat, and the other states only adjust the UI or the
     * timing.
     */
    private IMSessionListener mIMSessionListener = new IMSessionListener() {
        @Override
        public void onSessionConnectSuccess(IMClient imClient) {

            new SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client")
                    .put("type", "chat_studio")
                    .put("state", "success")
                    .send(BaseApplication.getCurrentApplication());

            // Login and polling start only after the connection succeeds, which is why initChat
            // does not call openChat itself.
            openChat();
        }

        @Override
        public void onSessionConnectFailed(IMClient imClient, IMSessionFailedModel imSessionFailedModel) {

            new SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client")
                    .put("type", "chat_studio")
                    .put("state", "failed")
                    .send(BaseApplication.getCurrentApplication());

            // A failed connection reports t3 as 0 with success flag 0; for example, t1 = 120 and
            // t2 = 80 give a total of 200.
            long accumulatedT1 = t1;
            long accumulatedT2 = t2;
            long accumulatedT3 = 0;
            long accumulatedTotal = accumulatedT1 + accumulatedT2 + accumulatedT3;
            // Restarts the clock so that a later attempt is timed from this moment.
            mStart = System.currentTimeMillis();
            CommonUtils.reportTiming(ChatStudioActivity.this, "", mChatroomId, accumulatedT1, accumulatedT2, accumulatedT3, accumulatedTotal, 0);
        }

        @Override
        public void onSessionResume(IMClient imClient) {

            new SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client")
                    .put("type", "chat_studio")
                    .put("state", "resume")
                    .send(BaseApplication.getCurrentApplication());

            // A resumed session needs no loading indicator, so one that is still showing is
            // hidden.
            if (mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        }

        @Override
        public void onSessionPaused(IMClient imClient) {

            new SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client")
                    .put("type", "chat_studio")
                    .put("state", "paused")
                    .send(BaseApplication.getCurrentApplication());

            // Nothing is shown on a screen that is already closing.
            if (isFinishing()) {
                return;
            }

            // The not-connected toast appears only when getNetworkType returns 2.
            if (CommonUtils.getNetworkType(ChatStudioActivity.this) == 2 && !ChatStudioActivity.this.isFinishing()) {
                CommonUtils.showToast(ChatStudioActivity.this, getString(R.string.chat_unconnected));
            }
        }

        @Override
        public void onSessionClosed(IMClient imClient) {

            new SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client")
                    .put("type", "chat_studio")
                    .put("state", "closed")
                    .send(BaseApplication.getCurrentApplication());
        }
    };

    /**
     * Logs the conversation in with the push callback, then starts polling with 20 as the last
     * argument. Polled messages are parsed the same way as pushed ones, but each also gets its IM
     * msgId, which queryHistory later uses as its anchor.
     */
    private void openChat() {
        mIMConversation
                .login(mIMMessageCallback)
                .startPolling(new IMMessagesCallback() {
                    @Override
                    public void onSuccess(List<IMMessage> list) {

                        for (IMMessage message : list) {
                            if (message == null) {
                                continue;
                            }
                            try {
                                MessageModel messageModel = JSON.parseObject(message.content, MessageModel.class);
                                messageModel.setMessageId(message.msgId);
                                ChatStudioMessageModel chatStudioMessageModel = ChatStudioMessageModel.parse(messageModel);
                                ChatStudioActivity.this.addData(chatStudioMessageModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // After a successful poll, the footer moves to state 1 and the loading
                        // view is hidden.
                        mListView.setPullLoadEnable(1);
                        mAdapter.notifyDataSetChanged();

                        mEmptyView.show(false);
                        // t3 is the time elapsed since mStart. With t1 = 120, t2 = 80 and t3 =
                        // 300, the reported total is 500 and the success flag is 1.
                        t3 = System.currentTimeMillis() - mStart;
                        long accumulatedT1 = t1;
                        long accumulatedT2 = t2;
                        long accumulatedT3 = t3;
                        long accumulatedTotal = accumulatedT1 + accumulatedT2 + accumulatedT3;

                        CommonUtils.reportTiming(ChatStudioActivity.this, "", mChatroomId, accumulatedT1, accumulatedT2, accumulatedT3, accumulatedTotal, 1);
                    }

                    @Override
                    public void onFailed() {
                        // A failed poll also hides the loading view so the header stays visible.
                        // It reports with flag 0, then resets mStart so the next attempt is timed
                        // on its own.
                        mEmptyView.show(false);
                        t3 = System.currentTimeMillis() - mStart;
                        long accumulatedT1 = t1;
                        long accumulatedT2 = t2;
                        long accumulatedT3 = t3;
                        long accumulatedTotal = accumulatedT1 + accumulatedT2 + accumulatedT3;

                        CommonUtils.reportTiming(ChatStudioActivity.this, "", mChatroomId, accumulatedT1, accumulatedT2, accumulatedT3, accumulatedTotal, 0);
                        mStart = System.currentTimeMillis();
                    }
                }, 20);
    }


    /**
     * Loads a page of older messages when the list footer asks for more. Because && binds tighter
     * than ||, the method returns when a client exists but is not ready, or when the list is empty
     * because no header has been added yet.
     */
    private void queryHistory() {
        if (mIMClient != null && !mIMClient.isReady() || mList.isEmpty()) {
            return;
        }

        // get first messageId
        long found_message_id = 0;
        // Walks back from the end to the last item with a non-zero message_id, which is the oldest
        // message loaded so far; if no item has one, the anchor stays 0.
        for (int index = mList.size() - 1; index >= 0; index--) {
            ChatStudioMessageModel model = mList.get(index);
            if (model != null && model.message_id != 0) {
                found_message_id = model.message_id;
                break;
            }
        }

        if (mIMConversation == null) {
            return;
        }

        // Copy that the anonymous callback below can read.
        long message_id_a = found_message_id;
        // Requests history anchored at found_message_id, passing 100 with it.
        mIMConversation.query(new IMMessagesCallback() {
            @Override
            public void onSuccess(List<IMMessage> imMessageList) {
                // An empty page means no older history, so a type 1 end marker is appended and the
                // footer moves to state 2.
                if (imMessageList == null || imMessageList.isEmpty()) {
                    ChatStudioMessageModel model = new ChatStudioMessageModel(1);
                    mList.add(model);
                    mListView.setPullLoadEnable(2);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                List<ChatStudioMessageModel> chatStudioMessageModelList = new ArrayList<>();
                int size = imMessageList.size();
                for (int index = 0; index < size; index++) {
                    IMMessage message = imMessageList.get(index);
                    if (message == null) {
                        continue;
                    }
                    try {
                        MessageModel messageModel = JSON.parseObject(message.content, MessageModel.class);
                        ChatStudioMessageModel model = ChatStudioMessageModel.parse(messageModel);
                        if (model != null) {
                            model.setMessageId(message.msgId);
                            chatStudioMessageModelList.add(model);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mListView.setPullLoadEnable(1);

                if (!chatStudioMessageModelList.isEmpty()) {
                    // drop the trailing type 1 item before appending older messages
                    if (!mList.isEmpty() && mList.get(mList.size() - 1) != null
                            && mList.get(mList.size() - 1).type == 1) {
                        mList.remove(mList.size() - 1);
                    }

                    // The page is reversed before it goes after the existing items, so a returned
                    // [a, b, c] ends the list as ..., c, b, a.
                    Collections.reverse(chatStudioMessageModelList);
                    mList.addAll(chatStudioMessageModelList);

                    mAdapter.notifyDataSetChanged();
                } else {
                    // Every message in the page failed to parse or convert, so the page is treated
                    // as empty.
                    ChatStudioMessageModel model = new ChatStudioMessageModel(1);
                    mList.add(model);
                    mListView.setPullLoadEnable(2);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed() {
                // On failure, the end marker is added only when the anchor is 0 or 1, meaning
                // nothing loaded carried a usable id; otherwise the footer is left as it is.
                if (message_id_a <= 1) {
                    ChatStudioMessageModel model = new ChatStudioMessageModel(1);
                    mList.add(model);
                    mListView.setPullLoadEnable(2);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, 100, found_message_id);

        LogUtils.logDebug(tag, "first messageId:" + found_message_id);
    }

    /**
     * Shows the loading view and asks the presenter for the room. The result comes back in
     * requestChatOk or requestChatError, and the retry in requestChatError calls this again with
     * the same path.
     */
    private void request(String requestPath) {
        mEmptyView.show(true);
        getMvpPresenter().requestChat(requestPath);
    }

    /**
     * Pull-to-refresh is turned off in onCreate, so only load-more does anything here.
     */
    private XListView.OnXListViewListener mOnXListViewListener = new XListView.OnXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            queryHistory();
        }
    };

    /**
     * Routes one converted message into mList. A type 2 message carries a new state, which is
     * copied onto the header at index 0; any other type is inserted at index 1, right below the
     * header. For [header, m5, m4], a new m6 gives [header, m6, m5, m4]; null messages are
     * ignored.
     */
    private void addData(ChatStudioMessageModel chatMessage) {

        if (chatMessage != null) {
            if (chatMessage.type == 2) {
                if (!mList.isEmpty() && mList.get(0) != null) {
                    mList.get(0).setState(chatMessage.state);
                }
            } else {
                // Index 1 depends on the header being present. requestChatOk adds it before
                // initChat opens the conversation, so the list already holds the header when
                // messages arrive.
                mList.add(1, chatMessage);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转评论
     */
    private void gotoComment() {
        // Needs both the article model and its id, so the comment list cannot open before
        // requestNewsOk has supplied the model.
        if (mNewsDescModel == null || TextUtils.isEmpty(this.mNewsId)) {
            return;
        }
        Intent intent = new NewsCommentSchemer.Builder().setNewsId(this.mNewsId).build().buildIntent(this);
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public boolean onRightTrigger() {
        gotoComment();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4099 is the request code used when the comment edit box opens the editor, and a result
        // code of 1 from it leads on to the comment list.
        if (4099 == requestCode
                && resultCode == 1) {

            gotoComment();

        }
    }

    /**
     * 判断是否已经登录,没有则到登陆界面
     */
    private boolean needLogin() {
        // Opens the non-forced login screen and records jump 0, so onResume opens the comment
        // editor once login succeeds; true tells the caller to stop.
        if (!CommonUtils.isLoggedIn(this)) {
            Intent intent = new Login.Builder().setForceLogin(false).build().buildIntent(this);
            if (intent != null) {
                startActivity(intent);
            }
            mJump = 0;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.news_detail_comment) {
            //评论列表
            gotoComment();
        } else if (id == R.id.news_detail_edit_comment) {
            //点击评论输入框
            startActivityForResult(new CommentScheme.CommentSchemeBuilder().setNewsId(this.mNewsId).build().buildIntent(this)
                    , 4099);
            //没有左右动画
            overridePendingTransition(R.anim.activity_up, 0);

        } else if (id == R.id.news_detail_top_share) {
            //分享

            if (mNewsDescModel == null || TextUtils.isEmpty(this.mNewsId))
                return;

            // Uses the article's own share link from requestNewsOk when present; otherwise it uses
            // the global article URL with the news id appended.
            String sharePath = TextUtils.isEmpty(mSharePath) ? AppGlobals.shareArticleUrl + mNewsId : mSharePath;
            StringBuffer buffer = new StringBuffer();
            // Falls back to the room title, which requestChatOk already replaces with the app
            // share text when it is empty.
            if (mNewsDescModel != null && !TextUtils.isEmpty(mNewsDescModel.description)) {
                buffer.append(mNewsDescModel.description);
            } else {
                buffer.append(mNewsTitle);
            }

            if (mNewsDescModel != null) {
                // The title falls back to the news id, and a thumbnail is passed only when the
                // article has a non-empty one.
                startActivity(new ShareScheme.Builder()
                        .setId(this.mNewsId)
                        .setTitle(mNewsDescModel != null && !TextUtils.isEmpty(mNewsDescModel.title) ? mNewsDescModel.title : this.mNewsId)
                        .setDescription(buffer.toString())
                        .setThumb(!TextUtils.isEmpty(mNewsDescModel.thumb) ? mNewsDescModel.thumb : null)
                        .setType("article")
                        .setUrl(sharePath)
                        .build().buildIntent(this));
                // Fades between screens instead of using the default transition.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } else if (id == R.id.btn_fav) {
            //收藏
            getMvpPresenter().updateFavourite(this.mNewsId, mNewsDescModel == null || !mNewsDescModel.isCollected());
        } else if (id == R.id.btn_share2) {
            shareWhatsapp();
        }
    }

    @Override
    public void requestChatOk(ChatStudioModel chatStudioModel) {
        // Without a chatroom there is nothing to join, so the loading view turns into a data
        // error.
        if (chatStudioModel == null || chatStudioModel.chatroom == null) {
            mEmptyView.onFailed(getString(R.string.data_error));
            return;
        }
        // relate_id links the room to the article whose comments, favourite state and share data
        // this screen shows.
        this.mNewsId = chatStudioModel.relate_id;
        this.mNewsTitle = chatStudioModel.title;
        if (TextUtils.isEmpty(mNewsTitle)) {
            mNewsTitle = getString(R.string.app_share);
        }
        // Rebuilds the list from a single type 2 header carrying the room state and banner.
        // Clearing first stops a retried load from stacking a second header.
        ChatStudioMessageModel message = new ChatStudioMessageModel(2);
        message.setState(chatStudioModel.state);
        message.setUrl(chatStudioModel.banner);
        mList.clear();
        mList.add(message);

        mAdapter.notifyDataSetChanged();

        mEmptyView.show(false);

        // The header must be in place before the conversation opens, because addData inserts after
        // index 0.
        initChat(chatStudioModel);

        // Requests the article details next; requestNewsOk or requestNewsError then fills in the
        // counts, the favourite icon and the share link.
        getMvpPresenter().requestNews(mNewsId);

        //已读取
        if (!TextUtils.isEmpty(mNewsId)) {
            ReadStatusManager.getInstance().markRead(getApplicationContext(), mNewsId);
        }
    }

    @Override
    public void requestChatError(VolleyError volleyError) {
        // The shared error handler shows the failure in the empty view, and its refresh action
        // repeats the same room request.
        CommonUtils.handleError(this, volleyError, new EmptyViewErrorManager(mEmptyView) {
            @Override
            public void onRefresh() {
                request(mChatStudioSchemer.requestPath);
            }
        });
    }

    @Override
    public void requestNewsOk(NewsDescModel newsDescModel) {
        // Stored even when null; gotoComment and the share button check it before using it.
        mNewsDescModel = newsDescModel;
        //title
        if (mNewsDescModel != null) {
            //Header
            mTitleView.setRightButtonForNews("" + mNewsDescModel.comments_total);

            //分享链接
            mSharePath = mNewsDescModel.share;

            mTvCommentCount.setText("" + mNewsDescModel.comments_total);

            //收藏
            if (mNewsDescModel.isCollected()) {
                // The icon follows the article's current collected state.
                mFavView.setImageResource(R.drawable.fav_collected);
            } else {
                mFavView.setImageResource(R.drawable.fav_collect);
            }

        } else {
            //评论数量
            mTitleView.setRightButtonForNews("0");
            // Without a model the counts show 0, the same as after a request error.
            mTvCommentCount.setText("0");
        }
    }

    @Override
    public void requestNewsError(VolleyError volleyError) {
        //评论数量
        mTitleView.setRightButtonForNews("0");
        mTvCommentCount.setText("0");
    }

    @Override
    public void requestFavouriteOk(FavouriteEntity favouriteEntity, String method) {

        // The method string tells creation from removal. "create" means collected; otherwise a
        // destroy flag of "true" means removed, and any other value leaves the item collected
        // without a toast.
        if (favouriteEntity != null) {
            if (method.equals("create")) {
                mNewsDescModel.setCollected(true);
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
                mFavView.setImageResource(R.drawable.fav_collected);
            } else if (favouriteEntity.getDestroy().equals("true")) {
                mNewsDescModel.setCollected(false);
                CommonUtils.showToast(getApplicationContext(), getString(R.string.cancel_success));
                mFavView.setImageResource(R.drawable.fav_collect);
            } else {
                mNewsDescModel.setCollected(true);
                mFavView.setImageResource(R.drawable.fav_collected);
            }
        } else {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
        }
    }

    @Override
    public void requestFavouriteError(VolleyError volleyError) {
        ErrorEntity error = CommonUtils.parseError(volleyError);
        if (error != null) {
            // 已收藏
            if (error.getErrCode() == 41201) {
                // Error 41201 is treated as already collected, so the model is marked and the user
                // sees the success toast.
                mNewsDescModel.setCollected(true);
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
                return;
            } else {
                // Shows the server's message when there is one; otherwise the generic failure
                // toast below is shown.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    CommonUtils.showToast(getApplicationContext(), error.getMessage());
                    return;
                }
            }
        }
        CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
    }

    /**
     * whatsapp
     */
    public void shareWhatsapp() {
        // Sends the article title and share link to WhatsApp as plain text with no separator, so
        // "Headline" and "/a/1" become "Headline/a/1". It also records a feedback model with
        // platform whatsapp.
        String title = mNewsDescModel.getTitle();
        String url = mNewsDescModel.getShare();


        model = new ShareFeedbackModel();
        model.type = "article";
        model.id = mNewsDescModel.id + "";
        model.platform = "whatsapp";

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        // setPackage restricts the intent to that app, so if it is missing, startActivity throws
        // ActivityNotFoundException, which is caught below and shown as a toast.
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_TEXT, title + url);
        try {
            startActivity(share);
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
            CommonUtils.showToast(getString(R.string.not_installed_whatsapp));
        }
        // The click event is logged whether or not the share actually started.
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "share_way_whatsapp_click_4_out");

    }

    /**
     * Prepares the feedback model for Facebook, creates the callback manager and the share dialog
     * only on the first call, then shows a link-share dialog for the article's share URL.
     */
    public void shareFacebook() {
        model = new ShareFeedbackModel();
        model.type = "article";
        model.id = mNewsDescModel.id + "";
        model.platform = "facebook";

        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        if (mFacebookShareDialog == null) {
            mFacebookShareDialog = new ShareDialog(this);
            // The callback reads the model field when it fires, so it reports the most recently
            // started share. Success and error both upload and sync the feedback with status succ
            // or fail; cancel only shows a toast.
            mFacebookShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {
                    if (model != null) {
                        model.status = "succ";
                        AppService.uploadShareFeedback(ChatStudioActivity.this, model);
                        AppService.syncShareFeedback(ChatStudioActivity.this, model);
                    }
                }

                @Override
                public void onCancel() {
                    CommonUtils.showToast(getString(R.string.share_cancel));
                }

                @Override
                public void onError(FacebookException error) {
                    //分享失败
                    CommonUtils.showToast(getString(R.string.share_failed));
                    if (model != null) {
                        model.status = "fail";
                        AppService.uploadShareFeedback(ChatStudioActivity.this, model);
                        AppService.syncShareFeedback(ChatStudioActivity.this, model);
                    }
                }
            });
        }
        String content = mNewsDescModel.getShare();
        ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse("" + content)).build();
        // The dialog is shown only when the platform says it can display link content.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(this, linkContent);
        }
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "share_way_facebook_click_2_out");
    }

    @Override
    public void finish() {
        super.finish();

        // The conversation is closed here as well as in onDestroy, so the IM session ends as soon
        // as the activity finishes. It is set to null so a second finish() does not close it
        // again.
        if (mIMConversation != null) {
            mIMConversation.close();
            mIMConversation = null;
        }
    }

    @Override
    public boolean isFlingEnable() {
        // Returning true opts this screen into the base class's fling handling.
        return true;
    }
}
