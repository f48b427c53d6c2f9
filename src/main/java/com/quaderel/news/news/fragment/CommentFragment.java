/*
 * Shows the comment list of one article or tweet, or the replies under one main comment, and
 * handles composing, replying, praising, reporting, sharing and configured operator actions on
 * each entry. Arguments read in onCreate pick the mode and the first request. requestComments
 * builds the list URL and hands it to the presenter, which answers through the View2 callbacks
 * such as updateUrl, adapterSetList and setSelectionFromTop. The prev and next URLs stored by
 * updateUrl drive refresh and paging, and mSort is appended to every URL getNormalPrev builds. Ad
 * slots are laid over the list by a wrapping adapter configured from a cached ad response, and
 * compose-screen results come back through onActivityResult and are spliced into the adapter's
 * list without a reload.
 */
package com.quaderel.news.news.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.admob.core.AdMobRecyclerAdapter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentReturnEntity;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.PendantEntity;
import com.quaderel.news.entity.SubCommentsEntity;
import com.quaderel.news.listener.CommentActionListener;
import com.quaderel.news.model.gson.OperateCommentDetailModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.CommentListAdapter;
import com.quaderel.news.news.contract.CommentListContract;
import com.quaderel.news.news.entity.HotCmtCoinsDataModel;
import com.quaderel.news.news.presenter.CommentPresenter;
import com.quaderel.news.util.ActionItem;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.QuickAction;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.PinnerSortButton;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.XListView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.event.RefreshEvent;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.alnodor.news.core.scheme.CommentChatSchemer;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.FeedSchemer;
import com.alnodor.news.core.scheme.SubscriptionAddSchemer;
import com.alnodor.news.core.scheme.NewsCommentReplySchemer;
import com.android.volley.VolleyError;
import com.ralvador.ads.sdk.AdsStorage;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.event.AdsEvent;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.model.AdsResponseModel;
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
 * Serves as the presenter's view and as its own listener for gestures, clicks and list refresh or
 * paging. Every gesture callback below returns false, so the detector fed by the row touch
 * listener never reports a touch as handled.
 */
public class CommentFragment extends MvpFragment<CommentListContract.View2, CommentListContract.Presenter> implements DialogInterface.OnDismissListener, GestureDetector.OnGestureListener, View.OnClickListener, CommentActionListener, CommentListContract.View2, XListView.OnXListViewListener {
    private static final String TAG = "CommentFragment";

    /**
     * Anchor view passed to QuickAction.show together with the raw touch Y, so popup menus open at
     * the finger's height.
     */
    private View mTop;
    private GestureDetector mGestureDetector;
    /**
     * Used after each popup menu to hide the soft keyboard bound to the comment box's window.
     */
    InputMethodManager imm;
    private TextView mEditComment;
    private QuickAction quickAction;
    private EmptyView mEmptyView;
    private MyRecyclerView mXListView;
    private String mMainName;
    /**
     * A non-null value blocks both popup menus; showPop and showPopOperateOptions set it back to
     * null every time they run, whether or not a menu opened.
     */
    CommentEntity reviewEntity;
    private CommentListAdapter adapter;
    /**
     * Comment id to scroll to on first load; when present, the first request carries it as
     * comment_id and uses request type 2.
     */
    private String relocateId;
    private String mTitle;
    /**
     * Raw type argument: push and comment select the main-comment mode, pushsub and commentsub the
     * reply mode, and tweet switches getNormalPrev to the tweets endpoint.
     */
    private String mType;
    /**
     * Id of the main comment whose replies are listed; sent as main_cid in reply mode and used as
     * the reply target from the compose box.
     */
    private String mainId;
    /**
     * jumpMeed is cleared on every onResume; when it was set and the user is logged in, the
     * favourite-team screen opens.
     */
    private boolean jump, jumpMeed;
    /**
     * Paging URLs from updateUrl: onRefresh reloads from prev, and onLoadMore and the scroll
     * listener page with next, so an empty next ends automatic loading.
     */
    private String prev, next;
    private ProgressDialog mDialog;
    private FrameLayout mFrameLayout;
    /**
     * Held so doFinish can cancel the coins toast before the activity finishes.
     */
    private Toast mToast;
    private String newsId;
    /**
     * When true, the first setSelectionFromTop also asks the presenter to sort around relocateId,
     * once per fragment.
     */
    private boolean isNotify;
    private int mVideoWidth;
    private int mVideoHeight;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Mode values held in mCommentType; requestComments and updateSuspensionBar branch on them.
     */
    static final String REPLY = "commentReply";
    static final String COMMENT = "comment";
    /**
     * Request codes for the compose screen; onActivityResult adds the result as a new top-level
     * comment for 1 and as a reply for 2.
     */
    static final int COMMENT_REQUEST_CODE = 1;
    static final int REPLY_REQUEST_CODE = 2;
    /**
     * Stays null when the type argument matches neither mode; then no list_type is appended and
     * the suspension bar's visibility is left untouched.
     */
    private String mCommentType;
    private CommentEntity mCommentEntity;
    private CommentEntity tempComment;
    /**
     * Cleared only by need_jump "0"; in reply mode without relocation it picks request type 2
     * instead of 3 for the first load.
     */
    private boolean mIsSubCommentNeedJump = true;

    private BaseLinearLayoutManager mLayoutManager;
    private RelativeLayout mSuspensionBar;
    private PinnerSortButton mSuspensionSort;
    private ImageView mSuspensionIcon;
    private TextView mSuspensionTextView;
    /**
     * Refreshed from the bar's measured height on every scroll-state change; onScrolled uses it to
     * push the bar up.
     */
    private int mSuspensionHeight;

    private int mSort = -1;//-1:不加sort参数；0：sort=down；1：sort=up
    private final int SINGLE_CLICK = 1;//单击事件
    /**
     * Set before the scroll listener pages and cleared by onRequestCommentOk or
     * onRequestCommentError, so a slow page is not requested twice.
     */
    private boolean isLoading = false;
    /**
     * Makes the sortComments call in setSelectionFromTop a one-time action.
     */
    private boolean isRequestHotCommentCoins = false;
    private AdMobRecyclerAdapter mAdMobRecyclerAdapter;//admob adapter
    /**
     * Operator menu entries, reread in showPopOperateOptions; ActionClickHandler uses the action
     * id as an index into this list.
     */
    private List<OperateCommentDetailModel> mOperateCommentDetailModels;
    private final String AD_PGID = "6.8.1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are expected to be those set by newIntance; without them every read below
        // would fail.
        Bundle args = getArguments();
        relocateId = args.getString("relocateId");
        newsId = args.getString("newsId");
        isNotify = args.getBoolean("isNotify");
        mType = args.getString("type");
        mainId = args.getString("mainId");
        mCommentEntity = args.getParcelable("COMMENT_ENTITY");

        String need_jump = args.getString("need_jump");
        // Only the exact string "0" turns off the sub-comment jump; null or any other value keeps
        // the default.
        if ("0".equals(need_jump)) {
            mIsSubCommentNeedJump = false;
        }
        // Push variants share a mode with their plain counterparts; they differ only by type=push
        // in the relocation URL.
        if ("push".equals(mType) || "comment".equals(mType)) {
            mCommentType = COMMENT;
        } else if ("pushsub".equals(mType) || "commentsub".equals(mType)) {
            mCommentType = REPLY;
        }

        // Paired with the unregister in onDestroy; EventBus 2 delivers events to the public
        // onEvent methods below by name.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        if (!TextUtils.isEmpty(relocateId)) {
            // Kept in prev, so later refreshes reuse the relocation URL and pass isPull false
            // until updateUrl replaces it.
            prev = getNormalPrev() + "&comment_id=" + relocateId;
            if ("push".equals(mType) || "pushsub".equals(mType)) {
                prev += "&type=push";
            }
            // Type 2 with a relocate id asks the presenter to load the page around that comment.
            requestComments(prev, relocateId, 2, true, false);
        } else if (REPLY.equals(mCommentType)) {
            // Sets the adapter's load-state value before the request, as onRefresh does.
            adapter.setPullLoadEnable(6);
            // A news id of "0" cannot be loaded, so the screen shows an error and closes instead
            // of sending a request.
            if ("0".equals(newsId)) {
                swipeRefreshLayout.setRefreshing(false);
                CommonUtils.showToast(getActivity(), getResources().getString(R.string.unkonwnerror));
                getActivity().finish();
                return;
            }
            requestComments(getNormalPrev(), null, mIsSubCommentNeedJump ? 3 : 2, true, false);
        } else {
            // Main mode loads through the normal refresh path; a comment entity passed in the
            // arguments is then handed to the presenter's replyComment.
            onRefresh();
            if (mCommentEntity != null) {
                getMvpPresenter().replyComment(mCommentEntity);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs at most once per set flag, because the flag is cleared on every resume, logged in
        // or not.
        if (jumpMeed) {
            if (CommonUtils.isLoggedIn(getActivity())) {
                setLoveTeamCommonCode();
            }
        }
        jumpMeed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The open popup is dismissed so it does not outlive the fragment's window.
        if (quickAction != null && quickAction.isShowing()) {
            quickAction.dismiss();
            quickAction = null;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.clearAnimation();
        }
        // The ad adapter is created in setupViews, so this relies on onActivityCreated having run.
        mAdMobRecyclerAdapter.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Convenience overload with no comment entity; every value lands in the argument bundle read
     * by onCreate.
     */
    public static CommentFragment newIntance(final String newsId, final boolean isNotify, String relocateId, String type, String mainId, String needJump) {
        return newIntance(null, newsId, isNotify, relocateId, type, mainId, needJump);
    }

    /**
     * Keys here must match those read in onCreate; need_jump is stored as a string and compared
     * with "0" there.
     */
    public static CommentFragment newIntance(CommentEntity entity, final String newsId, final boolean isNotify, String relocateId, String type, String mainId, String needJump) {
        Bundle load = new Bundle();
        load.putString("newsId", newsId);
        load.putBoolean("isNotify", isNotify);
        load.putString("relocateId", relocateId);
        load.putString("type", type);
        load.putString("mainId", mainId);
        load.putParcelable("COMMENT_ENTITY", entity);
        load.putString("need_jump", needJump);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(load);
        return fragment;
    }

    private String getNormalPrev() {
        // For type tweet, news id 123 and mSort 1 this gives API_HOST +
        // /afcomment/tweets/comments/123?version=<app version>&sort=up; with mSort -1 no sort
        // parameter is added.
        String url = ApiHosts.API_HOST + ("tweet".equals(mType) ? "/afcomment/tweets/comments/" : "/afcomment/articles/comments/") + newsId
                + "?" + "version" + "=" + CommonUtils.getAppVersion(getActivity());
        if (mSort == 0) {
            url += "&sort=down";
        } else if (mSort == 1) {
            url += "&sort=up";
        }
        return url;
    }

    @NonNull
    @Override
    public CommentListContract.Presenter createMvpPresenter() {
        // The presenter shares this fragment's request tag, so its requests are grouped with the
        // ad and operator requests made here.
        return new CommentPresenter(getRequestTag());
    }

    /**
     * 初始化主布局和视图
     */
    private void setupViews() {
        // Must run after the view exists, which is why onActivityCreated calls it before the first
        // request.
        View view = getView();
        mTop = view.findViewById(R.id.v_top);
        mGestureDetector = new GestureDetector(getActivity(), this);
        mEditComment = (TextView) view.findViewById(R.id.news_detail_edit_comment);
        mEditComment.setOnClickListener(this);
        imm = (InputMethodManager) mEditComment.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mXListView = view.findViewById(R.id.comment_listdata);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mLayoutManager = new BaseLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mXListView.setLayoutManager(mLayoutManager);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
        // The adapter subclass routes sort changes and its own load-more requests back into
        // requestComments; the adapter's onLoadMore is a different method from the fragment's.
        adapter = new CommentListAdapter(getActivity(), new ArrayList<>(), mOntouchListener, mOnLoveTeamClickListener, mReplyClickListener, mUpClickListener, mDownClickListener, this, mReplyCountClickListener, mCommentType, "", "") {
            @Override
            public void onSortChanged(int sort) {
                mSort = sort;
                // The progress dialog stays up until the presenter's dismissProgressDialog
                // callback.
                showProgressDialog();
                List<CommentEntity> hotComments = getMvpPresenter().getHotComments();
                // Sort reloads always start from the first page built by getNormalPrev, with
                // recommend=0 added.
                String url = getNormalPrev() + "&recommend=0";
                int type;
                // Type 5 when the hot section is still on screen, for example 4 hot comments with
                // the first visible row at 2; otherwise type 3.
                if (hotComments != null && !hotComments.isEmpty() && mLayoutManager.findFirstVisibleItemPosition() < hotComments.size()) {
                    type = 5;
                } else {
                    type = 3;
                }
                requestComments(url, null, type, true, true);
            }

            @Override
            public void onLoadMore() {
                // Adapter-driven paging uses prev, falling back to the first-page URL, with
                // request type 4.
                requestComments(prev == null ? getNormalPrev() : prev, null, 4, false, false);
            }
        };

        WindowManager windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        // On a 1080 px wide screen at density 3, 96 dp is 288 px, giving 792 px wide and 792 * 9 /
        // 16 = 445 px high.
        mVideoWidth = width - CommonUtils.dpToPx(getContext(), 96);
        mVideoHeight = (mVideoWidth * 9) / 16;
        com.admob.core.config.AdMobConfig mAdMobConfig = new com.admob.core.config.AdMobConfig();
        // Ad slots start at list index 8 and repeat every 10 items until dealAdsFromSp supplies
        // server positions.
        mAdMobConfig.setFirstAdIndex(8);
        mAdMobConfig.setAdInterval(10);
        mAdMobRecyclerAdapter = new AdMobRecyclerAdapter(getActivity(), adapter, mAdMobConfig);
        mAdMobRecyclerAdapter.setViewFactory(new com.admob.view.AdMobViewFactory(R.layout.ads_admonb_comments));
        // The RecyclerView sees the wrapping adapter, so its positions include ad rows while the
        // inner adapter's indexes do not.
        mXListView.setAdapter(mAdMobRecyclerAdapter);
        // Initial load state before any response; onRefresh and the reply path set 6 just before
        // requesting.
        adapter.setPullLoadEnable(1);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSuspensionBar = (RelativeLayout) view.findViewById(R.id.suspensionbar);
        mSuspensionTextView = (TextView) view.findViewById(R.id.text);
        mSuspensionIcon = (ImageView) view.findViewById(R.id.title_icon);
        mSuspensionSort = (PinnerSortButton) view.findViewById(R.id.sort);

        // A pull gesture runs the same refresh as the empty-view retry and refresh events.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CommentFragment.this.onRefresh();
            }
        });
        mEmptyView.setOnClickListener(this);
        mXListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //在滑动停止时检测
                if (!isLoading) {
                    // With 20 items and the last visible position 18, 20 <= 18 + 2 holds, so
                    // paging starts when the list comes to rest two rows from the end.
                    boolean isBottom = mAdMobRecyclerAdapter.getItemCount()
                            <= (mLayoutManager.findLastVisibleItemPosition() + 2);
                    if (isBottom) {
                        // Paging starts only once scrolling is idle and a next URL exists;
                        // onLoadMore here is the fragment's, which uses next.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (!TextUtils.isEmpty(next)) {
                                isLoading = true;
                                onLoadMore();
                            }
                        }
                    }
                }
                // Measured here rather than in setup, since the bar may not be laid out when
                // setupViews runs.
                mSuspensionHeight = mSuspensionBar.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // an empty list (the first layout, before the comments come) has no rows to look at
                if (adapter.getDataCount() == 0) {
                    return;
                }
                // At the very top the bar is reset and redrawn for the current position.
                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mSuspensionBar.setY(0);
                    updateSuspensionBar(mCurrentPosition);
                }
                // When the row two below the first visible one has view type 1, the bar slides up
                // with it: bar height 40 and row top 15 give a Y of -25.
                if (adapter.getItemViewType(mCurrentPosition + 2) == 1) {
                    View view = mLayoutManager.findViewByPosition(mCurrentPosition + 2);
                    if (view != null) {
                        if (view.getTop() <= mSuspensionHeight) {
                            mSuspensionBar.setY(-(mSuspensionHeight - view.getTop()));
                        } else {
                            mSuspensionBar.setY(0);
                        }
                    }
                }
                // A new first visible row resets the bar and shows the suspension of the row just
                // after it.
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (mCurrentPosition != firstVisibleItem) {
                    mCurrentPosition = firstVisibleItem;
                    mSuspensionBar.setY(0);
                    updateSuspensionBar(mCurrentPosition + 1);
                }
            }
        });
        mXListView.setOnInterceptTouchEventListener(new MyRecyclerView.OnInterceptTouchEventListener() {

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // While a popup is open, the first touch on the list only dismisses it and is
                // swallowed.
                if (quickAction != null && quickAction.isShowing()) {
                    quickAction.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Row touch handler; each row view carries its list position as an Integer tag, read on
     * release.
     */
    private View.OnTouchListener mOntouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Press time is taken on down so release can tell a hold of more than 200 ms
                    // from a tap.
                    startTime = System.currentTimeMillis();
                    hasShow = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // 长按且有运营配置时弹出运营菜单，否则弹出普通菜单
                    if (!hasShow) {
                        // The operator menu needs a hold over 200 ms, operator actions turned on
                        // and a configured list; anything else opens the normal menu.
                        if (System.currentTimeMillis() - startTime > 200 && CommonUtils.isOperateEnabled(getContext()) && CommonUtils.getOperateCommentDetailModels(getContext()) != null) {
                            int position = (int) v.getTag();
                            showPopOperateOptions(position, (int) event.getRawY());
                        } else {
                            int position = (int) v.getTag();
                            showPop(position, (int) event.getRawY());
                        }
                    }
                    break;
            }

            // The detector's result is returned, and as every gesture callback here returns false,
            // touches are not consumed.
            return mGestureDetector.onTouchEvent(event);
        }
    };

    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position comes from the view's tag and indexes the inner adapter's comments.
            int position = (int) v.getTag();
            CommentEntity entity = adapter.getComment(position);
            // An id of 0 marks a comment not yet confirmed by the server, so the user is told to
            // refresh first.
            if (entity == null || entity.getId() == 0) {
                CommonUtils.showToast(getActivity(), getString(R.string.operate_after_refresh));
                return;
            }
            // Only main mode remembers the row, since addReplyComment needs it to attach the
            // returned reply.
            if (COMMENT.equals(mCommentType)) {
                mReplyPosition = position;
            }
            Intent replyIntent = null;
            // The new scheme opens the chat view by comment id; the old one opens the compose
            // screen with the user name, id and article id.
            if (PreferenceUtil.useNewReplyScheme(getContext())) {
                replyIntent = new CommentChatSchemer.Builder()
                        .setCommentId(entity.getId())
                        .build()
                        .buildIntent(getContext());
            } else {
                replyIntent = new CommentScheme.Builder()
                        .setReplyName(entity.getUser().getUsername())
                        .setReplyId(String.valueOf(entity.getId()))
                        .setType(1)
                        .setArticleId(newsId)
                        .build()
                        .buildIntent(getActivity());
            }
            if (replyIntent == null) {
                return;
            }
            // A reply result comes back through onActivityResult under REPLY_REQUEST_CODE.
            startActivityForResult(replyIntent, REPLY_REQUEST_CODE);
            getActivity().overridePendingTransition(R.anim.activity_up, 0);
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "comment_reply_others_click");
        }
    };


    private View.OnClickListener mUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            CommentEntity entity = adapter.getComment(position);
            // Same id-0 check as the reply button, for a comment not yet saved.
            if (entity.getId() == 0) {
                CommonUtils.showToast(getActivity(), getString(R.string.operate_after_refresh));
                return;
            }
            String url = String.valueOf(entity.getId());
            // 1002 is the code the popup menu also uses for praise; onResponseUpOK returns early
            // for it without refreshing.
            getMvpPresenter().upComment(url, 1002);

        }

    };

    private View.OnClickListener mDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            CommentEntity entity = adapter.getComment(position);
            if (entity.getId() == 0) {
                CommonUtils.showToast(getActivity(), getString(R.string.operate_after_refresh));
                return;
            }
            String url = String.valueOf(entity.getId());
            // The dislike button goes through requestCommentsDown, which the popup's 1005 action
            // also uses.
            requestCommentsDown(url);

        }
    };

    /**
     * Row index of the comment being replied to in main mode; -1 means none, and addReplyComment
     * resets it after use.
     */
    private int mReplyPosition = -1;

    private View.OnClickListener mReplyCountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows without a tag carry no position, so the click is ignored.
            if (v.getTag() == null) {
                return;
            }
            int position = (int) v.getTag();
            CommentEntity entity = adapter.getComment(position);
            Intent intent = null;
            if (PreferenceUtil.useNewReplyScheme(getContext())) {
                intent = new CommentChatSchemer.Builder()
                        .setCommentId(entity.getId())
                        .build()
                        .buildIntent(getContext());
            } else {
                intent = new NewsCommentReplySchemer.Builder().setArticleId(newsId).setCommentId(entity.getId()).build().buildIntent(getActivity());
            }
            if (intent != null) {
                // Marks the opened thread as coming from the comment list.
                intent.putExtra("af_scheme_from", "comment_list");
                getActivity().startActivity(intent);
            }
            // The tracking event is sent even when no intent could be built.
            new SensorsTracker.SensorsEventBuilder()
                    .put("article_id", newsId)
                    .put("comment_id", entity.getId())
                    .put("type", "sub_comment_comment_list")
                    .setEventName("af_sub_comment_stat")
                    .send(BaseApplication.getCurrentApplication());
        }
    };

    /**
     * Asks for confirmation and then opens team settings through setLoveTeam.
     */
    private View.OnClickListener mOnLoveTeamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            NewConfirmDialog dialog = new NewConfirmDialog(getActivity(), new NewConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    setLoveTeam();
                }

                @Override
                public void onCancel(View v) {
                }

            });
            dialog.show();

            // Text and buttons are set after show(), so the dialog's content view already exists.
            dialog.setContentAndPadding(getString(R.string.set_love_team_title));
            dialog.setCancleAndConfirmBtnStyle(getString(R.string.cacel), (getString(R.string.setting)), 0, 0);
        }
    };

    private void showPop(int position, int y) {
        // Opens only with no reviewEntity, a non-empty comment list, a valid position and a
        // comment whose type is not 1, so hot-section header rows get no menu.
        if (reviewEntity == null && getMvpPresenter().getComments().size() > 0 && position >= 0 && ((CommentEntity) getMvpPresenter().getComments().get(position)).getType() != 1) {
            // A fresh QuickAction is built on every opening, and any existing one is dismissed
            // first, so items never pile up.
            if (quickAction == null) {
                quickAction = new QuickAction(getActivity(), 0, true);
            } else {
                quickAction.dismiss();
                quickAction = new QuickAction(getActivity(), 0, true);
            }

            ActionItem reply = new ActionItem(1001, getResources().getString(R.string.reply), null);
            ActionItem up = new ActionItem(1002, getResources().getString(R.string.praise), null);
            ActionItem report = new ActionItem(1003, getResources().getString(R.string.report), null);
            quickAction.addActionItem(up);
            quickAction.addActionItem(reply);
            quickAction.addActionItem(report);
            // Share is offered only for English locales, as decided by canShowShareView.
            if (canShowShareView()) {
                ActionItem share = new ActionItem(1004, getResources().getString(R.string.line_up_share), null);
                quickAction.addActionItem(share);
            }
            // The handler keeps the comment and position as they were at opening time.
            quickAction.setOnActionItemClickListener(new ActionClickHandler(adapter.getComment(position), position));
            quickAction.show(mTop, y);
            quickAction.setAnimStyle(4);
        }
        // Focus moves to the list and the keyboard is hidden even when no menu opened.
        mXListView.setFocusable(true);
        mXListView.setFocusableInTouchMode(true);
        mXListView.requestFocus();
        reviewEntity = null;
        imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
    }

    private void showPopOperateOptions(int position, int y) {
        // Reread on every opening, so a changed configuration applies to the next long press.
        mOperateCommentDetailModels = CommonUtils.getOperateCommentDetailModels(getContext());
        if (mOperateCommentDetailModels == null || mOperateCommentDetailModels.isEmpty()) {
            return;
        }
        // Same eligibility check as the normal menu.
        if (reviewEntity == null && getMvpPresenter().getComments().size() > 0 && position >= 0 && ((CommentEntity) getMvpPresenter().getComments().get(position)).getType() != 1) {
            if (quickAction == null) {
                quickAction = new QuickAction(getActivity(), 0, true);
            } else {
                quickAction.dismiss();
                quickAction = new QuickAction(getActivity(), 0, true);
            }
            int ix = 0;
            int size = mOperateCommentDetailModels.size();
            while (ix < size) {
                OperateCommentDetailModel model = mOperateCommentDetailModels.get(ix);
                // Each item's action id is its index in the list, which ActionClickHandler uses to
                // find the entry again.
                ActionItem item = new ActionItem(ix, model.label, null);
                quickAction.addActionItem(item);
                ix++;
            }

            quickAction.setOnActionItemClickListener(new ActionClickHandler(adapter.getComment(position), position));
            quickAction.show(mTop, y);
            quickAction.setAnimStyle(4);
        }
        mXListView.setFocusable(true);
        mXListView.setFocusableInTouchMode(true);
        mXListView.requestFocus();
        reviewEntity = null;
        imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
    }

    private boolean canShowShareView() {
        // The language is read once and cached for the life of the fragment.
        if (mLanguage == null) {
            mLanguage = LocaleUtil.getLanguage(BaseApplication.getCurrentApplication());
        }
        if (TextUtils.isEmpty(mLanguage)) {
            return false;
        }
        // Any language code starting with en, such as en or en-GB, allows sharing.
        return mLanguage.startsWith("en");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_fragment_layout;
    }

    @Override
    protected void initView(View view) {

    }


    @Override
    protected void setListener() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Returning false here means the detector never marks a down event as handled.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The comment box opens the compose screen for the current mode.
        if (id == R.id.news_detail_edit_comment) {
            gotoCreateComment();
        } else if (id == R.id.refresh) {
            mEmptyView.show(true);
            mEmptyView.showNetworkNotGoodStatus(false);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Sets load state 6 before checking the id, so the state changes even when the screen
        // closes.
        adapter.setPullLoadEnable(6);
        if ("0".equals(newsId)) {
            swipeRefreshLayout.setRefreshing(false);
            CommonUtils.showToast(getActivity(), getResources().getString(R.string.unkonwnerror));
            getActivity().finish();
            return;
        }
        // Treated as a pull only when no prev URL is stored; after relocation or a first response
        // the refresh reuses prev with isPull false.
        boolean isPull = TextUtils.isEmpty(prev);
        requestComments(prev == null ? getNormalPrev() : prev, null, 1, isPull, false);

    }

    @Override
    public void onLoadMore() {
        // Without a next URL there is nothing left to load and no request is sent.
        if (!TextUtils.isEmpty(next)) {
            requestComments(next, null, 0, false, false);
        }
    }

    private void gotoCreateComment() {
        if (COMMENT.equals(mCommentType)) {
            // Request code 1 is COMMENT_REQUEST_CODE and 2 is REPLY_REQUEST_CODE, which
            // onActivityResult branches on.
            startActivityForResult(new CommentScheme.Builder()
                    .setArticleId(newsId)
                    .setType(1)
                    .build()
                    .buildIntent(getActivity()), 1);
            getActivity().overridePendingTransition(R.anim.activity_up, com.quaderel.news.businessbase.R.anim.activity_no);
            if (quickAction != null && quickAction.isShowing()) {
                quickAction.dismiss();
            }
        } else if (REPLY.equals(mCommentType)) {
            // In reply mode the compose screen targets the main comment, named by mMainName from
            // updateUrl.
            startActivityForResult(new CommentScheme.Builder()
                    .setReplyName(mMainName)
                    .setReplyId(mainId)
                    .setType(1)
                    .setArticleId(newsId)
                    .build()
                    .buildIntent(getActivity()), 2);
            getActivity().overridePendingTransition(R.anim.activity_up, com.quaderel.news.businessbase.R.anim.activity_no);
            if (quickAction != null && quickAction.isShowing()) {
                quickAction.dismiss();
            }
        }
    }

    private void requestCommentsDown(final String comment_id) {
        // Forwards the comment id to the presenter's loadComments.
        getMvpPresenter().loadComments(comment_id);
    }

    private void setLoveTeam() {
        setLoveTeamCommonCode();
    }

    private void setLoveTeamCommonCode() {
        // With a favourite team set, its feed opens; otherwise the subscription screen opens in
        // team-selection mode.
        if (PreferenceUtil.hasLoveTeam(getActivity())) {
            Intent intent = new FeedSchemer.TeamSchemeBuilderImpl()
                    .build()
                    .buildIntent(getActivity());
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            Intent intent = new SubscriptionAddSchemer.SubscriptionAddSchemeBuilderImpl()
                    .setSelectTeam(true)
                    .build()
                    .buildIntent(getActivity());
            if (intent != null) {
                startActivity(intent);
            }

        }

    }

    /**
     * Every list request passes through here, so list_type is always added for a known mode and
     * the ad setup is refreshed each time.
     */
    private void requestComments(String url, String relocateId2, int type, boolean is_pull, boolean isSort) {
        if (COMMENT.equals(mCommentType)) {
            url += "&list_type=main";
        } else if (REPLY.equals(mCommentType)) {
            // For main comment 77 this appends &list_type=reply&main_cid=77&recommend=0.
            url += "&list_type=reply&main_cid=" + mainId + "&recommend=0";
        }
        getMvpPresenter().sendComment(url, relocateId2, type, is_pull, isSort, mCommentType);
        dealAdsFromSp();
    }


    /**
     * Last ad response applied; kept across calls so a missing cache entry does not drop ads
     * already configured.
     */
    private AdsResponseModel mAdResponse;

    /**
     * 处理sp中的广告
     */
    private void dealAdsFromSp() {
        // The cached response is read before the network request, so this call uses what an
        // earlier request stored.
        AdsResponseModel tempAd = AdsStorage.getAdmobList(BaseApplication.getCurrentApplication(), "comment_6.8.1");
        //从网络获取广告数据
        requestAds();
        // A fresh cache entry replaces the held response; with neither, ads are left as they are.
        if (tempAd != null) {
            mAdResponse = tempAd;
        }
        if (mAdResponse == null) return;
        String mSdkID = null;
        int mInterval = 0;
        AdsResponseModel.SettingDTO setting = mAdResponse.getSetting();
        if (setting != null) {
            mSdkID = setting.getSdk_id();
            mInterval = setting.getInterval();
        }
        List<AdsModel> addata = mAdResponse.getAddata();
        ArrayList<Integer> positions = new ArrayList<>();
        // Positions are deduplicated in order, so ads at 3, 3 and 9 become slots 3 and 9.
        for (AdsModel model : addata) {
            if (positions.contains(model.position)) {
                continue;
            }
            positions.add(model.position);
        }
        // Positions and interval apply even when no ads are loaded below.
        mAdMobRecyclerAdapter.setAdPositions(positions, mInterval);
        // Ads load only with an SDK id and when the user is not in ad-free mode.
        if (!TextUtils.isEmpty(mSdkID) && !CommonUtils.isAdFree(getContext())) {
            mAdMobRecyclerAdapter.loadAds(mSdkID);
            LogUtils.logDebug("AdDebug", "dealAdsFromSp-loadAds");
        }
    }


    private void requestAds() {
        // The response is only written to the cache, so the next dealAdsFromSp call picks it up.
        AdsUtils.loadAds(new AdsUtils.AdsCallback() {
                             @Override
                             public void onSuccess(AdsResponseModel responseModel) {
                                 if (responseModel != null) {
                                     // Uses the same storage key that dealAdsFromSp reads.
                                     AdsStorage.setAdmobList(BaseApplication.getCurrentApplication(), "comment_6.8.1", responseModel);
                                 }
                             }

                             @Override
                             public void onFailure() {

                             }
                         },
                getRequestTag(), new AdsRequestModel.Builder().type("article").typeId("2").id("6.8.1").build());
    }

    /**
     * First visible layout position seen by onScrolled, used to tell when the bar's row changes.
     */
    private int mCurrentPosition = 0;

    private void updateSuspensionBar(int position) {
        // The bar shows in main mode and is hidden in reply mode.
        if (COMMENT.equals(mCommentType)) {
            mSuspensionBar.setVisibility(View.VISIBLE);
        } else if (REPLY.equals(mCommentType)) {
            mSuspensionBar.setVisibility(View.GONE);
        }
        // Positions without a comment, or comments without a suspension entry, leave the bar
        // unchanged.
        if (adapter.getComment(position) == null) {
            return;
        }
        CommentEntity entity = adapter.getComment(position).getSuspension();
        if (entity == null) {
            return;
        }
        // Type 1 marks the hot section, which gets the hot icon and no sort button; other types
        // get the latest icon and the button.
        mSuspensionSort.setVisibility(entity.type != 1 ? View.VISIBLE : View.GONE);
        mSuspensionIcon.setImageResource(entity.type == 1 ? R.drawable.icon_hot_comment : R.drawable.icon_latest_comment);
        // Only type 3, the all-comments header, wires up the sort arrow and its click handler.
        if (entity.type == 3) {
            // mSort 0 shows the up arrow; 1 or -1 shows the down arrow.
            Drawable sortArrow = getResources().getDrawable(mSort == 0 ? R.drawable.sort_up : R.drawable.sort_down);
            sortArrow.setBounds(0, 0, CommonUtils.dpToPx(getActivity(), 6), CommonUtils.dpToPx(getActivity(), 12));
            mSuspensionSort.setCompoundDrawablePadding(10);
            mSuspensionSort.setCompoundDrawables(null, null, sortArrow, null);
            mSuspensionSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while a popup is open only closes it and keeps the current sort.
                    if (quickAction != null && quickAction.isShowing()) {
                        quickAction.dismiss();
                        return;
                    }
                    // Toggles between 0 and 1; from the initial -1 the first tap gives 0.
                    mSort = mSort == 0 ? 1 : 0;
                    Drawable drawable = getResources().getDrawable(mSort == 0 ? R.drawable.sort_up : R.drawable.sort_down);
                    drawable.setBounds(0, 0, CommonUtils.dpToPx(getActivity(), 6), CommonUtils.dpToPx(getActivity(), 12));
                    mSuspensionSort.setCompoundDrawables(null, null, drawable, null);
                    mSuspensionSort.setCompoundDrawablePadding(10);
                    // Goes through the adapter subclass in setupViews, which stores mSort and
                    // reloads the list.
                    adapter.onSortChanged(mSort);
                }
            });
        }
        mSuspensionTextView.setText(entity.getContent());
    }

    /**
     * Any refresh event reloads the list through onRefresh.
     */
    public void onEvent(final RefreshEvent event) {
        onRefresh();
    }

    /**
     * The ad adapter is reset and redrawn so a change in ad-removal state shows at once.
     */
    public void onEvent(final AdsEvent event) {
        LogUtils.logDebug("removeEvent", "isRemoveAds:" + "CommentFragment" + AdsStorage.isRemoveAdsActive(getContext()));
        //更新adapter，使去广告生效
        mAdMobRecyclerAdapter.reset();
        mAdMobRecyclerAdapter.notifyDataSetChanged();
    }

    public void showProgressDialog() {
        // The dialog is created on first use and reused; a showing dialog is not shown twice.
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
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void setRefreEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void showEmptyView(boolean show) {
        mEmptyView.show(show);
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void stopLoadMore() {

    }

    @Override
    public void setFooterHint(int type) {

    }

    @Override
    public void onEmpty(int resid) {
        mEmptyView.onEmpty(getString(resid));
    }

    @Override
    public void setPullLoadEnable(int type) {
        adapter.setPullLoadEnable(type);
    }

    @Override
    public void showNothingData(int drawableId, int resIdTitle, int resIdSubtitle) {
        mEmptyView.showNothingData(R.drawable.icon_goods_comment_nothing, resIdTitle == 0 ? null : getString(resIdTitle), resIdSubtitle == 0 ? null : getString(resIdSubtitle));
    }

    @Override
    public void setSelectionFromTop(int position, int top) {
        // Skips the scroll when the activity is closing, since the list may no longer be attached.
        if (getActivity().isFinishing()) {
            return;
        }
        mLayoutManager.scrollToPositionWithOffset(position, top);
        showEmptyView(false);
        // Runs once after the first positioned load of a notified comment.
        if (isNotify && !isRequestHotCommentCoins) {
            getMvpPresenter().sortComments(relocateId);
            isRequestHotCommentCoins = true;
        }
    }

    @Override
    public int getHeaderViewsCount() {
        if (mXListView == null) {

        }
        return 0;
    }

    @Override
    public String getResourceString(int id) {
        // Id 0 means no string and gives null, which callers such as showNothingData treat as
        // absent text.
        if (id == 0) {
            return null;
        }
        return getString(id);
    }

    @Override
    public Resources getResource() {
        return getResources();
    }

    @Override
    public void setPendTant(PendantEntity pendant) {
        if (adapter != null) {
            adapter.setPendant(pendant);
        }
    }

    public void adapterNotify() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doFinish() {
        if (mToast != null) {
            mToast.cancel();
        }
        getActivity().finish();
    }

    @Override
    public void updateUrl(String prev, String next, String root_title, String mainTitle, String up_nor, String up_cilk) {
        // Stores the paging URLs, titles and agree-icon URLs from the presenter; empty icon URLs
        // keep the adapter's current ones.
        this.next = next;
        this.prev = prev;
        this.mTitle = root_title;
        this.mMainName = mainTitle;
        if (adapter != null) {
            if (!TextUtils.isEmpty(up_nor)) {
                adapter.setGreyAgreeIconUrl(up_nor);
            }
            if (!TextUtils.isEmpty(up_cilk)) {
                adapter.setAgreeIconUrl(up_cilk);
            }
        }

    }

    @Override
    public void setOnRefreshClickListener() {
        // The empty view's retry shows the loading state and reloads.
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
        return adapter.getDataCount();
    }

    @Override
    public void adapterSetList(List<CommentEntity> recods) {
        // The list goes to the inner adapter; the ad wrapper draws its rows from it.
        adapter.setComments(recods);
        if (mAdMobRecyclerAdapter != null) {
            ArrayList<Integer> mPosList = new ArrayList<>();
            int size = recods.size();
            for (int i = 0; i < size; i++) {
                if (recods.get(i).type != 0) {//非正常的都加入
                    mPosList.add(i);
                }
            }
        }
    }

    @Override
    public void reposition(final int position) {
        mXListView.scrollToPosition(position);
    }

    @Override
    public void onResponseUpOK(CommentReturnEntity entry, int type) {
        if (entry != null && entry.getError() == null) {
            // A successful praise (1002) returns without redrawing; a successful report (1003)
            // shows a toast first.
            if (type == 1002) {
                return;
            } else if (type == 1003) {
                CommonUtils.showToast(getActivity(), getString(R.string.reported));
            }
        } else if (entry != null && entry.getError() != null) {
            CommonUtils.showToast(getActivity(), entry.getError().getMessage());
        } else {
            // A null response shows the empty view only when the list has no comments.
            if (adapter.getDataCount() < 1) {
                mEmptyView.onEmpty();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseUpError(VolleyError e) {
        if (e != null && e.networkResponse != null && e.networkResponse.data != null) {
            try {
                // Reads the server error body as an ErrorEntity to show its message.
                ErrorEntity error = JSON.parseObject(new String(e.networkResponse.data), ErrorEntity.class);
                // The server message is shown only with a non-zero code and non-empty text; parse
                // failures and anything else fall through to the generic failure toast.
                if (error != null && error.getErrCode() != 0 && !TextUtils.isEmpty(error.getMessage())) {
                    CommonUtils.showToast(getActivity(), error.getMessage());
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        CommonUtils.showToast(getActivity(), getString(R.string.request_fail));
    }

    public void onResponseHotCoins(HotCmtCoinsDataModel model) {
        if (model != null && model.success_text != null) {
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.toast_coins, null);
            TextView title = layout.findViewById(R.id.tv_title);
            title.setText(model.success_text.title);
            // A custom-layout toast centred on screen, kept in mToast so doFinish can cancel it.
            mToast = new Toast(getActivity());
            mToast.setView(layout);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    @Override
    public void onRequestCommentError() {
        // Clears the paging guard so the scroll listener may try again.
        isLoading = false;
    }

    @Override
    public void onRequestCommentOk() {
        isLoading = false;
    }

    @Override
    public void initCommentsSort(String sortStr) {
        if (!TextUtils.isEmpty(sortStr) && adapter != null) {
            // Only down and up are recognised; the adapter is updated and redrawn only when the
            // value changes and it has items.
            if ("down".equals(sortStr) && mSort != 0) {
                mSort = 0;
                adapter.setSortType(mSort);
                if (adapter.getItemCount() > 0) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("up".equals(sortStr) && mSort != 1) {
                mSort = 1;
                adapter.setSortType(mSort);
                if (adapter.getItemCount() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles both popups: 1001 to 1005 come from the normal menu and 0 to 10 are indexes into the
     * operator list.
     */
    class ActionClickHandler implements QuickAction.OnActionItemClickListener {
        CommentEntity commentEntity;
        int position;

        /**
         * The entity and position are fixed when the menu opens, so later list changes do not
         * redirect the action.
         */
        public ActionClickHandler(CommentEntity entity, int position) {
            commentEntity = entity;
            this.position = position;
        }

        @Override
        public void onActionItemClick(QuickAction quickAction, int pos, int actionId) {
            switch (actionId) {
                case 1001://回复
                    // Unsaved comments, with id 0, cannot be replied to.
                    if (commentEntity == null || commentEntity.getId() == 0) {
                        CommonUtils.showToast(getActivity(), getString(R.string.operate_after_refresh));
                        return;
                    }
                    // The new scheme opens the chat view with startActivity, so no result returns
                    // through onActivityResult on this path.
                    if (PreferenceUtil.useNewReplyScheme(getContext())) {//用新的回复
                        Intent replyIntent = new CommentChatSchemer.Builder()
                                .setCommentId(commentEntity.getId())
                                .build()
                                .buildIntent(getContext());
                        if (replyIntent != null) {
                            replyIntent.putExtra("af_scheme_from", "comment_list");
                            getActivity().startActivity(replyIntent);
                        }
                    } else {
                        // Remembered only in main mode, for addReplyComment when the compose
                        // result returns.
                        if (COMMENT.equals(mCommentType)) {
                            mReplyPosition = position;
                        }
                        Intent intent = new CommentScheme.Builder()
                                .setReplyName(commentEntity.getUser().getUsername())
                                .setType(1)
                                .setReplyId(String.valueOf(commentEntity.getId()))
                                .setArticleId(newsId)
                                .build()
                                .buildIntent(getActivity());
                        startActivityForResult(intent, REPLY_REQUEST_CODE);
                        getActivity().overridePendingTransition(R.anim.activity_up, 0);
                    }
                    break;
                // Praise and report share the presenter's upComment call and differ only by the
                // code passed.
                case 1002://赞
                    getMvpPresenter().upComment(String.valueOf(commentEntity.getId()), 1002);
                    break;
                case 1003://举报
                    getMvpPresenter().upComment(String.valueOf(commentEntity.getId()), 1003);
                    break;
                case 1004://分享
                    // Sharing renders the comment into mFrameLayout through the presenter.
                    getMvpPresenter().bindCommentView(getContext(), mFrameLayout, commentEntity);
                    break;
                case 1005:
                    // Loads via requestCommentsDown, as the dislike button does.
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
                case 10://运营操作，编号即配置列表中的下标
                    // Only the first eleven configured entries, indexes 0 to 10, reach this
                    // branch; each index is checked against the current list.
                    if (mOperateCommentDetailModels == null || mOperateCommentDetailModels.isEmpty()) {
                        break;
                    }
                    if (mOperateCommentDetailModels.size() <= actionId) {
                        break;
                    }
                    OperateCommentDetailModel model = mOperateCommentDetailModels.get(actionId);
                    if (model == null) {
                        break;
                    }
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        }
                    }).observeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe();
                    Map<String, String> formMap;
                    int method;
                    // Operator requests carry this fragment's request tag, like the presenter's
                    // requests.
                    HttpRequester requester = new HttpRequester(getRequestTag());
                    String link = model.params;
                    if (!TextUtils.isEmpty(model.params)) {
                        // Placeholders are filled from the comment: for params
                        // cid=_CID_&aid=_ART_ID_, comment 42 and news id 9, link becomes
                        // cid=42&aid=9.
                        if (link.contains("_CID_")) {
                            link = link.replace("_CID_", String.valueOf(commentEntity.getId()));
                        }
                        if (link.contains("_ART_ID_")) {
                            link = link.replace("_ART_ID_", newsId);
                        }
                        if (link.contains("_ART_TYPE_")) {
                            link = link.replace("_ART_TYPE_", "article");
                        }
                    }
                    String url = model.url;
                    formMap = new HashMap<>();
                    // POST sends the params as a form body; DELETE and any other method append
                    // them to the URL as a query string.
                    if ("POST".equals(model.method)) {
                        String[] array = null;
                        if (!TextUtils.isEmpty(link)) {
                            if (link.contains("&")) {
                                array = link.split("&");
                            } else {
                                array = new String[]{link};
                            }
                            for (String str : array) {
                                if (!TextUtils.isEmpty(str)) {
                                    if (str.contains("=")) {
                                        // Each pair is split on =; cid=42 gives cid to 42, while
                                        // a=b=c splits into three parts and is dropped.
                                        String[] strArray = str.split("=");
                                        if (strArray.length == 2) {
                                            formMap.put(strArray[0], strArray[1]);
                                        }
                                    }
                                }
                            }
                        }
                        // Method codes 1, 3 and 0 match Volley's Request.Method values for POST,
                        // DELETE and GET.
                        method = 1;//POST
                    } else if ("DELETE".equals(model.method)) {
                        method = 3;//DELETE
                        url += "?" + link;//链接拼接
                    } else {
                        method = 0;//GET
                        url += "?" + link;//链接拼接
                    }
                    requester.httpStr(method, url, formMap, null, new Http.HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            LogUtils.logDebug(TAG, response);
                            try {
                                JSONObject object = JSON.parseObject(response);
                                // A response holding errmsg is shown to the user; a body that is
                                // not JSON is only logged.
                                if (object != null && object.containsKey("errmsg")) {
                                    String message = object.getString("errmsg");
                                    CommonUtils.showToast(message);
                                }
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onCacheHit(String response) {

                        }

                        @Override
                        public void onError(VolleyError error) {
                            CommonUtils.showVolleyError(getContext(), error);
                        }

                        @Override
                        public void onFinish() {

                        }
                    }, false, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The compose screen reports success with result code 1 and returns the created comment as
     * JSON under CREATE_RESPONSE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug(TAG, "onActivityResult" + data);
        if (resultCode == 1) {
            if (data != null) {
                // The success toast shows as soon as data arrives, before the response is checked
                // or parsed.
                CommonUtils.showToast(getActivity(), getResourceString(R.string.comment_success));
                String result = data.getStringExtra("CREATE_RESPONSE");
                String reply_to = data.getStringExtra("main_id");
                // Without the created comment there is nothing to insert locally.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                CommentEntity entity = null;
                try {
                    // The user's major team avatar is copied into the new comment's user so the
                    // inserted row shows it.
                    entity = JSON.parseObject(result, CommentEntity.class);
                    MajorTeamGsonModel model = PreferenceUtil.getMajorTeam(getActivity());
                    if (entity != null && entity.getUser() != null && model != null) {
                        entity.getUser().setTeam_icon(model.avatar);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
                // A null list from the adapter is replaced with an empty one so the comment branch
                // can build a header.
                List<CommentEntity> entities = adapter.getComments();
                if (entities == null) {
                    entities = new ArrayList<>();
                }
                if (requestCode == REPLY_REQUEST_CODE) {//回复
                    if (entity != null && entities != null && !entities.isEmpty()) {
                        // A stored main title, as set in reply mode, or no main_id adds the reply
                        // as a top-level row; otherwise it is attached to the comment that was
                        // replied to.
                        if (!TextUtils.isEmpty(mMainName) || TextUtils.isEmpty(reply_to)) {
                            addNormalComment(entities, entity);
                        } else {
                            addReplyComment(entities, entity, reply_to);
                        }

                    }
                } else if (requestCode == COMMENT_REQUEST_CODE) {
                    // An empty list gets a type 3 header first; its text ends in size + 1, which
                    // is 1 here, so the first comment has a place to go.
                    if (entities.isEmpty()) {//空
                        CommentEntity entityTemp = new CommentEntity(3, getMvpView().getResourceString(R.string.all_comments) + " " + (entities.size() + 1));
                        entityTemp.setSuspension(new CommentEntity(3, getMvpView().getResource().getString(R.string.all_comments) + " 1"));
                        entities.add(entityTemp);
                    }
                    if (entity != null) {
                        addNormalComment(entities, entity);
                    }
                }
            }
        }
    }

    private String mLanguage = null;

    long startTime;
    boolean hasShow = false;

    /**
     * Inserts the entity just after the first type 3 header: in [hot header, c, c, all header, c]
     * the header is at index 3, so it goes to index 4; with no header nothing is added.
     */
    private void addNormalComment(List<CommentEntity> entities, CommentEntity entity) {//加入comment类型
        int j = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).type != 3) {
                j++;
                continue;
            } else {
                j++;
                entities.add(j, entity);
                // The adapter gets the list again with the new row and the empty view is hidden.
                adapter.setComments(entities);
                mEmptyView.show(false);
                LogUtils.logDebug(TAG, "" + j);
                final int target = j;
                // The scroll is posted so it runs after the adapter change is laid out.
                mXListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mXListView.scrollToPosition(target);
                    }
                });
                break;
            }
        }
    }

    private void addReplyComment(List<CommentEntity> entities, CommentEntity entity, String reply_to) {//加入reply类型
        // Needs a remembered row that still exists in the list.
        if (mReplyPosition == -1 || mReplyPosition >= entities.size()) {
            return;
        }
        final CommentEntity mReplyEntity = entities.get(mReplyPosition);
        // The remembered row must still be the comment that was replied to, compared by id as a
        // string.
        if (mReplyEntity == null || !reply_to.equals(String.valueOf(mReplyEntity.getId()))) {
            return;
        }
        // A comment with no reply block gets an empty one with a total of 0.
        if (mReplyEntity.sub_comments == null) {
            mReplyEntity.sub_comments = new SubCommentsEntity(0, null);
        }
        // The reply text, attachments and user are kept on the parent for display, but only when
        // the reply has a user name.
        if (entity.getUser() != null && !TextUtils.isEmpty(entity.getUser().getUsername())) {
            mReplyEntity.myComment = entity.getContent();
            mReplyEntity.myAttachments = entity.attachments;
            mReplyEntity.myUser = entity.getUser();
        }
        // The count rises only when the parent holds fewer replies than its total: total 5 with 3
        // loaded becomes 6, while 3 with 3 loaded stays 3.
        int total = mReplyEntity.sub_comments.total;
        if (mReplyEntity.sub_comments.data != null && total > mReplyEntity.sub_comments.data.size()) {
            mReplyEntity.sub_comments.total = ++total;
        }
        adapter.notifyDataSetChanged();
        mEmptyView.show(false);
        final int position = mReplyPosition;
        LogUtils.logDebug(TAG, "" + position);
        mXListView.post(new Runnable() {
            @Override
            public void run() {
                mXListView.scrollToPosition(position);
            }
        });
        // Cleared so a later result cannot attach to the same row again.
        mReplyPosition = -1;
    }

}
