/*
 * A ConstraintLayout panel for one match that shows a news feed list, an optional live chat room
 * and a press-and-hold cheer button. setupView turns an exposed match model into a flat row list:
 * a header row, then sorted sections with their items and comments. The first fill goes straight
 * into the list, and later fills go through a DiffUtil callback. setupView then uses the match
 * status and chat room fields to choose between the chat input, a loading spinner and the
 * standalone cheer slogan. Chat rows arrive through onIMConnectSuccess and the two
 * onReceivedMessage overloads, while cheer taps build up through runnables on the main-looper
 * handler and are reported on release. initCheerView reads the model and status that setupView
 * stores, and outward actions go through OnNewsMatchExportListener.
 */
package com.quaderel.news.news.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.R;
import com.quaderel.news.news.adapter.MessageListAdapter;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ArticleEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.listener.ExpressionPanelController;
import com.quaderel.news.model.EmojiModel;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.news.adapter.MatchExportAdapter;
import com.quaderel.news.news.animator.NewsItemAnimator;
import com.quaderel.news.news.match.NewsMatchHolders.PlayingStatusHolder;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.InputLengthChecker;
import com.quaderel.news.util.EmojiTextHelper;
import com.quaderel.news.view.ProgressImageView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.expression.ExpressionSelectView;
import com.quaderel.news.view.expression.SoftKeyBoardListener;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.ralvador.library.im.sdk.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NewsMatchExportView extends ConstraintLayout {
    private RecyclerView mContentRecyclerView;
    private RecyclerView mChatRecyclerView;
    private MessageListAdapter mChatAdapter;
    private LinearLayoutManager mChatLayoutManager;
    private BaseLinearLayoutManager mLayoutManager;
    /**
     * Up to three distinct avatar URLs, most recent sender first, kept by addNewUserHead and
     * passed to the header holder from onUserCountUpdated.
     */
    private List<String> mUserHeads = new ArrayList<String>();
    /**
     * Chat rows, newest first; index 0 is drawn at the bottom because the chat layout manager is
     * built with reverseLayout set to true.
     */
    private ArrayList<MessageModel> mChatMessages = new ArrayList<MessageModel>();
    private MatchExportAdapter mNewsMatchAdapter;
    private NewsMatchDiffCallback mCallback;
    /**
     * Rows shown by the content list. This list is handed to MatchExportAdapter at construction
     * and read by NewsMatchDiffCallback as the old list, then replaced after each diff.
     */
    private List<Object> mDataList = new ArrayList<Object>();
    private OnNewsMatchExportListener mOnNewsMatchExportListener;
    private EditText mEditText;
    private ImageView mEmojiView;
    private Group mGroup;
    private Group mCheerGroup;
    private Group mSloganGroup;
    private TextView mGfitTotalCountView;
    private TextView mSloganContentView;
    private TextView mSloganCountContentView;
    private String mMatchStatus;
    /**
     * Cheer total shown in the slogan area. addCheer raises it with local taps, and updateCheer
     * raises it with server values but never lowers it.
     */
    private int mPopularity;
    private int mUserCount;
    private NewsMatchListModel.DataModel.ExposedMatchModel mExposedMatchModel;
    /**
     * True once initChatViews has built the chat adapter; hideChatViews clears it so that a later
     * valid chat room builds a fresh adapter.
     */
    private boolean mIsChatRoomInit;
    private NewsMatchGiftView mNewsMatchGiftView;
    /**
     * True while the cheer button is held; mRunnable reposts itself only while this is set.
     */
    private boolean mGiftShowing = false;
    private Random mRandom = new Random();
    /**
     * Taps accumulated during the current hold. They are shown as X followed by the count and sent
     * in requestCheer, after which the count is reset to 0.
     */
    private int mGiftCount = 0;
    private View mGiftBtn;
    private TextView mGiftCountView;
    private Vibrator mVibrator;
    private UnifyImageView mGiftSloganView;
    private View mSendView;
    private TextView mLoadingTextView;
    private ProgressImageView mProgressImageView;
    /**
     * Only set, in onIMConnectSuccess; setupView uses it to choose between showing the chat at
     * once and showing the loading spinner.
     */
    private boolean mIsChatRoomConnectSuccess;
    private boolean mIsViewRecycled;
    /**
     * initCheerView re-clones and edits applyConstraintSet, while resetConstraintSet keeps the
     * layout as inflated so setupView can undo that edit when a match is bound again.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    private boolean mIsSoftInputShowing;
    private ExpressionPanelController mExpressionListener;
    private SoftKeyBoardListener softKeyBoardListener;
    /**
     * Timed cheer work is posted on the main looper, so the runnables below touch views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Distinct article ids collected by setupView and handed to onNewsIdsCallback.
     */
    private List<Long> mNewsIds = new ArrayList<Long>();
    /**
     * Local device id; setModelType compares each message's uuid with it.
     */
    private String mUuid;
    /**
     * Throttles avatar refreshes in onUserCountUpdated; starting at 5 makes the very first update
     * refresh the avatars.
     */
    private int mUserHeadUpdateCount = 5;
    /**
     * Both dismiss animations share this listener, so onAnimationEnd runs once per view; running
     * the hide steps twice leaves the same result.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // clearAnimation drops the 3x scale that setFillAfter keeps, so the views come back at
            // normal size the next time they are shown.
            mGiftCountView.clearAnimation();
            mGiftCountView.setVisibility(GONE);
            mGiftCountView.invalidate();
            mGiftSloganView.clearAnimation();
            mGiftSloganView.setVisibility(GONE);
            mGiftSloganView.invalidate();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 应援相关UI隐藏计时器
     */
    private Runnable mHideGiftCountRunnable = new Runnable() {
        // Dismisses the counter and slogan with a 300 ms scale to 3x, reports the hold's tap count
        // and resets it. It runs 200 ms after release, or 100 ms after a tick that finds the
        // button no longer held. A new press inside that window cancels it, so quick repeated
        // presses add up into one report.
        @Override
        public void run() {
            Animation animation = new ScaleAnimation(1f, 3f, 1f, 3f, mGiftCountView.getWidth() / 2f, mGiftCountView.getHeight() / 2f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setInterpolator(new AnticipateOvershootInterpolator());
            animation.setAnimationListener(mAnimationListener);
            mGiftCountView.startAnimation(animation);
            animation = new ScaleAnimation(1f, 3f, 1f, 3f, mGiftSloganView.getWidth() / 2f, mGiftSloganView.getHeight() / 2f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setInterpolator(new AnticipateOvershootInterpolator());
            animation.setAnimationListener(mAnimationListener);
            mGiftSloganView.startAnimation(animation);
            mInt = 1;
            if (null != mOnNewsMatchExportListener && null != mExposedMatchModel && null != mExposedMatchModel.match_info) {
                // The count is sent with the match id as a string and the home team id; without a
                // listener or match info nothing is sent, but mGiftCount is still reset below.
                mOnNewsMatchExportListener.requestCheer(String.valueOf(mExposedMatchModel.match_info.match_id), mExposedMatchModel.hometeam_id, mGiftCount);
            }
            mGiftCount = 0;
        }
    };
    private int mInt = 1;

    /**
     * 应援计时器，每次触发动画缩放，松开按钮后停止.
     */
    private Runnable mRunnable = new Runnable() {
        // One cheer tick: it adds a tap, pulses the counter and slogan, vibrates and spawns
        // hearts, then reschedules itself every 160 ms while the button is held. Example: a hold
        // of about one second gives ticks at 0, 160, ..., 960 ms, so mGiftCount reaches 7 and
        // addCheer raises mPopularity by 7.
        @Override
        public void run() {
            if (mNewsMatchGiftView.getStartPointF() == null) {
                // The heart start point is set only once: twice 10 dp plus the button width on
                // both axes. At 3x density with a 120 px button that is 60 + 120 = 180 px.
                float size = CommonUtils.dip2px(getContext(), 10.0F) * 2 + mGiftBtn.getWidth();
                mNewsMatchGiftView.setStartPointF(size, size);
            }
            // The vibrator is fetched lazily and only once. On API 27 it is not fetched when
            // CommonUtils reports vibration disabled, which leaves mVibrator null so the ticks do
            // not vibrate.
            if (null == mVibrator && (27 != Build.VERSION.SDK_INT || !CommonUtils.isVibrationDisabled())) {
                mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            mGiftCount += mInt;
            // The on-screen total rises at once, before the server is told on release.
            addCheer(mInt);
            if (View.VISIBLE != mGiftCountView.getVisibility()) {
                mGiftCountView.setVisibility(View.VISIBLE);
            }
            if (View.VISIBLE != mGiftSloganView.getVisibility()) {
                mGiftSloganView.setVisibility(View.VISIBLE);
            }
            mGiftCountView.setText("X" + mGiftCount);
            // num is the number of hearts spawned this tick; it grows with the running count, as
            // do the pulse scale and the vibration length.
            int num = 10;
            Animation animation;
            Animation sloganAnimation;
            // Below 10 taps: 3 hearts, a 1.2x pulse over 80 ms and a 1 ms vibration.
            if (mGiftCount < 10) {
                num = 3;
                animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, mGiftCountView.getWidth() / 2f, mGiftCountView.getHeight() / 2f);
                animation.setDuration(80);
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                sloganAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, mGiftSloganView.getWidth() / 2f, mGiftSloganView.getHeight() / 2f);
                sloganAnimation.setDuration(80);
                sloganAnimation.setInterpolator(new AnticipateOvershootInterpolator());
                if (null != mVibrator) {
                    mVibrator.vibrate(1);
                }
            } else if (mGiftCount < 100) {
                // From 10 to 99 taps: a 1.4x pulse over 100 ms and a 10 ms vibration, with 7
                // hearts below 30, 10 below 50 and 12 up to 99.
                num = 10;
                animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, mGiftCountView.getWidth() / 2f, mGiftCountView.getHeight() / 2f);
                animation.setDuration(100);
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                sloganAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, mGiftSloganView.getWidth() / 2f, mGiftSloganView.getHeight() / 2f);
                sloganAnimation.setDuration(100);
                sloganAnimation.setInterpolator(new AnticipateOvershootInterpolator());
                if (null != mVibrator) {
                    mVibrator.vibrate(10);
                }
                mInt = 1;
                if (mGiftCount < 30) {
                    num = 7;
                } else if (mGiftCount < 50) {
                    num = 10;
                } else {
                    num = 12;
                }
            } else {
                // At 100 taps or more: 15 hearts, a 1.6x pulse and a 50 ms vibration.
                num = 15;
                animation = new ScaleAnimation(1f, 1.6f, 1f, 1.6f, mGiftCountView.getWidth() / 2f, mGiftCountView.getHeight() / 2f);
                animation.setDuration(100);
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                sloganAnimation = new ScaleAnimation(1f, 1.6f, 1f, 1.6f, mGiftSloganView.getWidth() / 2f, mGiftSloganView.getHeight() / 2f);
                sloganAnimation.setDuration(100);
                sloganAnimation.setInterpolator(new AnticipateOvershootInterpolator());
                if (null != mVibrator) {
                    mVibrator.vibrate(50);
                }
                mInt = 1;
            }
            // Each heart is posted with its own random delay of 0 to 199 ms, so the hearts do not
            // all appear at once. Example: tick 40 posts 10 addLove calls spread over about 200
            // ms.
            for (int j = 0; j < num; j++) {
                mHandler.postDelayed(getRunnable, mRandom.nextInt(200));
            }

            mGiftCountView.startAnimation(animation);
            mGiftSloganView.startAnimation(sloganAnimation);


            // 倒计时持续触发
            mHandler.removeCallbacks(this);
            // Removing any queued copy first keeps at most one tick pending. While the button is
            // held, the next tick follows in 160 ms and any pending dismiss is cancelled;
            // otherwise the dismiss is scheduled 100 ms out.
            if (mGiftShowing) {
                mHandler.postDelayed(this, 160);
                mHandler.removeCallbacks(mHideGiftCountRunnable);
            } else {
                mHandler.postDelayed(mHideGiftCountRunnable, 100);
            }
        }
    };
    /**
     * Spawns a single heart; mRunnable posts it several times per tick.
     */
    Runnable getRunnable = new Runnable() {
        @Override
        public void run() {
            mNewsMatchGiftView.addLove();
        }
    };
    /**
     * Handles only the IME send action, either on key release or when the IME passes no key event.
     * With no listener it returns false, so the editor keeps its default handling; otherwise it
     * consumes the action even when it only shows a toast.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (null != mOnNewsMatchExportListener && actionId == EditorInfo.IME_ACTION_SEND && (event == null || event.getAction() == KeyEvent.ACTION_UP)) {
                // The network is checked before emptiness, so with no connection the network toast
                // is shown even for blank input.
                String message = CommonUtils.trimContent(mEditText.getText().toString());
                if (!CommonUtils.isNetworkAvailable(getContext())) {
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.communicating_failed));
                    return true;
                }
                if (TextUtils.isEmpty(message)) {
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.chat_send_message_empty));
                    return true;
                }
                // Unlike the send button, this path clears the field before the message goes to
                // the listener.
                mEditText.setText("");
                mOnNewsMatchExportListener.sendChatMessage(message);
                return true;
            }
            return false;
        }
    };
    /**
     * Any touch on either list takes focus away from the input, and the focus listener then closes
     * the keyboard or expression panel. Returning false leaves scrolling and clicks to the list.
     */
    private RecyclerView.OnItemTouchListener mOnTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (mEditText.getVisibility() == View.VISIBLE && mEditText.hasFocus()) {
                mEditText.clearFocus();
            }
            return false;
        }
    };
    /**
     * Tracks the keyboard only while it serves this input and keeps it exclusive with the
     * expression panel.
     */
    private SoftKeyBoardListener.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardShow(int height) {
            // Keyboards raised for other fields are ignored, so mIsSoftInputShowing only reflects
            // this input.
            if (!mEditText.isFocused()) {
                return;
            }

            mIsSoftInputShowing = true;
            if (null != mExpressionListener) {
                // Showing the keyboard hides the expression panel, so the two never cover the
                // screen together.
                mExpressionListener.hide();
            }

            if (null != mOnNewsMatchExportListener) {
                // The host receives the keyboard height; the emoji button uses the same callback
                // with the panel height.
                mOnNewsMatchExportListener.onShow(NewsMatchExportView.this, height);
            }
        }

        @Override
        public void keyBoardHide(int height) {
            // Cleared on any keyboard hide, whether or not the input has focus.
            mIsSoftInputShowing = false;
        }
    };
    private ExpressionSelectView.OnExpressionClickListener mOnExpressionClickListener = new ExpressionSelectView.OnExpressionClickListener() {
        @Override
        public void OnExpressionClick(EmojiModel emojiEntity) {
            // Inserts the emoji alias at the cursor; the "0" flag means insert into the existing
            // text, subject to the length limit.
            setEmojiCommonCode(emojiEntity.alias, "0");
        }

        @Override
        public void OnExpressionClickDelete() {
            // Deletes backwards from the cursor. A whole bracketed token is removed when ] sits
            // right before the cursor and a [ precedes it; otherwise only one character goes.
            // Example: in hi[smile] with the cursor at 9, [ is at 2 and ] at 8, so 2..9 is
            // removed; in hi[smile]x only the x goes.
            int position = mEditText.getSelectionStart();
            // Nothing is deleted at position 0 or when there is no cursor (-1).
            if (position > 0) {
                String content = mEditText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    String subContent = content.substring(0, position);
                    int openIndex = subContent.lastIndexOf("[");
                    int closeIndex = subContent.lastIndexOf("]");
                    if (openIndex != -1) {
                        if (closeIndex < subContent.length() - 1) {
                            mEditText.getEditableText().delete(subContent.length() - 1, position);
                        } else {
                            mEditText.getEditableText().delete(openIndex, position);
                        }
                    } else {
                        // With no [ before the cursor, only the previous character is removed.
                        mEditText.getEditableText().delete(subContent.length() - 1, position);
                    }
                }
            }
        }
    };

    public NewsMatchExportView(Context context) {
        super(context);
    }

    public NewsMatchExportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsMatchExportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the child views and wires the listeners once the layout's children exist; the
     * constraint sets are cloned last so that they capture the arrangement as inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentRecyclerView = (RecyclerView) findViewById(com.quaderel.news.news.R.id.news_match_content_recycler_view);
        mEditText = (EditText) findViewById(com.quaderel.news.news.R.id.news_match_edit);
        mEmojiView = (ImageView) findViewById(com.quaderel.news.news.R.id.news_match_emoji);
        mGroup = (Group) findViewById(com.quaderel.news.news.R.id.group);
        mSendView = findViewById(com.quaderel.news.news.R.id.send);
        mChatRecyclerView = (RecyclerView) findViewById(com.quaderel.news.news.R.id.news_match_chat_recycler_view);
        mNewsMatchGiftView = (NewsMatchGiftView) findViewById(com.quaderel.news.news.R.id.gift_layout);
        mGiftBtn = findViewById(com.quaderel.news.news.R.id.gift_btn);
        mGiftCountView = (TextView) findViewById(com.quaderel.news.news.R.id.gift_count);
        mGiftSloganView = (UnifyImageView) findViewById(com.quaderel.news.news.R.id.gift_slogan);
        mLoadingTextView = (TextView) findViewById(com.quaderel.news.news.R.id.load_text);
        mProgressImageView = (ProgressImageView) findViewById(com.quaderel.news.news.R.id.view_list_empty_progress);
        mSloganGroup = (Group) findViewById(com.quaderel.news.news.R.id.slogan_group);
        mGfitTotalCountView = (TextView) findViewById(com.quaderel.news.news.R.id.slogan_total_count);
        mSloganContentView = (TextView) findViewById(com.quaderel.news.news.R.id.slogan_content);
        mSloganCountContentView = (TextView) findViewById(com.quaderel.news.news.R.id.slogan_total_count_content);
        mLayoutManager = new BaseLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mContentRecyclerView.setLayoutManager(mLayoutManager);
        mNewsMatchAdapter = new MatchExportAdapter(getContext(), mDataList);
        mContentRecyclerView.setAdapter(mNewsMatchAdapter);
        // Rows fade in and out over 500 ms. Change animations are off, so a row rebound after a
        // diff updates in place without a cross-fade.
        final NewsItemAnimator animator = new NewsItemAnimator();
        animator.setAddDuration(500L);
        animator.setRemoveDuration(500L);
        animator.setSupportsChangeAnimations(false);
        mContentRecyclerView.setItemAnimator(animator);
        mContentRecyclerView.setHasFixedSize(true);
        // The content list does not take focus or join nested scrolling, which leaves focus to the
        // input.
        mContentRecyclerView.setFocusable(false);
        mContentRecyclerView.setNestedScrollingEnabled(false);
        mContentRecyclerView.addOnItemTouchListener(mOnTouchListener);
        mChatRecyclerView.addOnItemTouchListener(mOnTouchListener);
        // A tap turns on touch focus, focuses the field and opens the keyboard; the icon reverts
        // to the expression icon because the keyboard replaces the panel.
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                CommonUtils.showSoftInput(getContext(), mEditText);
                mEmojiView.setImageResource(R.drawable.icon_news_expression);
            }
        });
        mEditText.setOnEditorActionListener(onEditorActionListener);
        // On losing focus, the field is made non-focusable in touch mode so that the next tap
        // reaches the click listener above, which reopens the keyboard. Whichever of the keyboard
        // or the panel is up is closed.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mEditText.setFocusableInTouchMode(false);
                    if (mIsSoftInputShowing) {
                        CommonUtils.hideSoftInput(getContext(), mEmojiView);
                    } else {
                        if (mExpressionListener != null && mExpressionListener.isShowing()) {
                            mExpressionListener.hide();
                        }
                    }
                    mEmojiView.setImageResource(R.drawable.icon_news_expression);
                }
            }
        });
        // Toggles between the keyboard and the expression panel. The panel is shown only when init
        // succeeds. The field is refocused so that typing and deletion still act on it, and the
        // icon switches to the keyboard icon to offer the way back.
        mEmojiView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpressionListener == null) {
                    return;
                }
                if (mIsSoftInputShowing) {
                    CommonUtils.hideSoftInput(getContext(), mEditText);
                    if (mExpressionListener.init(mOnExpressionClickListener)) {
                        mExpressionListener.show();
                        if (null != mOnNewsMatchExportListener) {
                            mOnNewsMatchExportListener.onShow(NewsMatchExportView.this, mExpressionListener.getViewHeight());
                        }
                        mEditText.setFocusableInTouchMode(true);
                        mEditText.requestFocus();
                        mEmojiView.setImageResource(R.drawable.icon_news_expression_keyboard);
                    }
                } else {
                    // The panel is already up with no keyboard, so the view swaps back to the
                    // keyboard.
                    if (mExpressionListener.isShowing()) {
                        mExpressionListener.hide();
                        CommonUtils.showSoftInput(getContext(), mEditText);
                        mEmojiView.setImageResource(R.drawable.icon_news_expression);
                    } else {
                        if (mExpressionListener.init(mOnExpressionClickListener)) {
                            mExpressionListener.show();
                            if (null != mOnNewsMatchExportListener) {
                                mOnNewsMatchExportListener.onShow(NewsMatchExportView.this, mExpressionListener.getViewHeight());
                            }
                            mEditText.setFocusableInTouchMode(true);
                            mEditText.requestFocus();
                            mEmojiView.setImageResource(R.drawable.icon_news_expression_keyboard);
                        }
                    }
                }
            }
        });
        // Runs the same checks as the IME send action, but does nothing without a listener and
        // clears the field only after sending.
        mSendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = CommonUtils.trimContent(mEditText.getText().toString());
                if (!CommonUtils.isNetworkAvailable(getContext())) {
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.communicating_failed));
                    return;
                }
                if (TextUtils.isEmpty(message)) {
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.chat_send_message_empty));
                    return;
                }
                if (null == mOnNewsMatchExportListener) {
                    return;
                }
                mOnNewsMatchExportListener.sendChatMessage(message);
                mEditText.setText("");
            }
        });
        // Returning true claims the whole gesture, so the button keeps receiving its move and up
        // events. A press starts the tick loop and clears input focus. A release, cancel or
        // outside event stops the ticks and schedules the dismiss 200 ms later.
        mGiftBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Cancelling the pending dismiss and clearing the animations lets a new press
                    // continue the previous count instead of reporting it.
                    mHandler.removeCallbacks(mHideGiftCountRunnable);
                    mGiftCountView.clearAnimation();
                    mGiftCountView.setVisibility(VISIBLE);
                    mGiftSloganView.clearAnimation();
                    mGiftSloganView.setVisibility(VISIBLE);
                    mGiftShowing = true;
                    mHandler.post(mRunnable);
                    mEditText.setFocusableInTouchMode(false);
                    mEditText.clearFocus();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.removeCallbacks(mRunnable);
                    mGiftShowing = false;
                    mHandler.postDelayed(mHideGiftCountRunnable, 200);
                }
                return true;
            }
        });

        mCallback = new NewsMatchDiffCallback();
        mUuid = CommonUtils.getUuid(getContext());
        // The expression panel comes from the host context when that context implements
        // ExpressionPanelController; otherwise the emoji button does nothing. init is posted so
        // that it runs after inflation has finished.
        if (getContext() instanceof ExpressionPanelController) {
            mExpressionListener = (ExpressionPanelController) getContext();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mExpressionListener.init(mOnExpressionClickListener);
                }
            });
        }
        // Both sets start from the inflated constraints; nothing in this class changes
        // resetConstraintSet afterwards.
        resetConstraintSet.clone(this);
        applyConstraintSet.clone(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast requires an Activity context, and a new keyboard listener is created on every
        // attach.
        softKeyBoardListener = new SoftKeyBoardListener((Activity) getContext());
        softKeyBoardListener.setListener(onSoftKeyBoardChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops keyboard callbacks for this view.
        softKeyBoardListener.deleteListener(onSoftKeyBoardChangeListener);
    }

    /**
     * Forwards the click listener to the adapter's comment rows.
     */
    public void setOnAgreeCLickListener(OnClickListener onClickListener) {
        if (null != mNewsMatchAdapter) {
            mNewsMatchAdapter.setCommentClickListener(onClickListener);
        }
    }

    /**
     * Rebuilds the feed for one match and chooses which bottom controls to show. It returns
     * without changing anything when match_info is null.
     */
    public void setupView(NewsMatchListModel.DataModel.ExposedMatchModel exposedMatchModel, String leagueName, String season, int layoutType) {
        if (exposedMatchModel.match_info == null) {
            return;
        }
        // Undoes the gift_layout reconnection that initCheerView may have applied for a previous
        // match.
        resetConstraintSet.applyTo(this);
        setViewEnable(true);
        List<Object> list = new ArrayList<Object>();
        NewsMatchListModel.NewsMatchEntity matchEntity = exposedMatchModel.match_info;
        // The header row gets the latest count from onUserCountUpdated, the feed title, and
        // is_team_A == 1 as isHome.
        matchEntity.userCount = String.valueOf(mUserCount);
        matchEntity.newsTitle = exposedMatchModel.title;
        matchEntity.isHome = exposedMatchModel.is_team_A == 1;
        list.add(matchEntity);

        // The sections are collected in a raw list and ordered by Collections.sort, which uses
        // their own compareTo; the header row is added before this and stays first.
        List sortList = new ArrayList();
        if (exposedMatchModel.match_event != null) {
            // The event section carries the header's playing time and start time.
            exposedMatchModel.match_event.playingTime = matchEntity.playing_show_time;
            exposedMatchModel.match_event.startTime = matchEntity.start_play;
            sortList.add(exposedMatchModel.match_event);
        }
        if (exposedMatchModel.article_info != null) {
            sortList.add(exposedMatchModel.article_info);
        }
        if (exposedMatchModel.gif_article != null) {
            sortList.add(exposedMatchModel.gif_article);
        }
        if (exposedMatchModel.match_report != null) {
            sortList.add(exposedMatchModel.match_report);
        }
        if (exposedMatchModel.tips != null) {
            sortList.add(exposedMatchModel.tips);
        }
        // The ids are rebuilt on every call, and the contains checks below keep each id only once
        // even if it appears in several sections.
        mNewsIds.clear();
        Collections.sort(sortList);
        for (Object object : sortList) {
            // Each section is expanded into rows; a section whose list is null or empty adds
            // nothing, not even its title.
            if (object instanceof NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) {
                NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel matchEventModel = (NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) object;
                if (matchEventModel.list != null && !matchEventModel.list.isEmpty()) {
                    list.add(object);
                }
            } else if (object instanceof NewsMatchListModel.DataModel.ExposedMatchModel.MatchReportModel) {
                NewsMatchListModel.DataModel.ExposedMatchModel.MatchReportModel matchReportModel = (NewsMatchListModel.DataModel.ExposedMatchModel.MatchReportModel) object;
                if (matchReportModel.list != null && !matchReportModel.list.isEmpty()) {
                    // For the report section, a title row comes first, then each article followed
                    // by its non-null comments, with each comment tagged with that article's id.
                    list.add(new NewsMatchListModel.TitleModel(matchReportModel.title));
                    for (NewsMatchListModel.NewsMatchGsonModel gsonModel : matchReportModel.list) {
                        list.add(gsonModel);
                        if (!mNewsIds.contains(gsonModel.id)) {
                            mNewsIds.add(gsonModel.id);
                        }
                        if (gsonModel.comment_info != null && !gsonModel.comment_info.isEmpty()) {
                            for (CommentEntity entity : gsonModel.comment_info) {
                                if (entity != null) {
                                    entity.setArticle(new ArticleEntity(String.valueOf(gsonModel.id)));
                                    list.add(entity);
                                }
                            }
                        }
                    }
                }
            } else if (object instanceof NewsMatchListModel.DataModel.ExposedMatchModel.ArticleInfoModel) {
                // The article section is expanded like the report section, but without a title
                // row.
                NewsMatchListModel.DataModel.ExposedMatchModel.ArticleInfoModel article_info = (NewsMatchListModel.DataModel.ExposedMatchModel.ArticleInfoModel) object;
                if (article_info.list != null && !article_info.list.isEmpty()) {
                    for (NewsMatchListModel.NewsMatchGsonModel gsonModel : article_info.list) {
                        list.add(gsonModel);
                        if (!mNewsIds.contains(gsonModel.id)) {
                            mNewsIds.add(gsonModel.id);
                        }
                        if (gsonModel.comment_info != null && !gsonModel.comment_info.isEmpty()) {
                            for (CommentEntity entity : gsonModel.comment_info) {
                                if (entity != null) {
                                    entity.setArticle(new ArticleEntity(String.valueOf(gsonModel.id)));
                                    list.add(entity);
                                }
                            }
                        }
                    }
                }
            } else if (object instanceof NewsMatchListModel.NewsMatchGifModel) {
                // The gif section is a single row, kept only when its archives are non-empty.
                NewsMatchListModel.NewsMatchGifModel gifModel = (NewsMatchListModel.NewsMatchGifModel) object;
                if (null != gifModel.info && null != gifModel.info.sub_items && null != gifModel.info.sub_items.archives && !gifModel.info.sub_items.archives.isEmpty()) {
                    list.add(object);
                    if (!mNewsIds.contains(gifModel.info.id)) {
                        mNewsIds.add(gifModel.info.id);
                    }
                }
            } else if (object instanceof NewsMatchListModel.DataModel.ExposedMatchModel.TipsModel) {
                NewsMatchListModel.DataModel.ExposedMatchModel.TipsModel tipsModel = (NewsMatchListModel.DataModel.ExposedMatchModel.TipsModel) object;
                if (tipsModel.list != null && !tipsModel.list.isEmpty()) {
                    // The tips title row carries the more link's title and url when they are
                    // present.
                    if (tipsModel.more != null) {
                        list.add(new NewsMatchListModel.TitleModel(tipsModel.title, tipsModel.more.title, tipsModel.more.url));
                    } else {
                        list.add(new NewsMatchListModel.TitleModel(tipsModel.title));
                    }
                    // Items whose mood is not -2 get consecutive newsMoodSubIndex values starting
                    // at 0; other items keep their value and do not advance the counter. Example:
                    // moods 1, -2, 3 give indexes 0, unchanged, 1.
                    int index = 0;
                    for (NewsMatchListModel.NewsMatchGsonModel gsonModel : tipsModel.list) {
                        if (gsonModel.mood != -2) {
                            gsonModel.newsMoodSubIndex = index;
                            index++;
                        }
                        list.add(gsonModel);
                        if (!mNewsIds.contains(gsonModel.id)) {
                            mNewsIds.add(gsonModel.id);
                        }
                        if (gsonModel.comment_info != null && !gsonModel.comment_info.isEmpty()) {
                            // Tip comments are added without the setArticle tagging used in the
                            // other two article sections.
                            for (CommentEntity entity : gsonModel.comment_info) {
                                if (entity != null) {
                                    list.add(entity);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The host receives the distinct ids in the order they were first met.
        if (null != mOnNewsMatchExportListener) {
            mOnNewsMatchExportListener.onNewsIdsCallback(mNewsIds);
        }
        mNewsMatchAdapter.setLayoutType(layoutType);
        mNewsMatchAdapter.setLeagueName(leagueName);
        mNewsMatchAdapter.setSeason(season);
        // The model is stored before the chat branch below, because initChatViews and
        // initCheerView read it.
        mExposedMatchModel = exposedMatchModel;
        // The first fill uses notifyDataSetChanged; later calls diff against the current rows so
        // that only changed rows animate.
        if (mDataList.isEmpty()) {
            mDataList.addAll(list);
            mNewsMatchAdapter.notifyDataSetChanged();
        } else {
            mCallback.updateListItems(list);
        }
        mMatchStatus = mExposedMatchModel.match_info.status;
        // Chat is used only when the chat room has a positive id and state 1 and the match is
        // Playing or Fixture. Until onIMConnectSuccess has run, the chat views are built and the
        // spinner is shown.
        if (null != mExposedMatchModel.chatroom_info && mExposedMatchModel.chatroom_info.chatroom_id > 0 && mExposedMatchModel.chatroom_info.state == 1 && ("Playing".equals(mMatchStatus) || "Fixture".equals(mMatchStatus))) {
            if (mIsChatRoomConnectSuccess) {
                if (!mIsChatRoomInit) {
                    initChatViews();
                }
                showChatViews();
            } else {
                initChatViews();
                mProgressImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // Without chat, the standalone cheer may appear, and a Played match gets 20 dp of
            // bottom padding.
            hideChatViews();
            initCheerView();
            if ("Played".equals(mMatchStatus)) {
                mContentRecyclerView.setPadding(0, 0, 0, CommonUtils.dip2px(getContext(), 20.0F));
            } else {
                mContentRecyclerView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Applies the server's cheer info: the total (only if it is higher), the slogan text and the
     * fan name.
     */
    public void updateCheer(NewsMatchListModel.DataModel.ExposedMatchModel.CheerInfoModel cheerInfoModel) {
        updateCheer(cheerInfoModel.popularity);
        mSloganContentView.setText(cheerInfoModel.slogan);
        mSloganCountContentView.setText(cheerInfoModel.fan_name);
    }

    /**
     * A server total at or below the shown value is ignored, so local taps added by addCheer are
     * not rolled back. Example: with 120 shown after taps, a server value of 115 leaves 120 and a
     * value of 130 shows 130.
     */
    public void updateCheer(int popularity) {
        if (mPopularity >= popularity) {
            return;
        }
        mGfitTotalCountView.setText(String.valueOf(popularity));
        mPopularity = popularity;
    }

    /**
     * Adds local taps to the total at once; mRunnable calls it with 1 per tick.
     */
    public void addCheer(int num) {
        mPopularity += num;
        mGfitTotalCountView.setText(String.valueOf(mPopularity));
    }

    /**
     * Parses the message body as JSON into a MessageModel. Null results and role_type "1" are
     * dropped, and a parse failure is logged and the message skipped. Nothing happens until
     * initChatViews has built the adapter.
     */
    public void onReceivedMessage(IMMessage message) {
        if (null == message || null == mChatRecyclerView || null == mChatAdapter) {
            return;
        }
        try {
            MessageModel model = JSON.parseObject(message.content, MessageModel.class);
            if (null == model || "1".equals(model.role_type)) {
                return;
            }
            // The message id comes from the IM envelope, not from the JSON body.
            model.setMessageId(message.msgId);
            model = setModelType(model);
            // 更新联系人头像
            addNewUserHead(model);
            // 超过100条时只保留最新的50条
            if (mChatMessages.size() >= 100) {
                // At 100 rows or more, only the first 50 (the newest) are kept before the insert.
                // Example: 100 rows become 50, rows 50 to 99 are reported removed, and the new
                // message makes 51.
                int size = mChatMessages.size();
                List<MessageModel> list = new ArrayList<MessageModel>();
                int i = 0;
                for (MessageModel messageModel : mChatMessages) {
                    list.add(messageModel);
                    if (i++ >= 49) {
                        break;
                    }
                }
                mChatMessages.clear();
                mChatMessages.addAll(list);
                mChatAdapter.notifyItemRangeRemoved(50, size - 50);
            }
            // The newest row goes to index 0, which the reversed layout shows at the bottom;
            // scrolling to 0 keeps it in view.
            mChatMessages.add(0, model);
            mChatAdapter.notifyItemInserted(0);
            mChatRecyclerView.scrollToPosition(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most three distinct avatars, newest first, so a new fourth avatar drops the last
     * one. An avatar already in the list is not moved, and empty avatars are skipped.
     */
    private void addNewUserHead(MessageModel messageModel) {
        if (!TextUtils.isEmpty(messageModel.avatar) && !mUserHeads.contains(messageModel.avatar)) {
            if (mUserHeads.size() == 3) {
                mUserHeads.remove(2);
            }
            mUserHeads.add(0, messageModel.avatar);
        }
    }

    /**
     * Same path for a model the caller has already built: there is no JSON parse and no
     * setModelType, so the caller's type is kept.
     */
    public void onReceivedMessage(MessageModel model) {
        if (null == mChatRecyclerView || null == mChatAdapter || null == model || "1".equals(model.role_type)) {
            return;
        }
        // 更新联系人头像
        addNewUserHead(model);
        // 超过100条时只保留最新的50条
        if (mChatMessages.size() >= 100) {
            int size = mChatMessages.size();
            List<MessageModel> list = new ArrayList<MessageModel>();
            int i = 0;
            for (MessageModel messageModel : mChatMessages) {
                list.add(messageModel);
                if (i++ >= 49) {
                    break;
                }
            }
            mChatMessages.clear();
            mChatMessages.addAll(list);
            mChatAdapter.notifyItemRangeRemoved(50, size - 50);
        }
        mChatMessages.add(0, model);
        mChatAdapter.notifyItemInserted(0);
        mChatRecyclerView.scrollToPosition(0);
    }

    /**
     * The type is 0 when the message uuid matches this device's uuid, ignoring case, and 1
     * otherwise, including when the local uuid is null.
     */
    private MessageModel setModelType(MessageModel model) {
        model.setType(null == mUuid || !mUuid.equalsIgnoreCase(model.uuid) ? 1 : 0);
        return model;
    }

    /**
     * Stores the count for the next setupView and pushes it into the header holder when that
     * holder is the first laid-out child. The counter starts at 5 and becomes 6 on the first call,
     * which refreshes the avatars and resets the counter to 0. It then runs 1 to 4 with no
     * refresh, and both 5 and 6 refresh again, so avatars refresh on two consecutive calls out of
     * every six, and only when updateUserCount returns true.
     */
    public void onUserCountUpdated(int userCount) {
        mUserHeadUpdateCount++;
        mUserCount = userCount;
        if (mNewsMatchAdapter.getItemCount() > 0) {
            // Only the first attached child is checked; if the header is scrolled away, only the
            // stored count changes.
            View view = mLayoutManager.getChildAt(0);
            if (null != view) {
                RecyclerView.ViewHolder viewHolder = mContentRecyclerView.getChildViewHolder(view);
                if (viewHolder instanceof PlayingStatusHolder) {
                    PlayingStatusHolder holder = (PlayingStatusHolder) viewHolder;
                    if (holder.updateUserCount(String.valueOf(mUserCount))) {
                        if (mUserHeadUpdateCount >= 5) {
                            holder.updateUserHeads(mUserHeads, true);
                        }
                    }
                }
            }
        }
        if (mUserHeadUpdateCount > 5) {
            mUserHeadUpdateCount = 0;
        }
    }

    /**
     * Builds the chat adapter over mChatMessages with empty callbacks and a reversed layout, so
     * new rows grow from the bottom. initCheerView runs first and may hide the gift button. The
     * lines after it then show the chat-style button with a 10 dp bottom margin, so this order has
     * to stay.
     */
    private void initChatViews() {
        mChatAdapter = new MessageListAdapter(getContext(), mChatMessages, 0) {
            @Override
            public void onRefreshUnread(long l, int unreadCount) {

            }

            @Override
            public void onResend(MessageModel message) {

            }

            @Override
            public void report(MessageModel message) {

            }
        };
        mChatLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        mChatRecyclerView.setLayoutManager(mChatLayoutManager);
        mChatRecyclerView.setAdapter(mChatAdapter);

        mChatRecyclerView.setHasFixedSize(true);
        mChatRecyclerView.setFocusable(false);
        mChatRecyclerView.setNestedScrollingEnabled(false);
        mIsChatRoomInit = true;
        initCheerView();
        mGroup.setVisibility(VISIBLE);
        mGiftBtn.setVisibility(VISIBLE);
        mGiftBtn.setBackgroundResource(com.quaderel.news.news.R.drawable.icon_news_match_gift_btn);
        ((ConstraintLayout.LayoutParams) mGiftBtn.getLayoutParams()).bottomMargin = CommonUtils.dip2px(getContext(), 10.0F);
        mGiftBtn.invalidate();
    }

    /**
     * Shows the standalone cheer (slogan plus the fixture-style button) only for a Fixture or
     * Playing match that has cheer emoji and no usable chat room. With no emoji or a Played match,
     * both the slogan and the button are hidden. The slogan image and heart drawables are set
     * whenever emoji exist.
     */
    public void initCheerView() {
        if (null == mExposedMatchModel || null == mExposedMatchModel.cheer_info || null == mExposedMatchModel.cheer_info.emoji || mExposedMatchModel.cheer_info.emoji.isEmpty() || "Played".equals(mMatchStatus)) {
            mGiftBtn.setVisibility(GONE);
            mSloganGroup.setVisibility(GONE);
            return;
        }
        NewsMatchListModel.DataModel.ExposedMatchModel.CheerInfoModel cheerInfoModel = mExposedMatchModel.cheer_info;
        if (!TextUtils.isEmpty(cheerInfoModel.image)) {
            mGiftSloganView.setImageURI(cheerInfoModel.image);
        }
        if (null != cheerInfoModel.emoji && !cheerInfoModel.emoji.isEmpty()) {
            mNewsMatchGiftView.initDrawable(cheerInfoModel.emoji);
        }
        if (("Fixture".equals(mMatchStatus) || "Playing".equals(mMatchStatus)) && (null == mExposedMatchModel.chatroom_info || mExposedMatchModel.chatroom_info.chatroom_id <= 0 || mExposedMatchModel.chatroom_info.state != 1)) {
            // The set is re-cloned from the current layout so that the edit builds on what is
            // shown; setupView restores the inflated layout with resetConstraintSet.
            applyConstraintSet.clone(this);
            applyConstraintSet.connect(com.quaderel.news.news.R.id.gift_layout, ConstraintSet.BOTTOM, com.quaderel.news.news.R.id.slogan_content_line, ConstraintSet.BOTTOM);
            applyConstraintSet.applyTo(this);
            mSloganGroup.setVisibility(VISIBLE);
            mGiftBtn.setVisibility(VISIBLE);
            mGiftBtn.setBackgroundResource(com.quaderel.news.news.R.drawable.icon_news_match_fixture_gift_btn);
            ((ConstraintLayout.LayoutParams) mGiftBtn.getLayoutParams()).bottomMargin = 0;
            // Fills the total, slogan and fan name from cheer_info.
            updateCheer(cheerInfoModel);
        } else {
            mSloganGroup.setVisibility(GONE);
            mGiftBtn.setVisibility(GONE);
        }
    }

    /**
     * Shows the chat input and the chat-style gift button, hides the spinner and re-enables an
     * emptied input.
     */
    private void showChatViews() {
        mGroup.setVisibility(VISIBLE);
        mProgressImageView.setVisibility(GONE);
        mGiftBtn.setVisibility(VISIBLE);
        mGiftBtn.setBackgroundResource(com.quaderel.news.news.R.drawable.icon_news_match_gift_btn);
        ((ConstraintLayout.LayoutParams) mGiftBtn.getLayoutParams()).bottomMargin = CommonUtils.dip2px(getContext(), 10.0F);
        mGiftBtn.invalidate();
        mEditText.setText("");
        mEditText.setEnabled(true);
        mEditText.setFocusable(true);
        mEditText.setClickable(true);
    }

    /**
     * Detaches the chat adapter and hides the chat group; clearing mIsChatRoomInit makes the next
     * valid chat room rebuild the adapter.
     */
    private void hideChatViews() {
        if (null != mChatRecyclerView.getAdapter()) {
            mChatRecyclerView.setAdapter(null);
        }
        mGroup.setVisibility(GONE);
        mProgressImageView.setVisibility(GONE);
        mIsChatRoomInit = false;
    }

    /**
     * Marks the chat room connected, builds the chat views if needed and replaces the message list
     * with the given history. Each entry goes through the same filtering as onReceivedMessage and
     * is inserted at 0, so the last entry of the input ends up newest. The 100-row cap is not
     * applied here.
     */
    public void onIMConnectSuccess(List<IMMessage> messages) {
        mIsChatRoomConnectSuccess = true;
        if (!mIsChatRoomInit) {
            initChatViews();
        }
        mChatMessages.clear();
        showChatViews();
        if (null != messages && !messages.isEmpty()) {
            MessageModel model;
            for (IMMessage message : messages) {
                if (null == message) {
                    continue;
                }
                try {
                    model = JSON.parseObject(message.content, MessageModel.class);
                    if (null == model || "1".equals(model.role_type)) {
                        continue;
                    }
                    model.setMessageId(message.msgId);
                    model = setModelType(model);
                    addNewUserHead(model);
                    mChatMessages.add(0, model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null == mChatAdapter) {
            return;
        }
        mChatAdapter.notifyDataSetChanged();
    }

    public void setViewRecycled(boolean recycled) {
        mIsViewRecycled = recycled;
    }

    public boolean isViewRecycled() {
        return mIsViewRecycled;
    }

    private void setEmojiCommonCode(String text, String isInner) {
        String oldContent = mEditText.getText().toString();
        // When the flag is "0" and the current text fails InputLengthChecker's limit, a toast is
        // shown and nothing is inserted.
        if (!InputLengthChecker.getInstance().isWithinLimit(oldContent) && isInner.equals("0")) {
            CommonUtils.showToast(getContext(), getContext().getString(R.string.expression_total_max, "" + AppGlobals.timeoutSeconds));
        } else {
            // A missing cursor (-1) becomes 0, so the text is inserted at the start.
            int position = Math.max(mEditText.getSelectionStart(), 0);
            StringBuilder emojiCode;
            // Only "0" keeps the existing text; any other value replaces the whole content with
            // the given text.
            if ("0".equals(isInner)) {
                emojiCode = new StringBuilder(oldContent);
            } else {
                emojiCode = new StringBuilder();
            }
            emojiCode.insert(position, text);
            // Emoji aliases become inline images sized to the field's text size, and the whole
            // content is reparsed each time.
            mEditText.setText(EmojiTextHelper.getInstance().parseEmoji(emojiCode.toString(), (int) mEditText.getTextSize()));
            // The cursor goes right after the inserted text, capped at 1000. Example: a
            // 7-character alias inserted at position 5 leaves the cursor at 12.
            if (text.length() + position > 1000) {
                mEditText.setSelection(1000);
            } else {
                mEditText.setSelection(position + text.length());
            }
        }
    }

    /**
     * Only false has an effect: it drops focus and touch focus, so setupView's call with true
     * changes nothing.
     */
    public void setViewEnable(boolean enable) {
        if (!enable) {
            mEditText.clearFocus();
            mEditText.setFocusableInTouchMode(false);
        }
    }

    public void setOnNewsMatchExportListener(OnNewsMatchExportListener onNewsMatchExportListener) {
        mOnNewsMatchExportListener = onNewsMatchExportListener;
    }

    /**
     * Compares mDataList with the list passed to updateListItems. Rows are matched by the
     * adapter's view type first, and the old size comes from the adapter's item count, so that
     * count has to equal mDataList's size.
     */
    public class NewsMatchDiffCallback extends DiffUtil.Callback {
        private List<Object> mNewDataList;

        @Override
        public int getOldListSize() {
            return mNewsMatchAdapter.getItemCount();
        }

        @Override
        public int getNewListSize() {
            return mNewDataList == null ? 0 : mNewDataList.size();
        }

        /**
         * Rows of different view types never match. Types 0, 1, 2 and 4 match any row of the same
         * type, and the remaining types compare the identity fields below.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldItem = mDataList.get(oldItemPosition);
            Object newItem = mNewDataList.get(newItemPosition);
            int oldType = mNewsMatchAdapter.resolveViewType(oldItem);
            int newType = mNewsMatchAdapter.resolveViewType(newItem);
            if (oldType != newType) {
                return false;
            }
            switch (oldType) {
                case 0:
                case 1:
                case 2:
                    return true;
                case 3: {
                    NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel oldModel = (NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) oldItem;
                    NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel newModel = (NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) newItem;
                    // Event rows match on index.
                    return oldModel.index == newModel.index;
                }
                case 4:
                    return true;
                case 5: {
                    NewsMatchListModel.NewsMatchGifModel oldModel = (NewsMatchListModel.NewsMatchGifModel) oldItem;
                    NewsMatchListModel.NewsMatchGifModel newModel = (NewsMatchListModel.NewsMatchGifModel) newItem;
                    // Gif rows need an equal index, a non-empty equal title and a non-null equal
                    // info.
                    return oldModel.index == newModel.index && !TextUtils.isEmpty(oldModel.title) && oldModel.title.equals(newModel.title) && oldModel.info != null && oldModel.info.equals(newModel.info);
                }
                case 6:
                case 7: {
                    NewsMatchListModel.NewsMatchGsonModel oldModel = (NewsMatchListModel.NewsMatchGsonModel) oldItem;
                    NewsMatchListModel.NewsMatchGsonModel newModel = (NewsMatchListModel.NewsMatchGsonModel) newItem;
                    // Article rows need equals and the same newsMoodSubIndex, so a tip whose place
                    // among the counted tips shifts is treated as a new row.
                    return oldModel.equals(newModel) && oldModel.newsMoodSubIndex == newModel.newsMoodSubIndex;
                }
                case 8:
                    return ((NewsGsonModel) oldItem).equals((NewsGsonModel) newItem);
                case 9: {
                    CommentEntity oldComment = (CommentEntity) oldItem;
                    CommentEntity newComment = (CommentEntity) newItem;
                    // Comments match on id alone; their content is compared in areContentsTheSame.
                    return oldComment.id == newComment.id;
                }
            }
            return false;
        }

        /**
         * Called only for rows that matched in areItemsTheSame; returning false makes the adapter
         * rebind the row.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldItem = mDataList.get(oldItemPosition);
            Object newItem = mNewDataList.get(newItemPosition);
            int oldType = mNewsMatchAdapter.resolveViewType(oldItem);
            int newType = mNewsMatchAdapter.resolveViewType(newItem);
            if (oldType != newType) {
                return false;
            }
            switch (oldType) {
                case 0:
                case 1: {
                    NewsMatchListModel.NewsMatchEntity oldModel = (NewsMatchListModel.NewsMatchEntity) oldItem;
                    NewsMatchListModel.NewsMatchEntity newModel = (NewsMatchListModel.NewsMatchEntity) newItem;
                    // Header rows count as unchanged only when both scores and the playing time
                    // are non-empty and equal; any empty value forces a rebind.
                    return !TextUtils.isEmpty(oldModel.fs_A) && !TextUtils.isEmpty(oldModel.fs_B) && !TextUtils.isEmpty(newModel.fs_A) && !TextUtils.isEmpty(newModel.fs_B)
                            && oldModel.fs_A.equals(newModel.fs_A) && oldModel.fs_B.equals(newModel.fs_B)
                            && !TextUtils.isEmpty(oldModel.playing_show_time) && oldModel.playing_show_time.equals(newModel.playing_show_time);
                }
                case 2: {
                    NewsMatchListModel.NewsMatchEntity oldModel = (NewsMatchListModel.NewsMatchEntity) oldItem;
                    NewsMatchListModel.NewsMatchEntity newModel = (NewsMatchListModel.NewsMatchEntity) newItem;
                    if (!TextUtils.isEmpty(oldModel.fs_A) && !TextUtils.isEmpty(oldModel.fs_B) && !TextUtils.isEmpty(newModel.fs_A) && !TextUtils.isEmpty(newModel.fs_B)
                            && oldModel.fs_A.equals(newModel.fs_A) && oldModel.fs_B.equals(newModel.fs_B)
                            && !TextUtils.isEmpty(oldModel.playing_show_time) && oldModel.playing_show_time.equals(newModel.playing_show_time)) {
                        // Type 2 also requires preview_box to be null in both rows or equal.
                        if (oldModel.preview_box == null && newModel.preview_box == null) {
                            return true;
                        } else if (oldModel.preview_box != null && oldModel.preview_box.equals(newModel.preview_box)) {
                            return true;
                        }
                    }
                    return false;
                }
                case 3: {
                    NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel oldModel = (NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) oldItem;
                    NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel newModel = (NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) newItem;
                    // Event lists must both be non-empty, have the same size and contain the same
                    // entries, in any order.
                    if (oldModel.list != null && !oldModel.list.isEmpty() && newModel.list != null && !newModel.list.isEmpty()) {
                        if (oldModel.list.size() != newModel.list.size()) {
                            return false;
                        }
                        return oldModel.list.containsAll(newModel.list);
                    }
                    return false;
                }
                case 4: {
                    NewsMatchListModel.TitleModel oldModel = (NewsMatchListModel.TitleModel) oldItem;
                    NewsMatchListModel.TitleModel newModel = (NewsMatchListModel.TitleModel) newItem;
                    // Titles compare the left text first, and an empty left text on either side
                    // counts as changed. The right text must then be present in both rows or in
                    // neither. When both have it, the right text and rightScheme must also agree.
                    // Example: left text Tips in both rows with no right text gives true.
                    if (!TextUtils.isEmpty(oldModel.left) && !TextUtils.isEmpty(newModel.left)) {
                        if (!oldModel.left.equals(newModel.left)) {
                            return false;
                        }
                        if (TextUtils.isEmpty(oldModel.right) && !TextUtils.isEmpty(newModel.right)) {
                            return false;
                        } else if (TextUtils.isEmpty(newModel.right) && !TextUtils.isEmpty(oldModel.right)) {
                            return false;
                        }
                        if (TextUtils.isEmpty(oldModel.right) && TextUtils.isEmpty(newModel.right)) {
                            return true;
                        }
                        if (!TextUtils.isEmpty(oldModel.right) && oldModel.right.equals(newModel.right)) {
                            if ((TextUtils.isEmpty(oldModel.rightScheme) && TextUtils.isEmpty(newModel.rightScheme))
                                    || (!TextUtils.isEmpty(oldModel.rightScheme) && oldModel.rightScheme.equals(newModel.rightScheme))) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
                case 5: {
                    NewsMatchListModel.NewsMatchGifModel oldModel = (NewsMatchListModel.NewsMatchGifModel) oldItem;
                    NewsMatchListModel.NewsMatchGifModel newModel = (NewsMatchListModel.NewsMatchGifModel) newItem;
                    // For gif rows, both rows without archives count as unchanged, and archives
                    // appearing or disappearing count as changed. Otherwise both need archives of
                    // equal size holding the same entries.
                    if (!(null != oldModel.info && null != oldModel.info.sub_items && null != oldModel.info.sub_items.archives && !oldModel.info.sub_items.archives.isEmpty())
                            && !(null != newModel.info && null != newModel.info.sub_items && null != newModel.info.sub_items.archives && !newModel.info.sub_items.archives.isEmpty())) {
                        return true;
                    }
                    if (!(null != oldModel.info && null != oldModel.info.sub_items && null != oldModel.info.sub_items.archives && !oldModel.info.sub_items.archives.isEmpty())
                            && null != newModel.info && null != newModel.info.sub_items && null != newModel.info.sub_items.archives && !newModel.info.sub_items.archives.isEmpty()) {
                        return false;
                    }
                    return oldModel.info != null && oldModel.info.sub_items != null && oldModel.info.sub_items.archives != null && !oldModel.info.sub_items.archives.isEmpty() && null != newModel.info && null != newModel.info.sub_items
                            && null != newModel.info.sub_items.archives && !newModel.info.sub_items.archives.isEmpty()
                            && oldModel.info.sub_items.archives.size() == newModel.info.sub_items.archives.size() && oldModel.info.sub_items.archives.containsAll(newModel.info.sub_items.archives);
                }
                case 6:
                case 7:
                case 8: {
                    NewsGsonModel oldModel = (NewsGsonModel) oldItem;
                    NewsGsonModel newModel = (NewsGsonModel) newItem;
                    // Article rows compare only the title and the comment total.
                    return !TextUtils.isEmpty(oldModel.title) && oldModel.title.equals(newModel.title)
                            && oldModel.comments_total == newModel.comments_total;
                }
                case 9: {
                    CommentEntity oldComment = (CommentEntity) oldItem;
                    CommentEntity newComment = (CommentEntity) newItem;
                    // Comments compare getUp, which must be non-empty on both sides.
                    return !TextUtils.isEmpty(oldComment.getUp()) && !TextUtils.isEmpty(newComment.getUp()) && oldComment.getUp().equals(newComment.getUp());
                }
            }
            return false;
        }

        /**
         * The diff runs while mDataList still holds the old rows, because both compare methods
         * read it. Only then are the rows replaced and the updates dispatched to the adapter.
         * detectMoves is true, so reordered rows are dispatched as moves.
         */
        public void updateListItems(List<Object> list) {
            mNewDataList = list;
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(this, true);
            mDataList.clear();
            mDataList.addAll(list);
            result.dispatchUpdatesTo(mNewsMatchAdapter);
        }
    }

    /**
     * Host callbacks: onShow gets the keyboard or panel height, and sendChatMessage gets trimmed,
     * non-empty text. requestCheer gets the match id, the home team id and the taps of one hold,
     * and onNewsIdsCallback gets setupView's distinct article ids.
     */
    public interface OnNewsMatchExportListener {
        void onShow(View keyBoardView, int height);

        void sendChatMessage(String content);

        void requestCheer(String matchId, String teamId, int count);

        void onNewsIdsCallback(List<Long> ids);
    }
}
