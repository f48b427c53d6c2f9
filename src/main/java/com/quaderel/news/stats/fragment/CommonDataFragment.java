/*
 * Shows one statistics page described by a RankingGsonModel received in the fragment arguments,
 * and acts as the view half of an MVP pair whose presenter fetches and shapes the data. initView
 * decides between an empty screen and content, sets up the season button, restores the saved
 * season title and round URL for this ranking id from preferences, and sends the first request.
 * The presenter answers through the StatsView callbacks, which put the matching adapter on the
 * single content list, show or hide a sidebar of ranking types, and drive the empty view, refresh
 * indicator and progress dialog. Every request sets the shared requesting flag, and cancelling the
 * progress dialog clears it; the content width changes when the sidebar shows or hides, and it is
 * passed to each adapter. Timestamps taken in onCreate and onResume give the page's load time.
 */
package com.quaderel.news.stats.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.model.data.DataScheduleModel;
import com.quaderel.news.model.data.EuroScoreUIModel;
import com.quaderel.news.model.data.FifaUIModel;
import com.quaderel.news.model.data.RankingTabModel;
import com.quaderel.news.model.data.RankingTypeModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.model.data.StatisticUIModel;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.adapter.EuroScoreAdapter;
import com.quaderel.news.stats.adapter.FifaAdapter;
import com.quaderel.news.stats.adapter.RankingTypeAdapter;
import com.quaderel.news.stats.adapter.RoundsAdapter;
import com.quaderel.news.stats.adapter.StatisticAdapter;
import com.quaderel.news.stats.adapter.CompetitionScheduleAdapter;
import com.quaderel.news.stats.contract.StatsContract;
import com.quaderel.news.stats.holder.ScheduleRoundsViewHolder;
import com.quaderel.news.stats.presenter.CommonDataPresenter;
import com.quaderel.news.stats.view.DataScheduleChooseDialog;
import com.quaderel.news.stats.view.DataSeasonChooseDialog;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.DataTabButtonLayout;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;

import com.alnodor.news.core.event.IntIndex;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommonDataFragment extends MvpFragment<StatsContract.StatsView, StatsContract.StatsPresenter> implements View.OnClickListener, StatsContract.StatsView {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //空布局和加载的状态
    private EmptyView mEmptyView;

    //切换季节的按钮
    private LocaleTextView mSeasonBtn;
    /**
     * Created lazily by showProgressDialog and then reused, so the cancel listener is attached
     * once.
     */
    private ProgressDialog dialog;
    /**
     * Screen width in pixels; the sidebar takes one fifth of it and the content takes the rest.
     * For example, 1080 gives a 216-wide sidebar and 864 for the content.
     */
    private int mScreenWidth;
    private int mTypeRecyclerViewWidth;
    /**
     * The full screen width until the sidebar is shown. Each adapter gets this value, so it must
     * be updated before an adapter is created or refilled.
     */
    private int mContentRecyclerViewWidth;
    private RecyclerView mRecyclerView;
    private RecyclerView mTypeRecyclerView;
    private DataTabButtonLayout mTitleLayout;
    private RankingGsonModel mRankingGsonModel;
    private ViewStub mViewStub;
    private BaseLinearLayoutManager mLinearLayoutManager;
    /**
     * Set by every request and read only by the dialog cancel listener, which cancels work only
     * while this is true.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Round links re-request with type 2 and turn the refresh indicator on at once, because this
     * path does not go through the empty view's loading state.
     */
    private ScheduleRoundsViewHolder.RoundClickListener mListener = new ScheduleRoundsViewHolder.RoundClickListener() {
        @Override
        public void onUrlClick(View view, String uri) {
            mSwipeRefreshLayout.setRefreshing(true);
            request(uri, 2);
        }

        @Override
        public void onRoundsClick(View view, List<DataScheduleModel.ScheduleRoundsModel> list) {
            showChooseDialog(list);
        }
    };
    private String mCurrentSelect;
    /**
     * Picking an item in the ranking-type sidebar requests its URL with type 1.
     */
    private RankingTypeAdapter.OnRankingTypeClickListener mOnRankingTypeClickListener = new RankingTypeAdapter.OnRankingTypeClickListener() {
        @Override
        public void onRankingTypeClick(View view, String url) {
            request(url, 1);
        }
    };
    /**
     * Title tabs request with type 0, and a tab without a URL is ignored.
     */
    private DataTabButtonLayout.OnDataTabClickListener mTitleClickListener = new DataTabButtonLayout.OnDataTabClickListener() {
        @Override
        public void onClicked(String url) {
            if (!TextUtils.isEmpty(url)) {
                request(url, 0);
            }
        }
    };
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            //停止当前fragment所有正在执行请求
            if (requesting.get()) {
                cancelRequests();
                // Clearing the flag means a second cancel does nothing until the next request sets
                // it again.
                requesting.set(false);
                // No answer comes for a cancelled request, so the refresh indicator stops here.
                setRefreshing(false);
            }
        }
    };

    /**
     * Set in onCreate, and used by onResume when there is no shared main start time.
     */
    private long mStatsStartTimestamp;
    private long mPageConsumeTime;

    @Override
    protected void initView(View view) {
        // The widths are fixed here, once per view creation, and showTypeRecyclerView reuses them.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mTypeRecyclerViewWidth = mScreenWidth / 5;
        mContentRecyclerViewWidth = mScreenWidth;
        mSeasonBtn = (LocaleTextView) getView().findViewById(R.id.season);
        mEmptyView = (EmptyView) getView().findViewById(R.id.view_list_empty_layout);
        mEmptyView.setEmptyBackgroundColor(getResources().getColor(R.color.lib_color_bg5));
        mEmptyView.getTextView().setTextColor(getResources().getColor(R.color.lib_color_font6));
        //ranking 数据如果为空展示空界面
        if (mRankingGsonModel == null) {
            mEmptyView.onEmpty(getString(R.string.no_data));
            return;
        }

        //如果没有二级标题且不是特殊的排名类型，展示empty
        if (((mRankingGsonModel.sub_tabs != null && !mRankingGsonModel.sub_tabs.isEmpty())
                || mRankingGsonModel.isSpecial)) {

        } else {
            mEmptyView.onEmpty(getString(R.string.no_data));
            return;
        }


        // The views below are looked up only after both empty checks pass. In the empty case, the
        // list, title and refresh layout fields stay null.
        mTitleLayout = (DataTabButtonLayout) getView().findViewById(R.id.common_data_title_layout);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        mLinearLayoutManager = new BaseLinearLayoutManager(getActivity(), BaseLinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                getMvpPresenter().refreshData();
            }
        });
        mViewStub = (ViewStub) getView().findViewById(R.id.type_recycler_view);

        // Loading shows before any request is sent, so the first answer replaces a spinner rather
        // than a blank area.
        mEmptyView.showLoading(true);
        //season 判断
        if (mRankingGsonModel.season != null) {
            if (!TextUtils.isEmpty(mRankingGsonModel.season.url)) {
                if (!TextUtils.isEmpty(mRankingGsonModel.season.title)) {
                    mSeasonBtn.setText(getString(R.string.switch_season) + mRankingGsonModel.season.title);
                } else {
                    // When the season has a URL but no title, the button shows the current
                    // four-digit year in the user's locale.
                    String now = new SimpleDateFormat("yyyy", LocaleUtil.getCurrentLocale(getActivity())).format(new Date(System.currentTimeMillis()));
                    mSeasonBtn.setText(getString(R.string.switch_season) + now);
                }
                // The second argument is false here and true when the season button is clicked.
                getMvpPresenter().loadSeason(mRankingGsonModel.season.url, false);
            } else {
                mSeasonBtn.setVisibility(View.GONE);
            }
        } else {
            mSeasonBtn.setVisibility(View.GONE);
        }
        // The presenter gets the model before the title layout is set up and before the first
        // request.
        getMvpPresenter().setRankingData(mRankingGsonModel);
        initTitleLayout();
        //如果是特殊处理直接请求顶部的数据api，否则处理title逻辑
        if (mRankingGsonModel.isSpecial) {
            //隐藏标题
            getView().findViewById(R.id.title).setVisibility(View.GONE);
            // A special ranking has no usable tabs, so its own api URL is requested directly as a
            // title-level request.
            request(mRankingGsonModel.api, 0);
        } else {
            //非特殊处理,从保存的sp中拿到当前需要的赛季的标题
            Map<String, String> map = PreferenceUtil.getSeasonMap(getActivity());
            if (map != null) {
                mCurrentSelect = map.get("" + mRankingGsonModel.getId());
                // With no saved title, the fallback is the button text, which already starts with
                // the switch_season prefix. The contains check below stops that prefix from being
                // added twice.
                mCurrentSelect = TextUtils.isEmpty(mCurrentSelect) ? mSeasonBtn.getText().toString() : mCurrentSelect;
                if (mCurrentSelect.contains(getString(R.string.switch_season))) {
                    mSeasonBtn.setText(mCurrentSelect);
                } else {
                    mSeasonBtn.setText(getString(R.string.switch_season) + mCurrentSelect);
                }
            }

            //处理轮次数据
            Map<String, String> roundUrls = PreferenceUtil.getRoundUrls(getActivity());
            String url;
            // A round URL saved for this ranking id takes priority over the default tab.
            if (roundUrls != null && !TextUtils.isEmpty(roundUrls.get("" + mRankingGsonModel.getId()))) {
                url = roundUrls.get("" + mRankingGsonModel.getId());
                request(url, 0);
            } else {
                //默认获取第一个
                url = mRankingGsonModel.sub_tabs.get(0).url;
                request(url, 0);
            }
        }
    }

    @Override
    protected void setListener() {
        mSeasonBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_data;
    }

    private void initTitleLayout() {
        mTitleLayout.setListener(mTitleClickListener);
        mTitleLayout.setupView(mRankingGsonModel.sub_tabs);
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shortcut that always shows loading.
     */
    private void request(String url, int requestType) {
        request(url, requestType, true);
    }

    private void request(String url, int requestType, boolean needShowLoading) {
        requesting.set(true);
        // The request tag is the same one given to the presenter when it was created.
        getMvpPresenter().requestData(url, requestType, needShowLoading, getRequestTag());
    }

    @Override
    public void showTypeRecyclerView(boolean visible) {
        if (visible) {
            if (mTypeRecyclerView == null) {
                // A ViewStub can be inflated only once, so the inflated list is kept and the null
                // check prevents a second inflate.
                mTypeRecyclerView = (RecyclerView) mViewStub.inflate();
                BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(getActivity(), BaseLinearLayoutManager.VERTICAL, false);
                linearLayoutManager.setAutoMeasureEnabled(false);
                mTypeRecyclerView.setLayoutManager(linearLayoutManager);
                mTypeRecyclerView.getLayoutParams().width = mTypeRecyclerViewWidth;
            }
            if (mTypeRecyclerView.getVisibility() != View.VISIBLE) {
                mTypeRecyclerView.setVisibility(View.VISIBLE);
            }
            // The refresh layout and empty view both shrink to the content width. Their parents
            // must use RelativeLayout params, or the casts below fail.
            mContentRecyclerViewWidth = mScreenWidth - mTypeRecyclerViewWidth;
            ((RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams()).width = mContentRecyclerViewWidth;
            ((RelativeLayout.LayoutParams) mEmptyView.getLayoutParams()).width = mContentRecyclerViewWidth;
        } else {
            // Only a sidebar that exists and is visible is torn down, so repeated hide calls do
            // nothing.
            if (mTypeRecyclerView != null && mTypeRecyclerView.getVisibility() == View.VISIBLE) {
                // Adapters that implement Clearable are emptied, so stale types are not left
                // behind if the sidebar is shown again.
                if (mTypeRecyclerView.getAdapter() != null && mTypeRecyclerView.getAdapter() instanceof Clearable) {
                    ((Clearable) mTypeRecyclerView.getAdapter()).clearItems();
                    mTypeRecyclerView.getAdapter().notifyDataSetChanged();
                }
                mContentRecyclerViewWidth = mScreenWidth;
                mTypeRecyclerView.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams()).width = mContentRecyclerViewWidth;
                ((RelativeLayout.LayoutParams) mEmptyView.getLayoutParams()).width = mContentRecyclerViewWidth;
            }
        }
    }

    @Override
    public void clearRecyclerViewData() {
        // Only adapters that implement Clearable are touched. An adapter of another type keeps its
        // items.
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter() instanceof Clearable) {
            ((Clearable) mRecyclerView.getAdapter()).clearItems();
            // Emptying the recycled pool and the item cache stops views built for the previous
            // adapter type from being reused by the next one.
            mRecyclerView.getRecycledViewPool().clear();
            mRecyclerView.setItemViewCacheSize(0);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean isRecyclerViewHasData() {
        //如果recyclerview存在且有数据则返回true
        return mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0;
    }

    @Override
    public void onEmpty(String msg) {
        // Every view callback checks for an attached activity, because presenter answers can
        // arrive after the fragment has left its activity.
        if (mEmptyView != null && getActivity() != null) {
            // The text shown is always the no_data string.
            mEmptyView.onEmpty(getString(R.string.no_data));
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null && getActivity() != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public boolean isRefreshing() {
        if (mSwipeRefreshLayout != null && getActivity() != null) {
            return mSwipeRefreshLayout.isRefreshing();
        }
        return false;
    }


    /**
     * Returns the user-visible hint, which setRankingTypeAdapter reads through getMvpView.
     */
    @Override
    public boolean getVisibleHint() {
        return this.getUserVisibleHint();
    }

    @Override
    public void showToast(int res) {
        if (getActivity() == null) {
            return;
        }
        CommonUtils.showToast(getActivity(), getString(res));
    }

    @Override
    public void showNothingData(int img, int title, int msg) {
        if (mEmptyView != null && getActivity() != null) {
            // A resource id of 0 becomes an empty string, because getString(0) would throw
            // Resources.NotFoundException.
            mEmptyView.showNothingData(img, title == 0 ? "" : getString(title), msg == 0 ? "" : getString(msg));
        }
    }

    @Override
    public void setEmptyViewClick(final String url, final int type, final boolean needShowLoading) {
        if (mEmptyView != null && getActivity() != null) {
            mEmptyView.setOnRefresh(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request(url, type, needShowLoading);
                }
            });
        }
    }

    /**
     * All five content setters follow one pattern: reuse the current adapter when it already has
     * the wanted type, otherwise create a new one. Both paths use the current content width.
     */
    @Override
    public void setRankingAdapter(List<RoundsUIModel> rankings) {
        RoundsAdapter rankingAdapter = null;
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter() instanceof RoundsAdapter) {
            rankingAdapter = (RoundsAdapter) mRecyclerView.getAdapter();
        }
        if (rankingAdapter == null) {
            RoundsAdapter adapter = new RoundsAdapter(getContext(), rankings, mContentRecyclerViewWidth);
            mRecyclerView.setAdapter(adapter);
            // Knock-out toggles are sent to the presenter by position through ItemClickListener.
            adapter.setKnockOutListener(new ItemClickListener());
        } else {
            rankingAdapter.setData(rankings, mContentRecyclerViewWidth);
            rankingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setStatisticDataAdapter(List<StatisticUIModel> uiModels, int position) {
        StatisticAdapter statisticAdapter = null;
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter() instanceof StatisticAdapter) {
            statisticAdapter = (StatisticAdapter) mRecyclerView.getAdapter();
        }
        if (statisticAdapter == null) {
            // The sidebar visibility is read only when the adapter is created. A reused adapter
            // keeps the value it was built with.
            StatisticAdapter adapter = new StatisticAdapter(getContext(), uiModels, mContentRecyclerViewWidth, isSidebarVisible(), position);
            mRecyclerView.setAdapter(adapter);
        } else {
            statisticAdapter.setData(uiModels, mContentRecyclerViewWidth, position);
            statisticAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTeamScheduleAdapter(List<RoundsUIModel> list) {
        CompetitionScheduleAdapter adapter = null;
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter() instanceof CompetitionScheduleAdapter) {
            adapter = (CompetitionScheduleAdapter) mRecyclerView.getAdapter();
        }
        if (adapter == null) {
            // Round clicks and round-list clicks from schedule rows go to mListener.
            CompetitionScheduleAdapter adapter2 = new CompetitionScheduleAdapter(getContext(), mListener, list, mContentRecyclerViewWidth);
            mRecyclerView.setAdapter(adapter2);
        } else {
            adapter.setData(list, mContentRecyclerViewWidth);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setFifaDataAdapter(List<FifaUIModel> list) {
        FifaAdapter adapter = null;
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter() instanceof FifaAdapter) {
            adapter = (FifaAdapter) mRecyclerView.getAdapter();
        }
        if (adapter == null) {
            mRecyclerView.setAdapter(new FifaAdapter(getContext(), list, mContentRecyclerViewWidth));
        } else {
            adapter.setData(list, mContentRecyclerViewWidth);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEuroScoreAdapter(List<EuroScoreUIModel> list) {
        EuroScoreAdapter adapter = null;
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter() instanceof EuroScoreAdapter) {
            adapter = (EuroScoreAdapter) mRecyclerView.getAdapter();
        }
        if (adapter == null) {
            mRecyclerView.setAdapter(new EuroScoreAdapter(getContext(), list, mContentRecyclerViewWidth));
        } else {
            adapter.setData(list, mContentRecyclerViewWidth);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRankingTypeAdapter(List<RankingTypeModel> items) {
        // This makes sure the sidebar exists and is visible before its adapter is read, so
        // mTypeRecyclerView is not null below.
        showTypeRecyclerView(true);
        if (mTypeRecyclerView.getAdapter() != null && mTypeRecyclerView.getAdapter() instanceof RankingTypeAdapter) {
            RankingTypeAdapter adapter = (RankingTypeAdapter) mTypeRecyclerView.getAdapter();
            // The same list leaves the sidebar and its selection alone and sends no request.
            if (adapter.checkSameData(items)) {
                //相同数据直接返回
                return;
            }
            //数量不同时,直接请求新的列表的第一项数据,类似于切换子页签
            if (!adapter.checkSameSize(items)) {
                // Requires a non-empty list. A first item without a URL sends no request, and a
                // toast appears only while the page is visible to the user.
                RankingTypeModel typeModel = items.get(0);
                if (typeModel != null && !TextUtils.isEmpty(typeModel.url)) {
                    // No loading is shown, because the content area already holds data from the
                    // previous type.
                    request(typeModel.url, 1, false);
                } else {
                    if (getUserVisibleHint()) {
                        CommonUtils.showToast(getContext(), getResources().getString(R.string.request_fail));
                    }
                }
            }

            // Runs whether or not the size changed, so a list of the same size with different
            // items is shown without a new request.
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        } else {
            // First fill: the first type's data is requested before the adapter is created.
            RankingTypeModel typeModel = items.get(0);
            if (typeModel != null && !TextUtils.isEmpty(typeModel.url)) {
                request(typeModel.url, 1, false);
            } else {
                if (getMvpView().getVisibleHint()) {
                    CommonUtils.showToast(getContext(), getResources().getString(R.string.request_fail));
                }
            }
            RankingTypeAdapter adapter = new RankingTypeAdapter(getContext(), items, mOnRankingTypeClickListener);
            mTypeRecyclerView.setAdapter(adapter);
        }

    }

    /**
     * True only after the ViewStub has been inflated and while the sidebar is visible.
     */
    private boolean isSidebarVisible() {
        return mTypeRecyclerView != null && mTypeRecyclerView.getVisibility() == View.VISIBLE;
    }

    private void showChooseDialog(List<DataScheduleModel.ScheduleRoundsModel> models) {
        if (getActivity() == null) {
            return;
        }
        new DataScheduleChooseDialog(getActivity(), models) {
            @Override
            public void onConfirm(String url) {
                // Type 2 matches the round-link requests made through mListener.
                request(url, 2);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }.show();
    }

    @Override
    public void showSeasonDialog(final List<RankingGsonModel> models) {
        if (getActivity() == null || models == null) {
            return;
        }
        // The current button text is passed in as the current selection.
        new DataSeasonChooseDialog(getActivity(), models, mSeasonBtn.getText().toString()) {
            @Override
            public void onConfirm(String title, List<RankingTabModel> listModel) {
                // The dialog can outlive the fragment, so a confirmation after the fragment is
                // detached is ignored.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                if (listModel != null && listModel.size() > 0 && listModel.get(0) != null) {
                    //季节tab发生变化,默认选最左边的tab
                    request(listModel.get(0).url, 0);
                    mTitleLayout.setupView(listModel);
                    //保存季节
                    mCurrentSelect = title;
                    mSeasonBtn.setText(getString(R.string.switch_season) + title);
                    //保存用户选择，下次进来直接使用
                    PreferenceUtil.saveSeasonTitle(BaseApplication.getCurrentApplication(), "" + mRankingGsonModel.getId(), title);
                    PreferenceUtil.saveSeasonUrl(BaseApplication.getCurrentApplication(), "" + mRankingGsonModel.getId(), listModel.get(0).url);
                    // The refresh indicator is turned on only when a request was sent.
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
        }.show();
    }

    @Override
    public void onRequestFail(String err) {
        if (getActivity() == null) {
            return;
        }
        // An empty error falls back to the generic failure text.
        if (TextUtils.isEmpty(err)) {
            CommonUtils.showToast(getActivity(), getString(R.string.request_message_fail));
        } else {
            CommonUtils.showToast(getActivity(), err);
        }
    }

    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
            dialog.setOnCancelListener(onCancelListener);
            // Touches outside the dialog do not dismiss it. Any other cancel runs
            // onCancelListener, which stops requests in flight.
            dialog.setCanceledOnTouchOutside(false);
        }
        // Asking again while the dialog is showing does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void showEmptyView(boolean show) {
        mEmptyView.show(show);
    }

    @Override
    public void dissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.season) {
            if (mRankingGsonModel != null && mRankingGsonModel.season != null) {
                // This runs only when the model has a season. The true flag distinguishes a click
                // from the load made in initView.
                getMvpPresenter().loadSeason(mRankingGsonModel.season.url, true);
            }
        }
    }

    /**
     * Gives EventBus a public onEvent subscriber method for this class, which it looks for when
     * the fragment registers in onCreate.
     */
    public void onEvent(IntIndex event) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key used by getInstance, so onCreate can restore the model from
        // either source.
        outState.putParcelable("COMMON_DATA", mRankingGsonModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public StatsContract.StatsPresenter createMvpPresenter() {
        return new CommonDataPresenter(getRequestTag());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page start time is taken before anything loads. onResume measures from it when the
        // main start time is zero.
        mStatsStartTimestamp = System.currentTimeMillis();
        EventBus.getDefault().register(this);
        Bundle args = null;
        // Arguments win over saved state. Saved state is used only when the fragment has no
        // arguments.
        if (getArguments() != null) {
            args = getArguments();
        } else if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        if (args != null) {
            mRankingGsonModel = args.getParcelable("COMMON_DATA");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared main start time, from BaseStandingsFragment, takes priority over this
        // fragment's own start time. For example, a start at 1000 ms and a resume at 1600 ms give
        // a consume time of 600. If both times are zero, the previous value is kept.
        long startTimestamp = getMainStatsStartTime();
        if (startTimestamp != 0) {
            mPageConsumeTime = System.currentTimeMillis() - startTimestamp;
        } else if (getStatsStartTime() != 0) {
            mPageConsumeTime = System.currentTimeMillis() - getStatsStartTime();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before destruction, so it does not stay attached to a finishing
        // activity.
        dissProgressDialog();
        super.onDestroy();
        // Unregistering here matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards a knock-out round toggle from RoundsAdapter to the presenter by position.
     */
    private class ItemClickListener implements RoundsAdapter.KnockOutListener {
        @Override
        public void onToggle(int position) {
            getMvpPresenter().toggleRound(position);
        }
    }

    /**
     * The model travels in the arguments bundle, so the system can recreate the fragment with the
     * same data.
     */
    public static CommonDataFragment getInstance(RankingGsonModel model) {
        CommonDataFragment fragment = new CommonDataFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("COMMON_DATA", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Implemented by adapters that can drop all their items. clearRecyclerViewData and
     * showTypeRecyclerView(false) look for it.
     */
    public interface Clearable {
        void clearItems();
    }

    @Override
    public void track(String fragmentName) {
    }

    @Override
    public long getMainStatsStartTime() {
        // Static field shared with BaseStandingsFragment. clearMainStatsStartTime sets it to zero.
        return BaseStandingsFragment.sMainStatsStartTimestamp;
    }

    @Override
    public long getStatsStartTime() {
        return mStatsStartTimestamp;
    }

    @Override
    public long getPageConsumeTime() {
        return mPageConsumeTime;
    }

    @Override
    public void clearMainStatsStartTime() {
        // With the shared time at zero, onResume falls back to this fragment's own start time.
        BaseStandingsFragment.sMainStatsStartTimestamp = 0;
    }

    @Override
    public void clearStatsStartTime() {
        // With both start times at zero, onResume leaves mPageConsumeTime unchanged.
        mStatsStartTimestamp = 0;
    }
}
