/*
 * Shows a column's news list under a collapsing header whose image, title and subtitle the
 * presenter fills in. onCreate parses the intent into a ColumnsSchemer and starts a refresh. The
 * presenter then drives the screen through the View2 callbacks: list data, header data, column
 * title, loading flag, footer state and empty view. Scrolling controls paging and pull-to-refresh.
 * Reaching the last item while idle requests more, and pulling is enabled only while the list's
 * top sits at or below the deepest top recorded by the global layout listener. Tapping an item
 * marks it read, opens it by scheme or by numeric id, and flags the list to redraw on the next
 * resume.
 */
package com.quaderel.news.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaderel.news.R;
import com.quaderel.news.entity.NewsEntity;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.adapter.NewsListAdapter;
import com.quaderel.news.news.contract.NewsColumnContract;
import com.quaderel.news.news.presenter.ColumnPresenter;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.XListView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.recyclerview.SimpleDividerItemDecoration;
import com.alnodor.news.core.scheme.ColumnsSchemer;
import com.alnodor.news.core.scheme.NewsSchemer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ColumnActivity extends LeftRightActivity<NewsColumnContract.View2, NewsColumnContract.Presenter> implements NewsColumnContract.View2, XListView.OnXListViewListener {
    private NewsListAdapter adapter;
    private TitleView mTitleView;
    private EmptyView mEmptyView;
    private RecyclerView mXListView;
    private FrameLayout playinfo;
    private UnifyImageView head;
    private TextView column_title;
    private TextView sub_title;
    private FloatingTextView floatTextView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String mColumnTitle;
    /**
     * Set by any item click and consumed in onResume, so read markers redraw after returning from
     * the opened article.
     */
    private AtomicBoolean toNotify = new AtomicBoolean(false);
    /**
     * Guards against repeated load-more requests. The scroll listener sets it to true, and only
     * the presenter clears it, through setIsLoading.
     */
    private boolean isLoading = false;
    /**
     * The largest on-screen top of swipeRefreshLayout seen so far; it only grows. The scroll
     * listener compares the list's current top against it.
     */
    private int listRectTop;
    private ColumnsSchemer mColumnsSchemer;
    private BaseLinearLayoutManager layoutManager;
    /**
     * Reused by every scroll-state callback instead of allocating a new Rect each time.
     */
    private Rect mRect = new Rect();
    /**
     * Holds the activity only weakly, so the view tree observer cannot keep a finished activity
     * alive; finish unregisters it.
     */
    private WeakGlobalLayoutListener mOnGlobalLayoutListener = new WeakGlobalLayoutListener(this);
    private ImageView mShadow;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The flag is set before the null-item check, so even a click that opens nothing
            // triggers a redraw on the next resume.
            toNotify.set(true);
            int position = mXListView.getChildAdapterPosition(view);
            NewsEntity entity = adapter.getItem(position);
            if (entity == null) {
                return;
            }
            if (entity != null && entity instanceof NewsEntity) {
                NewsEntity newsEntity = (NewsEntity) entity;
                // Read state is stored under the string id, and also under the numeric id when the
                // id parses as a number, before the article opens.
                ReadStatusManager.getInstance().markRead(ColumnActivity.this, newsEntity.getAid());
                // If the id does not parse as a long, aid stays 0. For example, an aid of "abc"
                // with no scheme returns without opening anything. An aid of "123" is also marked
                // read as 123 and can open through the id/url path.
                long aid = 0;
                try {
                    aid = Long.parseLong(newsEntity.getAid());
                    ReadStatusManager.getInstance().markReadId(ColumnActivity.this, aid);
                } catch (NumberFormatException e) {
                    if (TextUtils.isEmpty(newsEntity.scheme)) {
                        return;
                    }
                }
                Intent intent = null;
                // A non-empty scheme always takes priority; the NewsSchemer path with id, url and
                // flag is used only when the scheme is empty.
                if (!TextUtils.isEmpty(newsEntity.scheme)) {
                    intent = AppSchemeHelper.createIntentWithTitle(ColumnActivity.this, newsEntity.scheme,
                            null, true);
                } else {
                    intent = new NewsSchemer.Builder().setId(aid).setUrl(newsEntity.getUrl()).setFlag(true).build().toIntent(ColumnActivity.this);
                }
                // The scheme helper can yield no intent, in which case the click only marks the
                // item read.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void showEmptyView(boolean show) {
        mEmptyView.show(show);
    }


    @Override
    public void onEmpty() {
        mEmptyView.onEmpty();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        adapter.setFooterEnabled(enable);
    }

    @Override
    public void setLoadMoreState(int state) {
        adapter.setFooterState(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing happens after super.onCreate; a null result closes the screen before any request
        // is made.
        mColumnsSchemer = (ColumnsSchemer) new ColumnsSchemer.Builder().build().parseIntent(getIntent());
        if (mColumnsSchemer == null) {
            finish();
            return;
        }
        // The first load goes through the same refresh path as pull-to-refresh, honoring the
        // schemer's forceRefresh flag.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.clearAnimation();
    }

    @Override
    public void onRefresh() {
        getMvpPresenter().refreshColumn(mColumnsSchemer.columnId, mColumnsSchemer.forceRefresh);
    }

    @Override
    public void onLoadMore() {
        // Paging sends only the column id; the presenter tracks its own position.
        getMvpPresenter().loadColumn(mColumnsSchemer.columnId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws only when an item was tapped since the last resume, then clears the flag so
        // plain resumes cost nothing.
        if (adapter != null && toNotify.get()) {
            adapter.notifyDataSetChanged();
            toNotify.set(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public NewsColumnContract.Presenter createMvpPresenter() {
        return new ColumnPresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(getString(R.string.special_column));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setBackgroundColor(0x33000000);
        // The adapter starts with no data; rows appear once the presenter calls setList.
        adapter = new NewsListAdapter(this, null, null, listener);
        mEmptyView = (EmptyView) findViewById(com.quaderel.news.news.R.id.view_list_empty_layout);
        layoutManager = new BaseLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mXListView = findViewById(com.quaderel.news.news.R.id.latest_news_listdata);
        mXListView.setLayoutManager(layoutManager);
        mXListView.setAdapter(adapter);
        mXListView.addItemDecoration(new SimpleDividerItemDecoration(this, 1, 0.0F, 0));
        swipeRefreshLayout = findViewById(com.quaderel.news.news.R.id.swipe_refresh_layout);
        // The global layout listener records the refresh layout's top on every layout pass, so the
        // scroll threshold tracks the collapsing header.
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        playinfo = findViewById(com.quaderel.news.news.R.id.playinfo);
        head = findViewById(com.quaderel.news.news.R.id.head);
        column_title = findViewById(com.quaderel.news.news.R.id.column_title);
        sub_title = findViewById(com.quaderel.news.news.R.id.sub_title);
        floatTextView = findViewById(com.quaderel.news.news.R.id.title);
        mShadow = findViewById(com.quaderel.news.news.R.id.shadow);

        // header height keeps a 16:9 ratio to the screen width
        int width = CommonUtils.getScreenSize(this)[0] * 9 / 16;
        // For a 1080-pixel-wide screen, 1080 * 9 / 16 = 9720 / 16, which truncates to 607. The
        // value, despite being named width, becomes the height of both the shadow and the info
        // header.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        mShadow.setLayoutParams(layoutParams);

        CollapsingToolbarLayout.LayoutParams layoutParams2 = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        playinfo.setLayoutParams(layoutParams2);

        mCollapsingToolbarLayout = findViewById(com.quaderel.news.news.R.id.collapsing_toolbar);
        mAppBarLayout = findViewById(com.quaderel.news.news.R.id.appbar);



        // verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mTitleView.getHeight() < 0) {
                    return;
                }
                // The title color applies once the collapsed distance plus the title bar and
                // status bar heights reaches the app bar height. For example, with a 700 bar, 150
                // title and 60 status bar, this needs an offset of -490 or lower; otherwise the
                // status bar color is used.
                if (-verticalOffset + mTitleView.getHeight() + CommonUtils.getStatusBarHeight(getApplicationContext()) >= appBarLayout.getHeight()) {
                    mCollapsingToolbarLayout.setContentScrimResource(com.quaderel.news.news.R.color.title);
                    mCollapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(com.quaderel.news.news.R.color.title));
                } else {
                    mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(com.quaderel.news.news.R.color.system_statusbar));
                    mCollapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(com.quaderel.news.news.R.color.system_statusbar));

                }
            }
        });


    }

    @Override
    protected void setListener() {
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                ColumnActivity.this.finish();
            }
        });

        mXListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when idle, not already loading, and the last visible position is
                // the final adapter item. For example, with 21 items, the last visible position
                // must be 20.
                if (!isLoading && adapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    onLoadMore();
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    mXListView.getGlobalVisibleRect(mRect);
                    if (mRect.top >= listRectTop) {
                        swipeRefreshLayout.setEnabled(true);
                        return;
                    }

                }
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement disables pulling until scrolling stops and the state check above
                // decides again.
                swipeRefreshLayout.setEnabled(false);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ColumnActivity.this.onRefresh();
            }
        });

        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onTitleVisibleChanged(boolean visible) {
                // An empty column title leaves whatever title is currently shown when the floating
                // title becomes visible.
                if (visible) {
                    if (!TextUtils.isEmpty(mColumnTitle)) {
                        mTitleView.setTitle(mColumnTitle);
                    }
                } else {
                    mTitleView.setTitle(getString(com.quaderel.news.news.R.string.special_column));
                }
            }

            @Override
            public void onButtonVisibleChanged(boolean visible) {
            }

            @Override
            public void onPaddingChanged(int padding) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.quaderel.news.news.R.layout.activity_column;
    }

    @Override
    public void finish() {
        // ViewTreeObserver throws if modified once it is no longer alive, hence the isAlive
        // checks. API 16 and newer use removeOnGlobalLayoutListener, and older versions use
        // removeGlobalOnLayoutListener.
        if (swipeRefreshLayout != null)
            if (Build.VERSION.SDK_INT >= 16 && swipeRefreshLayout.getViewTreeObserver().isAlive()) {
                swipeRefreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            } else {
                if (swipeRefreshLayout.getViewTreeObserver().isAlive()) {
                    swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
                }
            }
        super.finish();
    }

    @Override
    public void setHeadViewData(NewsEntity newsEntity) {
        column_title.setText(newsEntity.getTitle());
        sub_title.setText(newsEntity.getDescription());
        head.setImageURI(CommonUtils.parseImageUri(newsEntity.avatar));
    }

    @Override
    public int getAdapterCount() {
        // Before initView creates the adapter this reports 0. It counts data items through
        // getDataCount, unlike the scroll logic, which uses getItemCount.
        if (adapter == null) {
            return 0;
        }
        return adapter.getDataCount();
    }

    @Override
    public void setList(List<NewsEntity> list) {
        adapter.setData(list);
    }

    @Override
    public void setColumnTitle(String columnTitle) {
        this.mColumnTitle = columnTitle;
    }

    @Override
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void setInfoBackground(Bitmap bitmap) {
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            playinfo.setBackground(new BitmapDrawable(bitmap));
        } else {
            playinfo.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Toggles pull-to-refresh directly, independent of the scroll-state logic that otherwise
     * controls it.
     */
    public void setRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Keeps listRectTop at the maximum top of swipeRefreshLayout's visible rectangle across layout
     * passes. For example, tops of 0, 240 and then 100 leave it at 240.
     */
    private static class WeakGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<ColumnActivity> activityRef;

        public WeakGlobalLayoutListener(ColumnActivity compatActivity) {
            activityRef = new WeakReference(compatActivity);
        }

        @Override
        public void onGlobalLayout() {
            // Once the activity has been collected, layout passes do nothing.
            if (activityRef != null && activityRef.get() != null) {
                Rect rect = new Rect();
                activityRef.get().swipeRefreshLayout.getGlobalVisibleRect(rect);
                if (activityRef.get().listRectTop < rect.top) {
                    activityRef.get().listRectTop = rect.top;
                }
            }
        }
    }
}
