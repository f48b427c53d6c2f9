/*
 * Shows one post together with its comment list in a RecyclerView, with the post at adapter
 * position 0 and the comments below it. Comment pages are fetched through the MVP presenter using
 * the prev and next URLs that updateUrl stores, and the isLoading flag blocks a second page
 * request until onRequestCommentOk or onRequestCommentError clears it. Follow and like taps on the
 * post, and poll or rating answers, change the shared model in place, persist it through
 * DataBaseWorker and redraw the post row if it is bound. Touching a comment opens a QuickAction
 * popup whose items are dispatched by OptionItemClickListener. A comment or reply written on
 * another screen is inserted locally when onActivityResult receives it. onCreate must read the
 * arguments before onActivityCreated builds the views and loads the first page.
 */
package com.quaderel.news.news.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentReturnEntity;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.PendantEntity;
import com.quaderel.news.entity.SubCommentsEntity;
import com.quaderel.news.listener.CommentActionListener;
import com.quaderel.news.model.gson.OperateCommentDetailModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.OnePageCommentListAdapter;
import com.quaderel.news.news.contract.BareViewContract;
import com.quaderel.news.news.contract.CommentListContract;
import com.quaderel.news.news.entity.HotCmtCoinsDataModel;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.news.news.presenter.CommentPresenter;
import com.quaderel.news.news.presenter.OnePageOptionPresenter;
import com.quaderel.news.news.presenter.ScoreVotePresenter;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.util.ActionItem;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.QuickAction;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.PinnerSortButton;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.XListView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.event.RefreshEvent;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.CommentChatSchemer;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.FeedSchemer;
import com.alnodor.news.core.scheme.SubscriptionAddSchemer;
import com.alnodor.news.core.scheme.NewsCommentReplySchemer;
import com.alnodor.news.core.scheme.ShareScheme;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * News detail comments
 */
public class OnePageDetailFragment extends MvpFragment<CommentListContract.View2, CommentListContract.Presenter> implements DialogInterface.OnDismissListener, GestureDetector.OnGestureListener, View.OnClickListener, CommentActionListener, CommentListContract.View2, BareViewContract, XListView.OnXListViewListener {
    /**
     * Used as the log tag and as the request tag of the lazily created ScoreVotePresenter.
     */
    private static final String TAG = "CommentFragment";
    /**
     * Message code for showing the popup on a single click
     */
    private final int SINGLE_CLICK = 1;
    /**
     * Whether to pull up loading
     */
    private boolean isLoading = false;
    /**
     * whether request hot comment get coins
     */
    private boolean isRequestHotCommentCoins = false;
    /**
     * The post shown at position 0. It is read from the arguments, replaced by update(), and
     * changed in place by follow, like and comment-count updates, each of which is also written
     * through DataBaseWorker.
     */
    private OnePageModel mOnePageModel;
    /**
     * this comment type
     */
    private String mCommentType = "comment";
    private int mCurrentPosition = 0;
    private String mLanguage = null;
    /**
     * Adapter position of the comment being replied to, or -1 when there is none. It is set before
     * a reply screen is launched, and addReplyComment reads it and resets it to -1 once the reply
     * has been attached.
     */
    private int mReplyPosition = -1;
    /**
     * Comes from the arguments. A value of zero or more asks adapterSetList to scroll the post row
     * out of view once, after which it is set to -1 so later pages do not scroll again.
     */
    private int mPosition = -1;
    private OnePageOptionPresenter mOnePageOptionPresenter;
    private ScoreVotePresenter mScorePresenter;
    /**
     * startTime is taken on ACTION_DOWN so that ACTION_UP can measure how long the row was
     * pressed; hasShow is cleared on every down and checked on up.
     */
    boolean hasShow = false;
    long startTime = 0;
    private View mTop;
    private EmptyView mEmptyView;
    private MyRecyclerView mXListView;
    private OnePageCommentListAdapter adapter;
    private QuickAction quickAction;
    /**
     * Paging cursors supplied by updateUrl. A null prev makes onRefresh fall back to
     * getNormalPrev, and an empty next stops both scroll-triggered and explicit load-more
     * requests.
     */
    private String next;
    private String prev;
    /**
     * Both popup methods show a menu only while this is null, and both reset it to null
     * afterwards.
     */
    CommentEntity reviewEntity;
    /**
     * Set by updateUrl. When it is empty and the reply screen returns a main_id, the new reply is
     * attached to its parent row instead of being inserted as a standalone comment.
     */
    private String mMainName;
    /**
     * Sort state: -1 until known, 0 after "down" and 1 after "up" (see initCommentsSort). The
     * value 0 shows the sort_up icon and any other value shows sort_down.
     */
    private int mSort = -1;
    private String relocateId;
    private GestureDetector mGestureDetector;
    private TextView mEditComment;
    private FrameLayout mFrameLayout;
    private BaseLinearLayoutManager mLayoutManager;
    private RelativeLayout mSuspensionBar;
    private int mSuspensionHeight;
    private ImageView mSuspensionIcon;
    private TextView mSuspensionTextView;
    private PinnerSortButton mSuspensionSort;
    private SwipeRefreshLayout swipeRefreshLayout;
    InputMethodManager imm;
    private ProgressDialog mDialog;
    private ViewGroup mParent;
    private CommentEntity tempComment;
    /**
     * Request codes used with startActivityForResult; onActivityResult uses them to choose between
     * inserting a reply and inserting a top-level comment.
     */
    static final int COMMENT_REQUEST_CODE = 1;
    static final int REPLY_REQUEST_CODE = 2;
    static final String COMMENT = "comment";
    static final String REPLY = "commentReply";

    private Toast mToast;
    private CommentEntity mCommentEntity;
    private boolean jump;

    /**
     * Computed in setupViews as the screen width minus 40dp, with the height at a 16:9 ratio. For
     * example, a width of 1080 px at density 3 gives 1080 - 120 = 960 px wide and 960 * 9 / 16 =
     * 540 px high.
     */
    private int mVideoHeight;
    private int mVideoWidth;

    /**
     * The arguments must hold a parcelable OnePageModel under ONE_PAGE_MODEL, as newInstance
     * provides; otherwise the field writes below fail on a null model. close_status and via are
     * cleared on the model before it is used. Registering with EventBus makes
     * onEvent(RefreshEvent) reload the list, and onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mOnePageModel = bundle.getParcelable("ONE_PAGE_MODEL");
        mPosition = bundle.getInt("POSITION");
        mOnePageModel.close_status = null;
        mOnePageModel.via = null;
        EventBus.getDefault().register(this);
    }

    /**
     * The view hierarchy exists at this point. setupViews must run first because onRefresh uses
     * mEmptyView and the adapter that it creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Dismisses the popup, stops the refresh animation, unregisters from EventBus and detaches the
     * two lazily created presenters. It then asks DataBaseWorker to cache the post's comments, but
     * only when no cached timestamp exists yet and the adapter holds more than three items.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != quickAction && quickAction.isShowing()) {
            quickAction.dismiss();
            quickAction = null;
        }
        if (swipeRefreshLayout != null) swipeRefreshLayout.clearAnimation();
        EventBus.getDefault().unregister(this);
        if (mOnePageOptionPresenter != null) {
            mOnePageOptionPresenter.detachView();
        }
        if (mScorePresenter != null) {
            mScorePresenter.detachView();
        }
        if (adapter != null && mOnePageModel != null && mOnePageModel.comment_cached_timestamp == 0 && adapter.getItemCount() > 3) {
            DataBaseWorker.cacheOnePageComment(getContext(), mOnePageModel.id);
        }
    }

    /**
     * Packs the model and position under the same keys that onCreate reads back.
     */
    public static OnePageDetailFragment newInstance(OnePageModel model, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ONE_PAGE_MODEL", model);
        bundle.putInt("POSITION", position);
        OnePageDetailFragment fragment = new OnePageDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * First-page URL built from the API host, the post id and the app version. It already contains
     * a "?", which requestComments relies on when it appends "&list_type=main".
     */
    private String getNormalPrev() {
        return ApiHosts.apiHost + "/afcomment/tweets/comments/" + mOnePageModel.id + "?version=" + CommonUtils.getVersion(getActivity());
    }

    /**
     * getMvpPresenter() returns this CommentPresenter, tagged with the fragment's request tag.
     */
    @Override
    public CommentListContract.Presenter createMvpPresenter() {
        return new CommentPresenter(getRequestTag());
    }

    /**
     * Runs after the view exists and wires the list, adapter, pull-to-refresh, empty view,
     * load-more scrolling and popup dismissal.
     */
    private void setupViews() {
        View view = getView();
        mTop = (View) view.findViewById(R.id.v_top);
        mGestureDetector = new GestureDetector(getActivity(), this);
        mEditComment = (TextView) view.findViewById(R.id.news_detail_edit_comment);

        mEditComment.setOnClickListener(this);

        imm = (InputMethodManager) mEditComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mXListView = (MyRecyclerView) view.findViewById(R.id.comment_listdata);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mLayoutManager = new BaseLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mXListView.setLayoutManager(mLayoutManager);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);

        // The adapter starts with an empty list and receives every row listener. Retry and sort
        // callbacks are ignored here, load-more is forwarded to this fragment, and likes go
        // through the presenter.
        adapter = new OnePageCommentListAdapter(getActivity(),mOnePageModel,new ArrayList<CommentEntity>(), mOntouchListener, mOnLoveTeamClickListener, mReplyClickListener, mDownClickListener, this, mReplyCountClickListener, mCommentType,"","") {
            @Override
            public void onRetryLoad() {} // do nothing

            @Override
            public void onSortChanged(int type) {} // do nothing in this context

            @Override
            public void onLoadMore() {
                OnePageDetailFragment.this.onLoadMore();
            }

            // A comment whose id is 0 gets a "refresh first" toast instead of a request. Otherwise
            // it sends action 1002, the same code as the popup's praise item, and onResponseUpOK
            // updates the row.
            @Override
            public void onLikeClick(CommentEntity entity) {
                if (null == entity) return;
                if (entity.getId() == 0) {
                    CommonUtils.showToast(getActivity(), getString(R.string.operate_after_refresh));
                    return;
                }
                getMvpPresenter().upComment(String.valueOf(entity.getId()), 1002);
            }
        };
        int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        mVideoHeight = (width - CommonUtils.dpToPx(getContext(), 40)) * 9 / 16;
        mVideoWidth = width - CommonUtils.dpToPx(getContext(), 40);

        mXListView.setAdapter(adapter);

        // The footer starts in its "has more" state until setPullLoadEnable, showNothingData or
        // onRequestCommentError turn it off.
        adapter.setHasMore(true);
        adapter.setItemListener(mTwitterListener);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSuspensionBar = (RelativeLayout) view.findViewById(R.id.suspensionbar);
        mSuspensionTextView = (TextView) view.findViewById(R.id.text);
        mSuspensionIcon = (ImageView) view.findViewById(R.id.title_icon);
        mSuspensionSort = (PinnerSortButton) view.findViewById(R.id.sort);

        // Pull-to-refresh uses the same path as the initial load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnePageDetailFragment.this.onRefresh();
            }
        });
        // Clicks on the empty view go through onClick, which acts only on the edit-comment and
        // refresh ids.
        mEmptyView.setOnClickListener(this);

        mXListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A page request is already pending, so no further request is started until the
                // response clears the flag.
                if (isLoading) {
                    return;
                }

                // 加载更多
                if (adapter.getItemCount() <= mLayoutManager.findLastVisibleItemPosition() + 2
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !TextUtils.isEmpty(next)
                        ) {
                    isLoading = true;
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // While the popup is open, a touch on the list only closes it and is consumed, so the
        // touched row never receives it.
        mXListView.setOnInterceptTouchEventListener(new MyRecyclerView.OnInterceptTouchEventListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                if(quickAction != null && quickAction.isShowing()){
                    quickAction.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Keeps the root view as mParent.
     */
    @Override
    protected void initView(View rootView) {
        mParent = (ViewGroup) rootView;
    }

    /**
     * Handles actions on the post row at position 0. Follow, like, poll and rating changes update
     * the shared model first and then send the request, so the row shows the new state before any
     * response arrives.
     */
    private com.quaderel.news.news.match.OnePageViewHolders.OnePageActionListener mTwitterListener = new com.quaderel.news.news.match.OnePageViewHolders.OnePageActionListener() {
        @Override
        public void onFollowClick(View view) {
            // "following" sends action 3 and sets the status to "follow"; any other status sends
            // action 2 and sets "following". The model is persisted with type 1, and the button is
            // redrawn only if position 0 is currently bound as an ItemViewHolder.
            if ("following".equals(mOnePageModel.author.follow_status)) {
                requestOptions(mOnePageModel.type, mOnePageModel.author.id, 3);
                mOnePageModel.author.follow_status = "follow";
                RecyclerView.ViewHolder holder = mXListView.findViewHolderForAdapterPosition(0);
                DataBaseWorker.updateOnePageModelWithType(getContext(), mOnePageModel, 1);
                if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                    ((OnePageViewHolders.ItemViewHolder) holder).updateFollowButton(mOnePageModel);
                }
            } else {
                requestOptions(mOnePageModel.type, mOnePageModel.author.id, 2);
                mOnePageModel.author.follow_status = "following";
                RecyclerView.ViewHolder holder = mXListView.findViewHolderForAdapterPosition(0);
                DataBaseWorker.updateOnePageModelWithType(getContext(), mOnePageModel, 1);
                if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                    ((OnePageViewHolders.ItemViewHolder) holder).updateFollowButton(mOnePageModel);
                }
            }
        }

        @Override
        public void onLikeClick(View view) {
            // Already favorited sends action 1 and decrements the count; otherwise it sends action
            // 0 and increments it. The model is then persisted with type 0 and the like state is
            // redrawn on the bound post row.
            if (mOnePageModel.favorited) {
                requestOptions(mOnePageModel.type, mOnePageModel.id, 1);
                mOnePageModel.favorited = false;
                mOnePageModel.favorite_count -= 1;
                RecyclerView.ViewHolder holder = mXListView.findViewHolderForAdapterPosition(0);
                DataBaseWorker.updateOnePageModelWithType(getContext(), mOnePageModel, 0);
                if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                    ((OnePageViewHolders.ItemViewHolder) holder).updateLikeState(mOnePageModel);
                }
            } else {
                requestOptions(mOnePageModel.type, mOnePageModel.id, 0);
                mOnePageModel.favorited = true;
                mOnePageModel.favorite_count += 1;
                RecyclerView.ViewHolder holder = mXListView.findViewHolderForAdapterPosition(0);
                DataBaseWorker.updateOnePageModelWithType(getContext(), mOnePageModel, 0);
                if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                    ((OnePageViewHolders.ItemViewHolder) holder).updateLikeState(mOnePageModel);
                }
            }
        }

        @Override
        public void onCommentUp(View view) {

        }

        @Override
        public void onCommentClick(OnePageModel onePageModel) {

        }

        @Override
        public void onShow(View view, int items) {

        }

        // The ScoreVotePresenter is created on first use and detached in onDestroy. The answered
        // model is persisted with type 4.
        @Override
        public void onVoteConfirm(OnePageModel onePageModel, String vote, List<String> resultList) {
            if (mScorePresenter == null) {
                mScorePresenter = new ScoreVotePresenter(TAG);
            }
            mScorePresenter.commitPoll(getContext(), vote, resultList);
            DataBaseWorker.updateOnePageModelWithType(getContext(), onePageModel, 4);
        }

        @Override
        public void sendComment(String text, String type) {

        }

        @Override
        public void onCloseClick(View view) {
        }

        // Uses the same lazy presenter and the same persistence type 4 as poll votes.
        @Override
        public void onScoreConfirm(OnePageModel onePageModel, String score, Map<String, String> resultMap) {
            if (mScorePresenter == null) {
                mScorePresenter = new ScoreVotePresenter(TAG);
            }
            mScorePresenter.commitRate(getContext(), score, resultMap);
            DataBaseWorker.updateOnePageModelWithType(getContext(), onePageModel, 4);
        }

        // Opens sharing only when the post has a share URL, and sends the post's text and id with
        // type "tweet". Nothing starts if the scheme builder returns no intent.
        @Override
        public void onItemClick(OnePageModel item) {
            if(TextUtils.isEmpty(item.share_url))return;
            Intent intent = new ShareScheme.Builder()
                    .setText(item.text)
                    .setShareUrl(item.share_url)
                    .setType("tweet")
                    .setId(item.id)
                    .build()
                    .toIntent(getContext());
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };

    /**
     * Each comment row carries its adapter position as an Integer tag. A press held longer than
     * 200 ms opens the operate menu when the operate feature is enabled and its models exist; any
     * other release opens the standard menu. For example, a down at 1000 ms and an up at 1350 ms
     * gives 350 > 200. The listener returns the GestureDetector's result, and every gesture
     * callback in this class returns false.
     */
    private View.OnTouchListener mOntouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startTime = System.currentTimeMillis();
                    hasShow = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!hasShow) {
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 200
                                && CommonUtils.isOperateEnabled(getContext())
                                && CommonUtils.getOperateCommentDetailModels(getContext()) != null) {
                            int position = (int) view.getTag();
                            showPopOperateOptions(position, (int) event.getRawY());
                        } else {
                            int position = (int) view.getTag();
                            showPop(position, (int) event.getRawY());
                        }

                    }
                    break;
            }
            return mGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * A SINGLE_CLICK message carries the row position in arg1 and the raw screen Y in arg2, and
     * opens the standard popup there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.arg1;
            int rawY = msg.arg2;
            switch (msg.what) {
                case SINGLE_CLICK:
                    showPop(position, rawY);
                    break;
            }
        }
    };

    /**
     * Creates the option presenter on first use and attaches this fragment as its view. The action
     * code is passed through unchanged, and onDestroy detaches the presenter.
     */
    private void requestOptions(String type, int id, int action) {
        if (null == mOnePageOptionPresenter) {
            mOnePageOptionPresenter = new OnePageOptionPresenter();
            mOnePageOptionPresenter.attachView(this);
        }
        mOnePageOptionPresenter.sendOptionAction(type, id, action);
    }

    /**
     * Show action options
     *
     * @param position
     * @param rowY
     */
    private void showPop(int position, int rowY) {
        if (reviewEntity == null && adapter.getItemCount() > 0 && position >= 0
                && adapter.getComment(position) != null && adapter.getComment(position).getType() != 1) {
            if (null == quickAction) {
                quickAction = new QuickAction(getActivity(), 0, true);
            } else {
                quickAction.dismiss();
                quickAction = new QuickAction(getActivity(), 0, true);
            }

            ActionItem reply = new ActionItem(1001, getResources().getString(R.string.reply), null);
            ActionItem lick = new ActionItem(1002, getResources().getString(R.string.praise), null);
            ActionItem repost = new ActionItem(1003, getResources().getString(R.string.report), null);
            // 添加到菜单
            quickAction.addActionItem(lick);
            quickAction.addActionItem(reply);
            quickAction.addActionItem(repost);
            // The share item is offered only when canShowShareView finds an English locale.
            if (canShowShareView()) {

                ActionItem shareItem = new ActionItem(1004, getResources().getString(R.string.line_up_share), null);
                quickAction.addActionItem(shareItem);
            }
            // The listener captures the comment and position as they are when the popup opens.
            quickAction.setOnActionItemClickListener(new com.quaderel.news.news.fragment.OnePageDetailFragment.OptionItemClickListener(adapter.getComment(position), position));
            quickAction.show(mTop, rowY);
            quickAction.setAnimStyle(4);
        }
        mXListView.setFocusable(true);
        mXListView.setFocusableInTouchMode(true);
        mXListView.requestFocus();
        reviewEntity = null;
        imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
    }

    /**
     * Kept as a field because OptionItemClickListener looks up the chosen entry by its index in
     * this list.
     */
    private List<OperateCommentDetailModel> mOperateCommentDetailModels;

    /**
     * Reloads the operate models on every call and returns without any change when there are none.
     * Each entry becomes an item whose action id is its list index, so the first entry is 0 and
     * the second is 1. The click switch handles ids 0 through 10.
     */
    private void showPopOperateOptions(int position, int rowY) {
        mOperateCommentDetailModels = CommonUtils.getOperateCommentDetailModels(getContext());
        if (null == mOperateCommentDetailModels || mOperateCommentDetailModels.isEmpty()) {
            return;
        }
        if (reviewEntity == null && adapter.getItemCount() > 0 && position >= 0
                && adapter.getComment(position) != null && adapter.getComment(position).getType() != 1) {
            if (null == quickAction) {
                quickAction = new QuickAction(getActivity(), 0, true);
            } else {
                quickAction.dismiss();
                quickAction = new QuickAction(getActivity(), 0, true);
            }
            int i = 0;
            for (int length = mOperateCommentDetailModels.size(); i < length; i++) {
                OperateCommentDetailModel model = mOperateCommentDetailModels.get(i);
                ActionItem item = new ActionItem(i, model.label, null);
                quickAction.addActionItem(item);
            }
            quickAction.setOnActionItemClickListener(new com.quaderel.news.news.fragment.OnePageDetailFragment.OptionItemClickListener(adapter.getComment(position), position));
            quickAction.show(mTop, rowY);
            quickAction.setAnimStyle(4);
        }
        mXListView.setFocusable(true);
        mXListView.setFocusableInTouchMode(true);
        mXListView.requestFocus();
        reviewEntity = null;
        imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
    }

    /**
     * The locale language is read once and cached. Share is allowed only when the language starts
     * with "en", such as "en" or "en-US"; a null or empty language gives false.
     */
    private boolean canShowShareView() {
        if (null == mLanguage) {
            mLanguage = LocaleUtil.getLanguage(BaseApplication.getCurrentApplication());
        }
        if (TextUtils.isEmpty(mLanguage)) {
            return false;
        }
        return mLanguage.startsWith("en");
    }

    /**
     * When the favorite or comment count of the incoming model differs from the current one, the
     * incoming model is persisted with type 3 before it replaces the current one. The incoming
     * model must not be null. The post row is redrawn only if position 0 is bound.
     */
    public void update(OnePageModel model) {
        if (null != mOnePageModel) {
            if (mOnePageModel.favorite_count != model.favorite_count || mOnePageModel.comment_count != model.comment_count) {
                DataBaseWorker.updateOnePageModelWithType(getContext(), model, 3);
            }
        }
        mOnePageModel = model;
        adapter.setOnePage(model);
        RecyclerView.ViewHolder holder = mXListView.findViewHolderForAdapterPosition(0);
        if (holder instanceof OnePageViewHolders.ItemViewHolder) {
            ((OnePageViewHolders.ItemViewHolder) holder).updateFollowButton(model);
            ((OnePageViewHolders.ItemViewHolder) holder).updateLikeState(model);
            ((OnePageViewHolders.ItemViewHolder) holder).updateCommentCount(model);
        }
    }

    /**
     * @param world loading id string
     */
    private void requestCommentsDown(String world) {
        getMvpPresenter().loadComments(world);
    }

    /*
     * set love team
     */
    private void setLoveTeam() {
        setLoveTeamCommonCode();
    }

    /**
     * A user who already has a favourite team is sent to the team feed; otherwise the subscription
     * screen opens in team-select mode. Nothing starts when a builder returns no intent.
     */
    private void setLoveTeamCommonCode() {
        if (PreferenceUtil.hasLoveTeam(getActivity())) {
            Intent intent = new FeedSchemer.TeamSchemeBuilderImpl().build().toIntent(getActivity());
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            Intent intent = new SubscriptionAddSchemer.SubscriptionAddSchemeBuilderImpl()
                    .setSelectTeam(true)
                    .build()
                    .toIntent(getActivity());
            if (null != intent) {
                startActivity(intent);
            }
        }
    }

    /**
     * Asks for confirmation before leaving to set a favourite team. The dialog's text and buttons
     * are set after show().
     */
    private View.OnClickListener mOnLoveTeamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (null == view)
                return;
            NewConfirmDialog confirmDialog = new NewConfirmDialog(getActivity(), new NewConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    setLoveTeam();
                }

                @Override
                public void onCancel(View v) {

                }
            });
            confirmDialog.show();
            confirmDialog.setContentAndPadding(getString(R.string.set_love_team_title));
            confirmDialog.setCancleAndConfirmBtnStyle(getString(R.string.cacel), getString(R.string.setting), 0, 0);
        }
    };

    /**
     * firstPage is 1 for a refresh and 0 for load-more. For example, a URL from getNormalPrev
     * becomes ".../comments/<id>?version=...&list_type=main" before it is passed to the presenter.
     */
    private void requestComments(String url, int firstPage, boolean loadingBar) {
        url += "&list_type=main";
        getMvpPresenter().loadCommentPage(url, firstPage, loadingBar);
    }

    /**
     * A missing comment, or one with id 0, gets a toast instead of opening a screen. In comment
     * mode the position is saved first so that onActivityResult can attach the returned reply.
     * Both the chat route and the compose route use REPLY_REQUEST_CODE. The transition and
     * analytics event run only after an intent was started.
     */
    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            CommentEntity entity = adapter.getComment(position);
            if (entity == null || entity.getId() == 0) {
                CommonUtils.showToast(getActivity(), getString(R.string.operate_after_refresh));
                return;
            }
            if (COMMENT.equals(mCommentType)) {
                mReplyPosition = position;
            }
            if (PreferenceUtil.isChatRouteEnabled(getContext())) {
                Intent intent = new CommentChatSchemer.Builder()
                        .setCommentId(entity.getId())
                        .build()
                        .toIntent(getContext());
                if (null == intent) return;
                startActivityForResult(intent, REPLY_REQUEST_CODE);
            } else {
                Intent intent = new CommentScheme.CommentSchemeBuilder()
                        .setReplyUserName(entity.getUser().getUsername())
                        .setReplyId(String.valueOf(entity.getId()))
                        .setType(1)
                        .setArticleId(mOnePageModel.id)
                        .build()
                        .toIntent(getActivity());
                if (null == intent) return;
                startActivityForResult(intent, REPLY_REQUEST_CODE);
            }
            getActivity().overridePendingTransition(R.anim.activity_up, 0);
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "comment_reply_others_click");
        }
    };

    /**
     * Uses the tapped row's comment id to load comments through requestCommentsDown. An id of 0
     * shows the refresh toast instead.
     */
    private View.OnClickListener mDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            CommentEntity entity = adapter.getComment(position);
            if (entity.getId() == 0) {
                CommonUtils.showToast(getActivity(), getString(R.string.operate_after_refresh));
                return;
            }
            requestCommentsDown(String.valueOf(entity.getId()));
        }
    };

    /**
     * Rows without a position tag are ignored. The sub-comment thread opens either in chat or in
     * the reply list and is marked as coming from "comment_list". The analytics event is sent
     * whether or not an intent was built.
     */
    private View.OnClickListener mReplyCountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            int position = (Integer) v.getTag();
            CommentEntity entity = adapter.getComment(position);
            Intent intent;
            if (PreferenceUtil.isChatRouteEnabled(getContext())) {
                intent = new CommentChatSchemer.Builder()
                        .setCommentId(entity.getId())
                        .build()
                        .toIntent(getContext());
            } else {
                intent = new NewsCommentReplySchemer.Builder()
                        .setArticleId(mOnePageModel.id)
                        .setCommentId(entity.getId())
                        .build()
                        .toIntent(getActivity());
            }
            if (intent != null) {
                intent.putExtra("af_scheme_from", "comment_list");
                getActivity().startActivity(intent);
            }
            new SensorsTracker.SensorsEventBuilder()
                    .put("article_id", mOnePageModel.id)
                    .put("comment_id", entity.getId())
                    .put("type", "sub_comment_comment_list")
                    .setEventName("af_sub_comment_stat")
                    .send(BaseApplication.getCurrentApplication());
        }
    };

    /**
     * The parameter is used as an adapter position whose row supplies the suspension entity. Type
     * 1 hides the sort button and shows the hot icon; other types show the latest icon and the
     * button. Only type 3 sets the sort drawable and installs the toggle.
     */
    private void updateSuspensionBar(final int sort) {
        if (COMMENT.equals(mCommentType)) {
            mSuspensionBar.setVisibility(View.VISIBLE);
        } else if (REPLY.equals(mCommentType)) {
            mSuspensionBar.setVisibility(View.GONE);
        }
        if (null == adapter.getComment(sort)) return;
        CommentEntity entity = adapter.getComment(sort).getSuspension();
        if (entity == null) {
            return;
        }
        mSuspensionSort.setVisibility(entity.type == 1 ? View.GONE : View.VISIBLE);
        mSuspensionIcon.setImageResource(entity.type == 1 ? R.drawable.icon_hot_comment : R.drawable.icon_latest_comment);
        if (entity.type == 3) {
            Drawable sortDrawable = getResources().getDrawable(mSort == 0 ? R.drawable.sort_up : R.drawable.sort_down);
            // The sort arrow is drawn at 6dp by 12dp to the right of the text, with 10 px padding.
            sortDrawable.setBounds(0, 0, CommonUtils.dpToPx(getActivity(), 6), CommonUtils.dpToPx(getActivity(), 12));
            mSuspensionSort.setCompoundDrawablePadding(10);
            mSuspensionSort.setCompoundDrawables(null, null, sortDrawable, null);
            // While the popup is open, a tap only closes it. Otherwise the order flips between 0
            // and 1 (from -1 it becomes 0), the arrow is redrawn and the adapter is told the new
            // order.
            mSuspensionSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != quickAction && quickAction.isShowing()) {
                        quickAction.dismiss();
                    } else {
                        mSort = mSort == 0 ? 1 : 0;
                        Drawable sortDrawable = getResources().getDrawable(mSort == 0 ? R.drawable.sort_up : R.drawable.sort_down);
                        sortDrawable.setBounds(0, 0, CommonUtils.dpToPx(getActivity(), 6), CommonUtils.dpToPx(getActivity(), 12));
                        mSuspensionSort.setCompoundDrawables(null, null, sortDrawable, null);
                        mSuspensionSort.setCompoundDrawablePadding(10);
                        adapter.onSortChanged(mSort);
                    }
                }
            });
        }
        mSuspensionTextView.setText(entity.getContent());
    }

    /**
     * @return view layout ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.comment_fragment_layout;
    }

    @Override
    protected void setListener() {

    }


    /**
     * The refresh id shows the empty view in its loading form, with the network-error state
     * cleared, and reloads.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.news_detail_edit_comment) {
            gotoCreateComment();
        } else if (id == R.id.refresh) {
            mEmptyView.show(true);
            mEmptyView.showNetworkNotGoodStatus(false);
            onRefresh();
        }
    }

    /**
     * Acts only in comment mode. The result comes back under COMMENT_REQUEST_CODE, and any open
     * popup is closed.
     */
    private void gotoCreateComment() {
        if (COMMENT.equals(mCommentType)) {
            Intent intent = new CommentScheme.CommentSchemeBuilder()
                    .setArticleId(mOnePageModel.id)
                    .setType(1)
                    .setMode(1)
                    .build()
                    .toIntent(getActivity());
            startActivityForResult(intent, COMMENT_REQUEST_CODE);
            getActivity().overridePendingTransition(R.anim.activity_up, com.quaderel.news.businessbase.R.anim.activity_no);
            if (null != quickAction && quickAction.isShowing()) quickAction.dismiss();
        }
    }


    /**
     * Dispatches popup choices for one comment: 1001 reply, 1002 praise, 1003 report, 1004 share
     * through the presenter's bindCommentView, 1005 load by comment id, and 0 to 10 for the
     * configured operate entries by index.
     */
    class OptionItemClickListener implements QuickAction.OnActionItemClickListener {
        CommentEntity commentEntity;
        int position;

        public OptionItemClickListener(CommentEntity commentEntity, int position) {
            this.commentEntity = commentEntity;
            this.position = position;
        }

        @Override
        public void onActionItemClick(QuickAction source, int pos, int actionId) {
            switch (actionId) {
                case 1001:
                    // reply comment
                    if (commentEntity == null || commentEntity.getId() == 0) {
                        CommonUtils.showToast(getActivity(), getString(R.string.operate_after_refresh));
                        return;
                    }
                    if (PreferenceUtil.isChatRouteEnabled(getContext())) {
                        Intent intent = new CommentChatSchemer.Builder()
                                .setCommentId(commentEntity.getId())
                                .build()
                                .toIntent(getContext());
                        if (null == intent) return;
                        intent.putExtra("af_scheme_from", "comment_list");
                        getActivity().startActivity(intent);
                        return;
                    }
                    if (COMMENT.equals(mCommentType)) {
                        mReplyPosition = position;
                    }
                    Intent intent = new CommentScheme.CommentSchemeBuilder()
                            .setReplyUserName(commentEntity.getUser().getUsername())
                            .setType(1)
                            .setReplyId(String.valueOf(commentEntity.getId()))
                            .setArticleId(mOnePageModel.id)
                            .build()
                            .toIntent(getActivity());
                    startActivityForResult(intent, REPLY_REQUEST_CODE);
                    getActivity().overridePendingTransition(R.anim.activity_up, 0);
                    break;
                case 1002:
                    // praise comment
                    getMvpPresenter().upComment(String.valueOf(commentEntity.getId()), 1002);
                    break;
                case 1003:
                    // report comment
                    getMvpPresenter().upComment(String.valueOf(commentEntity.getId()), 1003);
                    break;
                case 1004:
                    getMvpPresenter().bindCommentView(getContext(), mFrameLayout, commentEntity);
                    break;
                case 1005:
                    requestCommentsDown(String.valueOf(commentEntity.getId()));
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    // The id is used as an index, so it must be below the number of operate models
                    // loaded for the current popup.
                    if (null != mOperateCommentDetailModels && !mOperateCommentDetailModels.isEmpty() && mOperateCommentDetailModels.size() > actionId) {
                        OperateCommentDetailModel model = mOperateCommentDetailModels.get(actionId);
                        if (null == model) return;
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                            }
                        }).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
                        // Placeholders in the entry's params are replaced with this comment's id,
                        // the post id and the fixed type "tweet". For example,
                        // "cid=_CID_&aid=_ART_ID_" with comment 55 and post 9 becomes
                        // "cid=55&aid=9".
                        HttpRequester requester = new HttpRequester(getRequestTag());
                        String params = model.params;
                        if (!TextUtils.isEmpty(model.params)) {
                            if (params.contains("_CID_")) {
                                params = params.replace("_CID_", String.valueOf(commentEntity.getId()));
                            }
                            if (params.contains("_ART_ID_")) {
                                params = params.replace("_ART_ID_", String.valueOf(mOnePageModel.id));
                            }
                            if (params.contains("_ART_TYPE_")) {
                                params = params.replace("_ART_TYPE_", "tweet");
                            }
                        }
                        String url = model.url;
                        int method;
                        Map<String, String> header = new HashMap<>();
                        // For POST, each "key=value" pair is put into the header map rather than
                        // the URL, and only pairs that split into exactly two parts are kept. For
                        // example, "a=1&b&c=x=y" yields only {a=1}.
                        if ("POST".equals(model.method)) {
                            if (!TextUtils.isEmpty(params)) {
                                String[] items;
                                if (params.contains("&")) {
                                    items = params.split("&");
                                } else {
                                    items = new String[]{params};
                                }
                                for (String item : items) {
                                    if (TextUtils.isEmpty(item)) continue;
                                    if (item.contains("=")) {
                                        String[] keyValue = item.split("=");
                                        if (keyValue.length == 2) {
                                            header.put(keyValue[0], keyValue[1]);
                                        }
                                    }
                                }
                            }
                            // These method codes match Volley's Request.Method values: POST is 1,
                            // DELETE is 3 and GET is 0. DELETE and GET append the params to the
                            // URL as a query string.
                            method = 1;
                        } else if ("DELETE".equals(model.method)) {
                            url = TextUtils.isEmpty(params) ? url : url + "?" + params;
                            method = 3;
                        } else {
                            url = TextUtils.isEmpty(params) ? url : url + "?" + params;
                            method = 0;
                        }
                        requester.httpStr(method, url, header, null, new Http.HttpCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onCache(String response) {

                            }

                            // A JSON reply with an "errmsg" key has that message shown as a toast.
                            // A body that cannot be parsed is only logged, and the user sees
                            // nothing.
                            @Override
                            public void onSuccess(String response) {
                                LogUtils.logDebug(TAG, response);
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    if (jsonObject != null && jsonObject.containsKey("errmsg")) {
                                        CommonUtils.showToast(jsonObject.getString("errmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                CommonUtils.showVolleyError(getContext(), error);
                            }
                        }, false, null);
                    }
                    break;
            }

        }
    }

    /**
     * Delivered by EventBus because onCreate registers this fragment, and it reloads from the
     * current prev cursor.
     */
    public void onEvent(RefreshEvent event) {
        onRefresh();
    }

    /**
     * The dialog is created once, cannot be cancelled by an outside touch, and is shown only if it
     * is not already showing.
     */
    public void showProgressDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (null != mDialog)
            mDialog.dismiss();
    }

    @Override
    public void setRefreshing(boolean refresh) {
        swipeRefreshLayout.setRefreshing(refresh);
    }

    @Override
    public void setRefreEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void showEmptyView(boolean enable) {
        mEmptyView.show(enable);
    }

    @Override
    public void onEmpty(int resource) {
        mEmptyView.onEmpty(getString(resource));
    }

    /**
     * hasMore is false exactly when size is 3 and true for any other value, for example 20. Only
     * the last item, the footer, is redrawn.
     */
    @Override
    public void setPullLoadEnable(int size) {
        adapter.setHasMore(size != 3);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    @Override
    public void setFooterHint(int resource) {
    }

    /**
     * Turns off the footer whatever the counts are.
     */
    @Override
    public void showNothingData(int currentCnt, int size, int total) {
        adapter.setHasMore(false);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    @Override
    public void stopLoadMore() {


    }

    @Override
    public void stopRefresh() {

    }

    /**
     * Does nothing once the fragment is no longer alive. Otherwise it scrolls the given position
     * to the given pixel offset from the top and hides the empty view.
     */
    @Override
    public void setSelectionFromTop(int prevLoadCount, int selectTo2) {
        if (!isAlive()) {
            return;
        }
        mLayoutManager.scrollToPositionWithOffset(prevLoadCount, selectTo2);
        showEmptyView(false);
    }


    @Override
    public int getHeaderViewsCount() {
        // Always reports zero header views; the if statement has an empty body.
        if (mXListView == null) ;
        return 0;
    }

    @Override
    public String getResourceString(int resourceId) {
        // A resource id of 0 gives null instead of a lookup.
        return resourceId == 0 ? null : getString(resourceId);
    }

    @Override
    public void setPendTant(PendantEntity pendTant) {
        if (null != adapter)
            adapter.setPendant(pendTant);
    }

    public void adapterNotify() {
        if (null != adapter)
            adapter.notifyDataSetChanged();
    }
    /**
     * Cancels the coin toast, if one exists, before finishing the host activity.
     */
    @Override
    public void doFinish() {
        if (mToast != null) mToast.cancel();
        getActivity().finish();
    }

    /**
     * Stores the paging cursors and main name. The agree icon URLs are passed on only when
     * non-empty, so earlier values stay in place.
     */
    @Override
    public void updateUrl(String prev, String next, String pendtantId, String main, String grey, String color) {
        this.next = next;
        this.prev = prev;
        this.mMainName = main;
        if (null != adapter) {
            if (!TextUtils.isEmpty(grey))
                adapter.setAgreeGreyUrl(grey);
            if (!TextUtils.isEmpty(color))
                adapter.setAgreeUrl(color);
        }
    }

    @Override
    public void setOnRefreshClickListener() {
        mEmptyView.setOnRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.show(true);
                onRefresh();
            }
        });
    }

    @Override
    public int getAdapterCount() {
        return adapter.getItemCount();
    }

    /**
     * The first list that has more than three items while mPosition is zero or more triggers one
     * scroll. It is posted so that layout has run, then scrolls by the bottom edge of the post row
     * to bring the comments to the top. For example, a bottom of 800 px gives smoothScrollBy(0,
     * 800).
     */
    @Override
    public void adapterSetList(List<CommentEntity> list) {
        adapter.setComments(list);
        if (mPosition >= 0 && adapter.getItemCount() > 3) {
            mPosition = -1;
            mXListView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    View firstVisibleView = mLayoutManager.findViewByPosition(0);
                    if (firstVisibleView == null) return;
                    int top = firstVisibleView.getBottom();
                    mXListView.smoothScrollBy(0, top);

                }
            });
        }
    }

    @Override
    public void reposition(final int targetPosition) {
        mXListView.scrollToPosition(targetPosition);
    }

    /**
     * On success with action 1002, every row whose id in string form equals the returned id gets
     * the new up count and has_up set, and a "liked" toast is shown; action 1003 only shows a
     * toast. An error entity shows its message. A null entity with an empty adapter shows the
     * empty state. The adapter is redrawn in every case where the fragment is alive.
     */
    @Override
    public void onResponseUpOK(CommentReturnEntity entity, int actionType) {
        if (!isAlive()) {
            return;
        }
        if (entity != null && entity.getError() == null) {
            if (actionType == 1002) {
                List<CommentEntity> list = adapter.getComments();

                for (int i = 0; i < list.size(); i++) {
                    CommentEntity entityTemp = list.get(i);
                    if (String.valueOf(entityTemp.getId()).equals(entity.getId())) {
                        entityTemp.setUp(entity.getUp());
                        entityTemp.setHas_up(true);
                    }
                }
                adapter.setComments(list);
                CommonUtils.showToast(getActivity(), getResources().getString(R.string.Liked));
            } else if(actionType == 1003) {
                CommonUtils.showToast(getActivity(), getString(R.string.reported));
            }
        } else if (entity != null && entity.getError() != null) {
            CommonUtils.showToast(getActivity(), entity.getError().getMessage());
        } else if (adapter.getItemCount() < 1) {
            mEmptyView.onEmpty();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Tries to read the error body as an ErrorEntity and shows its message when the code is
     * non-zero and the message is non-empty. A missing body, another code or a parse failure falls
     * back to the generic failure toast.
     */
    @Override
    public void onResponseUpError(VolleyError error) {
        if (!isAlive()) {
            return;
        }
        if(error != null && error.networkResponse != null && error.networkResponse.data != null){
            try{
                ErrorEntity errorEntity = (ErrorEntity) JSON.parseObject(new String(error.networkResponse.data), ErrorEntity.class);
                if (errorEntity != null && errorEntity.getErrCode() != 0 && !TextUtils.isEmpty(errorEntity.getMessage())) {
                    CommonUtils.showToast(getActivity(), errorEntity.getMessage());
                    return;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        CommonUtils.showToast(getActivity(), getString(R.string.request_fail));
    }

    public void onResponseOptionSuccess(int opType) {

    }

    public void onResponseOptionError(VolleyError error, int opType) {

    }

    /**
     * Shows a centred long toast from a custom layout holding the reward title. It is kept in
     * mToast so that doFinish can cancel it.
     */
    public void onResponseHotCoins(HotCmtCoinsDataModel message) {
        if (!isAlive()) {
            return;
        }
        if (message != null && message.success_text != null) {
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.toast_coins, null);
            TextView title = (TextView) layout.findViewById(R.id.tv_title);
            title.setText(message.success_text.title);
            mToast = new Toast(getActivity());
            mToast.setView(layout);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    /**
     * Clears the loading flag and stops offering more pages, so a failed page does not keep
     * retrying on scroll.
     */
    @Override
    public void onRequestCommentError() {
        isLoading = false;
        adapter.setHasMore(false);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /**
     * Clearing the flag lets the next idle scroll near the end request the following page.
     */
    @Override
    public void onRequestCommentOk() {
        isLoading = false;
    }

    @Override
    public Resources getResource() {
        return getResources();
    }

    /**
     * Reloads from the stored prev cursor, or from the first-page URL when none is stored yet. The
     * loading bar is requested only while the adapter holds three items or fewer.
     */
    @Override
    public void onRefresh() {
        mEmptyView.show(false);
        String reload = prev == null ? getNormalPrev() : prev;
        requestComments(reload, 1, adapter.getItemCount() <= 3);
    }

    /**
     * Does nothing when the fragment is not alive or no next cursor exists. Note that this path
     * does not set isLoading itself.
     */
    @Override
    public void onLoadMore() {
        if (!isAlive()) {
            return;
        }
        if (!TextUtils.isEmpty(next)) {
            requestComments(next, 0, false);
        }
    }

    /**
     * Every gesture callback returns false, so the row touch listener returns false for each
     * event.
     */
    @Override
    public boolean
    onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent rawX) {

        return false;
    }

    /**
     * "down" sets order 0 and "up" sets order 1. The adapter is told only when the order actually
     * changes, and redrawn only if it has items. Other values, or an empty string, change nothing.
     */
    @Override
    public void initCommentsSort(String orderBy) {
        if(TextUtils.isEmpty(orderBy) || adapter == null) return;

        if ("down".equals(orderBy) && mSort != 0) {
            mSort =  0;
            adapter.setSortOrder(mSort);
            if(adapter.getItemCount() > 0) adapter.notifyDataSetChanged();
        } else if ("up".equals(orderBy)  && mSort != 1){
            mSort = 1;
            adapter.setSortOrder(mSort);
            if(adapter.getItemCount() > 0) adapter.notifyDataSetChanged();
        }

    }



    /**
     * A result code of 1 with data counts as a successful post: the comment count is incremented,
     * persisted with type 2 and redrawn on the post row. The returned JSON is then parsed into a
     * CommentEntity, and the major team's avatar is set on the author. If parsing fails, the
     * method returns after the count has already been raised.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.logDebug(TAG, "onActivityResult" + intent);
        if (resultCode == 1 && intent != null) {
            CommonUtils.showToast(getActivity(), getResourceString(R.string.comment_success));
            mOnePageModel.comment_count += 1;
            DataBaseWorker.updateOnePageModelWithType(getContext(), mOnePageModel,2);
            RecyclerView.ViewHolder holder = mXListView.findViewHolderForAdapterPosition(0);
            if(holder instanceof OnePageViewHolders.ItemViewHolder){
                ((OnePageViewHolders.ItemViewHolder) holder).updateCommentCount(mOnePageModel);
            }
            String content = intent.getStringExtra("CREATE_RESPONSE");
            String mainId = intent.getStringExtra("main_id");
            if (TextUtils.isEmpty(content)) return;
            CommentEntity commentEntity;
            try {
                commentEntity = JSON.parseObject(content, CommentEntity.class);
                MajorTeamGsonModel majorTeam = PreferenceUtil.getMajorTeam(getActivity());
                if (commentEntity != null && commentEntity.getUser() != null && majorTeam != null)
                    commentEntity.getUser().setTeam_icon(majorTeam.avatar);

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            List<CommentEntity> list = adapter.getComments();
            if(list == null) list = new ArrayList<>();
            // A reply goes under its parent row when no main name is set and a main_id came back;
            // otherwise it is inserted as a top-level comment. An empty list gets nothing.
            if (requestCode == REPLY_REQUEST_CODE) {
                if (commentEntity == null || list == null || list.isEmpty()) return;
                if (TextUtils.isEmpty(mMainName) && !TextUtils.isEmpty(mainId)) {
                    addReplyComment(list, commentEntity, mainId);
                } else {
                    addNormalComment(list, commentEntity);
                }

            } else if (requestCode == COMMENT_REQUEST_CODE) {
                // With an empty list, a type 3 header is created first so that addNormalComment
                // has an anchor to insert after. Its label ends in list.size() + 1, which is 1
                // here.
                if (list.isEmpty()) {
                    CommentEntity suspensionEntity = new CommentEntity(3, getMvpView().getResourceString(R.string.all_comments)+" "+(list.size()+1));
                    suspensionEntity.setSuspension(new CommentEntity(3, getMvpView().getResource().getString(R.string.all_comments) + " 1"));
                    list.add(suspensionEntity);
                }
                if (commentEntity != null)
                    addNormalComment(list, commentEntity);

            }
        }
    }

    /**
     * Inserts the new comment directly after the first type 3 entry. For example, in [hot header,
     * hot comment, type 3 header, c1] the counter reaches 3 at the header, so the comment goes in
     * at index 3. If no type 3 entry exists, nothing is inserted.
     */
    private void addNormalComment(List<CommentEntity> list, CommentEntity commentEntity) {
        int position = 0;
        for (CommentEntity entity : list) {
            if (entity.type != 3) {
                position++;
                continue;
            }
            position++;
            // The break right after add ends the for-each loop. Continuing to iterate a standard
            // list after adding to it would throw ConcurrentModificationException.
            list.add(position, commentEntity);
            adapter.setComments(list);
            mEmptyView.show(false);
            LogUtils.logDebug(TAG, "" + position);
            final int targetPosition = position;
            // Posted so that the scroll runs after the adapter has taken the new list.
            mXListView.post(new Runnable() {
                @Override
                public void run() {
                    mXListView.scrollToPosition(targetPosition);
                }
            });

            break;
        }
    }

    /**
     * Uses the saved position only if it is set, within the list's bounds, and points at the row
     * whose id matches the returned main_id, since the list may have changed meanwhile. The reply
     * is kept as the row's own reply preview rather than added to sub_comments.data.
     */
    private void addReplyComment(List<CommentEntity> list, CommentEntity commentEntity, String mainId) {
        final int replyPosition = this.mReplyPosition;
        if (replyPosition == -1 || replyPosition >= list.size()) return;
        CommentEntity reply = list.get(replyPosition);
        if (reply != null && mainId.equals(String.valueOf(reply.getId()))) {
            // Gives rows without sub-comments an empty container so that total can be read.
            if (reply.sub_comments == null) {
                reply.sub_comments = new SubCommentsEntity(0, null);
            }
            if (commentEntity.getUser() != null && !TextUtils.isEmpty(commentEntity.getUser().getUsername())) {
                reply.myComment = commentEntity.getContent();
                reply.myAttachments = commentEntity.attachments;
                reply.myUser = commentEntity.getUser();
            }
            int total = reply.sub_comments.total;
            // The total is raised only when loaded data exists and the total exceeds its size. For
            // example, total 5 with 3 loaded becomes 6, while total 3 with 3 loaded stays 3.
            if (reply.sub_comments.data != null && total > reply.sub_comments.data.size())
                reply.sub_comments.total = total + 1;
            adapter.notifyDataSetChanged();
            mEmptyView.show(false);

            LogUtils.logDebug(TAG, "" + replyPosition);
            mXListView.post(new Runnable() {
                @Override
                public void run() {
                    mXListView.scrollToPosition(replyPosition);
                }
            });
            // Reset only on a match, so an unmatched result leaves the saved position in place.
            this.mReplyPosition = -1;
        }
    }


    @Override
    public void onDismiss(final DialogInterface dialog) {

    }

}
