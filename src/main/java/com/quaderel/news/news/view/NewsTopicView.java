/*
 * Shows a horizontally paging, endlessly repeating carousel of comments for one item, with an
 * input bar for posting a new comment. onFinishInflate wires the child views, the layout manager
 * and the adapter; one of the two setupData overloads then fills the adapter and sets mType (0 for
 * a NewsGsonModel, 1 for a bare list), which later picks layout sizes, line counts and the detail
 * screen to open. mScrollRunnable advances one page every mLoopDelay ms and is re-armed on page
 * selection and when a deferred action finally runs. Taps on the input bar while the carousel is
 * still moving are held by delayRecyclerAnimation until scrolling stops. Sending hands the text to
 * the NewsTopicListener, inserts a local copy at the current page, and opens a detail screen.
 */
package com.quaderel.news.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.listener.ExpressionPanelController;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.EmojiModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.EmojiTextHelper;
import com.quaderel.news.util.InputLengthChecker;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.expression.ExpressionSelectView;
import com.quaderel.news.view.expression.SoftKeyBoardListener;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.OnePageDetail;

import java.util.List;

public class NewsTopicView extends ConstraintLayout {

    private TopicAdapter mTopicAdapter;
    private ViewPagerLayoutManager mViewPagerLayoutManager;
    public RecyclerView mRecyclerView;
    /**
     * Adapter position of the selected page; it grows without wrapping because the adapter reports
     * Integer.MAX_VALUE items, so readers reduce it modulo the data size.
     */
    private int mCurrentIndex;
    /**
     * Width of one page in pixels, read lazily from the first visible item the first time the
     * auto-scroll runs; 0 until then.
     */
    private int mItemWidth;
    /**
     * Item height used for type 1 only, computed once in onCreateViewHolder and reused for every
     * later holder.
     */
    private int mItemHeight;
    public TextView comment_count;
    public TextView title;
    private long mId;
    /**
     * 0 when filled from a NewsGsonModel (article), 1 when filled from a comment list; it selects
     * item width, line count, detail screen and the tracked type.
     */
    private int mType;


    /**
     * Last focus state seen by the focus listener, so repeated callbacks with the same value are
     * ignored.
     */
    private boolean mEditFocused = false;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private int mLoopDelay = 3000;
    /**
     * Kept up to date by the soft keyboard listener; onEmojiClick and onEditFocusChanged branch on
     * it to choose between hiding the keyboard and hiding the expression panel.
     */
    private boolean mIsSoftInputShowing;
    public EditText mEditText;
    private ImageView mEmojiView;
    public TextView mSendView;
    private View.OnClickListener mOnAgreeClickListener;
    /**
     * Shown total, taken from the model and incremented locally when a comment is posted while the
     * count is visible.
     */
    private int mCommentTotal;
    private SoftKeyBoardListener softKeyBoardListener;


    public NewsTopicView(Context context) {
        super(context);
    }

    public NewsTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NewsTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context is cast to Activity, so this view must be inflated with an Activity context
        // or attaching throws ClassCastException.
        softKeyBoardListener = new SoftKeyBoardListener(((Activity)getContext()));
        softKeyBoardListener.setListener(onSoftKeyBoardChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the same listener instance registered on attach, and cancels any pending
        // page advance so the runnable does not fire for a detached view.
        softKeyBoardListener.deleteListener(onSoftKeyBoardChangeListener);
        removeCallbacks(mScrollRunnable);
    }

    private SoftKeyBoardListener.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardShow(int height) {
            // Keyboard events caused by other inputs on the screen are ignored; only this view's
            // own edit field counts.
            if(!mEditText.isFocused()){
                return;
            }
            mIsSoftInputShowing = true;
            if(mExpressionListener != null){
                // Keyboard and expression panel are mutually exclusive, so showing the keyboard
                // closes the panel before the host is told the new height.
                mExpressionListener.hide();
            }
            if(mOnNewsMatchExportListener != null){
                mOnNewsMatchExportListener.onShow(NewsTopicView.this,height);
            }
        }

        @Override
        public void keyBoardHide(int height) {
            mIsSoftInputShowing = false;
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.title);
        comment_count = findViewById(R.id.comment_count);
        mRecyclerView = findViewById(R.id.recycler_view);
        mEditText = findViewById(R.id.edit);
        mEmojiView = findViewById(R.id.emoji);
        mSendView = findViewById(R.id.send);

        // The expression panel controller is only available when the hosting context implements
        // ExpressionPanelController; otherwise mExpressionListener stays null and the emoji button
        // does nothing.
        if (getContext() instanceof ExpressionPanelController) {
            mExpressionListener = (ExpressionPanelController) getContext();
            // init is posted rather than called directly so it runs after the current inflation
            // pass has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    mExpressionListener.init(mOnExpressionClickListener);
                }
            });
        }

        mEditText.setEnabled(true);
        mEditText.setFocusable(true);
        mEditText.setClickable(true);
        mEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each input-bar handler follows the same pattern: if the carousel is mid-scroll,
                // the action is queued through delayRecyclerAnimation and runs once scrolling
                // stops.
                if(mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
                    delayRecyclerAnimation(new Runnable() {
                        @Override
                        public void run() {
                            onEditClick();
                        }
                    });
                }else{
                    onEditClick();
                }
            }
        });

        mEditText.setOnEditorActionListener(onEditorActionListener);

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean hasFocus) {
                // Focus callbacks can repeat the same state; the early return makes each real
                // transition run onEditFocusChanged only once.
                if (mEditFocused == hasFocus) {
                    return;
                }
                mEditFocused = hasFocus;
                if(mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
                    delayRecyclerAnimation(new Runnable() {
                        @Override
                        public void run() {
                            onEditFocusChanged(hasFocus);
                        }
                    });
                }else{
                    onEditFocusChanged(hasFocus);
                }

            }
        });

        mEmojiView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an expression panel controller there is nothing to toggle, and
                // onEmojiClick relies on mExpressionListener being non-null.
                if (mExpressionListener == null) {
                    return;
                }
                if(mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    delayRecyclerAnimation(new Runnable() {
                        @Override
                        public void run() {
                            onEmojiClick();
                        }
                    });
                }else{
                    onEmojiClick();
                }
            }
        });
        mSendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
                    delayRecyclerAnimation(new Runnable() {
                        @Override
                        public void run() {
                            onSendClick();
                        }
                    });
                }else{
                    onSendClick();
                }
            }
        });

        mViewPagerLayoutManager = new ViewPagerLayoutManager(getContext(), RecyclerView.HORIZONTAL);
        mViewPagerLayoutManager.setOnViewPagerListener(new ViewPagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete(View itemView) {
                // The first page is index 0 once layout finishes, and the first automatic advance
                // is scheduled from here.
                mCurrentIndex = 0;
                postDelayed(mScrollRunnable,mLoopDelay);
            }

            @Override
            public void onPageRelease(View itemView, boolean isNext,int position) {

            }

            @Override
            public void onPageSelected(View itemView, int position, boolean isBottom) {
                mCurrentIndex = position;
                // Removing before posting keeps at most one advance pending; each newly selected
                // page restarts the full mLoopDelay wait.
                removeCallbacks(mScrollRunnable);
                postDelayed(mScrollRunnable,mLoopDelay);
            }
        });
        mViewPagerLayoutManager.setItemPrefetchEnabled(true);
        // Prefetch lets the layout manager bind up to 10 upcoming items ahead of time so swipes
        // and auto-scroll do not wait on binding.
        mViewPagerLayoutManager.setInitialPrefetchItemCount(10);
        mTopicAdapter = new TopicAdapter();
        mRecyclerView.setLayoutManager(mViewPagerLayoutManager);
        mRecyclerView.setAdapter(mTopicAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The listener only acts while a deferred input-bar action is waiting; ordinary
                // scrolls are left to onPageSelected.
                if(mWaitingForRecyclerScrollStop == null){
                    return;
                }
                // On reaching idle, the loop timer restarts, the stored action runs once, and the
                // slot is cleared so it cannot run again.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    removeCallbacks(mScrollRunnable);
                    postDelayed(mScrollRunnable,mLoopDelay);
                    mWaitingForRecyclerScrollStop.run();
                    mWaitingForRecyclerScrollStop = null;
                }
            }
        });
    }


    /**
     * Restarts the auto-advance timer; removing first keeps a single pending runnable when called
     * repeatedly.
     */
    public void startLoop(){
        removeCallbacks(mScrollRunnable);
        postDelayed(mScrollRunnable,mLoopDelay);
    }

    public void stopLoop(){
        removeCallbacks(mScrollRunnable);
    }

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable does not re-post itself; the next advance is scheduled by
            // onPageSelected once the scroll lands on a page.
            NewsTopicView.this.removeCallbacks(mScrollRunnable);
            // isAttachedToWindow exists only from KitKat on, so the detached check is skipped on
            // older versions.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                if(!isAttachedToWindow()){
                    return;
                }
            }
            // With data present getItemCount is Integer.MAX_VALUE, so the last condition only
            // stops the loop when the index reaches the final adapter position.
            if(mRecyclerView == null|| mTopicAdapter == null || mTopicAdapter.getItemCount() == 0 || mTopicAdapter.getItemCount() <= mCurrentIndex + 1){
                return;
            }
            // If no item view is laid out yet, mItemWidth stays 0 and smoothScrollBy moves by 0,
            // so nothing advances until a later run finds a width.
            if(mItemWidth == 0){
                View itemView = mViewPagerLayoutManager.findViewByPosition(mViewPagerLayoutManager.findFirstVisibleItemPosition());
                if (itemView != null) {
                    mItemWidth = itemView.getWidth();
                }
            }
            mRecyclerView.smoothScrollBy(mItemWidth,0,new AccelerateInterpolator(2));
        }
    };

    /**
     * Null unless the hosting context implements ExpressionPanelController, as set in
     * onFinishInflate.
     */
    private ExpressionPanelController mExpressionListener;
    private ExpressionSelectView.OnExpressionClickListener mOnExpressionClickListener = new ExpressionSelectView.OnExpressionClickListener() {
        @Override
        public void OnExpressionClick(EmojiModel emoji) {
            // Each picked expression inserts its alias at the cursor; type "0" makes
            // setEmojiCommonCode apply the length limit and keep existing text.
            setEmojiCommonCode(emoji.alias, "0");
        }

        @Override
        public void OnExpressionClickDelete() {
            // Deletes backwards from the cursor. If the text before the cursor ends with ']' and
            // contains a '[', the whole bracketed token is removed; otherwise one character.
            // Example: "ab[x]" with cursor 5 gives i=2, j=4 = length-1, so delete(2,5) leaves
            // "ab"; with "ab[x]c" and cursor 6, j=4 < 5, so only "c" is removed.
            int selestart = mEditText.getSelectionStart();
            // A cursor at 0 or with no selection (-1) leaves nothing to delete.
            if (selestart > 0) {
                String str = mEditText.getText().toString();

                if (!TextUtils.isEmpty(str)) {
                    String tempStr = str.substring(0, selestart);
                    int i = tempStr.lastIndexOf("[");

                    int j = tempStr.lastIndexOf("]");

                    if (i != -1) {
                        if (j < tempStr.length() - 1) {
                            mEditText.getEditableText().delete(tempStr.length() - 1, selestart);
                        } else {
                            mEditText.getEditableText().delete(i, selestart);
                        }
                    } else {
                        mEditText.getEditableText().delete(tempStr.length() - 1, selestart);
                    }
                }
            }
        }
    };
    private NewsTopicEditFocusChangeListener mNewsTopicEditFocusChangeListener;

    private void onEditClick(){
        // Touch focus is turned off again when focus is lost, so it is re-enabled here before
        // requesting focus.
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        CommonUtils.showSoftInput(getContext(), mEditText);
        // Opening the keyboard resets the button to the expression icon, since the panel is not
        // showing.
        mEmojiView.setImageResource(R.drawable.icon_news_topic_expression);
    }

    private void onEditFocusChanged(final boolean hasFocus){
        if (!hasFocus) {
        // There is no focus.
            mEditText.setFocusableInTouchMode(false);
            // Only one of keyboard or panel is open at a time, so losing focus closes whichever is
            // showing.
            if(mIsSoftInputShowing){
                CommonUtils.hideSoftInput(getContext(), mEmojiView);
            } else {
                if (mExpressionListener != null && mExpressionListener.isShowing()) {
                    mExpressionListener.hide();
                }
            }
            mEmojiView.setImageResource(R.drawable.icon_news_topic_expression);
        }
        // The host is informed of both gaining and losing focus, after the local state is updated.
        if(mNewsTopicEditFocusChangeListener != null){
            mNewsTopicEditFocusChangeListener.onFocusChange(hasFocus);
        }
    }

    private void onSendClick(){
        // Checks run in order: no network, then empty text after filtering, then no listener; each
        // stops the send and leaves the typed text in place.
        String text = CommonUtils.filterContent(mEditText.getText().toString());
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            CommonUtils.showToast(getContext(), getContext().getString(R.string.communicating_failed));
            return;
        }
        if (TextUtils.isEmpty(text)) {
            CommonUtils.showToast(getContext(), getContext().getString(R.string.chat_send_message_empty));
            return;
        }
        if(mOnNewsMatchExportListener == null){
            return;
        }
        // The id goes out as a string; the field is cleared only after sendComment, and addToList
        // then shows the comment locally.
        mOnNewsMatchExportListener.sendComment(String.valueOf(mId),text);
        mEditText.setText("");
        addToList(text);
    }

    private void onEmojiClick(){
        // Three cases: keyboard open switches to the panel; panel open switches back to the
        // keyboard; neither open shows the panel.
        if (mIsSoftInputShowing) {
            CommonUtils.hideSoftInput(getContext(), mEditText);
            // init returning false leaves the keyboard hidden and no panel shown, and the icon is
            // not changed.
            if (mExpressionListener.init(mOnExpressionClickListener)) {
                mExpressionListener.show();
                if(mOnNewsMatchExportListener != null){
                    // Reports the panel height so the host can lay out for the panel as it does
                    // for the keyboard height in keyBoardShow.
                    mOnNewsMatchExportListener.onShow(this,mExpressionListener.getViewHeight());
                }
                // Focus is kept on the field while the panel is open so expression inserts and
                // deletes act on its cursor.
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                mEmojiView.setImageResource(R.drawable.icon_news_topic_expression_keyboard);
            }
        } else {
            if (mExpressionListener.isShowing()) {
                mExpressionListener.hide();
                CommonUtils.showSoftInput(getContext(), mEditText);
                mEmojiView.setImageResource(R.drawable.icon_news_topic_expression);
            } else {
                if (mExpressionListener.init(mOnExpressionClickListener)) {
                    mExpressionListener.show();
                    if(mOnNewsMatchExportListener != null){
                        mOnNewsMatchExportListener.onShow(this,mExpressionListener.getViewHeight());
                    }
                    mEditText.setFocusableInTouchMode(true);
                    mEditText.requestFocus();
                    mEmojiView.setImageResource(R.drawable.icon_news_topic_expression_keyboard);
                }
            }
        }
    }

    /**
     * Null or empty lists are ignored so the adapter never has an empty list, which
     * onBindViewHolder would divide by. The list itself is kept, and addDate inserts into it.
     */
    public void setupData(List<CommentEntity> list,long id ){
        if(list == null || list.isEmpty()){
            return;
        }
        mId = id;
        mTopicAdapter.setData(list);
        mTopicAdapter.notifyDataSetChanged();
        mType = 1;
    }

    /**
     * Fills the title and total for an article; mType 0 makes later clicks open the news comment
     * screen.
     */
    public void setupData(NewsGsonModel newsGsonModel){
        if(newsGsonModel == null || newsGsonModel.comment_info == null || newsGsonModel.comment_info.isEmpty()){
            return;
        }
        mId = newsGsonModel.id;
        mCommentTotal = newsGsonModel.comments_total;
        title.setText(newsGsonModel.title);
        mTopicAdapter.setData(newsGsonModel.comment_info);
        mTopicAdapter.notifyDataSetChanged();
        comment_count.setText(newsGsonModel.comments_total + " Comments");
        mType = 0;
    }

    public void setOnAgreeClickListener(OnClickListener onAgreeClickListener){
        this.mOnAgreeClickListener = onAgreeClickListener;
    }

    private void addToList(String content){
        // Falls back to the cached user when the logged-in user is not valid; with no user at all
        // nothing is inserted, opened or tracked.
        UserEntity entity = CommonUtils.getLoginUser(getContext());
        if(!CommonUtils.isUserValid(entity)){
            entity = CommonUtils.getCachedUser(getContext());
        }
        if(entity == null){
            return;
        }
        final CommentEntity mCommentEntity = new CommentEntity();
        mCommentEntity.setUser(entity);
        mCommentEntity.setContent(content);
        mCommentEntity.setCreated_at(TimeUtils.getCurrentTime());
        // The new comment is placed at the current page by addDate, which also stops the
        // auto-advance.
        mTopicAdapter.addDate(mCommentEntity);
        // The total is only bumped while the count is visible, so a hidden count keeps its old
        // value.
        if (comment_count != null && comment_count.getVisibility() == View.VISIBLE) {
            mCommentTotal++;
            comment_count.setText(mCommentTotal + " Comments");
        }
        // Posted so the detail screen opens after the insert and scroll have been queued. Type 0
        // opens the news comment screen with the new comment; type 1 opens the detail page with
        // the id cast to int.
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                if(mType == 0){
                    intent = new NewsCommentSchemer.Builder().setNewsId(mId).setComment(mCommentEntity).build().toIntent(getContext());
                }else {
                    intent = new OnePageDetail.Builder().setId((int)mId).build().toIntent(getContext());
                }
                if(intent != null){
                    getContext().startActivity(intent);
                }
            }
        });
        new SensorsTracker.SensorsEventBuilder().put("af_article_id", mId).put("af_type", mType == 0 ? "article" : "twitter")
                .setEventName("af_feed_topic_create_comment").send(getContext());

    }

    private void setEmojiCommonCode(String cCode, String emojiType) {
        String str = mEditText.getText().toString();
        // Insertion is refused with a toast when the text is at the length limit, unless the type
        // is not "0".
        if (InputLengthChecker.getInstance().isUnderLimit(str) || !emojiType.equals("0")) {
            // selectionStart can be -1 with no cursor, so it is clamped to 0, inserting at the
            // start.
            int i = Math.max(mEditText.getSelectionStart(), 0);
            StringBuilder stringBuilder;
            if ("0".equals(emojiType)) {
                stringBuilder = new StringBuilder(str);
            } else {
                stringBuilder = new StringBuilder();
            }
            stringBuilder.insert(i, cCode);
            // The whole text is re-parsed so aliases become emoji images sized to the field's
            // current text size.
            mEditText.setText(EmojiTextHelper.getInstance().parseEmoji(stringBuilder.toString(), (int) mEditText.getTextSize()));
            // The cursor goes right after the inserted alias, capped at 1000. Example: i=4 with a
            // 6-character alias gives 10; i=998 gives 1004, so the cursor is set to 1000.
            if (cCode.length() + i > 1000) {
                mEditText.setSelection(1000);
            } else {
                mEditText.setSelection(i + cCode.length());
            }
        } else {
            CommonUtils.showToast(getContext(), getContext().getString(R.string.expression_total_max, AppGlobals.timeoutSeconds + ""));
        }

    }

    public void recycle(){

    }



    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Without a listener the action is not consumed and the IME handles it.
            if(mOnNewsMatchExportListener == null){
                return false;
            }
            if (i == EditorInfo.IME_ACTION_SEND) {
                // A hardware Enter sends both down and up events; only ACTION_UP is acted on, and
                // a null event (soft keyboard send) passes straight through.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                String text = CommonUtils.filterContent(mEditText.getText().toString());
                if (!CommonUtils.isNetworkAvailable(getContext())) {
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.communicating_failed));
                    // Returning true consumes the action even when the send is refused, so the IME
                    // does not take its default action.
                    return true;
                }
                if (TextUtils.isEmpty(text)) {
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.chat_send_message_empty));
                    return true;
                }
                mEditText.setText("");
                mOnNewsMatchExportListener.sendComment(String.valueOf(mId), text);

                //评论列表刷新
                addToList(text);
                return true;
            }
            return false;
        }
    };

    public void setNewsTopListener(NewsTopicListener newsTopListener){
        mOnNewsMatchExportListener = newsTopListener;
    }

    public void setNewsTopicEditFocusChangeListener(NewsTopicEditFocusChangeListener focusChangeListener){
        this.mNewsTopicEditFocusChangeListener = focusChangeListener;
    }


    /**
     * onShow receives either the keyboard height or the expression panel height; sendComment
     * receives the item id as a string and the filtered text.
     */
    public interface NewsTopicListener {
        public void onShow(View view,int viewHeight);

        public void sendComment(String id,String comment);

    }

    public interface NewsTopicEditFocusChangeListener{
        public void onFocusChange(boolean hasFocus);
    }

    private NewsTopicListener mOnNewsMatchExportListener;

    private class TopicAdapter extends RecyclerView.Adapter{
        private List<CommentEntity> mData;


        public TopicAdapter() {

        }

        public void setData(List<CommentEntity> entityList){
            mData = entityList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_news_comment, parent, false);
            // Item width is the screen width minus a side margin of 76dp for type 1 or 24dp for
            // type 0.
            itemView.getLayoutParams().width = CommonUtils.getScreenWidth(getContext()) - CommonUtils.dip2px(NewsTopicView.this.getContext(),mType == 1 ? 76.0F : 24.0F);
            TextView textView = itemView.findViewById(R.id.comment_item_content);
            textView.setMaxLines(mType == 1 ? 3 : 2);
            textView.setMinLines(mType == 1 ? 3 : 2);
            // Type 1 shows exactly 3 lines of comment text, type 0 exactly 2, so every page has
            // the same height.
            textView.setLines(mType == 1 ? 3 : 2);
            if(mType == 1){
                if(mItemHeight == 0){
                    // Per-line height is measured from a fixed sample text; staticLayout height
                    // divided by its line count, times 3, plus 54dp. Example: height 400 over 10
                    // lines gives 40 px, so 120 px plus 54dp.
                    StaticLayout staticLayout = TextUtil.createStaticLayout(textView,"12345678901234567890",10);
                    if(staticLayout.getLineCount() > 0){
                        mItemHeight = (staticLayout.getHeight() * 3 / staticLayout.getLineCount()) + CommonUtils.dip2px(NewsTopicView.this.getContext(),54.0F);
                    }
                }
                // If measuring gave no lines, mItemHeight stays 0 and the inflated height is kept.
                if(mItemHeight > 0){
                    itemView.getLayoutParams().height = mItemHeight;
                }

            }
            TopicCommentViewHolder holder = new TopicCommentViewHolder(itemView);

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TopicCommentViewHolder commentViewHolder = (TopicCommentViewHolder) holder;
            // Positions are folded onto the data to repeat it endlessly. Example: with 4 comments,
            // position 10 shows comment 2.
            commentViewHolder.setupData(mData.get(position % mData.size()));

        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);

        }

        @Override
        public int getItemCount() {
            if(mData == null){
                return 0;
            }
            // Reporting Integer.MAX_VALUE makes the carousel look endless; onBindViewHolder maps
            // positions back onto the data.
            return Integer.MAX_VALUE;
        }

        public void addDate(CommentEntity commentEntity){
            // The auto-advance stops here; it restarts on the next page selection or deferred
            // action.
            NewsTopicView.this.removeCallbacks(mScrollRunnable);

            // The current adapter position is folded into the data range. Example: index 12 with 5
            // comments inserts at 2, and the carousel jumps to adapter position 2.
            int insertPosition = mCurrentIndex % mData.size();
            mData.add(insertPosition,commentEntity);
            mRecyclerView.scrollToPosition(insertPosition);
            mTopicAdapter.notifyItemRangeInserted(insertPosition,1);

        }
    }

    /**
     * Holds at most one deferred action; a later call while still scrolling replaces the earlier
     * one.
     */
    private Runnable mWaitingForRecyclerScrollStop;

    /**
     * When idle the action runs now after restarting the loop timer; otherwise it waits for the
     * scroll listener in onFinishInflate.
     */
    public void delayRecyclerAnimation(Runnable runnable){
        if(mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
            mWaitingForRecyclerScrollStop = runnable;
        }else{
            removeCallbacks(mScrollRunnable);
            postDelayed(mScrollRunnable,mLoopDelay);
            runnable.run();
        }
    }


    private class TopicCommentViewHolder extends RecyclerView.ViewHolder {
        private UnifyImageView imageView;
        private LinearLayout mLinearLayout;
        private TextView nameTextView;
        private TextView agreeNumView;
        private View agreeLayout;
        private ImageView agreeView;
        private TextView commentTextView;

        public TopicCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.header);
            agreeView = itemView.findViewById(R.id.agree);
            nameTextView = itemView.findViewById(R.id.name);
            commentTextView = itemView.findViewById(R.id.comment_item_content);
            agreeNumView = itemView.findViewById(R.id.agree_num);
            agreeLayout = itemView.findViewById(R.id.agree_layout);
            mLinearLayout = itemView.findViewById(R.id.ornaments_layout);
        }

        public void setupData(CommentEntity entity){
            // Recycled holders would keep the previous user's avatar and name, so both are cleared
            // when the comment has no user.
            if(entity.getUser() != null){
                imageView.setImageURI(entity.getUser().getAvatar());
                nameTextView.setText(entity.getUser().getUsername());
            }else{
                imageView.setImageURI("");
                nameTextView.setText("");
            }
            // An empty up count is written back into the entity as "0", so later addUp and display
            // start from zero.
            if(TextUtils.isEmpty(entity.getUp())){
                entity.setUp("0");
            }
            agreeNumView.setText(entity.getUp());
            agreeNumView.setTextColor(Color.parseColor(entity.isRecommend() ? "#FF7901" : "#8C9399"));
            agreeView.setBackgroundResource(entity.isRecommend() ? R.drawable.icon_agree_feed : R.drawable.icon_agree_grey_feed);
            CommonUtils.setupUserOrnaments(getContext(),entity.user,null,mLinearLayout);
            commentTextView.setText(entity.getContent());
            TextUtil.setCommentText(commentTextView.getContext(),commentTextView,entity.getContent(),"#16b13a",mType == 1 ? 3 : 2,entity.attachments_total,CommonUtils.getScreenWidth(commentTextView.getContext()) - CommonUtils.dip2px(NewsTopicView.this.getContext(),48.0F));

            // The entity is stored as the tag so mOnClickListener and the agree click listener can
            // recover it from the clicked view.
            itemView.setTag(entity);
            agreeLayout.setTag(entity);
            itemView.setOnClickListener(mOnClickListener);
            agreeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each entity can be agreed once; has_up blocks repeats, even across rebinds
                    // of the same entity.
                    if(entity.isHas_up()){
                        return;
                    }
                    entity.setHas_up(true);
                    // The count is raised locally before the host listener is called with the
                    // agree layout, whose tag carries the entity.
                    entity.addUp(1);
                    agreeNumView.setText(entity.getUp());
                    if(mOnAgreeClickListener != null){
                        mOnAgreeClickListener.onClick(view);
                    }
                }
            });

        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only views tagged with a CommentEntity by the view holder are handled.
            if(!(view.getTag() instanceof CommentEntity)){
                return;
            }
            CommentEntity entity = (CommentEntity) view.getTag();
            // The comment's own scheme wins; when it yields no intent, the screen is chosen by
            // mType, as in addToList.
            Intent intent = AppSchemeHelper.createIntentFromScheme(getContext(), entity.scheme);
            if (intent == null) {
                if(mType == 0){
                    intent = new NewsCommentSchemer.Builder().setNewsId(mId).setCommentId(entity.getId()).build().toIntent(view.getContext());
                }else{
                    intent = new OnePageDetail.Builder().setId((int) mId).build().toIntent(getContext());
                }
            }
            if (intent == null) {
                return;
            }
            view.getContext().startActivity(intent);
            // Tracking is sent only after an activity was actually started.
            new SensorsTracker.SensorsEventBuilder().put("af_article_id", mId).put("af_comment_id", entity.getId()).put("af_type", mType == 0 ? "article" : "twitter")
                    .setEventName("af_feed_topic_comment").send(view.getContext());
        }
    };
}
