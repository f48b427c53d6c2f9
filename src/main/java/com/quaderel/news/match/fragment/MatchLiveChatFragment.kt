/*
 * Runs a live chat room inside a match page: it reads its arguments, asks the presenter to join
 * the room, and then opens an IM conversation whose id comes from the room state. The presenter's
 * answer reaches handResponseInfo, which hands a usable room to dealChat; dealChat calls initChat,
 * and the session listener's connect success calls openChat, which logs in and polls the latest
 * messages into the shared data list. Later incoming messages pass through IMMessageListener into
 * notifyList, pull-to-refresh prepends older pages through queryHistory, and sending goes through
 * sendMessage into send, which appends the local message and later updates its send status. The
 * keyboard, the expression panel and the send bar share the bottom of the screen. isSoftShowing
 * and the panel's visibility decide the bottom padding of the list, the unread badge and the input
 * bar, and mStart with the cost fields times each stage for tracking.
 */
package com.quaderel.news.match.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.google.android.material.appbar.AppBarLayout
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.config.AppGlobals
import com.quaderel.news.match.adapter.ChatMessageAdapter
import com.quaderel.news.match.contract.ChatRoomContract
import com.quaderel.news.match.presenter.ChatRoomPresenter
import com.quaderel.news.match.view.XCPullToLoadMoreListView
import com.quaderel.news.model.ChatRoomStateModel
import com.quaderel.news.model.EmojiModel
import com.quaderel.news.model.MessageModel
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.EmojiTextHelper
import com.quaderel.news.util.ImClientProvider
import com.quaderel.news.util.InputLengthChecker
import com.quaderel.news.util.LogUtils
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.util.SensorsTracker
import com.quaderel.news.util.SlideAnimator
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.XLoadingHeadListView
import com.quaderel.news.view.expression.ExpressionSelectView
import com.quaderel.news.view.expression.SoftKeyBoardListener
import com.quaderel.news.view.recyclerview.ScrollSpeedLinearLayoutManger
import com.alnodor.news.core.event.BooleanState
import com.alnodor.news.core.event.BooleanToggle
import com.alnodor.news.core.event.TabSelectEvent
import com.alnodor.news.core.event.TextHolder
import com.android.volley.VolleyError
import com.ralvador.ads.sdk.AdsStorage
import com.ralvador.ads.sdk.AdsUtils
import com.ralvador.ads.sdk.AdsUtils.AdsCallback
import com.ralvador.ads.sdk.model.AdsRequestModel
import com.ralvador.ads.sdk.model.AdsResponseModel
import com.ralvador.ads.sdk.ui.AdsPieceView
import com.ralvador.library.im.sdk.IMClient
import com.ralvador.library.im.sdk.IMConversation
import com.ralvador.library.im.sdk.IMConversationListener
import com.ralvador.library.im.sdk.IMMessage
import com.ralvador.library.im.sdk.IMMessagesCallback
import com.ralvador.library.im.sdk.IMSendMessageCallback
import com.ralvador.library.im.sdk.listener.IMSessionListener
import com.umeng.analytics.MobclickAgent

import de.greenrobot.event.EventBus

import java.lang.ref.WeakReference

/**
 * Acts as both the MVP view and its own click, refresh and expression listener, so most UI
 * callbacks land on methods of this one class.
 */
class MatchLiveChatFragment : BaseLazyFragment<ChatRoomContract.ChatRoomView, ChatRoomContract.ChatRoomPresenter>(), View.OnClickListener, ChatRoomContract.ChatRoomView, XLoadingHeadListView.OnXListViewListener, ExpressionSelectView.OnExpressionClickListener {
    private var layoutManager: ScrollSpeedLinearLayoutManger? = null
    private var mSendLayout: RelativeLayout? = null
    private var mExpression: ImageView? = null
    private var mLayout: LinearLayout? = null
    private var mEvExpression: ExpressionSelectView? = null

    /**
     * Replaced by each non-null room state from handResponseInfo. State 1 with speech true is the
     * only state that lets the expression button open the panel. A null value still lets a big
     * emoji be sent from OnExpressionClick.
     */
    @JvmField
    var chatStateModel: ChatRoomStateModel? = null
    private var mRlOnLineNumLayout: RelativeLayout? = null
    private var mTvOnlineNumber: TextView? = null

    private var mRoomViewStub: ViewStub? = null
    private var matchId: String? = null
    private var collapsingHeight = 0
    private var listRectTop = 0
    /**
     * Last height reported by the persistent keyboard listener; changePadding reads it only while
     * isSoftShowing is true.
     */
    private var mKeyBoardHeight = 0
    /**
     * Starts true in onViewCreated, becomes the inverse of each BooleanToggle flag, and is applied
     * to the list again whenever the tab becomes visible to the user.
     */
    private var isNestedScrollingEnabled = false
    private var mIMConversation: IMConversation? = null
    private var mIMClient: IMClient? = null
    /**
     * Taken from chatroom_id in handResponseInfo before dealChat runs, so initChat opens the
     * conversation for that room; a missing id gives 0.
     */
    private var mChatRoomId = 0
    private var mType: String? = null
    private var mUuid: String? = null
    private var softKeyBoardListener: SoftKeyBoardListener? = null
    private var mParentLayout: ViewGroup? = null
    private var mRoomListBackImageView: ImageView? = null
    /**
     * Post-incremented inside the failure report, so the first failed connect is sent with a retry
     * count of 0, the second with 1, and so on.
     */
    private var mIMConnectFailedCount = 0
    /**
     * Kept so onDestroyView can detach the same instance from the activity's AppBarLayout, which
     * lives longer than this fragment's view.
     */
    private var mOffsetChangedListener: AppBarLayout.OnOffsetChangedListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so the onEventMainThread handlers
        // stay subscribed across view recreation; they reach views only through nullable fields.
        EventBus.getDefault().register(this)
    }

    /**
     * Reads the arguments written by newInstance. A type stored as null falls back to "match",
     * because Bundle.getString with a default also returns the default for a null value.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isNestedScrollingEnabled = true
        if (arguments != null) {
            matchId = arguments?.getString(KEY_MATCH_ID)
            // getInt gives 0 for a missing key, so the elvis only matters when arguments becomes
            // null between the calls.
            collapsingHeight = arguments?.getInt(KEY_COLLAPSING_HEIGHT) ?: 0
            listRectTop = arguments?.getInt(KEY_LISTRECTTOP) ?: 0
            mType = arguments?.getString(KEY_TYPE, "match")
            chatStateModel = arguments?.getParcelable(KEY_ROOM)
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides the panel with no animation, then sizes the list and badge for the send bar alone;
        // before layout getSendLayoutHeight returns 0.
        mEvExpression?.visibility = View.GONE
        changeListViewPadding(getSendLayoutHeight())
        changeUnreadTextPadding(getSendLayoutHeight())
    }

    override fun onPause() {
        super.onPause()

        // 列表获取焦点
        mListView?.requestFocus()

        // 隐藏表情
        onShowExpression(false)
        // hideExpression sets the panel to GONE at once while the slide-out still runs, so
        // isExpressoionViewShowing is already false after this line.
        hideExpression(null)

        mExpression?.setImageResource(R.drawable.icon_expression)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.logError(TAG, "onDestroyView")
        // Only the listener added in initView is removed; if initView never ran, the field is null
        // and nothing happens.
        mOffsetChangedListener?.let { activity?.findViewById<AppBarLayout>(R.id.mAppBarLayout)?.removeOnOffsetChangedListener(it) }
        mOffsetChangedListener = null
        // Closes the IM conversation together with the view, so no polling or message callback
        // outlives it. Those callbacks also check isAlive.
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun createMvpPresenter(): ChatRoomContract.ChatRoomPresenter {
        // The presenter gets the fragment's request tag, the same tag later passed to the ad
        // request.
        return ChatRoomPresenter(requestTag)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_match_live_chat
    }

    private var mSend: Button? = null
    private var mEditText: EditText? = null
    private var mListView: RecyclerView? = null
    private var loadMoreListView: XCPullToLoadMoreListView? = null
    private var mTime: Long = 0
    /**
     * Loaded from preferences in initView and added to the connect and history costs in every cost
     * report.
     */
    private var initCostMs: Long = 0
    /**
     * Time from initChat's mStart to a connected session; it stays 0 if the session never
     * connects.
     */
    private var connectCostMs: Long = 0
    /**
     * Time from the post-connect mStart to the latest poll result; a failed poll also restarts
     * mStart.
     */
    private var historyCostMs: Long = 0
    /**
     * Last tab position received through TabSelectEvent.
     */
    private var tournamentPosition = 0
    /**
     * The list the adapter was built with, oldest first. History pages are inserted at index 0,
     * while polled, received and sent messages are appended at the end.
     */
    private val data = ArrayList<MessageModel>()
    private var mAdapter: ChatMessageAdapter? = null
    /**
     * Holds the message ids passed in by notifyList and the scroll listener, and its size is the
     * badge count. The same id can be added twice, and each removal drops one copy.
     */
    private val unReadMessageTimestamps: MutableList<Long> = ArrayList()
    private var mEmptyView: EmptyView? = null
    private var mUnreadTextView: LocaleTextView? = null
    /**
     * A 12dp gap, converted to pixels in initView, that keeps the unread badge above whatever
     * covers the bottom of the list.
     */
    private var mBottom = 0
    /**
     * Filled with the list's global visible rectangle one second after initView and on each
     * refresh that has a room state.
     */
    private val mRect = Rect()
    /**
     * Makes sure BooleanState is posted only for the first room state this fragment handles.
     */
    private var mIsFirst = true
    private var last = 0
    private var first = 0
    /**
     * Keyboard callbacks post through this main-looper handler, so padding changes run after the
     * callback returns and on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Looks up the views, wires the AppBarLayout offset listener and the list adapter, and marks
     * the fragment prepared. Work that needs measured heights is posted to the parent layout.
     */
    override fun initView(view: View) {
        loadMoreListView = view.findViewById<View>(R.id.rootview) as XCPullToLoadMoreListView
        loadMoreListView?.init()
        mListView = view.findViewById<View>(R.id.listview) as RecyclerView
        mEmptyView = view.findViewById<View>(R.id.view_list_empty_layout) as EmptyView
        mRoomViewStub = view.findViewById<View>(R.id.view_list_chat_room_view_stub) as ViewStub
        mEditText = view.findViewById<View>(R.id.edittext) as EditText
        mSend = view.findViewById<View>(R.id.send) as Button
        mUnreadTextView = view.findViewById<View>(R.id.unread_msg_count) as LocaleTextView?
        mSendLayout = view.findViewById<View>(R.id.send_layout) as RelativeLayout
        mExpression = view.findViewById<View>(R.id.expression) as ImageView
        mLayout = view.findViewById<View>(R.id.layout) as LinearLayout
        mEvExpression = view.findViewById<View>(R.id.expression_view) as ExpressionSelectView
        mRlOnLineNumLayout = view.findViewById<View>(R.id.online_layout) as RelativeLayout
        mTvOnlineNumber = view.findViewById<View>(R.id.online_count) as TextView
        mParentLayout = view.findViewById<View>(R.id.parent) as ViewGroup?
        // The page reaches below the screen by what the match header can still collapse; the parent's bottom
        // padding keeps the send bar on screen.
        val offsetListener = AppBarLayout.OnOffsetChangedListener { bar, offset ->
            mParentLayout?.setPadding(0, 0, 0, bar.totalScrollRange + offset)
        }
        mOffsetChangedListener = offsetListener
        activity?.findViewById<AppBarLayout>(R.id.mAppBarLayout)?.addOnOffsetChangedListener(offsetListener)
        softKeyBoardListener = SoftKeyBoardListener(activity)
        // Starts with input enabled; dealChat later disables it for rooms that are closed or have
        // speech turned off.
        setSendEnable(true)
        // The adapter keeps a reference to data, so every change to that list must be followed by
        // one of the notify calls used in this class.
        mAdapter = LiveChatMessageAdapter(this, requireActivity(), data)
        layoutManager = ScrollSpeedLinearLayoutManger(activity, RecyclerView.VERTICAL, false)
        mListView?.setLayoutManager(layoutManager)
        mListView?.setAdapter(mAdapter)
        loadMoreListView?.setOnRefreshListener(object : XCPullToLoadMoreListView.RefreshListener {
            override fun onRefresh() {
                this@MatchLiveChatFragment.onRefresh()
            }
        })
        mSendLayout?.setOnTouchListener(sendLayoutOnTouchListener)
        mListView?.setOnTouchListener(onTouchListener)
        // The handler holds this fragment through a weak reference, so the delayed task below can
        // find the fragment gone.
        mNewsHandler = FragmentHandler(this)
        mNewsHandler?.postDelayed({
            val fragment = mNewsHandler?.fragmentRef?.get()
            if (fragment != null) {
                mListView?.getGlobalVisibleRect(mRect)
            }

        }, 1000)
        // handRoom does nothing until this flag is set, so room states that arrive before the
        // views exist are ignored.
        isPrepared = true
        // Called before layout, so the send bar height is 0 and the list starts with no bottom
        // padding.
        changePadding(0)
        mRoomListBackImageView = view.findViewById<View>(R.id.room_list_back) as ImageView
        mBottom = CommonUtils.dip2px(activity, 12f)
        mUuid = CommonUtils.getUuid(activity)
        mTime = PreferenceUtil.getChatRoomTime(activity)
        initCostMs = PreferenceUtil.getChatInitCost(activity).toLong()
        // Posting waits for a layout pass, so initExpression and the padding code read real view
        // heights. Ads are requested only when AdsStorage does not report them disabled.
        mParentLayout?.post {
            initExpression()
            changeParentPadding()
            if (!AdsStorage.isAdsDisabled(context)) {
                requestAds()
            }
        }
    }

    /**
     * Adds the list, input and keyboard listeners once initView has created the views.
     */
    override fun setListener() {
        mListView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Positions are RecyclerView.NO_POSITION (-1) when nothing is laid out; the check
                // below skips that case.
                first = layoutManager?.findFirstVisibleItemPosition() ?: 0
                last = layoutManager?.findLastVisibleItemPosition() ?: 0
                LogUtils.logDebug(TAG, "last: $last first:$first count:${data.size}")
                // For example, with 10 messages and rows 6 to 9 visible, the ids of those four
                // messages leave the unread list and the badge drops by up to four.
                if (first >= 0 && last < data.size && last >= 0) {
                    for (i in first..last) {
                        updateUnreadMessageCount(false, data[i].messageId)
                    }
                }
            }
        })
        mUnreadTextView?.setOnClickListener(onUnreadMsgCountClicked)
        mSend?.setOnClickListener(onClickListener)
        mEditText?.setOnEditorActionListener(onEditorActionListener)
        // A one-shot keyboard listener is registered on focus gain, and it removes itself when the
        // keyboard hides. On focus loss, the keyboard or the panel is closed, whichever is open.
        mEditText?.setOnFocusChangeListener { _, hasFocus -> // 获取焦点
            if (hasFocus) {
                // When the keyboard is already up, the one-shot listener already registered is
                // left in place.
                if (isSoftShowing) return@setOnFocusChangeListener
                if (isExpressoionViewShowing) {
                    // The panel is closed without waiting for its animation, so the keyboard can
                    // slide in at once.
                    onHideExpressionWithSoftShowing()
                }
                // 监听软键盘
                mOnSoftKeyBoardChangeListener = softKeyBoardListener?.setListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {
                        // Posted to the main handler so the icon and paddings change after
                        // SoftKeyBoardListener has finished its own callback.
                        mHandler.post(Runnable {
                            mExpression?.setImageResource(R.drawable.icon_expression)
                            onShowSoft(height)
                        })
                    }

                    override fun keyBoardHide(height: Int) {
                        onShowSoft(0)
                        // Removing only this listener makes it one-shot, while the persistent
                        // listener added at the end of setListener stays active.
                        softKeyBoardListener?.deleteListener(this)
                    }
                })
            } else {
                // 失去焦点
                if (isSoftShowing) {
                    hideKeyBoardAndClearFocus()
                } else if (isExpressoionViewShowing) {
                    onShowExpression(false)
                    hideExpression(null)
                }
                mExpression?.setImageResource(R.drawable.icon_expression)
            }
        }
        mEvExpression?.setOnExpressionClickListener(this)
        mExpression?.setOnClickListener(this)
        mEditText?.setOnClickListener(this)
        // Adds the persistent listener, the only code that writes isSoftShowing and
        // mKeyBoardHeight; the one-shot listeners only adjust layout.
        softKeyBoardListener?.setListener(onSoftKeyBoardChangeListener)
        mRoomListBackImageView?.setOnClickListener(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private val sendLayoutOnTouchListener = View.OnTouchListener { v, event -> false }

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = View.OnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            listEventX = event.rawX
            listEventY = event.rawY
            if (isSoftShowing) {
                hideKeyBoardAndClearFocus()
                // Resets the paddings right away instead of waiting for the keyboard-hide
                // callback.
                onShowSoft(0)
            }
            if (isExpressoionViewShowing) {
                onShowExpression(false)
                hideExpression(null)
                mExpression?.setImageResource(R.drawable.icon_expression)
            } else if (mListView?.isFocused == false) {
                mListView?.requestFocus()
            }
        }
        false
    }
    private var listEventX = 0f
    private var listEventY = 0f

    /**
     * Opens the conversation for mChatRoomId with the session listener and starts the connect
     * timer. Nothing happens if the fragment has no activity.
     */
    private fun initChat() {
        if (activity == null) {
            return
        }
        mIMClient = ImClientProvider.getClient(context)
        mIMConversation = mIMClient?.openConversation(mIMSessionListener, mChatRoomId, 0)
        mStart = System.currentTimeMillis()
    }

    /**
     * Runs after the session connects. login returns the conversation, and startPolling delivers
     * one batch; on failure the same callback polls again with the same argument of 20.
     */
    private fun openChat() {
        if (mIMConversation != null) {
            val conversation = mIMConversation?.login(mIMMessageCallback)
            if (conversation != null) {
                conversation.startPolling(object : IMMessagesCallback {
                    override fun onSuccess(data: List<IMMessage?>?) {
                        if (!isAlive) {
                            return
                        }
                        // Entries that are null, parse to null or fail to parse are skipped; the
                        // others get their IM message id and are classified by uuid in addData.
                        if (!data.isNullOrEmpty()) {
                            for (msg in data) {
                                if (msg == null) continue
                                try {
                                    val modelTmp = JSON.parseObject(msg.content, MessageModel::class.java) ?: continue
                                    modelTmp.setMessageId(msg.msgId)
                                    addData(modelTmp)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // The whole batch is added before one full refresh, then a post to the
                        // list scrolls to the end after layout and clears the badge, the refresh
                        // header and the empty view.
                        mAdapter?.notifyDataSetChanged()
                        mListView?.apply {
                            post {
                                mListView?.smoothScrollToPosition(mAdapter?.itemCount ?: 0)
                                hideUnreadMessageCount()
                                loadMoreListView?.onRefreshComplete()
                                mEmptyView?.show(false)
                            }
                        }

                        // historyCostMs counts from mStart, which is reset when the session
                        // connects. The total adds the stored init cost and the connect
                        // cost; the final 1 marks success.
                        historyCostMs = System.currentTimeMillis() - mStart
                        val costMs = initCostMs + connectCostMs + historyCostMs
                        activity?.apply {
                            CommonUtils.trackChatRoomCost(activity, matchId + "", chatStateModel?.chatroom_id
                                    ?: 0, initCostMs, connectCostMs, historyCostMs, costMs, 1)
                        }

                    }

                    override fun onFailed() {
                        if (!isAlive) {
                            return
                        }
                        // Each failure restarts the timer. For example, with mStart at 1000 and a
                        // failure at 1300, historyCostMs becomes 300, and a success at 1500 then
                        // records 200.
                        mIMConversation?.startPolling(this, 20)
                        historyCostMs = System.currentTimeMillis() - mStart
                        mStart = System.currentTimeMillis()
                    }
                }, 20)
            }
        }
    }

    /**
     * One timer shared by the connect and history stages: set in initChat, reset on connect, and
     * reset again on each failed poll.
     */
    private var mStart = 0L
    private val mIMMessageCallback = IMMessageListener()

    /**
     * Loads the page older than the oldest message that has an id and inserts it at the top. A
     * client reporting not ready, or an empty list, ends the refresh at once.
     */
    private fun queryHistory() {
        if (mIMClient?.isReady == false || data.isEmpty()) {
            loadMoreListView?.onRefreshComplete()
            return
        }
        var firstMsgId: Long = 0
        // Scans from the oldest message and skips id 0. With ids [0, 0, 57, 60], the query starts
        // from 57.
        for (models in data) {
            if (models != null && models.messageId != 0L) {
                firstMsgId = models.messageId
                break
            }
        }
        val conversation = mIMConversation ?: return
        // Asks for up to 100 messages older than firstMsgId. An empty answer also marks that there
        // is no more data, so the pull header stops offering more.
        conversation.query(object : IMMessagesCallback {
            override fun onSuccess(data: List<IMMessage?>?) {
                if (activity == null || activity!!.isDestroyed || isDetached) {
                    return
                }
                if (data == null || data.isEmpty()) {
                    loadMoreListView?.onRefreshComplete()
                    loadMoreListView?.setNoMoreData(true)
                    return
                }
                val models: MutableList<MessageModel> = ArrayList()
                for (message in data) {
                    try {
                        val model = JSON.parseObject(message?.content, MessageModel::class.java) ?: continue
                        model.setMessageId(message?.msgId ?: 0)
                        models.add(setModelType(model))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                Log.d(TAG, "onRefresh onMessageReceived:" + models.size)
                if (models.isNotEmpty()) {
                    // Qualified because the callback's data parameter hides the field. Inserting
                    // the batch at index 0 keeps the server's order ahead of the messages already
                    // shown.
                    this@MatchLiveChatFragment.data.addAll(0, models)
                }
                loadMoreListView?.onRefreshComplete()
                // A full refresh is needed because every existing position moved down by the size
                // of the batch.
                mAdapter?.notifyDataSetChanged()
            }

            override fun onFailed() {
                if (activity == null || activity!!.isDestroyed || isDetached) {
                    return
                }
                loadMoreListView?.onRefreshComplete()
            }
        }, 100, firstMsgId)
        LogUtils.logDebug(TAG, "first messageId:$firstMsgId")
    }

    /**
     * Holds the value returned by the latest one-shot setListener call on the keyboard listener.
     */
    private var mOnSoftKeyBoardChangeListener: SoftKeyBoardListener.OnSoftKeyBoardChangeListener? = null

    private var mNewsHandler: FragmentHandler? = null
    /**
     * Tapping the badge scrolls to the newest message and sets the visible count to zero.
     */
    private val onUnreadMsgCountClicked = View.OnClickListener {
        smoothToBottom()
        listener.updateUnreadCount(0)
    }
    /**
     * Inflated from the ad ViewStub on the first ad and reused after that, because a ViewStub can
     * be inflated only once.
     */
    private var mAdsPieceView: AdsPieceView? = null
    /**
     * Shows the expression button only when the expression packages are ready. Text already typed
     * is then parsed again in replace mode, so any emoji codes in it are drawn as images.
     */
    private fun initExpression() {
        if (mEvExpression?.initExpressionPackages(true) == true) {
            mExpression?.visibility = View.VISIBLE
            if ("" != mEditText?.text.toString()) {
                setEmojiCommonCode(mEditText?.text.toString(), "1")
            }
        } else {
            mExpression?.visibility = View.GONE
        }
    }

    /**
     * Big emojis (type above 0) are sent at once as their alias; other emojis are inserted at the
     * cursor. When the room is not open for speech, a big emoji instead disables the input.
     */
    override fun OnExpressionClick(model: EmojiModel) {
        if (model.type > 0) {
            if (chatStateModel == null || chatStateModel!!.state == 1 && chatStateModel!!.speech) {
                sendMessageByBigEmoji(model.alias)
            } else {
                setSendEnable(false)
            }
        } else {
            setEmojiCommonCode(model.alias, "0")
        }
    }

    /**
     * The expression button toggles between panel and keyboard, the edit text reopens the
     * keyboard, and the back image closes whatever is open before going back.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.expression -> {
                // The panel opens only for an open room (state 1) that allows speech; otherwise
                // the tap is ignored.
                if (chatStateModel == null || chatStateModel!!.state != 1 || !chatStateModel!!.speech) {
                    return
                }
                if (isExpressoionViewShowing) { // 如果表情已经显示状态,点击隐藏表情并唤起软键盘
                    mEditText?.isFocusable = true
                    mEditText?.requestFocus()
                    mExpression?.setImageResource(R.drawable.icon_expression)
                    onShowExpression(false)
                    // The keyboard is requested only after the slide-out ends, so the panel and
                    // keyboard never take up the bottom at the same time.
                    hideExpression(Runnable {
                        showKeyBoard()
                        mOnSoftKeyBoardChangeListener = softKeyBoardListener?.setListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                            override fun keyBoardShow(height: Int) {
                                mHandler.post(Runnable { onShowSoft(height) })
                            }

                            override fun keyBoardHide(height: Int) {
                                onShowSoft(0)
                                softKeyBoardListener?.deleteListener(this)
                            }
                        })
                    })
                } else {
                    if (isSoftShowing) { // 如果软键盘已经显示,点击唤起表情面板,同时隐藏键盘
                        // The panel waits for the keyboard to hide: this listener removes itself,
                        // then posts showExpression, whose end callback makes room for the panel
                        // plus the send bar.
                        mOnSoftKeyBoardChangeListener = softKeyBoardListener?.setListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                            override fun keyBoardShow(height: Int) {}
                            override fun keyBoardHide(height: Int) {
                                softKeyBoardListener?.deleteListener(this)
                                mHandler.post { showExpression(Runnable {changeListViewPadding(getEvExpressionHeight() + getSendLayoutHeight())
                                    changeUnreadTextPadding(getEvExpressionHeight() + getSendLayoutHeight())})
                                }
                            }
                        })
                        hideKeyBoardAndClearFocus()
                        onShowSoft(0)
                    } else {
                        showExpression(Runnable {
                            changeListViewPadding(getEvExpressionHeight() + getSendLayoutHeight())
                            changeUnreadTextPadding(getEvExpressionHeight() + getSendLayoutHeight())
                        }) //唤起表情
                    }
                    // The icon shows a keyboard while the panel is open, so the next tap on it
                    // goes back to typing.
                    mExpression?.setImageResource(R.drawable.icon_keyboard)
                    MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "match_chatroom_expression_click")
                }
            }
            // Covers taps on an edit text that already has focus, where the focus listener does
            // not fire again.
            R.id.edittext -> {
                if (isSoftShowing) return  // 点击EditText失去焦点后再次获取焦点
                if (isExpressoionViewShowing) {
                    onHideExpressionWithSoftShowing()
                }
                mOnSoftKeyBoardChangeListener = softKeyBoardListener?.setListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {
                        mHandler.post {
                            onShowSoft(height)
                            mExpression?.setImageResource(R.drawable.icon_expression)
                        }
                    }

                    override fun keyBoardHide(height: Int) {
                        onShowSoft(0)
                        softKeyBoardListener?.deleteListener(this)
                    }
                })
            }
            // Any open keyboard or panel is closed first, and the padding is restored before
            // goBackToChatRoomList runs, either from the keyboard-hide callback or at the end of
            // the slide-out.
            R.id.room_list_back -> if (isSoftShowing) {
                mOnSoftKeyBoardChangeListener = softKeyBoardListener?.setListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {}
                    override fun keyBoardHide(height: Int) {
                        softKeyBoardListener?.deleteListener(this)
                        changeListViewPadding(getSendLayoutHeight())
                        changeUnreadTextPadding(getSendLayoutHeight())
                        goBackToChatRoomList()
                    }
                })
                hideKeyBoardAndClearFocus()
            } else {
                if (mEvExpression?.visibility == View.VISIBLE) {
                    hideExpression {
                        changeListViewPadding(getSendLayoutHeight())
                        changeUnreadTextPadding(getSendLayoutHeight())
                        goBackToChatRoomList()
                    }
                } else {
                    goBackToChatRoomList()
                }
            }
        }
    }

    private fun goBackToChatRoomList() {}

    // 表情
    private val isExpressoionViewShowing: Boolean
        /**
         * Depends only on visibility, so it turns true or false as soon as showExpression or
         * hideExpression is called, not when their animations end.
         */
        private get() = mEvExpression?.visibility == View.VISIBLE

    // 显示软键盘
    private fun showKeyBoard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED is used for a keyboard requested from code after the panel closes.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
    }

    // 隐藏软键盘
    private fun hideKeyBoardAndClearFocus() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText?.windowToken, 0)
    }

    /**
     * With isCommonCode "0", code is inserted at the cursor after a length check; with any other
     * value the whole text is replaced by code with no check. For example, "hello" with the cursor
     * at 2 and code "[a]" becomes "he[a]llo", with the cursor at 5.
     */
    private fun setEmojiCommonCode(code: String, isCommonCode: String) {
        var oldText: String
        val currentText = mEditText?.text.toString()
        if (!InputLengthChecker.getInstance().isWithinLimit(currentText) && isCommonCode == "0") {
            CommonUtils.showToast(context, requireActivity().getString(R.string.expression_total_max, "" + AppGlobals.MAX_EXPRESSION_COUNT))
            return
        }
        // selectionStart is -1 when there is no selection, so it is clamped to 0 and the code goes
        // at the start.
        val start = if (mEditText != null && isCommonCode == "0") Math.max(mEditText!!.selectionStart, 0) else 0
        if (isCommonCode == "0") {
            oldText = currentText
        } else oldText = ""
        val builder = StringBuilder(oldText)
        builder.insert(start, code)
        mEditText?.setText(EmojiTextHelper.getInstance().parseEmoji(builder.toString(), mEditText?.textSize ?: 0f))
        // The cursor is capped at 1000. For example, inserting a 3-character code at 999 gives
        // 1002, so the selection is set to 1000.
        if (code.length + start > 1000) {
            mEditText?.setSelection(1000)
        } else {
            mEditText?.setSelection(start + code.length)
        }
    }

    override fun OnExpressionClickDelete() {
        // Nothing is deleted when the cursor is at 0 or there is no edit text.
        val select_index = if (mEditText != null) mEditText!!.selectionStart else 0
        if (select_index > 0) {
            val inputstr = mEditText?.text.toString()
            if (!TextUtils.isEmpty(inputstr)) {
                val temp_inputstr = inputstr.substring(0, select_index)
                // Uses the last '[' and last ']' before the cursor. For "ab[smile]" with the
                // cursor at 9, begin is 2 and end is 8, equal to length-1, so "[smile]" is deleted
                // as a unit. For "ab[smi", end is -1, so only the last character is removed.
                val begin = temp_inputstr.lastIndexOf("[")
                val end = temp_inputstr.lastIndexOf("]")
                if (begin != -1) {
                    if (end < temp_inputstr.length - 1) {
                        mEditText?.editableText?.delete(temp_inputstr.length - 1, select_index)
                    } else {
                        mEditText?.editableText?.delete(begin, select_index)
                    }
                } else {
                    mEditText?.editableText?.delete(temp_inputstr.length - 1, select_index)
                }
            }
        }
    }

    /**
     * Lets the host activity use the back key to close the panel first. It returns true only when
     * it closed the panel, so the activity knows the key was used.
     */
    fun onBack(): Boolean {
        return if (isExpressoionViewShowing) {
            hideExpression(null)
            onShowExpression(false)
            true
        } else false
    }

    /**
     * Handles the keyboard's send action. The message is checked for network and empty text, the
     * box is cleared, and then the message is sent as plain text.
     */
    private val onEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Soft keyboards often pass a null event and hardware Enter sends down then up, so
            // this accepts null or ACTION_UP only, and each press sends one message.
            if (event == null || event.action == KeyEvent.ACTION_UP) {
                val message = CommonUtils.filterInput(mEditText?.text.toString())
                if (!CommonUtils.isNetworkAvailable(activity)) {
                    CommonUtils.showToast(activity, getString(R.string.communicating_failed))
                    // Returning true even when nothing is sent keeps the input method from running
                    // its own action for send.
                    return@OnEditorActionListener true
                }
                if (TextUtils.isEmpty(message)) {
                    CommonUtils.showToast(activity, getString(R.string.chat_send_message_empty))
                    return@OnEditorActionListener true
                }
                mEditText?.setText("")
                sendMessage(message, false)
                return@OnEditorActionListener true
            }
        }
        false
    }

    /**
     * 通过bigemoji发送消息
     */
    private fun sendMessageByBigEmoji(alias: String) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showToast(activity, getString(R.string.communicating_failed))
            return
        }
        if (TextUtils.isEmpty(alias)) {
            CommonUtils.showToast(activity, getString(R.string.chat_send_message_empty))
            return
        }
        if (mEvExpression?.visibility == View.VISIBLE) {
            changeListViewPadding(getSendLayoutHeight() + getEvExpressionHeight())
            changeUnreadTextPadding(getSendLayoutHeight() + getEvExpressionHeight())
        } else {
            changeListViewPadding(getSendLayoutHeight())
            changeUnreadTextPadding(getSendLayoutHeight())
        }
        mListView?.smoothScrollBy(1, 1000)
        sendMessage(alias, true)
    }

    //发送文字
    private val onClickListener = View.OnClickListener {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showToast(activity, getString(R.string.communicating_failed))
            return@OnClickListener
        }
        val message = CommonUtils.filterInput(mEditText?.text.toString())
        if (TextUtils.isEmpty(message)) {
            CommonUtils.showToast(activity, getString(R.string.chat_send_message_empty))
            return@OnClickListener
        }
        mListView?.smoothScrollBy(1, 1000)
        mEditText?.setText("")
        sendMessage(message, false)
    }

    /**
     * Builds a MessageModel from the text and the current user and hands it to send, then closes
     * the keyboard or the panel.
     */
    private fun sendMessage(message: String, isCommonCode: Boolean) {
        // A peer id stored on the device wins when it is above 0; otherwise the room's peer_id is
        // used, or 0 when there is no room state.
        val peerId: String = if (CommonUtils.getPeerId(context) > 0) {
            CommonUtils.getPeerId(requireContext()).toString()
        } else {
            (chatStateModel?.peer_id ?: 0).toString()
        }
        var content: String?
        content = if (message.length > 1000) {
            message.substring(0, 1000)
        } else {
            message
        }
        // An invalid stored user is replaced by the default user. Only when that is also null is a
        // bare model built with userid "0" and this device's uuid.
        var entity = CommonUtils.getUserInfo(context)
        if (!CommonUtils.isUserValid(entity)) {
            entity = CommonUtils.getDefaultUserInfo(context)
        }
        var msgStr: MessageModel
        msgStr = if (entity != null) {
            MessageModel(entity, content, peerId,
                    CommonUtils.getUuid(activity))
        } else {
            val textModel = MessageModel()
            textModel.peer_id = peerId
            textModel.setUuid(mUuid)
            textModel.setUserid("0")
            textModel.setMessage(content)
            textModel
        }
        if (chatStateModel != null) {
            msgStr.setPeer_white(chatStateModel?.peer_white)
        }
        msgStr.setTimestamp(System.currentTimeMillis())
        // Type 0 marks the message as this device's own, as setModelType does. Send status 0 means
        // pending, until send's callbacks set 1 for success or 2 for failure.
        msgStr.setType(0)
        msgStr.setSendStatus(0)
        if (isCommonCode) {
            // Emoji type 1 marks the content as a big-emoji alias rather than text.
            msgStr.setEmojiType(1)
        }
        send(msgStr)
        if (isSoftShowing) {
            hideKeyBoardAndClearFocus()
            onShowSoft(0)
        }
        if (isExpressoionViewShowing) {
            onShowExpression(false)
            hideExpression(null)
            mExpression?.setImageResource(R.drawable.icon_expression)
        }
    }

    /**
     * Marks a message as own (0) when its uuid equals this device's uuid, ignoring case, and as
     * other (1) otherwise, including when either uuid is null. "AB12" against "ab12" gives 0.
     */
    private fun setModelType(model: MessageModel): MessageModel {
        model.setType(if (model.uuid != null && mUuid != null && mUuid.equals(model.uuid, ignoreCase = true)) {
            0
        } else {
            1
        })
        return model
    }

    /**
     * Every append goes through here, so each message in data has its type set before the adapter
     * sees it.
     */
    private fun addData(model: MessageModel?) {
        if (model == null) return
        data.add(setModelType(model))
    }

    private val listener: ChatInputController = ChatInputController()

    @SuppressLint("ClickableViewAccessibility")
    private val onChatRefreshOnTouchListener = View.OnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            mEmptyView?.onLoading()
            request()
        }
        false
    }

    /**
     * Adds an id, or removes one if present, then shows the new size. Kotlin's MutableList.remove
     * takes the element, so the Long is matched by value, not used as an index.
     */
    private fun updateUnreadMessageCount(increase: Boolean, timestamp: Long) {
        if (increase) {
            unReadMessageTimestamps.add(timestamp)
            listener.updateUnreadCount(unReadMessageTimestamps.size)
        } else {
            if (unReadMessageTimestamps.contains(timestamp)) {
                unReadMessageTimestamps.remove(timestamp)
                listener.updateUnreadCount(unReadMessageTimestamps.size)
            }
        }
    }

    /**
     * Sends through the conversation, then appends the model with its local id and scrolls after
     * layout. When the client isn't ready, nothing is sent or added to the list.
     */
    fun send(model: MessageModel?) {
        if (mIMClient?.isReady != true) {
            return
        }
        val sendId = mIMConversation?.send(object : IMSendMessageCallback {
            override fun onSuccess(messageId: String) {
                Log.d(TAG, "send onSuccess:$messageId")
                if (!isAlive) {
                    return
                }
                if (data.size <= 0) return
                var i = data.size - 1
                // Searches from the newest message back for an own message whose localMegId equals
                // the id in the callback, and marks it sent.
                while (i >= 0) {
                    val models = data[i]
                    if (models.type == 0 && models.localMegId == messageId) {
                        models.setSendStatus(1) // 发送状态
                        mAdapter?.notifyDataSetChanged()
                        break
                    }
                    i--
                }
            }

            override fun onFailed(messageId: String) {
                if (!isAlive) {
                    return
                }
                LogUtils.logError(TAG, "send onFailed:$messageId")
                if (data.size <= 0) return
                var i = data.size - 1
                // The same backward search marks the matching own message as failed (status 2).
                while (i >= 0) {
                    val models = data[i]
                    if (models.type == 0 && models.localMegId == messageId) {
                        models.setSendStatus(2) // 发送状态
                        mAdapter?.notifyDataSetChanged()
                        break
                    }
                    i--
                }
            }
        }, model?.generateMessage())
        LogUtils.logError(TAG, "onMessageSend length:" + model?.generateMessage()?.length)
        if (model != null) {
            try {
                // The id returned by the conversation is what both callbacks match against
                // localMegId.
                model.localMegId = sendId
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        addData(model)
        mAdapter?.notifyDataSetChanged()
        // Posted so the scroll runs after the adapter has laid out the new row.
        mListView?.post { smoothToBottom() }
        mEditText?.setText("")
    }

    /**
     * Chooses a scroll speed, scrolls to the end and clears the badge. Positions run from 0 to
     * itemCount-1, so with an adapter present the fast speed is chosen; with no adapter, itemCount
     * is taken as -2.
     */
    fun smoothToBottom() {
        val lastVisiblePosition = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
        val tmp = mAdapter?.itemCount ?: -2
        if (lastVisiblePosition >= tmp) {
            layoutManager?.setSpeedSlow()
        } else {
            layoutManager?.setSpeedFast()
        }
        mListView?.smoothScrollToPosition(mAdapter?.itemCount ?: 0)
        hideUnreadMessageCount()
    }

    private fun hideUnreadMessageCount() {
        // Clears every pending id, whatever their number, and tells the controller the count is 0.
        unReadMessageTimestamps.clear()
        listener.updateUnreadCount(unReadMessageTimestamps.size)
    }

    private fun finish() {
        LogUtils.logError(TAG, "finish")
        mIMConversation?.close()
    }

    /**
     * Entry point for the host to give this fragment a room state. It is ignored before initView
     * sets isPrepared, and a null state asks the presenter for one.
     */
    fun handRoom(model: ChatRoomStateModel?) {
        if (isPrepared) {
            if (model != null) {
                handResponseInfo(model)
            } else {
                request()
            }
        }
    }

    fun setTvOnlineNumber(text: String?) {
        mTvOnlineNumber?.text = text
    }

    fun showRlOnLineNumLayout(visibility: Int) {
        mRlOnLineNumLayout?.visibility = visibility
    }

    /**
     * Uses only the first ad in the response and shows it in the lazily inflated ad view. Failures
     * are ignored, and results that arrive after the fragment is no longer alive are dropped.
     */
    private fun requestAds() {
        val adsCallback: AdsCallback = object : AdsCallback {
            override fun onSuccess(responseModel: AdsResponseModel) {
                if (!isAlive) {
                    return
                }
                if (responseModel.addata != null && responseModel.addata.isNotEmpty()) {
                    val adsModel = responseModel.addata[0]
                    if (mAdsPieceView == null) {
                        mAdsPieceView = (mParentLayout?.findViewById<View>(R.id.ad_layout) as ViewStub).inflate() as AdsPieceView
                    }
                    mAdsPieceView?.setupView(adsModel)
                }
            }

            override fun onFailure() {}
        }
        AdsUtils.requestAds(adsCallback, requestTag, AdsRequestModel.Builder().type("chat").typeId("7").build())
    }

    /**
     * Removes the tap-to-retry listener, then joins the room with a type query: mType "program"
     * gives "?type=program", and an empty type gives "?type=match".
     */
    private fun request() {
        mEmptyView?.setOnTouchListener(null)
        val timeParam = if (TextUtils.isEmpty(mType)) "?type=match" else "?type=$mType"
        mvpPresenter?.joinChatRoom(matchId, timeParam)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun handResponseInfo(chatStateModel: ChatRoomStateModel?) {
        if (activity == null) return
        if (chatStateModel != null) {
            this.chatStateModel = chatStateModel
            var checklogs = false
            when (this.chatStateModel!!.state) {
                1 -> {
                    checklogs = true
                }
                2 -> checklogs = this.chatStateModel!!.logs
            }
            if (mIsFirst) {
                // Posted only for the first room state, so listeners learn once whether logs can
                // be shown.
                EventBus.getDefault().post(BooleanState(checklogs))
                mIsFirst = false
            }
            refreshNumLine()
            // 获取聊天室的ID
            mChatRoomId = this.chatStateModel?.chatroom_id ?: 0
            val roomList = this.chatStateModel?.rooms?.list
            // Only this branch opens IM. A null state ends up in the load-failed branch below,
            // which adds tap-to-retry.
            if (this.chatStateModel?.chatroom_id != 0 && (roomList == null || roomList.isEmpty())) {
                if (activity != null) {
                    mEmptyView?.onEmptyWithProgress(getString(R.string.chat_connect))
                }
                dealChat(this.chatStateModel)
                return
            }
        }
        if (mEmptyView == null) {
            return
        }
        if (chatStateModel != null && !TextUtils.isEmpty(chatStateModel.message)) { // 有提示语 根据state进行判断
            when (this.chatStateModel?.state) {
                0 -> mEmptyView?.showNothingData(0, chatStateModel.message, null)
                else -> mEmptyView?.showNothingData(0, chatStateModel.message, null)
            }
        } else {
            mEmptyView?.showNothingData(0, getString(R.string.chat_load_failed), null)
            mEmptyView?.setOnTouchListener(onChatRefreshOnTouchListener)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onErrorResponseInfo(error: VolleyError?) {
        if (CommonUtils.isNetworkError(error)) {
            mEmptyView?.showNothingData(R.drawable.no_network, getString(R.string.network_disable), getString(R.string.refresh_retry))
            mEmptyView?.setOnRefresh(View.OnClickListener {
                mEmptyView?.show(true)
                onRefresh()
            })
        } else {
            mEmptyView?.onEmpty(getString(R.string.chat_load_failed))
        }
        mEmptyView?.setOnTouchListener(onChatRefreshOnTouchListener)
        activity?.apply {
            CommonUtils.trackChatRoomCost(activity, "$matchId", 0, initCostMs, 0, 0, 0, 0)
        }

        SensorsTracker.SensorsEventBuilder().setEventName("af_init_im_client_failed")
                .put("af_type", 4)
                .put("af_exception", error?.message)
                .put("af_match_id", matchId)
                .send(BaseApplication.getCurrentApplication())
    }

    /**
     * Receives the IM session's life-cycle events. Connect success and failure are timed and
     * reported; pause, resume and close are only tracked and logged.
     */
    private val mIMSessionListener: IMSessionListener = object : IMSessionListener {
        override fun onSessionConnectSuccess(client: IMClient) {
            if (!isAlive) {
                return
            }
            // mStart was set in initChat, so this measures the connect stage; restarting mStart
            // right after starts the history stage that openChat's poll completes.
            connectCostMs = System.currentTimeMillis() - mStart
            mStart = System.currentTimeMillis()
            openChat()
            changePadding(0)
            SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client")
                    .put("type", "match")
                    .put("state", "success")
                    .send(BaseApplication.getCurrentApplication())
        }

        override fun onSessionConnectFailed(client: IMClient, model: IMSessionListener.IMSessionFailedModel) {
            if (!isAlive) {
                return
            }
            LogUtils.logDebug(TAG, "onSessionConnectFailed")
            // The history part is 0 because no history was loaded. connectCostMs keeps its earlier
            // value, which is 0 if no connect ever succeeded.
            val costMs = initCostMs + connectCostMs + 0
            mStart = System.currentTimeMillis()
            activity?.apply {
                CommonUtils.trackChatRoomCost(activity, matchId + "", chatStateModel?.chatroom_id ?: 0, initCostMs, connectCostMs, 0, costMs, 0)
            }

            SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client_failed")
                    .put("af_type", model.type)
                    .put("af_exception", CommonUtils.getExceptionString(model.exception))
                    .put("af_match_id", matchId)
                    .put("af_a_id", model.aID)
                    .put("af_host", model.host)
                    .put("af_port", model.port)
                    .put("af_user_id", model.uid.toString())
                    .put("af_sid", model.uuid)
                    .put("af_retry_count", mIMConnectFailedCount++)
                    .send(BaseApplication.getCurrentApplication())
        }

        override fun onSessionResume(client: IMClient) {
            LogUtils.logDebug(TAG, "onSessionResume")
            SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client")
                    .put("type", "match")
                    .put("state", "resume")
                    .send(BaseApplication.getCurrentApplication())
            if (!isAlive) {
                return
            }
        }

        override fun onSessionPaused(client: IMClient) {
            LogUtils.logDebug(TAG, "onSessionPaused")
            SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client")
                    .put("type", "match")
                    .put("state", "paused")
                    .send(BaseApplication.getCurrentApplication())
            if (!isAlive) {
                return
            }
            // The unconnected toast appears only when getNetworkType returns 2 and the fragment is
            // still added.
            if (CommonUtils.getNetworkType(activity) == 2 && isAdded) {
                CommonUtils.showToast(activity, getString(R.string.chat_unconnected))
            }
        }

        override fun onSessionClosed(client: IMClient) {
            SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_init_im_client")
                    .put("type", "match")
                    .put("state", "closed")
                    .send(BaseApplication.getCurrentApplication())
            LogUtils.logDebug(TAG, "onSessionClosed")
        }
    }

    /**
     * A null state, or a state other than 1 with logs false, only shows a disabled message.
     * Otherwise IM is opened, and input is enabled only for state 1 with speech on. For example,
     * state 2 with logs true shows history, with the input disabled and a closed hint.
     */
    private fun dealChat(chatStateModel: ChatRoomStateModel?) {
        if (chatStateModel == null || chatStateModel.state != 1 && !chatStateModel.logs) {
            if (chatStateModel == null) {
                // In this branch the model is null, so the message is always empty and
                // chat_disable_now is shown.
                mEmptyView?.showNothingData(0, if (TextUtils.isEmpty(chatStateModel?.message)) resources.getString(R.string.chat_disable_now) else chatStateModel?.message, null)
            } else {
                mEmptyView?.showNothingData(0, if (TextUtils.isEmpty(chatStateModel.message)) resources.getString(R.string.chat_disable_now) else chatStateModel.message, null)
            }
        } else {
            initChat()
            if (chatStateModel.state == 2) { // 结束状态,输入框Hint显示结束
                listener.setInputHint(if (TextUtils.isEmpty(chatStateModel.message)) getString(R.string.chat_close) else chatStateModel.message)
            } else if (chatStateModel.state == 1 && !chatStateModel.speech) { // 输入框一直处于禁止状态提示
                listener.setInputHint(chatStateModel.message)
            }
            listener.setSendEnabled(chatStateModel.speech && chatStateModel.state == 1)
        }
    }

    /**
     * Groups the updates to the input bar and the unread badge in one place.
     */
    private inner class ChatInputController {
        fun updateUnreadCount(count: Int) {
            // getString needs the fragment to be attached, so counts that arrive after it is
            // detached are skipped.
            if (!isAdded) return
            mUnreadTextView?.visibility = if (count <= 0) View.GONE else View.VISIBLE
            // The text is capped at 999; a count of 1500 shows 999. Any count of 0 or less hides
            // the badge.
            mUnreadTextView?.setText(getString(R.string.unread_msg_count, if (count > 999) 999 else count))
            mSendLayout?.visibility = View.VISIBLE
        }

        /**
         * A disabled input also hides the send and expression buttons and centers the hint in the
         * box.
         */
        fun setSendEnabled(enable: Boolean) {
            mEditText?.isEnabled = enable
            mSend?.isEnabled = enable
            if (enable) {
                mSend?.visibility = View.VISIBLE
                mExpression?.visibility = View.VISIBLE
                mEditText?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            } else {
                mSend?.visibility = View.GONE
                mExpression?.visibility = View.GONE
                mEditText?.gravity = Gravity.CENTER
            }
        }

        fun setInputHint(hint: String?) {
            mEditText?.hint = hint
        }

        fun showSendLayout(show: Boolean) {
            mSendLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the send bar to visible and enables or disables the input with its buttons.
     */
    private fun setSendEnable(enable: Boolean) {
        listener.showSendLayout(!enable)
        listener.setSendEnabled(enable)
    }

    /**
     * The online count is hidden for type "program" and for any room state other than 1; it shows
     * when the state is 1 or not yet known.
     */
    private fun refreshNumLine() {
        if (mRlOnLineNumLayout == null) return
        if (!TextUtils.isEmpty(mType) && mType == "program") { // 节目直播 不显示在线人数
            mRlOnLineNumLayout?.visibility = View.GONE
        } else {
            if (chatStateModel != null && chatStateModel!!.state != 1) {
                mRlOnLineNumLayout?.visibility = View.GONE
            } else {
                mRlOnLineNumLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Pull-to-refresh and the network retry button both come here, and both always ask for the
     * next older page.
     */
    override fun onRefresh() {
        if (chatStateModel != null) {
            refreshNumLine()
            mNewsHandler?.post(Runnable {
                val fragment = mNewsHandler?.fragmentRef?.get()
                if (fragment != null) {
                    mListView?.getGlobalVisibleRect(mRect)
                }
            })
        }
        queryHistory()
    }

    /**
     * Text posted through EventBus is sent as a plain message when it is non-empty.
     */
    fun onEventMainThread(event: TextHolder) {
        if (!TextUtils.isEmpty(event.text)) {
            sendMessage(event.text, false)
        }
    }

    fun onEventMainThread(event: TabSelectEvent) {
        LogUtils.logDebug(TAG, "TournamentPositionEvent:" + event.position)
        tournamentPosition = event.position
    }

    fun onEventMainThread(event: BooleanToggle) {
        // A true flag turns nested scrolling off for the list.
        isNestedScrollingEnabled = !event.flag
        mListView?.setNestedScrollingEnabled(isNestedScrollingEnabled)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Applied again when the tab becomes visible, because a toggle may have arrived while
            // this tab was hidden.
            mListView?.setNestedScrollingEnabled(isNestedScrollingEnabled)
        }
    }

    /**
     * The bottom height is the keyboard height when the keyboard is up, else the panel height when
     * the panel is shown, else 0. With an 800 px keyboard and a 120 px send bar, the list gets 920
     * px of padding, while the badge sits above the send bar only.
     */
    fun changePadding(keyBoardHeight: Int) {
        var bottomHeight = 0
        bottomHeight = if (isSoftShowing) { // 软键盘显示
            mKeyBoardHeight
        } else if (mEvExpression?.visibility == View.VISIBLE) { // 表情显示状态
            getEvExpressionHeight()
        } else { // 其他情况
            0
        }
        changeListViewPadding(bottomHeight + getSendLayoutHeight())
        val params = mUnreadTextView?.layoutParams
        if (params != null) {
            val mParams = params as ConstraintLayout.LayoutParams
            mParams.bottomMargin = getSendLayoutHeight() + mBottom
            mUnreadTextView?.layoutParams = mParams
        }
    }

    /**
     * Sets the badge's bottom margin to the given height plus mBottom. A 120 px height with a 36
     * px mBottom gives 156.
     */
    fun changeUnreadTextPadding(keyBoardHeight: Int) {
        val params = mUnreadTextView?.layoutParams
        if (params != null) {
            val mParams = params as ConstraintLayout.LayoutParams
            mParams.bottomMargin = keyBoardHeight + mBottom
            mUnreadTextView?.layoutParams = mParams
        }
    }

    /**
     * Lifts the input bar by a bottom margin, but only when needPadding allows it.
     */
    private fun changeSendLayoutPadding(caculateHeight: Int) {
        val params = mLayout?.layoutParams
        if (params != null && needPadding()) {
            val mParams = params as ConstraintLayout.LayoutParams
            mParams.bottomMargin = caculateHeight
            mLayout?.layoutParams = mParams
        }
    }

    /**
     * Bottom padding keeps the newest messages from being hidden under the send bar, keyboard or
     * panel.
     */
    fun changeListViewPadding(caculateHeight: Int) {
        mListView?.setPadding(0, 0, 0, caculateHeight)
        changeParentPadding()
    }

    private fun changeParentPadding() {
        if (mParentLayout != null) {
            // Keeps the parent's current bottom padding, which the AppBarLayout offset listener
            // sets, and zeroes the other three sides.
            mParentLayout?.setPadding(0, 0, 0, mParentLayout?.paddingBottom ?: 0)
        }
    }

    /**
     * Registered once in setListener and never removed, so isSoftShowing follows every keyboard
     * show and hide.
     */
    private val onSoftKeyBoardChangeListener: SoftKeyBoardListener.OnSoftKeyBoardChangeListener = object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
        override fun keyBoardShow(height: Int) {
            mKeyBoardHeight = height
            isSoftShowing = true
        }

        override fun keyBoardHide(height: Int) {
            isSoftShowing = false
        }
    }

    /**
     * The badge always rises by the full panel height; the list and input bar rise only when
     * needPadding is true. With a 600 px panel and a 120 px bar, the list gets 720 px of padding
     * and the bar a 600 px margin.
     */
    private fun onShowExpression(isShow: Boolean) {
        if (isShow) {
            var caculateHeight = getEvExpressionHeight()
            changeUnreadTextPadding(getSendLayoutHeight() + caculateHeight)
            caculateHeight = if (!needPadding()) 0 else caculateHeight
            changeListViewPadding(getSendLayoutHeight() + caculateHeight)
            changeSendLayoutPadding(caculateHeight)
        } else {
            changeUnreadTextPadding(getSendLayoutHeight())
            changeListViewPadding(getSendLayoutHeight())
            changeSendLayoutPadding(0)
        }
    }

    private var isSoftShowing = false
    /**
     * Same layout as the panel case, using the keyboard height (0 when it hides), then scrolls to
     * the newest message.
     */
    private fun onShowSoft(height: Int) {
        var caculateHeight = height
        caculateHeight = if (!needPadding()) 0 else caculateHeight
        changeUnreadTextPadding(getSendLayoutHeight() + caculateHeight)
        changeListViewPadding(getSendLayoutHeight() + caculateHeight)
        changeSendLayoutPadding(caculateHeight)
        smoothToBottom()
    }

    /**
     * Returns 0 before the send bar is laid out, which is why the sizing done in initView is
     * repeated later.
     */
    private fun getSendLayoutHeight(): Int {
        return if (mSendLayout == null) 0 else mSendLayout!!.height
    }

    /**
     * Closes the panel and drops its padding right away, so the keyboard can take its place.
     */
    private fun onHideExpressionWithSoftShowing() {
        hideExpression(null)
        onShowExpression(false)
    }

    private fun showExpression(endCallback: Runnable?) {
        // Slides the panel over its own height; the callback runs at the end of the animation,
        // while visibility changes as soon as the slide starts.
        SlideAnimator.slideInWithListener(mEvExpression, getEvExpressionHeight().toFloat(), object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                endCallback?.run()
            }
        })
        mEvExpression?.visibility = View.VISIBLE
    }

    private fun hideExpression(endCallback: Runnable?) {
        // Visibility becomes GONE right after the slide-out starts; callers that need the finished
        // animation pass endCallback.
        SlideAnimator.slideOutWithListener(mEvExpression, getEvExpressionHeight().toFloat(), object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                endCallback?.run()
            }
        })
        mEvExpression?.visibility = View.GONE
    }

    private fun getEvExpressionHeight(): Int {
        return if (mEvExpression == null) 0 else mEvExpression!!.height
    }

    private fun needPadding(): Boolean {
        // On devices below API 21, the keyboard and panel heights are not added to the list
        // padding or the input bar margin.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    override fun lazyLoad() {
        if (isVisible) {
            if (isPrepared) {
            }
        }
    }

    private fun notifyList(model: MessageModel?) {
        if (activity == null || model == null) {
            return
        }
        // Auto-scroll is decided before the new item is added, so itemCount still excludes it. It
        // happens only while resumed and in portrait, and only when the last completely visible
        // position is the old last row (itemCount - 1) or is -1 (nothing laid out). During a smooth scroll a
        // position at or past itemCount also counts.
        val isSmoothScrolling = layoutManager?.isSmoothScrolling ?: false
        val b: Boolean
        if (isSmoothScrolling) { // 滚动时
            b = if (!isResumed) { // 不可见
                false
            } else if ((layoutManager != null && layoutManager!!.findLastCompletelyVisibleItemPosition() == (mAdapter?.itemCount ?: 0) - 1 // 存在最后item且下滑可见
                            || (layoutManager != null && layoutManager!!.findLastCompletelyVisibleItemPosition() == -1 // 列表中item都不处于可见状态
                            || (layoutManager?.findLastCompletelyVisibleItemPosition()
                            ?: 0) >= (mAdapter?.itemCount ?: -3)))) {
                layoutManager != null && layoutManager!!.isSmoothScrolling && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT // 横竖屏
            } else {
                false
            }
        } else {
            b = if (!isResumed) { // 不可见
                false
            } else if (layoutManager != null && layoutManager!!.findLastCompletelyVisibleItemPosition() == (mAdapter?.itemCount ?: 0) - 1 // 存在最后item且下滑可见
                            || (layoutManager != null && layoutManager!!.findLastCompletelyVisibleItemPosition() == -1)) { // 列表中item都不处于可见状态
                resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            } else {
                false
            }
        }
        // The new row is always appended and announced as one insertion at the last index. For
        // example, with 20 rows and row 19 fully visible the list scrolls; with row 15 visible,
        // the id joins the unread list instead.
        addData(model)
        if (data.size > 0) {
            mAdapter?.notifyItemRangeInserted(data.size - 1, 1)
        }
        if (b) {
            smoothToBottom()
        } else {
            updateUnreadMessageCount(true, model.messageId)
        }
    }

    fun scrollOut() {
        // Moves focus to the list, which takes it from the edit text.
        mListView?.requestFocus()
    }

    override fun onLoadMore() {}

    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////
    private inner class IMMessageListener : IMConversationListener {
        /**
         * Each incoming message is parsed, given its IM id and handed to notifyList. Content that
         * parses to null or fails to parse is dropped.
         */
        override fun onMessageReceived(model: IMMessage) {
            if (!isAlive) {
                return
            }
            try {
                val modelUser = JSON.parseObject(model.content, MessageModel::class.java) ?: return
                modelUser.setMessageId(model.msgId)
                notifyList(modelUser)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onMessageReceived(list: List<IMMessage>) {

        }

        override fun onError(code: Int) {
            LogUtils.logError(TAG, "onError")
        }

        override fun onUserCountUpdate(number: Int) {
            // Counts of 0 or less leave the shown number unchanged.
            if (number > 0) {
                mTvOnlineNumber?.text = number.toString()
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////
    class FragmentHandler// 通过弱引用持有Fragment
    (fragment: MatchLiveChatFragment?) : Handler() {
        // A weak reference, so posted tasks do not keep the fragment alive; callers check get()
        // for null before using it.
        var fragmentRef: WeakReference<MatchLiveChatFragment?>? = WeakReference(fragment)
            private set
    }

    companion object {
        /**
         * The argument keys below are shared by newInstance, which writes them, and onViewCreated,
         * which reads them back.
         */
        private const val TAG = "MatchLiveChatFragment"

        /**
         * 赛程ID
         */
        private const val KEY_MATCH_ID = "matchId"

        /**
         * 当前房间状态
         */
        private const val KEY_ROOM = "room"

        /**
         * 折叠高度
         */
        private const val KEY_COLLAPSING_HEIGHT = "collapsingHeight"

        /**
         * 列表头部位置
         */
        private const val KEY_LISTRECTTOP = "listRectTop"

        /**
         * 类型
         */
        private const val KEY_TYPE = "type"

        @JvmStatic
        fun newInstance(matchId: String?, collapsingHeight: Int, listRectTop: Int, type: String?, chatStateModel: ChatRoomStateModel?): MatchLiveChatFragment {
            val fragment = MatchLiveChatFragment()
            val bundle = Bundle()
            bundle.putString(KEY_MATCH_ID, matchId)
            bundle.putInt(KEY_COLLAPSING_HEIGHT, collapsingHeight)
            bundle.putInt(KEY_LISTRECTTOP, listRectTop)
            bundle.putString(KEY_TYPE, type)
            bundle.putParcelable(KEY_ROOM, chatStateModel)
            fragment.arguments = bundle
            return fragment
        }

    }
}
