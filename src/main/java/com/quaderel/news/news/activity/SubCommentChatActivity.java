package com.quaderel.news.news.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentLinkEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.CommentChatBaseAdapter;
import com.quaderel.news.news.contract.ChatContract;
import com.quaderel.news.news.db.ChatMessageDatabase;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.news.presenter.SubCommentChatPresenter;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.news.view.CommentChatHeadView;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.ActionItem;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.QuickAction;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.EnterControlView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.NotificationSettingDialog;
import com.quaderel.news.view.PictureHorizontalRecyclerView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.expression.SoftKeyBoardListener;
import com.alnodor.news.core.scheme.CommentChatSchemer;
import com.alnodor.news.core.scheme.LineUpManagerSchemer;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.model.DataModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubCommentChatActivity extends AbsCreateActivity<ChatContract.View2, ChatContract.Presenter> implements View.OnClickListener, ChatContract.View2 {

    private static final int REQUEST_CODE_BATTLE = 3;

    private String TAG = "SubCommentChatActivity";
    private MyRecyclerView mRecyclerView;
    private EditText mEditText;
    private ConstraintLayout mEditLayout;
    private EnterControlView mEnterToolsView;
    private PictureHorizontalRecyclerView mPicturesView;
    private View mSendView;
    private TextView mScrollView;
    private TextView mUnreadMarkView;
    private TextView mSubTitleView;
    private CommentChatBaseAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private SoftKeyBoardListener softKeyBoardListener;
    private CommentChatSchemer mSchemer;
    private boolean mIsEditTyping;
    private boolean mIsLoadHistory;
    private boolean mIsLoadLatest;
    private boolean mIsLoadMore;
    /**
     * mMaxId and mMaxPos are the newest known message; they are only raised, never lowered.
     */
    private int mMaxId;
    private int mMaxPos;
    /**
     * Upper limit for attached pictures, also used for the lineup tool.
     */
    private final int MAX_PHOTO = 3;
    private ImageView mExpressionView;
    private View mArticleLayout;
    private View mArticleLineView;
    private UnifyImageView mArticleThumbView;
    private TextView mArticleTitleView;
    private ImageView mArticleCloseView;
    private Handler mHandler = new Handler();
    /**
     * Request params per send timestamp in ms, so a later upload callback or a resend sends the
     * original text and quote.
     */
    private HashMap<Long, Map<String, String>> mTempContentMap = new HashMap<>();
    private ImageView mReplyCloseView;
    private TextView mReplyContentView;
    private TextView mReplyNameView;
    private String mNewsId;
    private int mUnreadHistoryMessageCount = 0;
    private EmptyView mEmptyView;
    private String mDeviceId;
    private String mComesFrom;
    private CommentEntity mTempQuoteModel;
    private QuickAction mQuickAction;
    private UserEntity mUserEntity;
    private CommentChatHeadView mHeadLayout;
    private TextView mTitleView;
    private TextView mFakeNotifyView;
    private String mArticleType = "article";
    private TextView mUnreadView;
    /**
     * Pos of the last message counted as read; the badge shows mMaxPos minus this.
     */
    private int mUnreadPos;
    /**
     * Ids of comments added from a send response, waiting for their database copy.
     */
    private List<Integer> mSendedCommentIds = new ArrayList<>();
    private TextView mNotifyView;
    private int mPosition;
    private int mUnreadCount;
    private int mPosId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_comment_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The chat id comes from the launch intent; without a positive id there is nothing to
        // show.
        mSchemer = new CommentChatSchemer.Builder().build().parse(getIntent());
        if (mSchemer == null || mSchemer.chatId <= 0) {
            finish();
            return;
        }

        mComesFrom = getIntent().getStringExtra("af_scheme_from");

        ChatStateModel chatStateModel = CommonUtils.getChatState(mSchemer.chatId);
        // mPosId is the message to open at: the one named in the intent, else the saved read mark.
        // mMaxId starts as the same id and is raised to the saved server max when one exists.
        mMaxId = mPosId = mSchemer.commentId;
        if (chatStateModel != null) {
            if (mPosId <= 0 && chatStateModel.read_id > 0) {
                mPosId = chatStateModel.read_id;
            }

            if (chatStateModel.server_max_id > 0) {
                mMaxId = chatStateModel.server_max_id;
                mMaxPos = chatStateModel.server_max_pos;
            }

            mUnreadPos = chatStateModel.read_pos;
        }

        {  // 初始化群
            handleChatLive(ChatMessageDatabase.getInstance(this).getChatArticleDao().findChatArticle(mSchemer.chatId));
        }

        LiveData<CommentChatModel> messageLiveData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findLatestMessage(mSchemer.chatId);
        {
            handleCommentChatLiveData(messageLiveData);
        }

        // The message at mPosId is looked up once to get its pos, which picks the load window in
        // queryNew. A missing row gives pos 0, which reads messages before the id instead.
        if (mPosId > 0) {
            final LiveData<CommentChatModel> liveData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findMessage(mSchemer.chatId, mPosId);
            liveData.observe(this, new Observer<CommentChatModel>() {
                @Override
                public void onChanged(@Nullable CommentChatModel commentChatModel) {
                    liveData.removeObserver(this);
                    int pos = commentChatModel != null ? commentChatModel.pos : 0;
                    queryNew(mPosId, pos);
                    getMvpPresenter().enterChat(mSchemer.chatId, 0, mMaxId);
                    // The chat state is updated with 0 on entry here and with 1 in finish.
                    AppWorker.requestAppChatState(SubCommentChatActivity.this, mSchemer.chatId, 0);
                }
            });
        } else {
            queryNew(mPosId, 0);
            getMvpPresenter().enterChat(mSchemer.chatId, 0, mMaxId);
            AppWorker.requestAppChatState(this, mSchemer.chatId, 0);
        }
    }


    @Override
    public void setupView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQuickAction != null && mQuickAction.isShowing()) {
            mQuickAction.dismiss();
            mQuickAction = null;
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        mTitleView = findViewById(R.id.title);

        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mEditText = findViewById(R.id.edit);
        mEnterToolsView = findViewById(R.id.tools);
        mPicturesView = findViewById(R.id.horizontalListView);
        mEditLayout = findViewById(R.id.edit_layout);
        mHeadLayout = findViewById(R.id.head_layout);
        mUnreadView = findViewById(R.id.unread);
        mUnreadMarkView = findViewById(R.id.unread_mark);
        mSubTitleView = findViewById(R.id.sub_title);

        mUserEntity = CommonUtils.getUserEntity(this);
        initUserInfo();

        mAdapter = new CommentChatBaseAdapter(this, mOnItemClickListener, mUserEntity, mDeviceId) {
            @Override
            public void onResendClick(CommentChatModel item) {
                final Map<String, String> data = new HashMap<>();
                data.put("id", mNewsId);
                if (item.getQuote() != null) {
                    data.put("quote_id", String.valueOf(item.getQuote().getId()));
                } else {
                    data.put("quote_id", String.valueOf(mSchemer.chatId));
                }
                data.put("content", item.getContent());
                //列表发送
                List<String> attachments = new ArrayList<>();
                if (item.attachments != null) {
                    for (AttachmentEntity attachmentEntity : item.attachments) {
                        if (attachmentEntity != null && !TextUtils.isEmpty(attachmentEntity.url)) {
                            attachments.add(attachmentEntity.url);
                        }
                    }
                }
                if (!attachments.isEmpty()) {
                    getMvpPresenter().uploadPictures(attachments, item.mTimestamp);
                } else {
                    createComment(null, item.mTimestamp);
                }
            }

            @Override
            public void onCommentClick(View view, CommentEntity model) {
                if (model != null && model.getId() != 0) {
                    showReplyView(model);
                }
            }

            @Override
            public void onItemBind(int position) {

            }

            @Override
            public void onLoadingBind() {
                queryHistory();
            }

            @Override
            public void onBottomLoadingBind() {
                queryNew();
            }

            @Override
            public void onRootClick() {
                // A tap on the list first only drops the edit focus; a later tap closes the tool
                // row.
                if (mEditText.getVisibility() == View.VISIBLE && mEditText.hasFocus()) {
                    mEditText.clearFocus();
                    return;
                }
                if (mEnterToolsView != null && mEnterToolsView.getToolTypeView() != null && mEnterToolsView.getToolTypeView().getVisibility() == View.VISIBLE) {
                    showEnterToolsView(false);
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setOnInterceptTouchEventListener(new MyRecyclerView.OnInterceptTouchEventListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // While the popup menu shows, a touch only closes it and never reaches the list.
                if (mQuickAction != null && mQuickAction.isShowing()) {
                    mQuickAction.dismiss();
                    return true;
                }
                return false;
            }
        });

        mSendView = findViewById(R.id.send);
        mEmptyView = findViewById(R.id.empty_layout);
        mSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus runs the focus listener first, which sends the stopped-typing
                // state and resets mIsEditTyping. The check below therefore fires only when the
                // field had no focus.
                mEditText.clearFocus();
                create();
                if (mIsEditTyping) {
                    getMvpPresenter().sendTypingState(String.valueOf(mSchemer.chatId), 0);
                }
                mIsEditTyping = false;
            }
        });
        mScrollView = findViewById(R.id.scroll_btn);
        mScrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getItemCount() == 0) {
                    return;
                }
                // Marks everything read and jumps to the newest messages.
                mUnreadPos = mMaxPos;
                updateUnreadView(0);
                queryNew2();
                mLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typing state is sent once per typing run. It is reset when focus leaves or a
                // message is sent.
                if (!mIsEditTyping) {
                    getMvpPresenter().sendTypingState(String.valueOf(mSchemer.chatId), 1);
                }
                mIsEditTyping = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        softKeyBoardListener = new SoftKeyBoardListener(this);
        softKeyBoardListener.setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (mEnterToolsView != null) {
                    mEnterToolsView.hideExpressionSelect(true);
                }
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showEnterToolsView(true);
                    // A quote that is itself a CommentChatModel is found in the list directly. Any
                    // other quote is matched by reference against each item's quote.
                    if (mAdapter.getItemCount() > 0 && mTempQuoteModel != null) {
                        if (mTempQuoteModel instanceof CommentChatModel) {
                            mRecyclerView.smoothScrollToPosition(mAdapter.mItems.indexOf(mTempQuoteModel));
                        } else {
                            for (int i = 0; i < mAdapter.mItems.size(); i++) {
                                CommentChatModel temp = mAdapter.mItems.get(i);
                                if (temp.getQuote() != null && temp.getQuote() == mTempQuoteModel) {
                                    mRecyclerView.smoothScrollToPosition(i);
                                    break;
                                }
                            }

                        }
                    }
                } else {
                    if (mEditText != null) {
                        CommonUtils.hideKeyboard(SubCommentChatActivity.this, mEditText);
                    }
                    showEnterToolsView(false);
                    if (mEnterToolsView != null) {
                        mEnterToolsView.hideExpressionSelect(true);
                    }
                    if (mIsEditTyping) {
                        getMvpPresenter().sendTypingState(String.valueOf(mSchemer.chatId), 0);
                    }
                    mIsEditTyping = false;
                }
            }

        });

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logDebug(TAG, "mEditText:" + v);
            }
        });
        mEditText.clearFocus();

        mExpressionView = findViewById(R.id.expression);
        mEnterToolsView.setExpressionToolType(mExpressionView);
        mEnterToolsView.addPhotoToolType().setOnClickListener(this);
        mEnterToolsView.addCameraToolType().setOnClickListener(this);
        mEnterToolsView.addBattleToolType().setOnClickListener(this);
        mEnterToolsView.initExpression();

        // The padding needs the expression icon's width, which is known only after layout, hence
        // the delay. It shifts the tool row right by that width less 12 dp. The finishing check
        // keeps it off a torn-down activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
                    return;
                }
                View photoView = mEnterToolsView.getToolTypeView();
                mEnterToolsView.getToolTypeView().setPadding(photoView.getPaddingLeft() + mExpressionView.getWidth() - CommonUtils.dpToPx(SubCommentChatActivity.this, 12.0F),
                        photoView.getPaddingTop(), photoView.getPaddingRight(), photoView.getPaddingBottom());
            }
        }, 100);
        showEnterToolsView(false);

        mArticleLayout = findViewById(R.id.article_layout);
        mArticleLineView = findViewById(R.id.article_line);
        mArticleThumbView = findViewById(R.id.article_thumb);
        mArticleTitleView = findViewById(R.id.article_title);
        mArticleCloseView = findViewById(R.id.article_close);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNotifyView = findViewById(R.id.notify);
        mFakeNotifyView = findViewById(R.id.fake_notify);
        String mute = getResources().getString(R.string.mute);
        String muted = getResources().getString(R.string.muted);
        // The hidden placeholder holds the longer of the two labels so its space fits either.
        // changeChatMute makes it invisible, not gone, while the real button shows.
        mFakeNotifyView.setText(mute.length() <= muted.length() ? muted : mute);
        mNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the current mute state. 0 is sent to unmute and 1 to mute, then
                // label, colour and background flip to the new state.
                Object tag = v.getTag();
                if (tag instanceof Boolean) {
                    boolean isMute = (Boolean) tag;
                    getMvpPresenter().updateMuteState(String.valueOf(mSchemer.chatId), isMute ? 0 : 1);
                    isMute = !isMute;
                    mNotifyView.setTag(isMute);
                    mNotifyView.setText(isMute ? getResources().getString(R.string.muted) : getResources().getString(R.string.mute));
                    mNotifyView.setTextColor(Color.parseColor(isMute ? "#99FFFFFF" : "#FFFFFF"));
                    mNotifyView.setBackgroundResource(isMute ? R.drawable.btn_while_stroke_selector : R.drawable.btn_while_stroke);
                }
            }
        });

        mReplyCloseView = findViewById(R.id.reply_close);
        mReplyContentView = findViewById(R.id.reply_content);
        mReplyNameView = findViewById(R.id.reply_name);
    }

    /**
     * Applies stored chat info. cnt is a count and pos starts at 0, so the last pos is cnt - 1,
     * e.g. cnt 120 gives 119. mMaxPos and mMaxId only grow here.
     */
    private void handleChatLive(LiveData<DataModel.ChatModel> groupId) {
        groupId.observe(this, new Observer<DataModel.ChatModel>() {
            @Override
            public void onChanged(@Nullable DataModel.ChatModel group) {
                if (group == null) {
                    return;
                }
                mNewsId = group.art_id;
                mHeadLayout.setVisibility(View.VISIBLE);
                mHeadLayout.setupView(group.icons);
                if (!TextUtils.isEmpty(group.title)) {
                    TextUtil.setText(mTitleView, group.title);
                }
                if (group.cnt > mMaxPos + 1) {
                    mMaxPos = group.cnt - 1;
                }
                if (mMaxId < group.max_id) {
                    mMaxId = group.max_id;
                }

                ChatStateModel stateModel = CommonUtils.getChatState(group.chat_id);
                if (stateModel != null) {
                    boolean update = false;
                    // The saved read mark moves to the end only when both its pos and its id are
                    // behind the chat's end.
                    if (stateModel.read_pos < (group.cnt - 1) && stateModel.read_id < group.max_id) {
                        stateModel.read_pos = group.cnt - 1;
                        stateModel.read_id = group.max_id;
                        update = true;
                    }

                    if (stateModel.server_max_id < group.max_id && stateModel.server_max_pos < (stateModel.max_pos - 1)) {
                        stateModel.server_max_pos = group.cnt - 1;
                        stateModel.server_max_id = group.max_id;
                        update = true;
                    }

                    if (update) {
                        DataBaseWorker.insertChatStateModel(getApplicationContext(), stateModel);
                    }
                } else {
                    stateModel = new ChatStateModel();
                    stateModel.chat_id = group.chat_id;
                    stateModel.read_id = group.max_id;
                    stateModel.read_pos = group.cnt - 1;
                    stateModel.server_max_pos = group.cnt - 1;
                    stateModel.server_max_id = group.max_id;
                    DataBaseWorker.insertChatStateModel(getApplicationContext(), stateModel);
                }


                // The article banner stays hidden when the screen was opened from a web view or
                // from the comment list.
                if (!"webview".equals(mComesFrom) && !"comment_list".equals(mComesFrom)) {
                    mArticleLayout.setVisibility(View.VISIBLE);
                    mArticleLineView.setVisibility(View.VISIBLE);
                    mArticleThumbView.setImageURI(group.art_thumb);
                    mArticleTitleView.setText(group.art_title);
                    if (!TextUtils.isEmpty(group.art_scheme)) {
                        mArticleLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = AppSchemeHelper.createIntentFromScheme(SubCommentChatActivity.this, group.art_scheme);
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    mArticleCloseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mArticleLayout.setVisibility(View.GONE);
                            mArticleLineView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Follows the newest stored message. Rows at or below mMaxPos are ignored, so only a newer
     * message moves the max marks. A message from this user or device marks everything read.
     * Otherwise, when the list is not at its end, the read mark moves to the last visible message
     * and the badge shows the rest, e.g. mMaxPos 119 and read pos 110 give 9.
     */
    private void handleCommentChatLiveData(LiveData<CommentChatModel> messageLiveData) {
        messageLiveData.observe(this, new Observer<CommentChatModel>() {
            @Override
            public void onChanged(@Nullable CommentChatModel chatModel) {
                if (chatModel == null || chatModel.pos <= mMaxPos) {
                    return;
                }
                //先更新，如果是自己的消息,设置pos
                mMaxId = chatModel.id;
                mMaxPos = chatModel.pos;
                if (chatModel.getUser() != null && mUserEntity != null && (
                        (!TextUtils.isEmpty(mDeviceId) && mDeviceId.equals(chatModel.getUser().uuid_id))
                                || (!TextUtils.isEmpty(mUserEntity.getUsername()) && mUserEntity.getUsername().equals(chatModel.getUser().getUsername())))) {
                    mUnreadPos = mMaxPos;
                    updateUnreadView(mMaxPos - mUnreadPos);
                } else {
                    if (mAdapter.getItemCount() > 0 && mLayoutManager.findLastVisibleItemPosition() != mAdapter.getItemCount() - 1) {
                        int lastVisibility = mLayoutManager.findLastVisibleItemPosition();
                        CommentChatModel lastModelShow = mAdapter.getItem(lastVisibility);
                        if (lastModelShow != null) {
                            if (lastModelShow.pos > mUnreadPos) {
                                mUnreadPos = lastModelShow.pos;
                                mPosition = lastVisibility;
                            }
                        }
                        updateUnreadView(mMaxPos - mUnreadPos);
                    }
                }

                // 更新chatState的数据
                ChatStateModel chatStateModel = CommonUtils.getChatState(mSchemer.chatId);
                // The stored read and max marks only move forward. A missing state is created with
                // both at the newest message.
                if (chatStateModel != null) {
                    boolean update = false;
                    if (chatStateModel.read_pos < mMaxPos) {
                        chatStateModel.read_pos = mMaxPos;
                        chatStateModel.read_id = mMaxId;
                        update = true;
                    }

                    if (chatStateModel.max_pos < mMaxPos) {
                        chatStateModel.max_pos = mMaxPos;
                        chatStateModel.max_id = mMaxId;
                        update = true;
                    }

                    if (update) {
                        DataBaseWorker.insertChatStateModel(getApplicationContext(), chatStateModel);
                    }
                } else {
                    chatStateModel = new ChatStateModel();
                    chatStateModel.chat_id = mSchemer.chatId;
                    chatStateModel.max_id = mMaxId;
                    chatStateModel.max_pos = mMaxPos;
                    chatStateModel.read_id = mMaxId;
                    chatStateModel.read_pos = mMaxPos;
                    DataBaseWorker.insertChatStateModel(getApplicationContext(), chatStateModel);
                }
            }
        });
    }

    /**
     * Items with status 0 get no menu. The popup is rebuilt on every show: action 1001 opens a
     * reply and 1003 reports the comment.
     */
    private void showPop(View view, final CommentChatModel defaultModel) {
        if (defaultModel != null) {
            if (defaultModel.status == 0) {
                return;
            }
            if (mQuickAction == null) {
                mQuickAction = new QuickAction(this, 0, true);
            } else {
                mQuickAction.dismiss();
                mQuickAction = null;
                mQuickAction = new QuickAction(this, 0, true);
            }
            String reply = getResources().getString(R.string.reply);
            ActionItem item1 = new ActionItem(1001, reply, null);
            String report = getResources().getString(R.string.report);
            ActionItem item2 = new ActionItem(1003, report, null);
            mQuickAction.addActionItem(item1);
            mQuickAction.addActionItem(item2);
            mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onActionItemClick(QuickAction source, int pos, int actionId) {
                    if (actionId == 1001) {
                        showReplyView(defaultModel);
                    } else if (actionId == 1003) {
                        getMvpPresenter().reportComment(defaultModel.id);
                    }
                }
            });
            mQuickAction.show(view);
            mQuickAction.setAnimStyle(4);
        }
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view.getTag() instanceof CommentChatModel)) {
                return;
            }
            CommentChatModel model = (CommentChatModel) view.getTag();
            showPop(view, model);
        }
    };

    /**
     * Loads older messages above the first shown one, given by its id and pos. mIsLoadHistory
     * stays set until a batch passes check2, so no second history load starts in between.
     */
    private void queryNew2(int id, final int pos) {
        if (mIsLoadHistory || mIsLoadLatest) {
            return;
        }
        mIsLoadHistory = true;

        final LiveData<List<CommentChatModel>> liveData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findMessagesFrom(mSchemer.chatId, id, 20);
        List<CommentChatModel> messageModels = liveData.getValue();
        if (messageModels == null) {
            getMvpPresenter().requestMessagesBefore(id, 20);
        }
        final int currId = id;
        final int currPos = pos;
        liveData.observe(this, new Observer<List<CommentChatModel>>() {
            @Override
            public void onChanged(@Nullable List<CommentChatModel> messageModels) {
                if (messageModels == null || messageModels.isEmpty()) {
                    getMvpPresenter().requestMessagesBefore(currId, 20);
                    return;
                }

                // Reversed so pos ascends for check2, which also requires the last row to sit
                // right before currPos.
                Collections.reverse(messageModels);

                List<CommentChatModel> disposeList = check2(messageModels, currPos);

                if (disposeList == null) {
                    getMvpPresenter().requestMessagesBefore(currId, 20);
                    return;
                }
                // The first visible message and its top offset are saved so the view stays in
                // place after rows go in above it. 100 px is used when that view is not laid out.
                int position = mLayoutManager.findFirstVisibleItemPosition();

                // 100 / 101: top and bottom loading item view types
                if (mAdapter.getItemViewType(position) == 100
                        || mAdapter.getItemViewType(position) == 101) {
                    position += 1;
                }
                CommentChatModel hideModel = mAdapter.getItem(position);
                int top = 100;
                View view = mLayoutManager.findViewByPosition(position);
                if (view != null) {
                    top = view.getTop();
                }

                // Inserting at index 0 shifts every item down, so hideModel's index is looked up
                // again. It moves one further while the top loading row shows.
                mAdapter.mItems.addAll(0, disposeList);
                int indexOf = mAdapter.indexOfItem(hideModel);
                // pos 0 is the first message of the chat, so no top loading row is needed.
                if (disposeList.get(0).pos == 0) {
                    mAdapter.setTopLoading(false);
                } else {
                    mAdapter.setTopLoading(true);
                    indexOf++;
                    if (indexOf <= 0) {
                        indexOf = 1;
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (indexOf > 0) {
                    mLayoutManager.scrollToPositionWithOffset(indexOf, top);
                }
                liveData.removeObserver(this);
                mIsLoadHistory = false;
            }
        });
    }

    /**
     * Jumps to the newest messages by replacing the whole list with pos mMaxPos-20 to mMaxPos,
     * e.g. 80 to 100 when mMaxPos is 100. Runs only while a bottom loading row shows and only one
     * at a time.
     */
    private void queryNew2() {
        if (!mAdapter.hasBottomLoading()) {
            return;
        }

        if (mIsLoadLatest) {
            return;
        }
        mIsLoadLatest = true;
        // Copied before the async read so later changes to the fields do not move the window
        // during the load.
        final int maxId = mMaxId;
        final int maxPos = mMaxPos;

        final LiveData<List<CommentChatModel>> liveData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findMessagesBetween(mSchemer.chatId, maxPos - 20, maxPos);
        List<CommentChatModel> messageModels = liveData.getValue();
        if (messageModels == null) {
            getMvpPresenter().requestMessagesBefore(maxId + 1, 20);
        }
        liveData.observe(this, new Observer<List<CommentChatModel>>() {
            @Override
            public void onChanged(@Nullable List<CommentChatModel> messageModels) {
                if (messageModels == null || messageModels.isEmpty()) {
                    return;
                }

                // Past 20 messages, a window with fewer than 20 rows counts as incomplete and
                // nothing is shown. The observer stays attached, so the rows the server request
                // brings in trigger a retry.
                if (maxPos > 20 && messageModels.size() < 20) {
                    return;
                }

                // maxPos + 1 makes check2 require the window to end exactly at maxPos.
                List<CommentChatModel> disPostList = check2(messageModels, maxPos + 1);
                if (disPostList == null || disPostList.isEmpty()) {
                    return;
                }

                if (disPostList.get(0).pos != 0) {
                    mAdapter.setTopLoading(true);
                } else {
                    mAdapter.setTopLoading(false);
                }
                mAdapter.setBottomLoading(false);
                mAdapter.mItems.clear();
                mAdapter.mItems.addAll(disPostList);
                mAdapter.notifyDataSetChanged();

                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

                liveData.removeObserver(this);
                mIsLoadLatest = false;

                // From here on, new messages after maxId are followed as they arrive.
                queryLatest(maxId, maxPos);
            }
        });
    }

    /**
     * Follows new messages after id. Each batch is appended and the max marks move to its last
     * row. A fresh query for the rows after that row then replaces this observer, so each row is
     * added once.
     */
    private void queryLatest(int id, final int pos) {
        final LiveData<List<CommentChatModel>> liveData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findMessagesAfter(mSchemer.chatId, id, 20);
        final int currId = id;
        final int currPos = pos;
        liveData.observe(this, new Observer<List<CommentChatModel>>() {
            @Override
            public void onChanged(@Nullable List<CommentChatModel> messageModels) {
                if (messageModels == null || messageModels.isEmpty()) {
                    return;
                }
                CommentChatModel lastModel = messageModels.get(messageModels.size() - 1);
                int maxId = currId;
                int nextPos = currPos;
                if (lastModel != null) {
                    maxId = lastModel.id;
                    nextPos = lastModel.pos;

                    if (mMaxId < maxId) {
                        mMaxId = maxId;
                    }
                    if (mMaxPos < nextPos) {
                        mMaxPos = nextPos;
                    }
                }

                //去除重复发送的
                Iterator<Integer> it = mSendedCommentIds.iterator();
                while (it.hasNext()) {
                    int id = it.next();
                    CommentChatModel temp = new CommentChatModel();
                    temp.setId(id);
                    if (messageModels.indexOf(temp) >= 0) {
                        int index = mAdapter.mItems.indexOf(temp);
                        if (index > 0) {
                            mAdapter.mItems.remove(index);
                            mAdapter.notifyItemRemoved(mAdapter.hasTopLoading() ? index + 1 : index);
                            it.remove();
                        }
                    }
                }

                // If the last item was visible before appending, the read mark moves to the batch
                // end and the list scrolls down with it. Otherwise the scroll position is left
                // alone.
                boolean scrollToEnd = false;
                int lastPos = mLayoutManager.findLastVisibleItemPosition();

                if (lastPos == mAdapter.getItemCount() - 1) {
                    scrollToEnd = true;
                    mUnreadPos = nextPos;
                    updateUnreadView(0);
                    mPosition = mAdapter.getItemCount() - 1;
                }

                mAdapter.mItems.addAll(messageModels);
                // The start index is the old item count, since the count already includes the new
                // rows.
                mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - messageModels.size(), messageModels.size());

                liveData.removeObserver(this);
                queryLatest(maxId, nextPos);

                if (scrollToEnd) {
                    mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Accepts the batch only if its pos values rise by exactly one per row and the last row sits
     * directly before pos. Null rows are removed from the list itself. For pos 40, rows 20..39
     * pass. Rows 20..38, or 20,21,23,...,39, return null.
     */
    public List<CommentChatModel> check2(List<CommentChatModel> messageModels, int pos) {
        if (messageModels == null || messageModels.isEmpty()) {
            return null;
        }

        CommentChatModel target = null;
        int temp = -1;
        Iterator<CommentChatModel> iterator = messageModels.iterator();
        while (iterator.hasNext()) {
            target = iterator.next();
            if (target == null) {
                iterator.remove();
            } else {
                if (temp != -1) {
                    if (target.pos - temp != 1) {
                        return null;
                    }
                }
                temp = target.pos;
            }
        }
        if (target != null) {
            if (pos - target.pos == 1) {
                return messageModels;
            }
        }
        return null;
    }

    // 加载最近的
    private void queryNew1(int id, int pos) {
        // Loads the next 20 messages after the last shown one. Only one such load runs at a time,
        // and none during a jump to the newest messages.
        if (mIsLoadMore || mIsLoadLatest) {
            return;
        }
        mIsLoadMore = true;


        final LiveData<List<CommentChatModel>> liveData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findMessagesAfter(mSchemer.chatId, id, 20);
        List<CommentChatModel> messageModels = liveData.getValue();
        if (messageModels == null) {
            getMvpPresenter().requestMessagesAfter(id, 20);
        }

        final int currId = id;
        final int currPos = pos;
        liveData.observe(this, new Observer<List<CommentChatModel>>() {
            @Override
            public void onChanged(@Nullable List<CommentChatModel> messageModels) {
                if (messageModels == null || messageModels.isEmpty()) {
                    getMvpPresenter().requestMessagesAfter(currId, 20);
                    return;
                }

                // check1 requires the batch to begin right after currPos.
                List<CommentChatModel> disPostList = check1(messageModels, currPos);
                if (disPostList == null || disPostList.isEmpty()) {
                    getMvpPresenter().requestMessagesAfter(currId, 20);
                    return;
                }

                //去除重复发送的
                Iterator<Integer> it = mSendedCommentIds.iterator();
                while (it.hasNext()) {
                    int id = it.next();
                    CommentChatModel temp = new CommentChatModel();
                    temp.setId(id);
                    if (disPostList.indexOf(temp) >= 0) {
                        int index = mAdapter.mItems.indexOf(temp);
                        if (index > 0) {
                            mAdapter.mItems.remove(index);
                            mAdapter.notifyItemRemoved(mAdapter.hasTopLoading() ? index + 1 : index);
                            it.remove();
                        }
                    }
                }

                // 判断最近没有了,才显示其他消息
                if (disPostList.get(disPostList.size() - 1).id < mMaxId) {
                    mAdapter.setBottomLoading(true);
                } else {
                    mAdapter.setBottomLoading(false);
                    queryLatest(mMaxId, mMaxPos);
                }

                mAdapter.addItems(disPostList);
                mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - (mAdapter.hasBottomLoading() ? 1 : 0), disPostList.size());

                liveData.removeObserver(this);
                mIsLoadMore = false;
            }
        });
    }

    /**
     * Accepts the batch only if the first row is pos + 1 and each later row is one more than the
     * row before, so it continues straight on from pos. Null rows are removed from the list
     * itself. For pos 40, rows 41,42,43 pass and rows 42,43 return null.
     */
    public List<CommentChatModel> check1(List<CommentChatModel> messageModels, int pos) {
        if (messageModels == null || messageModels.isEmpty()) {
            return null;
        }

        CommentChatModel target;
        int temp = pos;
        Iterator<CommentChatModel> iterator = messageModels.iterator();
        while (iterator.hasNext()) {
            target = iterator.next();
            if (target == null) {
                iterator.remove();
            } else {
                if (target.pos - temp != 1) {
                    return null;
                }
                temp = target.pos;
            }
        }
        return messageModels;
    }

    /**
     * First load of the screen. An id equal to the known max id reads the rows at that id. A
     * positive id with pos 0 reads rows from that id on, and id 0 from the first row. Any other id reads pos-10 to
     * pos+10, e.g. pos 50 reads 40 to 60. If the local rows are missing, too few or not
     * contiguous, the server is asked and this observer stays attached for the rows that arrive.
     */
    private void queryNew(int id, int pos) {
        final int currId = id;
        final int maxId = mMaxId;
        final int currPos = pos;
        LiveData<List<CommentChatModel>> messagesData;
        if (id > 0 && id == maxId) {
            messagesData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findMessagesAt(mSchemer.chatId, id, 20);
        } else {
            if (id > 0 && pos == 0) {
                messagesData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findMessagesBefore(mSchemer.chatId, id, 20);
            } else if (id == 0) {
                messagesData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findMessagesBefore(mSchemer.chatId, id, 20);
            } else {
                messagesData = ChatMessageDatabase.getInstance(this).getChatMessageDao().findMessagesBetween(mSchemer.chatId, pos - 10, pos + 10);
            }
        }

        final LiveData<List<CommentChatModel>> liveData = messagesData;
        liveData.observe(this, new Observer<List<CommentChatModel>>() {
            @Override
            public void onChanged(@Nullable List<CommentChatModel> messageModels) {
                if (messageModels == null || messageModels.isEmpty()) {
                    if (currId > 0 && currId == maxId) {
                        getMvpPresenter().requestMessagesBefore(currId + 1, 20);
                    } else {
                        if (currId == 0) {
                            getMvpPresenter().requestMessagesAfter(currId > 0 ? currId - 1 : 0, 20);
                        } else {
                            getMvpPresenter().requestMessagesAround(currId - 1, 20);
                        }
                    }
                    return;
                }

                // With more than 20 messages known, fewer than 10 local rows counts as a partial
                // cache and gets the same server request as an empty result.
                if (mMaxPos > 20 && messageModels.size() < 10) {
                    if (currId > 0 && currId == maxId) {
                        getMvpPresenter().requestMessagesBefore(currId + 1, 20);
                    } else {
                        if (currId == 0) {
                            getMvpPresenter().requestMessagesAfter(currId > 0 ? currId - 1 : 0, 20);
                        } else {
                            getMvpPresenter().requestMessagesAround(currId - 1, 20);
                        }
                    }
                    return;
                }
                // check needs pos ascending by one per row; only the result read at the max id is
                // reversed before that test.
                if (currId > 0 && currId == maxId) {
                    Collections.reverse(messageModels);
                }
                List<CommentChatModel> disPostList = check(messageModels, currId);
                if (disPostList == null || disPostList.isEmpty()) {
                    if (currId > 0 && currId == maxId) {
                        getMvpPresenter().requestMessagesBefore(currId + 1, 20);
                    } else {
                        if (currId == 0) {
                            getMvpPresenter().requestMessagesAfter(currId > 0 ? currId - 1 : 0, 20);
                        } else {
                            getMvpPresenter().requestMessagesAround(currId - 1, 20);
                        }
                    }
                    return;
                }

                CommentChatModel target = new CommentChatModel();
                target.setId(currId);

                // While older messages remain, the adapter shows a loading row above the items, so
                // the target index moves down by one. A target not found (-1) becomes 0 and is
                // then raised to 1, the first real item.
                int indexOf = disPostList.indexOf(target);
                if (disPostList.get(0).pos == 0) {
                    mAdapter.setTopLoading(false);
                } else {
                    mAdapter.setTopLoading(true);
                    indexOf += 1;
                    if (indexOf <= 0) {
                        indexOf = 1;
                    }
                }
                // 判断最近没有了,才显示其他消息
                if (disPostList.get(disPostList.size() - 1).id < mMaxId) {
                    mAdapter.setBottomLoading(true);
                } else {
                    mAdapter.setBottomLoading(false);
                    queryLatest(mMaxId, mMaxPos);
                }


                mAdapter.addItems(disPostList);
                mAdapter.notifyDataSetChanged();
                if (indexOf > 0) {
                    mLayoutManager.scrollToPositionWithOffset(indexOf, 0);
                }


                // Runs after the list has laid out, so the last visible item reflects the scroll
                // above. The read mark only moves forward, and the badge shows mMaxPos minus that
                // mark.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int lastPos = mLayoutManager.findLastVisibleItemPosition();
                        if (lastPos < 0) {
                            return;
                        }
                        // Types 100 and 101 are the loading rows; stepping back one reaches a
                        // message.
                        if (mAdapter.getItemViewType(lastPos) == 100
                                || mAdapter.getItemViewType(lastPos) == 101) {
                            lastPos -= 1;
                        }
                        CommentChatModel lastModelShow = mAdapter.findItem(lastPos);
                        if (lastModelShow != null) {
                            if (lastModelShow.pos > mUnreadPos) {
                                mUnreadPos = lastModelShow.pos;
                            }
                        }
                        updateUnreadView(mMaxPos - mUnreadPos);
                    }
                }, 500);

                // One-shot read: removing the observer keeps later table changes from adding the
                // same rows a second time.
                liveData.removeObserver(this);
                mEmptyView.show(false);
            }
        });
    }

    /**
     * Accepts the batch only if its pos values rise by exactly one per row and, when id is
     * positive, some row carries that id. An id of zero or less skips the id test. Null rows are
     * removed from the list itself. For id 500, rows at pos 40,41,42 with one of id 500 pass, and
     * rows at pos 40,42 return null.
     */
    public List<CommentChatModel> check(List<CommentChatModel> messageModels, int id) {
        if (messageModels == null || messageModels.isEmpty()) {
            return null;
        }

        boolean startPass = id <= 0;
        int temp = -1;
        Iterator<CommentChatModel> iterator = messageModels.iterator();
        while (iterator.hasNext()) {
            CommentChatModel target = iterator.next();
            if (target == null) {
                iterator.remove();
            } else {
                if (!startPass) {
                    if (target.id == id) {
                        startPass = true;
                    }
                }
                if (temp != -1) {
                    if (target.pos - temp != 1) {
                        return null;
                    }
                }
                temp = target.pos;
            }
        }
        if (startPass) {
            return messageModels;
        }
        return null;
    }

    /**
     * Besides clearing typing state and the keyboard, this saves the last sent item's pos and id
     * as the read mark, but only when that moves the mark forward.
     */
    @Override
    public void finish() {
        super.finish();
        if (mSchemer != null && getMvpPresenter() != null) {
            getMvpPresenter().sendTypingState(String.valueOf(mSchemer.chatId), 0);
        }
        if (mEditText != null) {
            CommonUtils.hideKeyboard(this, mEditText);
        }
        if (mSchemer != null) {
            AppWorker.requestAppChatState(this, mSchemer.chatId, 1);
        }
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            CommentChatModel sentMessage = mAdapter.getLastSentItem();
            ChatStateModel stateModel = CommonUtils.getChatState(mSchemer.chatId);
            if (stateModel == null) {
                stateModel = new ChatStateModel();
            }
            if (sentMessage != null) {
                if (stateModel.read_pos < sentMessage.pos) {
                    stateModel.chat_id = mSchemer.chatId;
                    stateModel.read_pos = sentMessage.pos;
                    stateModel.read_id = sentMessage.id;
                    DataBaseWorker.insertChatStateModel(getApplicationContext(), stateModel);
                }
            }
        }
    }

    /**
     * Shows the reply bar and sets mTempQuoteModel, which getRequestParams sends as quote_id. A
     * comment with no text but with attachments is shown as the image label.
     */
    private void showReplyView(CommentEntity model) {
        if (model.getUser() != null) {
            mReplyNameView.setText("@" + model.getUser().getUsername());
        } else {
            mReplyNameView.setText("@");
        }
        if (!TextUtils.isEmpty(model.content)) {
            List<String> urls = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            if (model.link != null) {
                for (CommentLinkEntity temp : model.link) {
                    if (temp != null && !TextUtils.isEmpty(temp.site)) {
                        urls.add(temp.site);
                        ids.add(temp.type);
                    }
                }
            }
            TextUtil.setRichText(this, null, mReplyContentView,
                    model.getContent(), urls, ids, false, model.attachments != null && !model.attachments.isEmpty(), 0);
        } else if (model.attachments != null && !model.attachments.isEmpty()) {
            TextUtil.setRichText(this, null, mReplyContentView, getString(R.string.image_desc), null, null, false, model.attachments != null && !model.attachments.isEmpty(), 0);
        } else {
            mReplyContentView.setText("");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(mEditLayout);
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(mEditLayout);
        set.setVisibility(R.id.group, View.VISIBLE);
        set.applyTo(mEditLayout);

        mReplyCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReplyView();
            }
        });
        mTempQuoteModel = model;
        mEditText.requestFocus();
        CommonUtils.showKeyboard(SubCommentChatActivity.this, mEditText);
    }

    private void hideReplyView() {
        mTempQuoteModel = null;
        ConstraintSet set = new ConstraintSet();
        set.clone(mEditLayout);
        set.setVisibility(R.id.group, View.GONE);
        set.applyTo(mEditLayout);
    }

    // load history
    private void queryHistory() {
        // Runs only while the top loading row shows and no history load is running. The first item
        // in the list is the anchor.
        if (!mAdapter.hasTopLoading()) {
            return;
        }

        if (mIsLoadHistory) {
            return;
        }

        CommentChatModel lastOrderModelItem = mAdapter.getFirstItem();
        if (lastOrderModelItem != null) {
            queryNew2(lastOrderModelItem.id, lastOrderModelItem.pos);
        }
    }


    // load next new
    private void queryNew() {
        // Runs only while the bottom loading row shows and no jump to the newest messages is
        // running.
        if (!mAdapter.hasBottomLoading()) {
            return;
        }

        if (mIsLoadLatest) {
            return;
        }

        CommentChatModel lastOrderModelItem = mAdapter.getLastSentItem();
        if (lastOrderModelItem != null) {
            queryNew1(lastOrderModelItem.id, lastOrderModelItem.pos);
        }
    }

    /**
     * mDeviceId is the signed-in user's id as text, otherwise left unset. It is compared with a
     * message's uuid_id to spot own messages.
     */
    private void initUserInfo() {
        if (mUserEntity == null) {
            mUserEntity = CommonUtils.getCurrentUserEntity(this);
        }
        int userId = CommonUtils.getUserId(this);
        if (userId > 0) {
            mDeviceId = String.valueOf(userId);
        }
    }

    private void showEnterToolsView(boolean show) {
        mEnterToolsView.setVisibility(show ? View.VISIBLE : View.GONE);
        mSendView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The collapsed editor gets 10 dp of bottom padding, the open one none.
        mEditLayout.setPadding(mEditLayout.getPaddingLeft(),
                mEditLayout.getPaddingTop(), mEditLayout.getPaddingRight(), show ? 0 : CommonUtils.dpToPx(this, 10.0F));
        if (!show) {
            mEnterToolsView.hideExpressionSelect(true);
        }
    }

    @Override
    public void onUserCountUpdate(int count) {
        if (isFinishing()) {
            return;
        }
        String text = getResources().getString(R.string.discussion_online_count, count);
        mSubTitleView.setText(text);
        // The tag keeps the count text so setChatTyping can restore it when nobody is typing.
        mSubTitleView.setTag(text);
    }

    private void setUnreadMessage() {
        if (mUnreadHistoryMessageCount > 0) {
            mUnreadView.setVisibility(View.VISIBLE);
            if (mUnreadHistoryMessageCount == 1) {
                mUnreadView.setText(getResources().getString(R.string.one_new_message));
            } else {
                mUnreadView.setText(getString(R.string.multi_new_messages, mUnreadHistoryMessageCount));
            }
        } else {
            mUnreadView.setVisibility(View.GONE);
        }
    }

    /**
     * Negative counts become 0. An unchanged count returns early, so the views are touched only on
     * a change.
     */
    private void updateUnreadView(int count) {
        if (count < 0) {
            count = 0;
        }
        if (mUnreadCount == count) {
            return;
        }
        mUnreadCount = count;
        if (count > 0) {
            if (mScrollView.getVisibility() == View.GONE) {
                mScrollView.setVisibility(View.VISIBLE);
            }
            if (mUnreadMarkView.getVisibility() == View.GONE) {
                mUnreadMarkView.setVisibility(View.VISIBLE);
            }
            mUnreadMarkView.setText(String.valueOf(count));
        } else {
            if (mScrollView.getVisibility() == View.VISIBLE) {
                mScrollView.setVisibility(View.GONE);
            }
            if (mUnreadMarkView.getVisibility() == View.VISIBLE) {
                mUnreadMarkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The timestamp links the upload, the send request and the pending list item. Params are
     * stored under it before the editor is cleared, because createComment may run after an upload,
     * when the editor is already empty.
     */
    @Override
    public void create() {
        if (isCreateReady()) {
            long timestamp = System.currentTimeMillis();
            List<String> picturePaths = getPicturePaths();
            Map<String, String> data = getRequestParams();
            mTempContentMap.put(timestamp, data);
            if (picturePaths != null && !picturePaths.isEmpty()) {
                getMvpPresenter().uploadPictures(picturePaths, timestamp);
            } else {
                createComment(null, timestamp);
            }
            if (mUserEntity == null) {
                initUserInfo();
            }
            if (mUserEntity != null) {
                CommentChatModel sendingModel = new CommentChatModel();
                sendingModel.setUser(mUserEntity);
                sendingModel.setContent(mEditText.getText().toString().trim());
                // Status 2 marks the item as pending. markFailed and resolveSentItem are later
                // given this same timestamp.
                sendingModel.mStatus = 2;
                sendingModel.mTimestamp = timestamp;
                sendingModel.mCalendar = Calendar.getInstance();
                sendingModel.setQuote(mTempQuoteModel);
                if (picturePaths != null) {
                    for (String path : picturePaths) {
                        if (sendingModel.attachments == null) {
                            sendingModel.attachments = new ArrayList<>();
                        }
                        AttachmentEntity attachment = new AttachmentEntity();
                        attachment.url = path;
                        sendingModel.attachments.add(attachment);
                    }
                }
                mAdapter.addSendingItem(sendingModel);
                mAdapter.notifyDataSetChanged();
            }
            // queryNew2 runs only while the bottom loading row shows, so with older messages on
            // screen the list is first replaced by the newest ones.
            queryNew2();
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            clearViewsContent();
            hideReplyView();
            mEditText.setHint("");
        } else if (!TextUtils.isEmpty(getNotReadyToast())) {
            CommonUtils.showToast(this, getNotReadyToast());
        }
    }

    // ===============chat interaction===============

    @Override
    public IMConversation.ConversationChatListener getConversationChatListener() {
        return mConversationChatListener;
    }

    private IMConversation.ConversationChatListener mConversationChatListener = new IMConversation.ConversationChatListener() {
        @Override
        public void setUpdateChatInfo(DataModel.ChatModel model) {
            if (!isAlive()) {
                return;
            }
            if (model != null) {
                if (!TextUtils.isEmpty(model.art_type)) {
                    mArticleType = model.art_type;
                }
                // The stored row is keyed to the chat id from the intent, whatever id the model
                // carried.
                model.chat_id = mSchemer.chatId;
                if (mMaxId < model.max_id) {
                    mMaxId = model.max_id;
                }
                // cnt - 1 is the last pos, the same rule as in handleChatLive.
                if (mMaxPos < model.cnt - 1) {
                    mMaxPos = model.cnt - 1;
                    if (mAdapter.getItemCount() > 0) {
                        updateUnreadView(mMaxPos - mUnreadPos);
                    }
                }
                DataBaseWorker.insertChatModel(SubCommentChatActivity.this, model);
            }
        }

        @Override
        public void setChatCount(int count) {

        }

        @Override
        public void setUnreadCount(int count) {

        }

        @Override
        public void setChatMute(boolean muted, boolean isMute) {
            changeChatMute(muted, isMute);
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void setChatTyping(List<String> users) {
            if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
                return;
            }
            if (users != null && !users.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                // At most two names are used. One user gets the single-user text; more users show
                // the first two.
                int max = users.size() > 2 ? 2 : users.size();
                for (int i = 0; i < max; i++) {
                    builder.append(users.get(i));
                    builder.append(" ");
                }
                if (users.size() == 1) {
                    mSubTitleView.setText(getResources().getString(R.string.is_tpying, users.get(0)));
                } else {
                    mSubTitleView.setText(getResources().getString(R.string.are_tpying, users.get(0), users.get(1)));
                }
            } else {
                if (mSubTitleView.getTag() instanceof String) {
                    mSubTitleView.setText((String) mSubTitleView.getTag());
                } else {
                    mSubTitleView.setText("");
                }
            }
        }
    };


    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Within 10 rows of the top, older messages load; within 10 rows of the end, newer
            // ones. History is checked first.
            if (mLayoutManager.findFirstVisibleItemPosition() < 10
                    && !mIsLoadHistory && !mIsLoadLatest) {
                queryHistory();
            } else if (mAdapter.getItemCount() - mLayoutManager.findLastVisibleItemPosition() < 10
                    && !mIsLoadMore && !mIsLoadLatest) {
                queryNew();
            }

            // The read mark is updated once the list reaches mPosition or its end. At the real
            // end, with nothing more to load, everything counts as read.
            if (mLayoutManager.findLastVisibleItemPosition() >= mPosition
                    || (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1)) {
                if (mMaxPos >= mUnreadPos) {
                    int visibility = mLayoutManager.findLastVisibleItemPosition();
                    if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1
                            && !mAdapter.hasBottomLoading()) {
                        mUnreadPos = mMaxPos;
                        updateUnreadView(mMaxPos - mUnreadPos);
                    } else {
                        CommentChatModel lastModelShow = mAdapter.findItem(visibility);
                        if (lastModelShow != null) {
                            if (mUnreadPos < lastModelShow.pos) {
                                mUnreadPos = lastModelShow.pos;
                                updateUnreadView(mMaxPos - mUnreadPos);
                                mPosition = visibility;
                            }
                        }
                    }
                }
            }
        }
    };



    @Override
    public ChatContract.Presenter createMvpPresenter() {
        return new SubCommentChatPresenter(this, this, TAG);
    }

    @Override
    public boolean isCreateReady() {
        // Ready when the text is not blank or at least one picture is attached.
        if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            if (mPicturesView != null && mPicturesView.getDataSize() < 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public EditText getInsertAtUserNameEditText() {
        return mEditText;
    }

    @Override
    public PictureHorizontalRecyclerView getPictureHorizontalView() {
        return mPicturesView;
    }

    @Override
    public EnterControlView getEnterToolsView() {
        return mEnterToolsView;
    }

    @Override
    public EditText getEnterEditTextView() {
        return mEditText;
    }

    @Override
    public void clearViewsContent() {
        mEditText.setText("");
        if (mPicturesView != null) {
            mPicturesView.clearData();
        }
    }

    @Override
    public Map<String, String> getRequestParams() {
        final Map<String, String> data = new HashMap<>();
        data.put("id", mNewsId);
        if (mTempQuoteModel != null) {
            data.put("quote_id", String.valueOf(mTempQuoteModel.getId()));
        } else {
            data.put("quote_id", String.valueOf(mSchemer.chatId));
        }
        data.put("content", mEditText.getText().toString().trim());
        return data;
    }

    @Override
    public List<String> getPicturePaths() {
        if (mPicturesView == null) {
            return null;
        }
        List<ThumbModel> list = mPicturesView.getData();
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (ThumbModel temp : list) {
            if (temp != null && !TextUtils.isEmpty(temp.path)) {
                paths.add(temp.path);
            }
        }
        return paths;
    }

    @Override
    public String getUrl() {
        return ApiHosts.apiHost + "/v2/up_image";
    }

    @Override
    public String getNotReadyToast() {
        return getResources().getString(R.string.chat_send_message_empty);
    }

    /**
     * The upload response is a JSON array of attachments. An unparseable or empty array marks the
     * pending item failed. Otherwise the comment is sent with those attachments.
     */
    @Override
    public void onResponseOk(NetworkResponse response, long pTimeStamp) {
        if (!isAlive()) {
            return;
        }
        String result = new String(response.data);
        LogUtils.logError("VolleyMultipartRequest:", result);
        List<AttachmentEntity> list = null;
        try {
            list = JSON.parseArray(result, AttachmentEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list == null || list.isEmpty()) {
            mAdapter.markFailed(pTimeStamp);
            return;
        }
        createComment(list, pTimeStamp);
    }

    /**
     * Uses the params stored at send time. Only a timestamp with nothing stored falls back to the
     * editor's current content.
     */
    private void createComment(List<AttachmentEntity> list, long timesTamp) {
        // 评论请求
        Map<String, String> data = null;
        boolean contain = mTempContentMap.containsKey(timesTamp);
        if (!contain) {
            data = getRequestParams();
            mTempContentMap.put(timesTamp, data);
        } else {
            data = mTempContentMap.get(timesTamp);
        }
        getMvpPresenter().sendComment(list, mArticleType, mNewsId, data, timesTamp);
    }

    @Override
    public void onResponseError(VolleyError volleyError, long pTimeStamp) {
        if (!isAlive()) {
            return;
        }
        mAdapter.markFailed(pTimeStamp);
        CommonUtils.handleVolleyError(SubCommentChatActivity.this, volleyError);
    }

    @Override
    public void onReceiveHistory(List<CommentChatModel> messages) {

    }

    public void onReceiveNewChat(CommentChatModel message) {

    }

    @Override
    public void onResponseCreateCommentOk(String s, List<AttachmentEntity> list, long pTimeStamp) {
        if (!isAlive()) {
            return;
        }
        CommentChatModel commentBase = null;
        if (s != null) {
            try {
                commentBase = JSON.parseObject(s, CommentChatModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (commentBase == null) {
            mEnterToolsView.hideExpressionSelect();
            mAdapter.markFailed(pTimeStamp);
            return;
        }
        // the device has a comment chat now: the home screen polls its chats' summaries from the next start
        CommonUtils.setCommentChatId(this, mSchemer.chatId);

        // mMaxId and the read mark move to the new comment's id so it does not count as unread.
        if (mMaxId < commentBase.id) {
            mMaxId = commentBase.id;
            ChatStateModel model = CommonUtils.getChatState(mSchemer.chatId);
            if (model == null) {
                model = new ChatStateModel();
                model.chat_id = mSchemer.chatId;
                model.read_id = mMaxId;
                DataBaseWorker.insertChatStateModel(getApplicationContext(), model);
            } else {
                if (model.read_id < mMaxId) {
                    model.read_id = mMaxId;
                    DataBaseWorker.insertChatStateModel(getApplicationContext(), model);
                }
            }
        }


        // 检测是否已经存在列表中了
        if (mAdapter.mItems.indexOf(commentBase) >= 0) {
            // 更新
            mAdapter.resolveSentItem(commentBase, pTimeStamp, true);
        } else {
            mSendedCommentIds.add(commentBase.id);
            mAdapter.resolveSentItem(commentBase, pTimeStamp, false);
        }

    }


    @Override
    public void onResponseCreateCommentError(VolleyError volleyError, long pTimeStamp) {
        LogUtils.logError("VolleyMultipartRequest:", volleyError);
        if (!isAlive()) {
            return;
        }
        mAdapter.markFailed(pTimeStamp);
        CommonUtils.handleVolleyError(this, volleyError);
    }

    @Override
    protected void setSlideOut(boolean slideOut) {
        super.setSlideOut(slideOut);
        if (!slideOut) {
            mSendView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getUploadPictureLimit() {
        return MAX_PHOTO;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public boolean onInterceptExpressionClick(View v) {
        return false;
    }

    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_PHOTO = 1;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_CAMERA = 2;

    /**
     * Photo and camera both need write storage, and the camera also needs the camera permission. A
     * denial offers a dialog that opens this app's system settings page.
     */
    @Override
    public void onPermissionsResult(int pRequestCode, boolean pGranted) {
        super.onPermissionsResult(pRequestCode, pGranted);
        if (pGranted) {
            if (pRequestCode == PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_PHOTO) {
                if (mPicturesView.getDataSize() < MAX_PHOTO) {
                    startPickActivity();
                } else {
                    CommonUtils.showToast(this, getResources().getString(R.string.atlast_fourpic, String.valueOf(MAX_PHOTO)));
                }
            } else if (pRequestCode == PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_CAMERA) {
                if (mPicturesView.getDataSize() < MAX_PHOTO) {
                    startPhotoActivity();
                } else {
                    CommonUtils.showToast(this, getResources().getString(R.string.atlast_fourpic, String.valueOf(MAX_PHOTO)));
                }
            }
        } else {
            new NotificationSettingDialog(this, "", getString(R.string.permission_guide)) {
                @Override
                public void onConfirm() {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_content) {
            mEnterToolsView.hideExpressionSelect();
        } else if (id == R.id.item_enter_tool_photo) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_PHOTO);
            if (!mIsEditTyping) {
                getMvpPresenter().sendTypingState(String.valueOf(mSchemer.chatId), 1);
            }
            mIsEditTyping = true;
        } else if (id == R.id.item_enter_tool_camera) {
            requestPermission(PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
            if (!mIsEditTyping) {
                getMvpPresenter().sendTypingState(String.valueOf(mSchemer.chatId), 1);
            }
            mIsEditTyping = true;
        } else if (id == R.id.item_enter_tool_battle) {
            if (!mIsEditTyping) {
                getMvpPresenter().sendTypingState(String.valueOf(mSchemer.chatId), 1);
            }
            mIsEditTyping = true;
            // The lineup tool uses the same 3-item limit as pictures.
            if (mPicturesView.getDataSize() < MAX_PHOTO) {
                LineUpManagerSchemer schemer = new LineUpManagerSchemer.AtUserSchemeBuilder()
                        .setMultiple(true)
                        .build();
                Intent intent = schemer.create(this);
                startActivityForResult(intent, REQUEST_CODE_BATTLE);
            } else {
                CommonUtils.showToast(this, getResources().getString(R.string.atlast_fourpic, String.valueOf(MAX_PHOTO)));
            }
        }
    }

    /**
     * showMenu decides whether the mute button appears at all; isMute picks its label, colour and
     * background.
     */
    public void changeChatMute(boolean showMenu, boolean isMute) {
        if (showMenu) {
            mFakeNotifyView.setVisibility(View.INVISIBLE);
            mNotifyView.setTag(isMute);
            mNotifyView.setVisibility(View.VISIBLE);

            mNotifyView.setText(isMute ? getResources().getString(R.string.muted) : getResources().getString(R.string.mute));
            mNotifyView.setTextColor(Color.parseColor(isMute ? "#99FFFFFF" : "#FFFFFF"));
            mNotifyView.setBackgroundResource(isMute ? R.drawable.btn_while_stroke_selector : R.drawable.btn_while_stroke);
        } else {
            mFakeNotifyView.setVisibility(View.GONE);
            mNotifyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReportSuccess() {
        if (!isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed())) {
            CommonUtils.showToast(SubCommentChatActivity.this, getString(R.string.reported));
        }
    }

}
