/*
 * Shows an item's comment thread, opened from an intent that ExternalInfoSchemer parses into a
 * type, an id and an optional comment id to jump to. onCreate sends two requests through the
 * presenter: one for the main item and one for the first comment page. The answers can arrive in
 * either order, so mMainReqeusted and mCommentRequested let whichever callback comes second insert
 * the type 5 placeholder row at index 0. requestCommentsOk rebuilds commentList with section
 * header rows, stores the prev and next page URLs, and tags each row with its section header; the
 * scroll listener copies that header into the floating suspension bar. Replying, liking and
 * reporting go through the same presenter, which reports back through the request*Ok and
 * request*Error callbacks.
 */
package com.quaderel.news.news.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.ToastUtils;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentListEntity;
import com.quaderel.news.entity.CommentReturnEntity;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.model.ExternalInfoModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.CommentAdapter;
import com.quaderel.news.news.contract.CommentRequestContract;
import com.quaderel.news.news.match.NewsCardBinder.VideoCommentViewHolder;
import com.quaderel.news.common.presenter.CommentPresenter;
import com.quaderel.news.util.ActionItem;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.QuickAction;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.XListView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.scheme.FeedSchemer;
import com.alnodor.news.core.scheme.SubscriptionAddSchemer;
import com.alnodor.news.core.scheme.Login;
import com.alnodor.news.core.scheme.ExternalInfoSchemer;
import com.android.volley.VolleyError;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The XListView listener contract supplies onRefresh and onLoadMore, and the
 * CommentRequestContract.View2 callbacks receive every presenter result; the TextWatcher and
 * OnDismissListener methods have empty bodies.
 */
public class ExternalInfoActivity extends LeftRightActivity<CommentRequestContract.View2, CommentRequestContract.Presenter>
        implements DialogInterface.OnDismissListener, TextWatcher, View.OnClickListener, CommentRequestContract.View2
        , XListView.OnXListViewListener {
    /**
     * In this class the extra is only logged; the comment to jump to is read from
     * mExternalInfoSchemer.commentId.
     */
    public static final String EXSTRA_RELOCATE_COMMENT_ID = "relocate_comment_id";
    /**
     * The item click handlers show the action popup only while this is null, and set it back to
     * null after every click.
     */
    CommentEntity reviewEntity;
    private static final int FLING_MIN_VELOCITY = 100;
    /**
     * The action ids given to the popup items are matched again in the switch statements of
     * CommentActionListener and ModelActionListener.
     */
    private static final int ID_REVIEW = 1;
    private static final int ID_AGREE = 2;
    private static final int ID_REPORT = 3;
    InputMethodManager imm;
    private static final String tag = "ExternalInfoActivity";
    private EditText mEditComment;
    private CommentAdapter adapter;
    /**
     * prev and next are page URLs copied from the last successful comment response. Once prev is
     * non-null, onRefresh requests it again instead of the default URL.
     */
    private String prev;
    private String next;
    private MyRecyclerView mXListView;
    private Button sendButton;
    List<CommentEntity> commentList;

    private RelativeLayout mSuspensionBar;
    private TextView mSuspensionTextView;
    private ImageView mSuspensionIcon;
    /**
     * This is read again on every scroll-state change and used as the distance over which the next
     * header row pushes the bar up.
     */
    private int mSuspensionHeight;
    private Button mSuspensionSort;
    private List<CommentEntity> recommendList;
    private ExternalInfoModel extrenalInfoModel;
    private ProgressDialog progressDialog;
    /**
     * This is the comment being replied to. When it is null, sendComment posts a top-level comment
     * on the item and openCommentEdit uses the generic hint.
     */
    private CommentEntity sendCommentEntity;
    private final String REFRESH_TIME = "comment_refresh_time";
    private BaseLinearLayoutManager mLayoutManager;
    // SwipeRefreshLayout
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyView mEmptyView;
    /**
     * 0 builds URLs with sort=down and 1 with sort=up (see getNormalPrev). It also selects the
     * sort arrow icon and limits local insertion of new comments to mode 0.
     */
    private int mType = 0;
    /**
     * This is the first visible adapter position seen on the last scroll. A change in it is what
     * triggers a refresh of the suspension bar.
     */
    private int mCurrentPosition = 0;

    private ExternalInfoSchemer mExternalInfoSchemer;
    private Handler mHandler = new Handler();
    /**
     * This guard stops the scroll listener from firing a second load-more. Only requestCommentsOk
     * and requestCommentsError clear it.
     */
    private boolean isLoading = false;
    /**
     * This is set once requestOk has stored a non-null model. requestCommentsOk then knows it may
     * add the placeholder row itself.
     */
    private AtomicBoolean mMainReqeusted = new AtomicBoolean(false);
    /**
     * requestComments clears this and requestCommentsOk sets it. requestOk adds the placeholder
     * row only after comments have arrived, so the row is never added twice.
     */
    private AtomicBoolean mCommentRequested = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent cannot be parsed, the activity finishes and returns before any view or
        // adapter is created.
        mExternalInfoSchemer = (ExternalInfoSchemer) new ExternalInfoSchemer.Builder().build().parseIntent(getIntent());
        if (mExternalInfoSchemer == null) {
            finish();
            return;
        }

        commentList = new ArrayList<>();
        // The adapter gets commentList and the listeners. Two of its callbacks are overridden
        // below so that sorting and its own load-more go back into requestComments.
        adapter = new CommentAdapter(ExternalInfoActivity.this, commentList, mExternalInfoSchemer.type, mReplyClickListener, mUpClickListener, mOnLoveTeamClickListener,
                mOnItemClickListener) {
            @Override
            public void onSortChanged(int type) {
                // Changing the sort reloads the first page with isFirst true, so the list is
                // cleared. For example, mType 1 makes the URL end in ?sort=up, and lastOp 5 makes
                // requestCommentsOk rebuild the section headers.
                mType = type;
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ExternalInfoActivity.this);
                }
                progressDialog.show();
                requestComments(getNormalPrev(), 5, true);
            }

            @Override
            public void onLoadMore() {
                // lastOp 4 makes requestCommentsOk insert the new rows at index 1, directly after
                // the placeholder, and scroll to the last inserted row. If no prev URL is known
                // yet, the default URL is used.
                requestComments(prev == null ? getNormalPrev() : prev, 4, false);
            }
        };
        mEditComment = (EditText) findViewById(R.id.news_detail_edit_comment);
        mEditComment.setOnFocusChangeListener(onFocusChangeListener);
        // The InputMethodManager is kept so the click handlers can hide the keyboard using the
        // edit box's window token.
        imm = (InputMethodManager) mEditComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        setupViews();

        LogUtils.logDebug(tag, "EXSTRA_RELOCATE_COMMENT_ID:" + getIntent().getStringExtra(EXSTRA_RELOCATE_COMMENT_ID));

        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitle(null);
        mTitleView.setTitleViewListener(mTitleViewListener);
        this.findViewById(R.id.news_detail_send_comment).setOnClickListener(this);
        //主数据请求
        getMvpPresenter().requestExternalInfo(mExternalInfoSchemer.type, mExternalInfoSchemer.id);
        // With a target comment, comment_id is appended to the default URL. For example, type
        // "article", id "42" and commentId "7" give apiHost +
        // "/articles/comments/42?sort=down&comment_id=7".
        if (!TextUtils.isEmpty(mExternalInfoSchemer.commentId)) {
            prev = getNormalPrev() + "&comment_id=" + mExternalInfoSchemer.commentId;
            // lastOp 2 makes requestCommentsOk look for the target comment among the loaded rows
            // and scroll to it.
            requestComments(prev, 2, true);
            LogUtils.logDebug(tag, "EXSTRA_RELOCATE_COMMENT_ID:" + prev);
        } else {
            // prev is still null here, so onRefresh requests the default URL with isFirst true.
            onRefresh();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public CommentRequestContract.Presenter createMvpPresenter() {
        return new CommentPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_externalinfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTitleView != null) {
            if (TextUtils.isEmpty(mExternalInfoSchemer.title)) {
                mTitleView.setTitle(null);
            } else {
                mTitleView.setTitle(mExternalInfoSchemer.title);
            }
        }
        // The open-comment request is one-shot. It is cleared even when the user is not logged in,
        // so a later resume does not open the editor.
        if (mExternalInfoSchemer.openComment) {
            if (CommonUtils.isLogin(this)) {
                openCommentEdit();
            }
        }
        mExternalInfoSchemer.openComment = false;
        // jumpMeed is set when setLoveTeam sent the user to log in. On return, the team flow
        // continues only if the login succeeded, and the flag is cleared either way.
        if (jumpMeed) {
            if (CommonUtils.isLogin(this)) {
                setLoveTeamCommonCode();
            }
        }
        jumpMeed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared video player is released whenever the screen pauses, so no video keeps
        // playing in the background.
        NiceVideoPlayerManager.getInstance().release();
        CommonUtils.hideSoftInput(this, mEditComment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.clearAnimation();
        }
    }

    private String getNormalPrev() {
        // Builds the first-page comment URL from the scheme's type (made plural with "s") and id,
        // with the current sort. For example, id "42", type "video" and mType 0 give apiHost +
        // "/videos/comments/42?sort=down".
        return ApiHosts.apiHost + "/" + mExternalInfoSchemer.type + "s/comments/" + mExternalInfoSchemer.id + "?sort=" + (mType == 0 ? "down" : "up");
    }

    private void setupViews() {
        mSuspensionBar = (RelativeLayout) findViewById(R.id.suspensionbar);
        mSuspensionTextView = (TextView) findViewById(R.id.text);
        mSuspensionIcon = (ImageView) findViewById(R.id.title_icon);
        mSuspensionSort = (Button) findViewById(R.id.sort);
        mLayoutManager = new BaseLinearLayoutManager(this, 1, false);
        mXListView = (MyRecyclerView) findViewById(R.id.comment_listdata);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mXListView.setLayoutManager(mLayoutManager);
        mXListView.setAdapter(adapter);
        // swipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ExternalInfoActivity.this.onRefresh();
            }
        });
        mXListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load-more fires only when scrolling stops, the last adapter position is on
                // screen and no load is running. For example, with 20 items and lastVisibleItem
                // 19, the check passes.
                int totalItemCount = adapter.getItemCount();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                if (!isLoading && totalItemCount == (lastVisibleItem + 1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //加载更多功能的代码
                    isLoading = true;
                    // This calls the activity's onLoadMore, which follows the next URL with lastOp
                    // 0. It is not the adapter's onLoadMore.
                    onLoadMore();
                }
            }
        });
        mXListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mSuspensionHeight = mSuspensionBar.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At position 0 the placeholder row is on top, so the floating header is hidden.
                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mSuspensionBar.setVisibility(View.GONE);
                }

                // the next title row pushes the floating bar up as it reaches it
                if (adapter.getItemViewType(mCurrentPosition + 1) == 1) {
                    View bottomView = mLayoutManager.findViewByPosition(mCurrentPosition + 1);
                    if (bottomView != null) {
                        if (bottomView.getTop() <= mSuspensionHeight) {
                            mSuspensionBar.setY(-(mSuspensionHeight - bottomView.getTop()));
                        } else {
                            mSuspensionBar.setY(0);
                        }

                    }
                }

                // When a different row becomes first, the bar is reset to its resting offset and
                // given that row's section header. Position 0 is skipped because it has no header.
                if (mCurrentPosition != mLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = mLayoutManager.findFirstVisibleItemPosition();

                    mSuspensionBar.setY(0);
                    if (mCurrentPosition != 0) {
                        updateSuspensionBar(mCurrentPosition);
                    }
                }
            }
        });

        mXListView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder coldHolder) {
                // A video row that leaves the screen releases the global player, but only if that
                // row's player is the one currently playing.
                if (coldHolder == null) {
                    return;
                }
                if (coldHolder instanceof VideoCommentViewHolder) {
                    VideoCommentViewHolder cstHolder = (VideoCommentViewHolder) coldHolder;

                    if (cstHolder.videoPlayer != null
                            && cstHolder.videoPlayer == NiceVideoPlayerManager.getInstance().getCurrentPlayer()) {
                        NiceVideoPlayerManager.getInstance().release();
                    }
                }
            }
        });
        // With no view cache, rows leaving the screen go straight to the recycled pool, so the
        // listener above runs for them at once.
        mXListView.setItemViewCacheSize(0);
    }

    /**
     * The bar shows the header that requestCommentsOk stored on the row as its suspension. If the
     * row has none, the method returns after making the bar visible and leaves the previous text
     * in place.
     */
    private void updateSuspensionBar(int mCurrentPosition) {
        mSuspensionBar.setVisibility(View.VISIBLE);
        CommentEntity mCommentEntity = adapter.getComment(mCurrentPosition);
        CommentEntity suspensionEntity = null;
        if ((suspensionEntity = mCommentEntity.getSuspension()) == null) {
            return;
        }
        mSuspensionTextView.setText(suspensionEntity.getContent());
        // Only the type 3 "all comments" header gets the sort toggle and the latest-comment icon.
        // Any other header hides the button and removes its listener.
        if (suspensionEntity.type == 3) {
            mSuspensionSort.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(mType == 1 ? R.drawable.sort_up : R.drawable.sort_down);
            drawable.setBounds(0, 0, CommonUtils.dip2px(this, 6), CommonUtils.dip2px(this, 12));
            mSuspensionSort.setCompoundDrawablePadding(10);
            mSuspensionSort.setCompoundDrawables(null, null, drawable, null);
            mSuspensionSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking flips between the two sort modes, updates the arrow, and calls the
                    // adapter's overridden onSortChanged, which reloads the comments.
                    mType = mType == 0 ? 1 : 0;
                    Drawable drawable = getResources().getDrawable(mType == 1 ? R.drawable.sort_up : R.drawable.sort_down);
                    drawable.setBounds(0, 0, CommonUtils.dip2px(ExternalInfoActivity.this, 6), CommonUtils.dip2px(ExternalInfoActivity.this, 12));
                    ((TextView) view).setCompoundDrawables(null, null, drawable, null);
                    ((TextView) view).setCompoundDrawablePadding(10);
                    adapter.onSortChanged(mType);

                }
            });
            mSuspensionIcon.setImageResource(R.drawable.icon_latest_comment);
        } else {
            mSuspensionIcon.setImageResource(R.drawable.icon_hot_comment);
            mSuspensionSort.setCompoundDrawables(null, null, null, null);
            mSuspensionSort.setOnClickListener(null);
            mSuspensionSort.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // The video player handles back first; when it consumes the press (for example, leaving
        // full screen), the activity stays open.
        if (NiceVideoPlayerManager.getInstance().handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    private boolean jumpMeed = false;

    /**
     * When the user is not logged in, this opens the login screen and sets jumpMeed so that
     * onResume finishes the flow after returning.
     */
    private void setLoveTeam() {
        if (!CommonUtils.isLogin(this)) {
            Intent mIntent = new Login.Builder().build().buildIntent(this);
            if (mIntent != null) {
                startActivity(mIntent);
            }
            jumpMeed = true;
        } else {
            setLoveTeamCommonCode();
        }
    }

    private void setLoveTeamCommonCode() {
        // If a favourite team is already saved, the team feed opens. Otherwise the subscription
        // screen opens in team-selection mode and this activity finishes.
        if (PreferenceUtil.isLoveTeamSet(this)) {
            Intent intent = new FeedSchemer.TeamSchemeBuilderImpl().build().buildIntent(this);
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            Intent intent = new SubscriptionAddSchemer.SubscriptionAddSchemeBuilderImpl().setSelectTeam(true).build().buildIntent(this);
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.news_detail_send_comment) {
            // Input is trimmed, so text made only of spaces counts as empty and shows a toast
            // without any request.
            String content = mEditComment.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(getApplicationContext(), getResources().getString(R.string.unable_nocontent));
                return;
            }
            requestSendComment(content);
        }
    }


    private void openCommentEdit() {
        mEditComment.requestFocus();
        // When replying to a user with a name, the hint becomes the reply string, then the
        // username, then the discuss string. Otherwise the generic publish hint is used.
        if (sendCommentEntity != null && sendCommentEntity.getUser() != null && !TextUtils.isEmpty(sendCommentEntity.getUser().getUsername())) {
            mEditComment.setHint(getResources().getString(R.string.reply) + sendCommentEntity.getUser().getUsername() + getResources().getString(R.string.discuss));
        } else {
            mEditComment.setHint(getString(R.string.publish_edit_comment));
        }
        // The keyboard is shown 100 ms after focus is requested instead of at once.
        mEditComment.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showSoftInput(ExternalInfoActivity.this, mEditComment);
            }
        }, 100);
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Position 0 is the placeholder row and never gets a popup. Header rows of type 1 and
            // positions outside commentList are skipped as well.
            int position = mXListView.getChildAdapterPosition(view);
            if (position > 0 && reviewEntity == null) {
                int listSize = commentList.size();
                if (listSize > 0 && position < listSize && commentList.get(position).getType() != 1) {
                    QuickAction mQuickAction = new QuickAction(ExternalInfoActivity.this, 0);
                    ActionItem review = new ActionItem(ID_REVIEW,
                            getResources().getString(R.string.reply), null);
                    ActionItem agree = new ActionItem(ID_AGREE,
                            getResources().getString(R.string.praise), null);
                    ActionItem report = new ActionItem(ID_REPORT,
                            getResources().getString(R.string.report), null);
                    mQuickAction.addActionItem(review);
                    mQuickAction.addActionItem(agree);
                    mQuickAction.addActionItem(report);
                    mQuickAction.setOnActionItemClickListener(position == 0 ? new ModelActionListener(extrenalInfoModel) : new CommentActionListener(adapter.getComment(position)));
                    // 设置动画效果
                    mQuickAction
                            .show(view);
                    mQuickAction
                            .setAnimStyle(4);
                }
            }
            // Whether or not the popup appeared, focus moves to the list, reviewEntity is cleared
            // and the keyboard is hidden.
            mXListView.setFocusable(true);
            mXListView.setFocusableInTouchMode(true);
            mXListView.requestFocus();
            reviewEntity = null;
            imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
        }
    };

    private View.OnClickListener mOnLoveTeamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            NewConfirmDialog mConfirmDialog = new NewConfirmDialog(ExternalInfoActivity.this, new NewConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    // Confirming opens the team feed or the team-selection screen, just as after a
                    // login.
                    setLoveTeamCommonCode();

                }

                @Override
                public void onCancel(View v) {

                }
            });

            mConfirmDialog.show();
            mConfirmDialog.setContentAndPadding(getString(R.string.set_love_team_title));
            mConfirmDialog.setCancleAndConfirmBtnStyle(getString(R.string.cacel), getString(R.string.setting), 0, 0);
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onRefresh() {
        // The footer is set to state 7 before the request. If the item id is missing, the screen
        // shows an error toast and finishes without requesting anything.
        adapter.setFooterState(7);
        if (TextUtils.isEmpty(mExternalInfoSchemer.id)) {
            CommonUtils.showToast(ExternalInfoActivity.this, getResources().getString(R.string.unkonwnerror));
            this.finish();
            return;
        }
        // isFirst is true only while prev is empty. After that, a refresh requests prev without
        // clearing the list, and requestCommentsOk rebuilds only the header rows.
        requestComments(prev == null ? getNormalPrev() : prev, 1, TextUtils.isEmpty(prev));
    }

    @Override
    public void onLoadMore() {
        // Without a next URL nothing is requested, and the isLoading flag set by the scroll
        // listener stays set.
        if (!TextUtils.isEmpty(next)) {
            requestComments(next, 0, false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        LogUtils.logDebug(tag, "onActivityResult" + data);
        // A result code of 200 carrying a serialized comment under "COMMENTS" is added locally.
        // This happens only in sort mode 0, with no target comment, and when the list is not
        // empty.
        if (resultCode == 200) {
            if (data != null) {
                CommentEntity mEntity = ((CommentEntity) data
                        .getSerializableExtra("COMMENTS"));
                if (mType == 0 && TextUtils.isEmpty(mExternalInfoSchemer.commentId) && mEntity != null && commentList != null && !commentList.isEmpty()) {
                    // If the list holds only one row, nothing but the placeholder is there. A new
                    // "all comments (1)" header is added, then the comment, and the list scrolls
                    // to the end.
                    if (commentList.size() == 1) {
                        commentList.add(new CommentEntity(3, getResources().getString(R.string.all_comments) + "(" + (1) + ")"));
                        commentList.add(mEntity);
                        adapter.notifyDataSetChanged();
                        mXListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mXListView.scrollToPosition(commentList.size() - 1);
                            }
                        });
                        return;
                    }
                    int count = 0;
                    // The comment goes right after the first type 3 header. Returning at once
                    // after the insert means the for-each loop never continues over the list it
                    // just changed. If there is no type 3 header, nothing is added.
                    for (CommentEntity entity : commentList) {
                        if (entity.type == 3) {
                            commentList.add(count + 1, mEntity);
                            adapter.notifyDataSetChanged();
                            final int mIndex = count + 1;
                            mXListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mXListView.scrollToPosition(mIndex);
                                }
                            });
                            return;
                        }
                        count++;
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before every finish, including the finish calls made inside
        // request callbacks.
        CommonUtils.hideSoftInput(ExternalInfoActivity.this, mEditComment);
        super.finish();
    }

    private void onItemClicked(View view, int position) {
        // Opens the same action popup as mOnItemClickListener, but only for positions above 2
        // whose row is not a type 1 header.
        if (position > 1 && reviewEntity == null && commentList.size() > 0 && position > 0 && position != 2
                && commentList.get(position).getType() != 1) {
            LogUtils.logInfo("position", position + "...");
            QuickAction mQuickAction = new QuickAction(this, 0);
            ActionItem review = new ActionItem(ID_REVIEW,
                    getResources().getString(R.string.reply), null);
            ActionItem agree = new ActionItem(ID_AGREE,
                    getResources().getString(R.string.praise), null);
            ActionItem report = new ActionItem(ID_REPORT,
                    getResources().getString(R.string.report), null);
            mQuickAction.addActionItem(review);
            mQuickAction.addActionItem(agree);
            mQuickAction.addActionItem(report);
            mQuickAction.setOnActionItemClickListener(position == 1 ? new ModelActionListener(extrenalInfoModel) : new CommentActionListener(adapter.getComment(position)));
            mQuickAction.show(view);
            mQuickAction.setAnimStyle(4);
        }
        mXListView.setFocusable(true);
        mXListView.setFocusableInTouchMode(true);
        mXListView.requestFocus();
        reviewEntity = null;
        imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
    }

    private void requestComments(String url, final int lastOp, final boolean isFirst) {
        // The flag is cleared for the whole time a request is pending. A main-item response
        // arriving then leaves the placeholder to requestCommentsOk.
        mCommentRequested.set(false);
        getMvpPresenter()
                .requestComments(url, mExternalInfoSchemer.commentId, lastOp, isFirst);
    }

    private void requestSendComment(String content) {
        // The progress dialog shows after the request is sent. Both send callbacks cancel it.
        getMvpPresenter().sendComment(content, mExternalInfoSchemer.type, mExternalInfoSchemer.id, sendCommentEntity);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ExternalInfoActivity.this);
        }
        progressDialog.show();
    }

    /**
     * Walks the view tree recursively. Every view except an EditText hides the keyboard when
     * touched, and returning false lets the touch still reach the view.
     */
    public void updateUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CommonUtils.hideSoftInput(ExternalInfoActivity.this, mEditComment);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                updateUI(innerView);
            }
        }
    }

    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter must set an Integer position as the tag on the reply view; any other tag
            // fails this cast.
            int position = (Integer) view.getTag();
            sendCommentEntity = adapter.getComment(position);
            // A comment whose id is 0 cannot be answered. The user is asked to refresh first.
            if (sendCommentEntity.getId() == 0) {
                CommonUtils.showToast(ExternalInfoActivity.this,
                        getString(R.string.operate_after_refresh));
                return;
            }
            openCommentEdit();
        }
    };

    private View.OnClickListener mUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            CommentEntity mEntity = adapter.getComment(position);
            if (mEntity != null) {
                // op 2 is the like request. requestCommentUpOk uses the same op to decide whether
                // to update the up counts.
                getMvpPresenter().requestCommentUp(String.valueOf(mEntity.getId()), 2);
            }

        }
    };
    private TitleView mTitleView;
    private TitleView.BaseTitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            ExternalInfoActivity.this.finish();
        }

        @Override
        public void onTitleClicked() {

        }
    };

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * Holds the comment that was tapped when the popup was built. Reply targets that comment; like
     * and report send its id with op 2 or 3.
     */
    class CommentActionListener implements QuickAction.OnActionItemClickListener {
        CommentEntity comment;

        public CommentActionListener(CommentEntity comment) {
            this.comment = comment;
        }

        @Override
        public void onActionItemClick(QuickAction source, int pos,
                                      int actionId) {
            switch (actionId) {
                case ID_REVIEW:
                    // The reply target must be set before openCommentEdit, because the hint is
                    // built from it.
                    sendCommentEntity = comment;
                    openCommentEdit();
                    break;
                case ID_AGREE:
                    getMvpPresenter().requestCommentUp(String.valueOf(comment.getId()), 2);
                    break;
                case ID_REPORT:
                    getMvpPresenter().requestCommentUp(String.valueOf(comment.getId()), 3);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Acts on the main item instead of a comment. Reply clears the target so a top-level comment
     * is posted, and like and report send the model id.
     */
    class ModelActionListener implements QuickAction.OnActionItemClickListener {
        ExternalInfoModel model;

        public ModelActionListener(ExternalInfoModel model) {
            this.model = model;
        }

        @Override
        public void onActionItemClick(QuickAction source, int pos,
                                      int actionId) {
            switch (actionId) {
                case ID_REVIEW:
                    sendCommentEntity = null;
                    openCommentEdit();
                    break;
                case ID_AGREE:
                    getMvpPresenter().requestCommentUp("" + model.getId(), 2);
                    break;
                case ID_REPORT:
                    getMvpPresenter().requestCommentUp("" + model.getId(), 3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The response is first read as an error. Any errCode other than 0 or 200 shows the server
     * message, or a default message if it is empty, and stops there.
     */
    @Override
    public void requestCommentUpOk(String result, int op) {
        ErrorEntity mError = null;
        try {
            mError = JSON.parseObject(result, ErrorEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mError != null && (mError.getErrCode() != 0) && (mError.getErrCode() != 200)) {
            CommonUtils.showToast(ExternalInfoActivity.this, TextUtils.isEmpty(mError.getMessage()) ? (getString(R.string.request_fail)) : mError.getMessage());
            return;
        }
        CommentReturnEntity models = null;
        try {
            models = JSON.parseObject(result, CommentReturnEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (models != null) {
            // For a like, every row with a positive id whose text matches the returned id gets the
            // new up count. For example, returned id "15" with up 8 sets 8 on row 15. Header rows
            // with id 0 or below are skipped.
            if (op == 2) {
                List<CommentEntity> mList = adapter
                        .getComments();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId() > 0 && String.valueOf(mList.get(i).getId())
                            .equals(models.getId())) {
                        mList.get(i).setUp(models.getUp());
                    }
                }
                adapter.setComments(mList);
                CommonUtils.showToast(
                        this,
                        op == 2 ? getResources()
                                .getString(R.string.Liked) : getString(R.string.reported)
                );
            } else if (3 == op) {
                CommonUtils.showToast(
                        this,
                        op == 2 ? getResources()
                                .getString(R.string.Liked) : getString(R.string.reported)
                );
            }
        } else {
            // If the body does not parse and the adapter has no data rows, the empty view is
            // shown.
            if (adapter.getDataCount() < 1) {
                mEmptyView.onEmpty();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestCommentUpError(VolleyError error) {
        try {
            // Any failure while reading the error is caught, so an unreadable error response does
            // not crash the screen.
            ErrorEntity mError = CommonUtils.getErrorEntity(error);
            CommonUtils.toast(mError ==null ||
                            TextUtils.isEmpty(mError.getMessage()) ? getString(
                            R.string.request_fail)
                            : mError.getMessage()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestOk(ExternalInfoModel model) {
        // The model is stored and flagged. If comments have already arrived, the placeholder row
        // is added here; otherwise requestCommentsOk adds it when isFirst is true. A null model
        // ends the screen.
        if (model != null) {
            extrenalInfoModel = model;
            mMainReqeusted.set(true);
            if (mCommentRequested.get()) {
                adapter.setExternalInfo(extrenalInfoModel);
                commentList.add(0, new CommentEntity(5, null));
                adapter.updateComments(commentList);
                mEmptyView.show(false);
            }
        } else {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_info_failed));
            finish();
        }
    }

    @Override
    public void requestError(VolleyError error) {
        CommonUtils.showToast(getApplicationContext(), getString(R.string.request_info_failed));
        finish();
    }

    @Override
    public void requestSendCommentOk(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (!TextUtils.isEmpty(result)) {
            try {
                // A successful reply is parsed as a comment, the edit box is cleared and the hint
                // reset. Insertion follows the same rules as onActivityResult, and the method
                // returns whether or not a row was inserted.
                CommentEntity mEntity = JSON.parseObject(result, CommentEntity.class);
                if (mEntity != null) {
                    mEditComment.setText("");
                    mEditComment.setHint(getResources().getString(R.string.publish_edit_comment));
                    if (mType == 0 && TextUtils.isEmpty(mExternalInfoSchemer.commentId) && mEntity != null && commentList != null && !commentList.isEmpty()) {
                        if (commentList.size() == 1) {
                            commentList.add(new CommentEntity(3, getResources().getString(R.string.all_comments) + "(" + (1) + ")"));
                            commentList.add(mEntity);
                            adapter.notifyDataSetChanged();
                            mXListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mXListView.scrollToPosition(commentList.size() - 1);
                                }
                            });
                            return;
                        }
                        int count = 0;
                        for (CommentEntity entity : commentList) {
                            if (entity.type == 3) {
                                commentList.add(count + 1, mEntity);
                                adapter.notifyDataSetChanged();
                                final int mIndex = count + 1;
                                mXListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mXListView.scrollToPosition(mIndex);
                                    }
                                });
                                return;
                            }
                            count++;
                        }
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the body is not parsed into a comment. The server message is
            // shown, or the comment-failed text if there is none.
            String message = null;
            try {
                ErrorEntity entity = JSON.parseObject(result, ErrorEntity.class);
                if (entity != null) {
                    message = entity.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(message)) {
                message = getResources().getString(
                        R.string.comment_fail);
            }
            CommonUtils.showToast(getApplicationContext(), message);
        }
    }

    @Override
    public void requestSendCommentError(VolleyError error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        CommonUtils.showToast(getApplicationContext(), getResources().getString(R.string.comment_fail));
    }

    @Override
    public void requestCommentsOk(CommentListEntity entity, String relocateCommentId, int lastOp, boolean isFirst) {

        mCommentRequested.set(true);
        isLoading = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // -1 means no scroll after the update.
        int relocatePositon = -1;
        if (entity != null) {
            // A first page replaces the list. If the main item is already known, the placeholder
            // goes back at index 0 and the empty view is hidden.
            if (isFirst) {
                commentList.clear();
                if (mMainReqeusted.get()) {
                    adapter.setExternalInfo(extrenalInfoModel);
                    commentList.add(0, new CommentEntity(5, null));
                    mEmptyView.show(false);
                }
            }
            //分页信息更新
            prev = entity.prev;
            next = entity.next;
            //显示信息更新
            if (lastOp != 0) {
                List<CommentEntity> mNewComments = new ArrayList<>();
                // Recommended comments get a type 1 header with their count, for example
                // "wonderful_comments(3)" followed by 3 rows. Each row is marked with comment type
                // 2.
                if (entity.getRecommends() != null
                        && entity.getRecommends().size() > 0) {
                    if (recommendList != null) {
                        recommendList.clear();
                    }
                    recommendList = new ArrayList<CommentEntity>();
                    recommendList.add(new CommentEntity(
                            1,
                            getResources().getString(
                                    R.string.wonderful_comments)
                                    + "(" + entity.getRecommends().size() + ")"));
                    for (CommentEntity comment : entity.getRecommends()) {
                        comment.setCommentType(2);
                        recommendList.add(comment);
                    }
                    mNewComments.addAll(recommendList);
                }
                if (entity.getComments() != null
                        && !entity.getComments().isEmpty()) {
                    // The "all comments" header uses the server total, not the page size. When
                    // prev is not empty, an empty type 4 row follows it.
                    mNewComments
                            .add(new CommentEntity(
                                    3,
                                    getResources().getString(
                                            R.string.all_comments)
                                            + "("
                                            + entity.getTotal()
                                            + ")"));
                    if (!TextUtils.isEmpty(prev)) {
                        mNewComments
                                .add(new CommentEntity(
                                        4, ""));
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    swipeRefreshLayout.setRefreshing(false);

                    // size is the index in mNewComments where the regular comments start. The
                    // relocation search begins there.
                    int size = mNewComments.size();
                    // Comments are ordered by their created_at strings, oldest first. If either
                    // timestamp is empty, the pair compares as equal.
                    Collections.sort(entity.getComments(), new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            CommentEntity e1 = (CommentEntity) o1;
                            CommentEntity e2 = (CommentEntity) o2;
                            if (TextUtils.isEmpty(e1.getCreated_at()) || TextUtils.isEmpty(e2.getCreated_at())) {
                                return 0;
                            }
                            return ((CommentEntity) o1).getCreated_at().compareTo(((CommentEntity) o2).getCreated_at());
                        }
                    });
                    mNewComments.addAll(entity.getComments());
                    // look for the requested comment among the newly loaded comments
                    if (lastOp == 2) {
                        if (!TextUtils.isEmpty(relocateCommentId)) {
                            final int counts = mNewComments.size();
                            for (int i = size; i < counts; i++) {
                                if (relocateCommentId.equals(String.valueOf(mNewComments.get(i).getId()))) {
                                    // The position counts the rows already in commentList, because
                                    // the new rows are appended after them. For example, with only
                                    // the placeholder present, a header at 0, a type 4 row at 1
                                    // and the target at i=3, the result is 1+3=4.
                                    relocatePositon = commentList.size() + i;
                                    LogUtils.logDebug(tag, "relocate:" + relocatePositon);
                                    break;
                                }
                            }
                        }
                    } else if (lastOp == 4) {
                        // With lastOp 4 the new rows fill indices 1 to mNewComments.size(), so
                        // this scrolls to the last inserted row. For example, 5 new rows land at 1
                        // to 5, and the scroll goes to 5.
                        relocatePositon = mNewComments.size();
                    }

                }
                //清除非正常信息
                Iterator<CommentEntity> iterator = commentList.iterator();
                while (iterator.hasNext()) {
                    CommentEntity mEntity = iterator.next();
                    if (mEntity.type != 0 && mEntity.type != 5) {
                        iterator.remove();
                    }
                }
                if (commentList.size() > 0 && lastOp == 4) {
                    commentList.addAll(1, mNewComments);
                } else {
                    commentList.addAll(mNewComments);
                }
                adapter.setFooterState(0);
                swipeRefreshLayout.setRefreshing(false);
            } else {
                if (entity.getComments() != null) {
                    commentList.addAll(entity.getComments());
                }
                adapter.setFooterState(0);
            }
            // When a next URL exists and this page had comments, the footer is set to state 2; in
            // every other case it is set to state 3.
            if (!TextUtils.isEmpty(next)) {
                if (entity.getComments() != null && !entity.getComments().isEmpty()) {
                    adapter.setFooterState(2);
                } else {
                    adapter.setFooterState(3);
                }
            } else {
                adapter.setFooterState(3);
            }
            CommentEntity mTittleEntity = null;
            // Each row gets the most recent header seen so far, including the header row itself,
            // as its suspension. For example, in [placeholder, h1, r1, h3, c1], the placeholder
            // gets null, h1 and r1 get a new type 1 header, and h3 and c1 get a new type 3 header.
            for (CommentEntity mListEntity : commentList) {
                if (mListEntity == null) {
                    continue;
                }
                if (mListEntity.type == 1 && entity.getRecommends() != null && entity.getRecommends().size() != 0) {
                    mTittleEntity = new CommentEntity(
                            1,
                            getResources().getString(
                                    R.string.wonderful_comments)
                                    + "(" + entity.getRecommends().size() + ")");
                }
                if (mListEntity.type == 3 && entity.getTotal() != 0) {
                    mTittleEntity = new CommentEntity(
                            3,
                            getResources().getString(
                                    R.string.all_comments)
                                    + "("
                                    + entity.getTotal()
                                    + ")");
                }
                mListEntity.setSuspension(mTittleEntity);
            }
            // showLatest goes only to the first response. It is cleared below even when the entity
            // is null.
            adapter.setShowLatest(mExternalInfoSchemer.showLatest);
            adapter.notifyDataSetChanged();
            if (relocatePositon != -1) {
                final int targetPosition = relocatePositon;
                // The scroll is posted so that it runs after the adapter change has been laid out.
                // The target row stops 50 dp below the top.
                mXListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ExternalInfoActivity.this == null) {
                            return;
                        }
                        mLayoutManager.scrollToPositionWithOffset(targetPosition, CommonUtils.dip2px(ExternalInfoActivity.this, 50));
                    }
                });
            }
        }
        mExternalInfoSchemer.showLatest = false;

    }

    @Override
    public void requestCommentsError(VolleyError error, int lastOp) {
        // Only non-zero lastOp requests drive the refresh spinner, so only they stop it here. A
        // failed load leaves mCommentRequested false, so a later requestOk stores the model
        // without adding the placeholder.
        isLoading = false;
        if (lastOp != 0) {
            swipeRefreshLayout.setRefreshing(false);
        }
        mExternalInfoSchemer.showLatest = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
