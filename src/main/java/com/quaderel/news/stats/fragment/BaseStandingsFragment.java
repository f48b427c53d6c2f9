/*
 * Hosts the ranking pages in a pager, with a horizontal tab strip above it and a pull-down panel
 * listing the rankings grouped by title. The pages come from AppGlobals.rankings, which is filled
 * from saved menus or from defaults when it is empty. mData is a copy of that list and
 * buildCategoryList groups it into mCategoryList for the panel. onActivityCreated builds the
 * groups, then setupViews creates the pager adapter, the arrow toggle, the panel stub and the tab
 * strip. Page changes keep the tab highlight in step, including mirrored order in right-to-left
 * layouts. EventBus events either refresh the pages or select a tab and collapse the panel.
 */
package com.quaderel.news.stats.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.adapter.NaviAdapter;
import com.quaderel.news.common.fragment.WebFragment;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.NaviModel;
import com.quaderel.news.model.gson.MenusGsonModel;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.contract.standings.StandingsPresenter;
import com.quaderel.news.stats.presenter.StandingsPresenterImpl;
import com.quaderel.news.stats.view.RankingDataView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.RtlFragmentStatePagerAdapter;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.news.view.recyclerview.TopLayoutManager;
import com.alnodor.news.core.event.DataChangedEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseStandingsFragment extends MvpFragment<Object, StandingsPresenter> implements ViewPager.OnPageChangeListener {
    private RtlViewPager mViewContainer;
    /**
     * Ranking entries shown as pages. Once set it is reused, so later changes to
     * AppGlobals.rankings do not reach the pager.
     */
    private ArrayList<RankingGsonModel> mData;
    private ImageView mStandingsArrowBtn;
    private ViewGroup mStandingsLayout;
    /**
     * False only while the hide animation is running, which makes repeated collapse taps wait for
     * it to finish.
     */
    private boolean mAnimationEnd = true;
    private RankingDataView mRankingDataView;
    private List<RankingGsonModel> mCategoryList;
    /**
     * Page to show when a TabSelectEvent arrives. onPageSelected also updates it when the user
     * swipes.
     */
    private int mIndex;
    private RecyclerView mNaviRecyclerView;
    private TopLayoutManager mNaviLayoutManager;
    private NaviAdapter mNavigationAdapter;
    private List<NaviModel> tabList;
    private ImageView mRemindPointIv;
    /**
     * Set on resume when some ranking still needs its red dot. onRankingsResult clears it after
     * refreshing the pages once.
     */
    private boolean mHasFirstTip;
    public static final int HAS_RED_POINT = 1;
    /**
     * Set each time the fragment is created, so it records when the latest instance started.
     */
    public static long sMainStatsStartTimestamp;

    @Override
    public StandingsPresenter createMvpPresenter() {
        return new StandingsPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView(View contentView) {
        mNaviRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        mViewContainer = (RtlViewPager) contentView.findViewById(R.id.base_standings_container);
    }

    @Override
    protected void setListener() {
        mViewContainer.addOnPageChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_standings_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means events can arrive before the view exists. The
        // handlers check adapter, but TabSelectEvent goes straight to view fields.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        sMainStatsStartTimestamp = System.currentTimeMillis();
    }

    public void onEventMainThread(DataChangedEvent event) {
        // adapter is null until setupScreenFragments runs, so early data events are dropped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the requested page, then collapses the panel and jumps the pager there through
     * onRankingsResult(true).
     */
    public void onEventMainThread(TabSelectEvent tabSelectEvent) {
        mIndex = tabSelectEvent.tabIndex;
        onRankingsResult(true);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The panel belongs to the old view hierarchy; the next view inflates its own stub.
        mRankingDataView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // The check is redone on every resume, so a red dot cleared earlier comes back if the
        // saved records still differ.
        mHasFirstTip = isRedPointShow();
        if (mHasFirstTip) {
            mRemindPointIv.setVisibility(View.VISIBLE);
        } else {
            mRemindPointIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The groups must exist before setupViews, because the arrow click hands mCategoryList to
        // the panel and setupScreenFragments reuses mData.
        buildCategoryList();
        setupViews();
    }

    private void setupViews() {
        // With no rankings loaded, nothing below runs, so the arrow, the red dot view and the tab
        // strip stay unset.
        if (AppGlobals.rankings == null) {
            return;
        }
        View rootView = getView();
        // Keeps one page on each side of the current one alive.
        mViewContainer.setOffscreenPageLimit(1);
        mViewContainer.setPageMargin(5);
        setupScreenFragments(mViewContainer);
        mStandingsArrowBtn = (ImageView) rootView.findViewById(R.id.iv_custom_sytle);
        mRemindPointIv = (ImageView) rootView.findViewById(R.id.iv_custom_tag_notify);
        mStandingsLayout = (ViewGroup) rootView.findViewById(R.id.rl_custom_describle);
        mStandingsArrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow does nothing until rankings are loaded. Otherwise it opens the panel
                // when it is hidden and closes it when it is shown.
                if (mData == null) {
                    return;
                }
                if (!mStandingsLayout.isShown()) {
                    intoCustomRankingsView();
                    MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "data_pull_down_click");
                } else {
                    intoCurrentPagerView();
                    MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "data_pack_up_click");
                }
            }
        });
        // A ViewStub can be inflated only once. The guard stops a second inflate while this view
        // hierarchy keeps its panel.
        if (mRankingDataView == null) {
            ViewStub rankingsTag = (ViewStub) rootView.findViewById(R.id.custom_stands_tag);
            mRankingDataView = (RankingDataView) rankingsTag.inflate();
        }
        mNaviLayoutManager = new TopLayoutManager(getContext());
        mNaviLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabList = new ArrayList<>();
        // Each non-null ranking becomes a tab, and the first entry is highlighted.
        for (int i = 0; i < AppGlobals.rankings.size(); i++) {
            RankingGsonModel model = AppGlobals.rankings.get(i);
            if (model == null) {
                continue;
            }
            NaviModel navigation = new NaviModel();
            navigation.text = model.label;
            navigation.api = model.api;
            if (i == 0) {
                navigation.isSelect = true;
            }
            tabList.add(navigation);
        }
        if (tabList == null) {
            return;
        }
        mNaviRecyclerView.setLayoutManager(mNaviLayoutManager);
        mNavigationAdapter = new NaviAdapter(getActivity(), tabList, naviClickListener);
        mNaviRecyclerView.setAdapter(mNavigationAdapter);
        // Posting waits until the strip has been attached and laid out before the pager is moved
        // to the first page. The check skips this when the activity is finishing.
        mNaviRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing() || mViewContainer == null) {
                    return;
                }
                mViewContainer.setCurrentItem(0);
            }
        });
    }

    //加个回调
    private NaviAdapter.OnItemViewClickListener naviClickListener = new NaviAdapter.OnItemViewClickListener() {
        @Override
        public void onItemViewClick(int position) {
            // Jumps without a smooth scroll. onPageSelected then moves the tab highlight.
            mViewContainer.setCurrentItem(position, false);
        }
    };

    private void intoCustomRankingsView() {
        // INVISIBLE rather than GONE keeps the strip's space, so the layout below does not shift
        // while the panel is open.
        mNaviRecyclerView.setVisibility(View.INVISIBLE);
        mStandingsLayout.setVisibility(View.VISIBLE);
        mStandingsArrowBtn.setImageResource(R.drawable.arrow_up);
        if (mRankingDataView == null) {
            mRankingDataView = (RankingDataView) ((ViewStub) getView().findViewById(R.id.custom_stands_tag)).inflate();
        }

        final Animation cumstomRankingsAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rankings_show);
        mRankingDataView.setData(mCategoryList);
        // Starting the animation in a posted runnable lets the freshly filled panel lay out before
        // it slides in.
        mRankingDataView.post(new Runnable() {
            @Override
            public void run() {
                mRankingDataView.startAnimation(cumstomRankingsAnimation);
                mRankingDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void intoCurrentPagerView() {
        if (mRankingDataView != null) {
            // Taps during a running hide animation are ignored, so a second animation never starts
            // on top of the first.
            if (!mAnimationEnd) {
                return;
            }
            final Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rankings_hide);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mAnimationEnd = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimationEnd = true;
                    // Passing false restores the tab strip and arrow without changing the current
                    // page.
                    onRankingsResult(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mRankingDataView.startAnimation(hideAnimation);
            mRankingDataView.setVisibility(View.GONE);
        }
    }

    private void setupScreenFragments(ViewPager viewContainer) {
        // Fallback order: the global list, then the menus saved in preferences, then the built-in
        // defaults. If all three are empty, no adapter is set.
        if (AppGlobals.rankings == null || AppGlobals.rankings.isEmpty()) {
            MenusGsonModel menu = PreferenceUtil.getMenus(getActivity());
            if (menu != null) {
                AppGlobals.rankings = menu.ranking_new;
            }
            if (AppGlobals.rankings == null || AppGlobals.rankings.isEmpty()) {
                CommonUtils.loadDefaultRankings(getContext());
            }
            if (AppGlobals.rankings == null || AppGlobals.rankings.isEmpty()) {
                return;
            }
        }
        if (mData == null) {
            buildCategoryList();
        }
        adapter = new RankingPagerAdapter(getActivity(), getChildFragmentManager(),
                mData);
        viewContainer.setAdapter(adapter);
    }

    /**
     * Shared by setupScreenFragments, the DataChangedEvent handler and onRankingsResult, which all
     * reach the pages through it.
     */
    private RankingPagerAdapter adapter;

    class RankingPagerAdapter extends RtlFragmentStatePagerAdapter {
        private List<RankingGsonModel> rankingList;

        public RankingPagerAdapter( Context context, final FragmentManager fm, List<RankingGsonModel> rankingList) {
            super(context, fm);
            this.rankingList = rankingList;
        }

        /**
         * Each page logs an event numbered from 1, so position 0 logs "data_top_tab_show_1". An
         * entry of type h5 with a non-empty url opens as a web page, and any other entry opens as
         * a CommonDataFragment.
         */
        @Override
        public Fragment getRtlItem(int position) {
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "data_top_tab_show_" + (position + 1));
            if (TextUtils.equals("h5", rankingList.get(position).getType()) && !TextUtils.isEmpty(rankingList.get(position).getUrl())) {
                return WebFragment.newInstance(rankingList.get(position).getUrl());
            }
            return CommonDataFragment.getInstance(rankingList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged call drop and recreate all
            // live pages rather than keep them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return rankingList.get(position % rankingList.size()).label;
        }

        @Override
        public int getCount() {
            return rankingList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment f = (Fragment) object;
            if (f != null) {
                // Removes the page fragment from the child manager in its own transaction before
                // the base class does its own cleanup.
                getChildFragmentManager().beginTransaction().remove(f).commit();
            }
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mIndex = position;
        if (mNavigationAdapter != null && getActivity() != null && !getActivity().isFinishing()) {
            // In right-to-left layouts the tab strip runs in reverse. With 5 tabs, page 1
            // highlights tab 5 - 1 - 1 = 3.
            if (LocaleUtil.isRtlLayout(getActivity())) {
                position = mNavigationAdapter.getItemCount() - 1 - position;
                mNavigationAdapter.selectItem(position);
                int itemWidth = CommonUtils.dpToPx(getActivity(), 50.0F);
                // Scrolls the chosen tab to near the middle of the screen. On a 1080-pixel-wide
                // screen with itemWidth at 150 pixels, the offset is 540 - 150 = 390 pixels from
                // the strip's start.
                int offset = CommonUtils.getScreenSize(getActivity())[0] / 2 - itemWidth;
                mNaviLayoutManager.scrollToPositionWithOffset(position, offset);
            } else {
                mNavigationAdapter.selectItem(position);
                int itemWidth = CommonUtils.dpToPx(getActivity(), 50.0F);
                int offset = CommonUtils.getScreenSize(getActivity())[0] / 2 - itemWidth;
                mNaviLayoutManager.scrollToPositionWithOffset(position, offset);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Closes the panel and shows the tab strip again. Only when isChanged is true does the pager
     * move to mIndex.
     */
    public void onRankingsResult(boolean isChanged) {
        mRankingDataView.setVisibility(View.GONE);
        mNaviRecyclerView.setVisibility(View.VISIBLE);
        mStandingsLayout.setVisibility(View.GONE);
        mStandingsArrowBtn.setImageResource(R.drawable.arrow_down);
        if (isChanged) {
            mViewContainer.setCurrentItem(mIndex);
        }
        // The first call after a resume that showed the red dot hides the dot and refreshes all
        // pages. Clearing the flag afterwards limits this to once.
        if (mHasFirstTip) {
            mRemindPointIv.setVisibility(View.GONE);
            if (mData == null) {
                buildCategoryList();
            }
            adapter.notifyDataSetChanged();
            mHasFirstTip = false;
        }
    }

    /**
     * Numbers every non-null entry from 0 and groups runs of equal titles that sit next to each
     * other. A null title joins the current group. With titles A, A, B, null, A, the result is
     * three groups: A holds entries 0 and 1, B holds entries 2 and 3, and a new A holds entry 4. A
     * first entry whose title is null or empty opens a group with that title.
     */
    private void buildCategoryList() {
        mCategoryList = new ArrayList<>();
        if (mData == null) {
            if (AppGlobals.rankings == null || AppGlobals.rankings.isEmpty()) {
                MenusGsonModel menu = PreferenceUtil.getMenus(getActivity());
                if (menu != null) {
                    AppGlobals.rankings = menu.ranking_new;
                }
                if (AppGlobals.rankings == null || AppGlobals.rankings.isEmpty()) {
                    CommonUtils.loadDefaultRankings(getActivity());
                }
            }
            if (AppGlobals.rankings == null || AppGlobals.rankings.isEmpty()) {
                return;
            }
            // The copy holds the same model objects as the global list, so the index values set
            // below also appear on the global entries.
            mData = new ArrayList<>(AppGlobals.rankings);
        }
        if (mData == null) {
            return;
        }
        RankingGsonModel lastCategory = null;
        String lastCategoryLabel = "";
        int index = 0;
        for (RankingGsonModel model : mData) {
            if (model == null) {
                continue;
            }
            model.index = index++;
            if (model.title != null && !model.title.equals(lastCategoryLabel)) {
                // new category
                lastCategory = new RankingGsonModel();
                lastCategory.customTab = new ArrayList<>();
                lastCategory.customTab.add(model);
                lastCategory.title = model.title;
                mCategoryList.add(lastCategory);
                lastCategoryLabel = model.title;
            } else {
                if (lastCategory == null) {
                    // the first category
                    lastCategory = new RankingGsonModel();
                    lastCategory.customTab = new ArrayList<>();
                    lastCategory.customTab.add(model);
                    lastCategory.title = model.title;
                    mCategoryList.add(lastCategory);
                } else {
                    lastCategory.customTab.add(model);
                }
            }
        }
    }

    /**
     * Returns true as soon as any entry flagged with HAS_RED_POINT has no matching saved record.
     * That covers no saved records at all, no entry for its id, a null last_modify, or a saved
     * value that differs from last_modify.
     */
    private boolean isRedPointShow() {
        if (mData != null && !mData.isEmpty()) {
            for (RankingGsonModel model : mData) {
                if (model.first_tip == HAS_RED_POINT) {
                    Map<String, String> records = PreferenceUtil.getRedPointRecords(getActivity());
                    if (records == null) {
                        return true;
                    }
                    String lastModify = records.get(model.id);
                    if (lastModify == null || model.last_modify == null || !lastModify.equals(model.last_modify)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isStandingsViewShow() {
        // isShown also requires every ancestor to be visible, so a hidden parent makes this false.
        return mStandingsLayout != null && mStandingsLayout.isShown();
    }

    /**
     * Posted through EventBus to pick a page. The receiving handler uses tabIndex as a pager
     * position.
     */
    public static class TabSelectEvent {
        public int tabIndex;

        public TabSelectEvent(int index) {
            this.tabIndex = index;
        }
    }
}
