/*
 * Runs a chat room screen: it reads a room id and type from its arguments, opens a conversation on
 * a shared IM client, and shows decoded messages in a RecyclerView backed by one in-memory list.
 * The session listener drives the flow: once the session connects, openChat logs in with the
 * live-message listener and starts polling, and the first batch fills the list and scrolls to the
 * end. Outgoing text is validated, wrapped in a MessageModel, sent, and shown at once as pending;
 * the send callbacks later find the row by its local id and mark it sent or failed. Older history
 * is prepended by queryHistory. Race messages are not shown here but posted on EventBus, as are
 * online user counts.
 */
package com.quaderel.news.user.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.user.account.RaceChatContract;
import com.quaderel.news.user.adapter.BaseChatAdapter;
import com.quaderel.news.user.login.RaceChatPresenter;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.XLoadingHeadListView;
import com.quaderel.news.view.recyclerview.ScrollSpeedLinearLayoutManger;
import com.alnodor.news.core.event.UserOnlineEvent;
import com.alnodor.news.core.event.BooleanFlag;
import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessage;
import com.ralvador.library.im.sdk.IMMessagesCallback;
import com.ralvador.library.im.sdk.IMSendMessageCallback;
import com.ralvador.library.im.sdk.listener.IMSessionListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室
 */
public class RaceChatFragment extends MvpFragment<RaceChatContract.View, RaceChatContract.Presenter>
    implements View.OnClickListener, RaceChatContract.View, XLoadingHeadListView.OnXListViewListener {

    /**
     * Argument key for the room id; onCreate reads it back and initChat passes it to
     * openConversation.
     */
    public static final String EXTRA_KEY_ROOM_ID = "extra_key_room_id"; //聊天室id
    public static final String EXTRA_KEY_TYPE = "extra_key_type"; //聊天室类型
    private static final String tag = "RaceChatFragment";
    private BaseChatAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;
    /**
     * Backing list for mAdapter. Live and sent messages are appended at the end and history is
     * inserted at index 0, so the list runs oldest to newest. Every entry passes through
     * setModelType first.
     */
    private ArrayList<MessageModel> data = new ArrayList<MessageModel>();
    private Button mSend;
    private EditText mEditText;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mChatroomId;
    private String mType;
    /**
     * IM
     */
    private IMClient mIMClient;
    private IMConversation mIMConversation;
    private View containerView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the list, compared on ACTION_UP to tell a
     * tap from a drag.
     */
    private float listEventX;
    private float listEventY;
    /**
     * Read through isSoftShowing() by sendMessage to decide whether to collapse the keyboard after
     * sending; its default is false.
     */
    private boolean isSoftShowing;
    private int mKeyBoardHeight;
    private RelativeLayout mSendLayout;
    private View mRootView;
    /**
     * Filled with the list's visible screen rectangle one second after initView.
     */
    private Rect mRect = new Rect();
    /**
     * Sender identity for outgoing messages; when null, sendMessage builds an anonymous message
     * with user id "0". Refreshed by onEventMainThread.
     */
    private UserEntity mUser;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; used for the delayed
     * measurement in initView.
     */
    private Handler mHandle = new Handler();
    private ScrollSpeedLinearLayoutManger layoutManager;
    private UserEntity user;
    /**
     * Called only through setSendEnable, which calls both methods. Only setSendEnabled has a body
     * here; it toggles the input field and the send button together.
     */
    private SendEnableListener listener = new SendEnableListener() {
        @Override
        public void setSendDisabled(boolean send) {

        }

        @Override
        public void setSendEnabled(boolean send) {
            mEditText.setEnabled(send);
            mSend.setEnabled(send);
        }
    };

    /**
     * Arguments go into a Bundle so they survive fragment recreation; onCreate reads them back.
     */
    public static RaceChatFragment newInstance(int chatroomId, String type) {
        RaceChatFragment f = new RaceChatFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_ROOM_ID, chatroomId);
        args.putString(EXTRA_KEY_TYPE, type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before anything else so BooleanFlag events reach onEventMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mChatroomId = getArguments().getInt(EXTRA_KEY_ROOM_ID);
            mType = getArguments().getString(EXTRA_KEY_TYPE);
        }
        mUser = CommonUtils.getCurrentUser(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Input is enabled before the connection exists; the send paths still check that the
        // client is ready and show a toast otherwise.
        setSendEnable(true);
        // Runs after the activity exists because initChat needs getActivity(), and the connect
        // callbacks later use the views set up in initView.
        initChat();
    }

    @Override
    public void initView(View view) {
        containerView = view;
        mListView = (RecyclerView) containerView.findViewById(R.id.list_view);
        // The input bar views are looked up in the host activity's layout, not this fragment's, so
        // the activity must contain the edittext, send and send_layout ids; otherwise they are
        // null and setListener throws.
        mEditText = (EditText) getActivity().findViewById(R.id.edittext);
        // 软键盘输出时要改变的view
        mRootView = getActivity().getWindow().getDecorView();
        mSend = (Button) getActivity().findViewById(R.id.send);
        mSendLayout = (RelativeLayout) getActivity().findViewById(R.id.send_layout);
        // This class changes data itself and then calls notifyDataSetChanged on this adapter.
        mAdapter = new BaseChatAdapter(getActivity(), data, 0) {
            @Override
            public void onMessageShown(long l, int adapterPosition) {

            }
        };
        layoutManager = new ScrollSpeedLinearLayoutManger(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) containerView.findViewById(R.id.swipe_refresh_layout);
        // The pull gesture is disabled, so history is loaded only when onRefresh is called.
        mSwipeRefreshLayout.setEnabled(false);
        // Delayed by one second so the list has been laid out before its visible rectangle is
        // measured.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.getGlobalVisibleRect(mRect);
            }
        }, 1000);
    }

    @Override
    public void setListener() {
        mSendLayout.setOnTouchListener(sendLayoutOnTouchListener);
        mListView.setOnTouchListener(onTouchListener);
        mSend.setOnClickListener(this);
        mEditText.setOnEditorActionListener(onEditorActionListener);
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus, for example when onPause moves focus to the list, hides the
                // keyboard.
                if (hasFocus == false) {
                    //隐藏键盘
                    hideKeyBoardAndClearFocus();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_race_chat;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            // Checks run in order (network, non-empty trimmed text, connected client); each
            // failure shows a toast and returns with the typed text left in place.
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                CommonUtils.showToast(getActivity(), getString(R.string.communicating_failed));
                return;
            }
            String text = mEditText.getText().toString();
            text = CommonUtils.trimText(text);
            if (TextUtils.isEmpty(text)) {
                CommonUtils.showToast(getActivity(), getString(R.string.chat_send_message_empty));
                return;
            }
            if (mIMClient == null || !mIMClient.isReady() || mIMConversation == null) {
                CommonUtils.showToast(getActivity(), getString(R.string.chat_unconnected));
                return;
            }
            // A vertical layout manager applies only the 1000-pixel vertical part; the scroll in
            // progress lets notifyList use its wider "near the bottom" rule.
            mListView.smoothScrollBy(1, 1000);
            sendMessage(text, false);
            mEditText.setText("");
        }
    }

    private void hideKeyBoardAndClearFocus() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        // Bottom padding equal to the input bar height keeps the last row from being hidden behind
        // the bar.
        changeListViewPadding(mSendLayout.getHeight());
        super.onResume();
    }

    @Override
    public RaceChatContract.Presenter createMvpPresenter() {
        return new RaceChatPresenter(getRequestTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListView != null) {
            // Moving focus to the list takes it from the input field, so the focus listener hides
            // the keyboard.
            mListView.requestFocus();
        }
    }
    /**
     * 设置SendBarBg 为深色或浅色
     */
    private void setSendBarBg(boolean isLiveMode, int alpha) {
        // Live mode uses the darker input background with a grey hint and lifts the root view by
        // 8dp; otherwise the hint is white and the root scroll is reset to 0.
        if (isLiveMode) {
            mEditText.setBackgroundResource(R.drawable.bg_live_bottom_input2);
            mEditText.setHintTextColor(Color.parseColor("#888888"));
            changeSendLayoutPadding(CommonUtils.dipToPx(getContext(), 8));
        } else {
            mEditText.setBackgroundResource(R.drawable.bg_live_bottom_input);
            mEditText.setHintTextColor(Color.parseColor("#FFFFFF"));
            changeSendLayoutPadding(0);
        }
    }

    private void initChat() {
        if (getActivity() == null) {
            return;
        }
        // The client comes from the application context. openConversation registers
        // mIMSessionListener, whose connect callback calls openChat; the conversation is kept for
        // send, query and close.
        mIMClient = ImClientProvider.getClient(BaseApplication.getCurrentApplication());
        mIMConversation = mIMClient.openConversation(mIMSessionListener, mChatroomId, 0);
    }

    private void openChat() {
        // login registers mIMMessageCallback for live pushes; the polling callback receives the
        // initial batch.
        mIMConversation.login(mIMMessageCallback).startPolling((new IMMessagesCallback() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                // A successful batch re-enables input.
                setSendEnable(true);
                if (messages != null) for (IMMessage message : messages) {
                    if (null == message) continue;
                    try {
                        MessageModel messageModel = JSON.parseObject(message.content, MessageModel.class);
                        // Race messages are dropped here, whereas notifyList forwards them on
                        // EventBus.
                        if (messageModel != null && !messageModel.isRaceMessage()) {
                            addData(messageModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // One refresh after the whole batch, not one per message.
                mAdapter.notifyDataSetChanged();
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a header the adapter has one extra row, so data.size() is the last
                        // adapter position. Example: 5 messages with a header give position 5,
                        // without a header 4. With no messages and no header the position is -1.
                        int position = 0;
                        if (mAdapter != null && mAdapter.hasHeader()) {
                            position = data.size();
                        } else {
                            position = data.size() - 1;
                        }
                        if (layoutManager != null) {
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                });
            }

            @Override
            public void onFailed() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

        }), 20);
    }

    private void queryHistory() {
        // The spinner shows at once; the early return and both query callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        long messageId = 0;
        // && binds tighter than ||, so this returns when the client exists but is not ready, or
        // when no messages are loaded yet and there is no id to anchor the query.
        if (mIMClient != null && !mIMClient.isReady() || data.isEmpty()) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Because the list runs oldest to newest, the first entry with a non-zero messageId is the
        // oldest known one, and it is passed to query as the anchor id.
        for (MessageModel model : data) {
            if (model != null && model.messageId != 0) {
                messageId = model.messageId;
                break;
            }
        }
        if (mIMConversation == null) {
            return;
        }
        mIMConversation.query(new IMMessagesCallback() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                if (messages != null && messages.size() != 0) {
                    MessageModel messageModel;
                    ArrayList<MessageModel> messageModelList = new ArrayList<>();
                    for (final IMMessage message : messages) {
                        messageModel = null;
                        try {
                            messageModel = JSON.parseObject(message.content,
                                MessageModel.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (null == messageModel) continue;
                        // Marks the message as this device's own (type 0) or as another sender's
                        // (type 1).
                        messageModel = setModelType(messageModel);
                        messageModelList.add(messageModel);

                    }
                    if (!messageModelList.isEmpty()) {
                        // Inserted as one block at the top, keeping the order the query returned.
                        data.addAll(0, messageModelList);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                    int height = 0;
                    if (getActivity() != null) {
                        height = CommonUtils.dipToPx(getActivity(), 40);
                    }
                    if (messageModelList.isEmpty()) {
                        return;
                    }
                    // Keeps the reader's place: the row that was first is now at index
                    // messageModelList.size() and is shown 40dp below the top. Example: 30 older
                    // messages loaded puts the previous first row at index 30.
                    layoutManager.scrollToPositionWithOffset(messageModelList.size(), height);
                }else{
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 100, messageId);
    }


    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A gesture counts as a tap when the finger moves under 10 raw pixels on both axes.
            // Example: down at (100,200) and up at (105,208) is a tap; up at (100,230) is a drag.
            // A tap on an unfocused list takes focus and hides the keyboard. Returning false lets
            // the list still handle the scroll.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listEventX = event.getRawX();
                listEventY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (Math.abs(listEventX - event.getRawX()) < 10 && Math.abs(listEventY - event.getRawY()) < 10 && !mListView.isFocused()) {
                    mListView.requestFocus();
                    hideKeyBoardAndClearFocus();
                }
            }
            return false;
        }
    };
    /**
     * Returns false, so touches on the input bar pass through to its children.
     */
    private View.OnTouchListener sendLayoutOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    public void sendMessage(String msg, boolean isFromEmoji) {
        // The ternary has type String, so String.valueOf(Object) applies, and with no user the
        // peer id becomes the text "null".
        String toPeerId = String.valueOf(mUser != null ? mUser.getUsername() : null);

        // Long input is cut to its first 1000 characters; a 1500-character message keeps
        // characters 0 to 999.
        if (msg.length() > 1000) {
            msg = msg.substring(0, 1000);
        }
        MessageModel messageModel;
        /** 客户端消息 */
        if (null != mUser) {
            // A logged-in user supplies the sender fields; otherwise they are set one by one with
            // user id "0".
            messageModel = new MessageModel(mUser, msg, toPeerId,
                CommonUtils.getDeviceUuid(getActivity()));
        } else {
            messageModel = new MessageModel();
            messageModel.peer_id = toPeerId;
            messageModel.setUuid(CommonUtils.getDeviceUuid(getActivity()));
            messageModel.setUserid("0");
            messageModel.setMessage(msg);
        }
        if (null != mUser) {
            messageModel.setAvatar(mUser.getAvatar());
        }
        messageModel.setTimestamp(System.currentTimeMillis());
        // Type 0 marks an outgoing row, which the send callbacks search for; status 0 is pending,
        // later set to 1 on success or 2 on failure.
        messageModel.setType(0);
        messageModel.setSendStatus(0);
        if (isFromEmoji) {
            messageModel.setEmojiType(1);
        }
        send(messageModel);
        // 软键盘显示时收起
        if (isSoftShowing()) {
            hideKeyBoardAndclearFocus();
            onShowSoft(0);
        }
    }

    private void send(MessageModel message) {
        // Drops the message when not connected; callers already checked this and showed a toast.
        if (mIMClient == null || !mIMClient.isReady() || null == message || mIMConversation == null) {
            return;
        }
        // send returns a local id, and the callbacks get the same id back. The search runs from
        // the newest row, since a recent message is the likely match, and only outgoing rows (type
        // 0) are compared.
        String localMsgId = mIMConversation.send(new IMSendMessageCallback() {
            @Override
            public void onSuccess(String s) {
                for (int i = data.size() - 1; i >= 0; i--) {
                    MessageModel m = data.get(i);
                    if (m.type == 0 && m.localMegId != null && m.localMegId.equals(s)) {
                        m.setSendStatus(1);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onFailed(String s) {
                for (int i = data.size() - 1; i >= 0; i--) {
                    MessageModel m = data.get(i);
                    if (m.type == 0 && m.localMegId != null && m.localMegId.equals(s)) {
                        // Status 2 marks a failed send for the adapter.
                        m.setSendStatus(2);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }, message.generateMessage());

        try {
            // The row keeps the local id so the send callbacks can find it later.
            message.localMegId = localMsgId ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message shows right away with pending status, before any server reply.
        addData(message);
        mAdapter.notifyDataSetChanged();
        // Posted so the scroll runs after the adapter has laid out the new row.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                smoothToBottom();
            }
        });
        mEditText.setText("");
    }

    private void notifyList(MessageModel messageModel) {
        if (getActivity() == null || null == messageModel) return;
        // Whether to auto-scroll is decided before the new row is added. It applies only when
        // resumed, in portrait, and near the bottom. During a smooth scroll, "near" means the last
        // fully visible row is among the last 10; otherwise it must be the last row, or -1 when no
        // row is fully visible. Example: 50 items with the last visible at 42 scrolls only while a
        // smooth scroll is running, since 42 ≥ 40.
        boolean shouldScroll = false;
        if (layoutManager.isSmoothScrolling()) {
            if (isResumed() && (layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1
                || layoutManager.findLastCompletelyVisibleItemPosition() == -1
                || layoutManager.findLastCompletelyVisibleItemPosition() >= mAdapter.getItemCount() - 10)) {
                if (layoutManager.isSmoothScrolling()) {
                    shouldScroll = true;
                }
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    shouldScroll = false;
                }
            }
        } else {
            if (isResumed() && (layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1
                || layoutManager.findLastCompletelyVisibleItemPosition() == -1)) {
                shouldScroll = true;
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    shouldScroll = false;
                }
            }
        }

        // Non-race messages are shown here; race messages go out as RaceMessageEvent for other
        // subscribers and are not added to the list.
        if (!messageModel.isRaceMessage()) {
            addData(messageModel);
            if (data.size() > 0){
                // addData appends a row, so the whole list is refreshed, as in send().
                mAdapter.notifyDataSetChanged();
            }
            if (shouldScroll) {
                smoothToBottom();
            }
            return;
        }else{
            EventBus.getDefault().post(new RaceMessageEvent(messageModel));

        }
    }

    /**
     * Compares the message uuid with this device's uuid, ignoring case. A match gives 0 (own
     * message); a null uuid or any other value gives 1.
     */
    private MessageModel setModelType(MessageModel messageModel) {
        int type = 1;
        if (messageModel.uuid != null && CommonUtils.getDeviceUuid(getActivity()) != null &&
            CommonUtils.getDeviceUuid(getActivity()).
                equalsIgnoreCase(messageModel.uuid)) {
            type = 0;
        }
        messageModel.setType(type);
        return messageModel;
    }

    @Override
    public void onDestroy() {
        // Matches the register in onCreate; closing the conversation stops its callbacks from
        // reaching this fragment's views.
        EventBus.getDefault().unregister(this);
        if (mIMConversation != null) {
            mIMConversation.close();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        queryHistory();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 禁用/启用发送按钮
     */
    private void setSendEnable(boolean enable) {
        // Both listener methods are called, with opposite flags.
        if (listener == null) {
            return;
        }
        listener.setSendDisabled(!enable);
        listener.setSendEnabled(enable);
    }

    /**
     * Null models are ignored; each added model is typed first. The caller must call
     * notifyDataSetChanged.
     */
    private void addData(final MessageModel model) {
        if (model == null) {
            return;
        }
        data.add(setModelType(model));
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Handles the send action whether it arrives with no key event or on key-up, using the
            // same checks as onClick. It returns true even when a toast is shown, so the editor
            // does not apply its default action; key-down returns false.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // 发送消息
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    String text = mEditText.getText().toString();
                    text = CommonUtils.trimText(text);
                    if (!CommonUtils.isNetworkAvailable(getActivity())) {
                        CommonUtils.showToast(getActivity(), getString(R.string.communicating_failed));
                    } else if (TextUtils.isEmpty(text)) {
                        CommonUtils.showToast(getActivity(), getString(R.string.chat_send_message_empty));
                    } else if (mIMClient == null || !mIMClient.isReady() || mIMConversation == null) {
                        CommonUtils.showToast(getActivity(), getString(R.string.chat_unconnected));
                    } else {
                        sendMessage(text, false);
                        mEditText.setText("");
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * SHOW_FORCED asks the input method to show even when it would not open on its own.
     */
    public void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyBoardAndclearFocus() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * The argument is used as a pixel offset and applies only on API 21 and above, otherwise 0.
     * Example: onShowSoft(300) on API 23 gives list padding of bar height + 300 and scrolls the
     * root up 300.
     */
    private void onShowSoft(final int delay) {
        final int keyBoardHeight = needPadding() ? delay : 0;
        changeListViewPadding(mSendLayout.getHeight() + keyBoardHeight);
        changeSendLayoutPadding(keyBoardHeight);
        smoothToBottom();
    }

    private boolean needPadding() {
        return Build.VERSION.SDK_INT >= 21;
    }

    private void smoothToBottom() {
        // When the last fully visible row is within the final two, the layout manager scrolls
        // slowly; further away it jumps fast.
        if (layoutManager.findLastCompletelyVisibleItemPosition() >= mAdapter.getItemCount() - 2) {
            layoutManager.setSpeedSlow();
        } else {
            layoutManager.setSpeedFast();
        }
        mListView.smoothScrollToPosition(mAdapter.getItemCount());
    }

    /**
     * The event's content is not read; any BooleanFlag post reloads the current user used by
     * sendMessage.
     */
    public void onEventMainThread(final BooleanFlag booleanFlag) {
        // Refreshes mUser, the sender data used by sendMessage.
        mUser = CommonUtils.getCurrentUser(getActivity());
    }

    /**
     * 通过滚动根布局改变SendLayout的位置
     */
    public void changeSendLayoutPadding(int padding) {
        // Scrolls the whole window content; a positive value moves everything, the input bar
        // included, upward.
        mRootView.scrollTo(0, padding);
    }

    /**
     * 改变ListView的Padding
     */
    public void changeListViewPadding(int padding) {
        // Sets only the bottom padding; the other sides are reset to 0.
        mListView.setPadding(0, 0, 0, padding);
    }

    private boolean isSoftShowing() {
        return isSoftShowing;
    }

    /**
     * Passed to login in openChat. Single live messages go to notifyList; the list variant and
     * onError have no body here.
     */
    private IMConversationListener mIMMessageCallback = new IMConversationListener() {

        @Override
        public void onMessageReceived(IMMessage message) {
            if (message != null) {
                try {
                   notifyList(JSON.parseObject(message.content,
                            MessageModel.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMessageReceived(List<IMMessage> messages) {

        }

        @Override
        public void onUserCountUpdate(int count) {

            // Counts of zero or below are reported as 1 and posted as text in a UserOnlineEvent.
            if (count <= 0) {
                count = 1;
            }
            EventBus.getDefault().post(new UserOnlineEvent(String.valueOf(count)));
        }

        @Override
        public void onError(int errorCode) {

        }
    };

    /**
     * Drives the chat: a successful connect calls openChat. Each session state also records a
     * tracking event with that state, and a pause shows the unconnected toast only when
     * getNetworkType returns 2 and the fragment is attached.
     */
    private IMSessionListener mIMSessionListener = new IMSessionListener() {
        @Override
        public void onSessionConnectSuccess(IMClient client) {
            openChat();
            new SensorsTracker.SensorsEventBuilder().setEventName("af_init_im_client").put("type", "prize_quiz").put("state", "success").send(BaseApplication.getCurrentApplication());
        }

        @Override
        public void onSessionConnectFailed(IMClient client,
                                           IMSessionListener.IMSessionFailedModel model) {

            new SensorsTracker.SensorsEventBuilder().setEventName("af_init_im_client").put("type", "prize_quiz").put("state", "failed").send(BaseApplication.getCurrentApplication());
        }

        @Override
        public void onSessionResume(IMClient client) {

            new SensorsTracker.SensorsEventBuilder().setEventName("af_init_im_client").put("type", "prize_quiz").put("state", "resume").send(BaseApplication.getCurrentApplication());
            if (!isAdded()) {
                return;
            }
        }

        @Override
        public void onSessionPaused(IMClient client) {
            new SensorsTracker.SensorsEventBuilder().setEventName("af_init_im_client").put("type", "prize_quiz").put("state", "paused").send(BaseApplication.getCurrentApplication());
            if (getActivity() == null) {
                return;
            }
            if (CommonUtils.getNetworkType(getActivity()) == 2 && isAdded()) {
                CommonUtils.showToast(getActivity(), getString(R.string.chat_unconnected));
            }
        }

        @Override
        public void onSessionClosed(IMClient client) {
            new SensorsTracker.SensorsEventBuilder().setEventName("af_init_im_client").put("type", "prize_quiz").put("state", "closed").send(BaseApplication.getCurrentApplication());

        }
    };

    /**
     * Hook that setSendEnable uses to toggle sending.
     */
    public interface SendEnableListener {

        void setSendDisabled(boolean send);

        void setSendEnabled(boolean send);
    }
    /**
     * Carries a race message received in notifyList to EventBus subscribers.
     */
    public static class RaceMessageEvent {
        public RaceMessageEvent(MessageModel message) {
            this.message = message;
        }

        public MessageModel message;
    }

}
