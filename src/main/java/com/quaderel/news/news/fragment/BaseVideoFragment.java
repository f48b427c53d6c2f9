/*
 * Hosts the video section as a tab strip over a pager of per-tab news fragments. The tab list
 * comes from AppGlobals.subTabs, or from saved menus when that is empty, and is copied into mData.
 * mData feeds both the pager adapter and the horizontal navigation RecyclerView built in
 * onActivityCreated. Selecting a page posts a PageSelectedEvent on EventBus, records the position
 * and scrolls the strip to the matching item, mirrored in RTL; clicking a strip item moves the
 * pager. A VideoTabsChangedEvent rebuilds the pages, and onDestroy unregisters from the bus and
 * empties the adapter.
 */
package com.quaderel.news.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.adapter.NaviAdapter;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.NaviModel;
import com.quaderel.news.model.db.TabsDbModel;
import com.quaderel.news.model.gson.MenusGsonModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.ObjectContract;
import com.quaderel.news.news.presenter.PlaceholderPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.RtlFragmentStatePagerAdapter;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.news.view.TabPageIndicator;
import com.quaderel.news.view.recyclerview.TopLayoutManager;
import com.alnodor.news.core.event.VideoTabsChangedEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoFragment extends MvpFragment<Object, ObjectContract.Presenter> implements ViewPager.OnPageChangeListener {

    private RtlViewPager mViewPager;
    private VideoPagerAdapter adapter;
    /**
     * Positions selected at least once; a position absent here is reported as needing a refresh,
     * so each page asks for one only on its first selection.
     */
    private List<Integer> refreshList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    List<TabsDbModel> mData;
    private TabPageIndicator indicator;
    private NaviAdapter mNavigationAdapter;
    private TopLayoutManager mLayoutManager;
    /**
     * Written in onCreate and zeroed in onDestroy; being static, it holds the value of whichever
     * instance wrote last.
     */
    public static long sMainVideoStartTimestamp = 0;


    @Override
    public ObjectContract.Presenter createMvpPresenter() {
        return new PlaceholderPresenter(getRequestTag());
    }

    @Override
    protected void initView(View view) {
        mViewPager = (RtlViewPager) getView().findViewById(R.id.base_news_container);
        // Keeps one page on each side of the current page attached.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(5);
        setupScreenFragments(mViewPager);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mLayoutManager = new TopLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

    }

    @Override
    protected void setListener() {
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_news_layout;
    }

    public void getRefresh() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sMainVideoStartTimestamp = System.currentTimeMillis();
        // Registering before super.onCreate means events can arrive before the views and adapter
        // exist, which is why onEventMainThread checks the adapter for null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            // Empties only the adapter's own copy of the tabs; AppGlobals.subTabs is untouched
            // because setupScreenFragments copied it.
            adapter.release();
        }
        if (mViewPager != null) {
            mViewPager = null;
        }
        sMainVideoStartTimestamp = 0;
        super.onDestroy();
    }

    /**
     * EventBus calls onEventMainThread methods on the UI thread by name convention, so the adapter
     * can be notified directly here.
     */
    public void onEventMainThread(VideoTabsChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs a second time, replacing mData and the adapter from initView, so the strip built
        // below uses the same list the pager now shows.
        setupScreenFragments(mViewPager);
        mRecyclerView.setLayoutManager(mLayoutManager);
        List<NaviModel> data = new ArrayList<NaviModel>();

        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                final TabsDbModel model = mData.get(i);
                final NaviModel item = new NaviModel();
                // A null tab entry is labelled "all", matching the title its page fragment gets.
                item.text = model == null ? "all" : model.label;
                // Only index 0 starts selected.
                if (i == 0) {
                    item.isSelect = true;
                }
                data.add(item);
            }
        }
        mNavigationAdapter = new NaviAdapter(getActivity(), data, naviClickListener);
        mRecyclerView.setAdapter(mNavigationAdapter);
        // Deferred until after the current layout pass; the check skips the page switch if the
        // activity is already closing.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(0);
                }
            }
        });
    }


    private NaviAdapter.OnItemViewClickListener naviClickListener = new NaviAdapter.OnItemViewClickListener() {
        @Override
        public void onItemViewClick(int iPostion) {
            // false skips the scroll animation; the pager then calls onPageSelected, which syncs
            // the strip selection.
            mViewPager.setCurrentItem(iPostion, false);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Uses the cached tabs if present, otherwise loads the video menu from preferences, then
     * requests a menu refresh if still empty. If no tabs remain it returns without touching mData
     * or the adapter, so the pager keeps whatever it had. mData is a new list so release can clear
     * it without emptying the global.
     */
    private void setupScreenFragments(ViewPager viewPager) {
        if (AppGlobals.subTabs != null && !AppGlobals.subTabs.isEmpty()) {
        } else {
            MenusGsonModel menusModel = PreferenceUtil.getMenus(getActivity());
            if (menusModel != null) {
                AppGlobals.subTabs = menusModel.video;
            }
            if (AppGlobals.subTabs == null || AppGlobals.subTabs.isEmpty()) {
                CommonUtils.refreshMenus(getActivity());
            }
            if (AppGlobals.subTabs == null || AppGlobals.subTabs.isEmpty()) return;
        }
        mData = new ArrayList(AppGlobals.subTabs);
        adapter = new VideoPagerAdapter(getActivity(), getChildFragmentManager(), mData);
        mViewPager.setAdapter(adapter);
    }

    public static class PageSelectedEvent {
        /**
         * True only the first time this position is selected during this fragment's life.
         */
        public boolean needRefresh;
        public int position;

        public PageSelectedEvent(boolean needRefresh, int position) {
            this.needRefresh = needRefresh;
            this.position = position;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Last selected page index, static and so shared by every instance.
     */
    public static int pagePosition;

    @Override
    public void onPageSelected(int position) {
        // needRefresh is computed before the position is added below; swapping these steps would
        // make it always false.
        EventBus.getDefault().post(new PageSelectedEvent(!refreshList.contains(position), position));
        if (!refreshList.contains(position)) {
            refreshList.add(position);
        }
        pagePosition = position;
        if (mNavigationAdapter != null) {
            // Returning here skips only the strip update; the event and the refreshList change
            // above have already happened.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // In RTL layouts the navigation items run in reverse order
            if (LocaleUtil.isRtl(getActivity())) {
                // Example: with 5 items, pager position 1 maps to strip item 5 - 1 - 1 = 3.
                position = mNavigationAdapter.getItemCount() - 1 - position;
                mNavigationAdapter.selectItem(position);
                int mToPosition = CommonUtils.dip2px(getActivity(), 50.0F);
                int half = CommonUtils.getScreenSize(getActivity())[0] / 2;
                // Example: if dip2px returns 150 and the first screen-size value is 1080, offset
                // is 540 - 150 = 390, so the item is placed 390 px in from the strip's start, near
                // the middle.
                int offset = half - mToPosition;
                mLayoutManager.scrollToPositionWithOffset(position, offset);
            } else {
                mNavigationAdapter.selectItem(position);
                int mToPosition = CommonUtils.dip2px(getActivity(), 50.0F);
                int half = CommonUtils.getScreenSize(getActivity())[0] / 2;
                int offset = half - mToPosition;
                mLayoutManager.scrollToPositionWithOffset(position, offset);
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class VideoPagerAdapter extends RtlFragmentStatePagerAdapter {

        private List<TabsDbModel> tabs;

        public VideoPagerAdapter(Context context, FragmentManager fragmentManager, List<TabsDbModel> tabs) {
            super(context, fragmentManager);
            this.tabs = tabs;

        }

        @Override
        public Fragment getRtlItem(int position) {
            // Each page gets its tab, the fixed type "TYPE_VIDEO", a title that falls back to
            // "all" for a null tab, and its index.
            return NewsLatestFragment.newInstance(tabs.get(position), "TYPE_VIDEO", tabs.get(position) == null ? "all" : tabs.get(position).label, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).label;
        }

        @Override
        public int getCount() {
            // Reads 0 once release has set tabs to null, so the pager then shows no pages.
            return tabs == null ? 0 : tabs.size();
        }

        /**
         * Clearing and notifying before dropping the reference lets the pager remove its pages
         * while getCount sees an empty list; a null or empty list needs no notify.
         */
        public void release() {
            if (tabs == null || tabs.isEmpty()) {
                return;
            }
            tabs.clear();
            notifyDataSetChanged();
            tabs = null;

        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is
         * what a VideoTabsChangedEvent relies on.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {

            return POSITION_NONE;
        }

    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
    }
}
