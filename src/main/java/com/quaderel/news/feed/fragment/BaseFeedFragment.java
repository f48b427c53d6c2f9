/*
 * Shows the user's followed channels as a horizontal strip above a tabbed pager for the selected
 * channel, and falls back to a team guide or an empty/retry view when nothing is followed. The
 * followed list comes from the followed-channel database as LiveData, observed from onCreate until
 * onDestroy. A non-empty emission sorts the channels, selects the first and rebuilds the pager
 * through setupData; an empty one clears the views and either shows the guide or asks the
 * presenter for a cover. Channel clicks and selectTeam also rebuild the pager, while presenter
 * callbacks such as onError drive the empty view; initView must run before an emission arrives,
 * since the observer uses the views it finds.
 */
package com.quaderel.news.feed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.adapter.FollowedChannelAdapter;
import com.quaderel.news.feed.adapter.TabPagerAdapter;
import com.quaderel.news.feed.contract.CoverContract;
import com.quaderel.news.feed.presenter.FollowedChannelPresenter;
import com.quaderel.news.listener.TitleMarkListener;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.feed.model.TeamGuideModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.news.view.TabItemLayout;
import com.quaderel.news.view.recyclerview.TopLayoutManager;
import com.alnodor.news.core.event.ResetTabEvent;
import com.alnodor.news.core.model.FeedChannelModel;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseFeedFragment extends MvpFragment<CoverContract.CoverView, CoverContract.CoverPresenter>
        implements CoverContract.CoverView,
        FollowedChannelAdapter.OnChannelClickListener {
    private View mParentView;
    private RtlViewPager mFragmentViewPager;
    private MyRecyclerView mFollowedChannelRecyclerView;
    private FollowedChannelAdapter mFollowedChannelAdapter;
    private TabItemLayout tabItemLayout;

    /**
     * Tab titles per channel type, filled in onCreate; the first title exists only when
     * AppGlobals.enablePush is true, so the team list holds 5 or 4 titles, the player list 4 or 3
     * and the coach list 2 or 1.
     */
    private List<String> mPlayerTabList;
    private List<String> mTeamTabList;
    private List<String> mCoachTabList;

    private TopLayoutManager mLinearLayoutManager;

    /**
     * Latest non-empty followed list, sorted in place; the empty branch clears it rather than
     * nulling it, and getAdapterCount and onError read its size.
     */
    private List<FollowedChannelModel> mFollowedChannelData;

    private LiveData<List<FollowedChannelModel>> mLiveData;
    private EmptyView mEmptyView;
    /**
     * Set to the creation time in onCreate and back to 0 in onDestroy; being public and static, it
     * can be read without a reference to the fragment.
     */
    public static long sMainFeedStartTimestamp = 0L;
    private ProgressDialog dialog;

    /**
     * Non-null only between initTeamGuide adding a guide and hideTeamGuide removing it.
     */
    private TeamGuideFragment mTeamGuideFragment;

    /**
     * Stores the major team as a parcelable argument under the key "MajorTeamGsonModel".
     */
    public static BaseFeedFragment newInstance(MajorTeamGsonModel majorTeam) {

        BaseFeedFragment fragment = new BaseFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("MajorTeamGsonModel", majorTeam);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sMainFeedStartTimestamp = System.currentTimeMillis();
        // Pairs with the unregister in onDestroy, so ResetTabEvent reaches onEvent for the whole
        // fragment lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
        // Each list is filled in an anonymous ArrayList subclass's initializer, which runs right
        // here inside onCreate, where getString can already resolve resources.
        mPlayerTabList = new ArrayList<String>(){
            {
                if (AppGlobals.enablePush) {
                    add(getString(R.string.dynamic));
                }
                add(getString(R.string.match_data));
                add(getString(R.string.stats));
                add(getString(R.string.material));
            }
        };

        mTeamTabList = new ArrayList<String>(){
            {
                if (AppGlobals.enablePush) {
                    add(getString(R.string.dynamic));
                }
                add(getString(R.string.top_toolbar_label_gameround));
                add(getString(R.string.match_data));
                add(getString(R.string.top_toolbar_player));
                add(getString(R.string.top_toolbar_label_data));
            }
        };

        mCoachTabList = new ArrayList<String>(){
            {
                if (AppGlobals.enablePush) {
                    add(getString(R.string.dynamic));
                }
                add(getString(R.string.top_toolbar_label_data));
            }
        };

        // observeForever ignores lifecycle state, so changes arrive even while the fragment is
        // stopped; only the removeObserver in onDestroy ends them.
        mLiveData = FollowedChannelDatabase.getInstance(getContext()).followedChannelDao().getAll();
        mLiveData.observeForever(mObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        sMainFeedStartTimestamp = 0L;
        if (mLiveData != null) {
            mLiveData.removeObserver(mObserver);
        }
    }

    private Observer<List<FollowedChannelModel>> mObserver = new Observer<List<FollowedChannelModel>>() {
        @Override
        public void onChanged(List<FollowedChannelModel> models) {
            // Null is handled like an empty list; a non-empty list replaces any guide and empty
            // view with the pager for the first channel after sorting.
            if (models != null && !models.isEmpty()) {
                // 显示数据
                hideTeamGuide();
                if (mEmptyView.isShowing()) {
                    mEmptyView.show(false);
                }
                setup(false, null);
                mFollowedChannelData = models;

                // Sorting uses FollowedChannelModel's natural ordering; if it throws, the trace is
                // printed and the database order is kept, so a first item is still selected.
                try {
                    Collections.sort(mFollowedChannelData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Marking the first channel selected before handing the list to the adapter
                // highlights the same channel whose tabs setupData builds, and scrolling to 0
                // keeps it in view.
                FollowedChannelModel channelModel = mFollowedChannelData.get(0);
                channelModel.isSelected = true;
                mFollowedChannelAdapter.setData(mFollowedChannelData);
                mFollowedChannelRecyclerView.scrollToPosition(0);
                setupData(channelModel);
                // A host activity implementing TitleMarkListener receives the channel count, e.g.
                // 3 after three follows, and 0 from the empty branch.
                if (getContext() instanceof TitleMarkListener) {
                    ((TitleMarkListener)getContext()).onChanged(mFollowedChannelData.size());
                }
            } else {
                // 显示空数据
                if (mFollowedChannelData != null && !mFollowedChannelData.isEmpty()) {
                    mFollowedChannelData.clear();
                }
                // The adapter and pager are created in initView, hence the null checks; removing
                // the pager adapter drops the previous channel's pages.
                if (mFollowedChannelAdapter != null) {
                    mFollowedChannelAdapter.clear();
                }
                if (mFragmentViewPager != null) {
                    mFragmentViewPager.setAdapter(null);
                }
                // The preference flag picks the empty state: true shows the team guide with the
                // empty view hidden, false shows the empty view and requests a cover, whose
                // failure returns through onError.
                if (PreferenceUtil.getBoolean(getContext(), "af_followed_channel_init", false)) {
                    initTeamGuide();
                    mEmptyView.show(false);
                } else {
                    mEmptyView.show(true);
                    request();
                }

                if (getContext() instanceof TitleMarkListener) {
                    ((TitleMarkListener)getContext()).onChanged(0);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 from a started activity triggers a fresh cover request with the
        // empty view shown.
        if (resultCode == 200) {
            setup(false, null);
            request();
            this.showEmptyView(true);
        }
    }

    public CoverContract.CoverPresenter createMvpPresenter() {
        return new FollowedChannelPresenter(getRequestTag());
    }

    /**
     * The root is kept so initTeamGuide can size the guide to its height.
     */
    protected void initView(View rootView) {
        mParentView = rootView;
        initListView(rootView);
    }

    protected int getLayoutId() {
        return com.quaderel.news.feed.R.layout.fragment_base_feed;
    }

    protected void setListener() {

    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // In RTL the selected index is mirrored. With 4 tabs, position 0 selects 3
        // and position 3 selects 0.
        public void onPageSelected(int position) {
            if (LocaleUtil.isRtl(getActivity())) {
                int selIndex = mFragmentViewPager.getAdapter().getCount() - 1 - position;
                tabItemLayout.setRtlItemSelected(selIndex);
            } else {
                tabItemLayout.setRtlItemSelected(position);
            }
        }

        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initListView(View rootView) {
        mFragmentViewPager = rootView.findViewById(com.quaderel.news.feed.R.id.view_pager);
        // Keeps one page on each side of the current one alive, so moving to a neighbouring tab
        // does not recreate its fragment.
        mFragmentViewPager.setOffscreenPageLimit(1);
        mFragmentViewPager.setOnPageChangeListener(onPageChangeListener);
        mFragmentViewPager.setCurrentItem(0);


        tabItemLayout = rootView.findViewById(R.id.tab_layout);
        // A tab click moves the pager to the same index and marks that tab; the page change
        // listener then updates the tab again once the page is selected.
        tabItemLayout.setTabItemLayoutListener(new TabItemLayout.TabItemLayoutListener() {
            @Override
            public void onItemClicked(int index) {
                mFragmentViewPager.setCurrentItem(index);
                tabItemLayout.setItemSelected(index);
            }
        });

        mFollowedChannelRecyclerView = rootView.findViewById(com.quaderel.news.feed.R.id.fav_list);

        // Starts without data until the observer calls setData; this fragment receives channel
        // clicks as the adapter's OnChannelClickListener.
        mFollowedChannelAdapter = new FollowedChannelAdapter(getContext(), this, null);
        mLinearLayoutManager = new TopLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFollowedChannelRecyclerView.setLayoutManager(mLinearLayoutManager);
        mFollowedChannelRecyclerView.setAdapter(mFollowedChannelAdapter);
        mFollowedChannelRecyclerView.setVisibility(View.VISIBLE);
        rootView.findViewById(com.quaderel.news.feed.R.id.divider).setVisibility(View.VISIBLE);

        mEmptyView = rootView.findViewById(com.quaderel.news.feed.R.id.view_list_empty_layout);
        // Hidden until the observer or onError decides what the empty state shows.
        mEmptyView.show(false);
    }

    public void setup(boolean refresh, TeamGuideModel model) {
    }

    /**
     * Replaces whatever sits in the guide frame with a new TeamGuideFragment sized to the root
     * view's current height; does nothing without a FragmentManager.
     */
    private void initTeamGuide() {
        if (getFragmentManager() == null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction qt = getFragmentManager().beginTransaction();
        mTeamGuideFragment = TeamGuideFragment.getInstance(mParentView.getHeight(), false);
        qt.replace(com.quaderel.news.feed.R.id.team_guide_frame_layout, mTeamGuideFragment);
        qt.commit();
    }

    /**
     * Removes the guide only if one was added, then forgets it, so repeated calls do nothing.
     */
    private void hideTeamGuide() {
        if (getFragmentManager() == null || mTeamGuideFragment == null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction qt = getFragmentManager().beginTransaction();
        qt.remove(mTeamGuideFragment);
        qt.commit();
        mTeamGuideFragment = null;
    }

    /**
     * Each call builds a new TabPagerAdapter from the channel's type, id and channel_id, replacing
     * the previous channel's pages; the child fragment manager makes the page fragments belong to
     * this fragment.
     */
    private void setupData(FollowedChannelModel model) {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), model.type, model.id, model.channel_id);
        mFragmentViewPager.setAdapter(pagerAdapter);
        // Titles follow the type "team", "player" or "coach"; a bar with one title is hidden, e.g.
        // a coach with push disabled shows only its data page and no bar. Any other type gets the
        // pager but leaves the tab bar as it was.
        if ("team".equals(model.type)) {
            tabItemLayout.setupData(mTeamTabList, 0);
            if (mTeamTabList.size() == 1){
                tabItemLayout.setVisibility(View.GONE);
            } else {
                tabItemLayout.setVisibility(View.VISIBLE);
            }
        } else if ("player".equals(model.type)) {
            tabItemLayout.setupData(mPlayerTabList, 0);
            if (mPlayerTabList.size() == 1){
                tabItemLayout.setVisibility(View.GONE);
            } else {
                tabItemLayout.setVisibility(View.VISIBLE);
            }
        } else if ("coach".equals(model.type)) {
            tabItemLayout.setupData(mCoachTabList, 0);
            if (mCoachTabList.size() == 1){
                tabItemLayout.setVisibility(View.GONE);
            } else {
                tabItemLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The index selects the channel item, and the pager is rebuilt with that channel's tabs.
     */
    public void selectTeam(int index) {
        mFollowedChannelAdapter.selectItem(index);
        setupData((FollowedChannelModel) mFollowedChannelAdapter.getChannels().get(index));
    }

    /**
     * Results come back through CoverView callbacks such as onError.
     */
    private void request() {
        getMvpPresenter().loadCover(getContext());
    }

    /**
     * Rebuilds the pager for the tapped channel, looked up by position in the adapter's own list.
     */
    public void onItemViewClick(int position) {
        FollowedChannelModel eventChannelModel = (FollowedChannelModel) mFollowedChannelAdapter.getChannels().get(position);

        setupData(eventChannelModel);
    }

    public void onEvent(ResetTabEvent event) {
        // Sends the pager back to its first page; when already there, nothing changes.
        if (mFragmentViewPager != null && mFragmentViewPager.getCurrentItem() > 0) {
            mFragmentViewPager.setCurrentItem(0);
        }
    }

    public void showEmptyView(boolean visible) {
        mEmptyView.show(visible);
    }

    public void onError(VolleyError error) {
        // Errors change the screen only when no channels are followed; otherwise the pager keeps
        // showing.
        if (mFollowedChannelData == null || mFollowedChannelData.size() < 1) {
            if (CommonUtils.isNetworkError(error)) {
                mEmptyView.showNothingData(com.quaderel.news.feed.R.drawable.no_network,
                        getString(com.quaderel.news.feed.R.string.network_disable),
                        getString(com.quaderel.news.feed.R.string.refresh_retry));
            } else if (error == null) {
                //empty
                mEmptyView.show(false);
                // A null error means there was nothing to show: the guide replaces the empty view,
                // and the early return skips the toast and retry handler.
                initTeamGuide();
                return;
            } else {
                mEmptyView.showNothingData(com.quaderel.news.feed.R.drawable.no_network,
                        getString(com.quaderel.news.feed.R.string.request_info_failed),
                        getString(com.quaderel.news.feed.R.string.refresh_retry));
            }
            // The toast and retry handler follow both failure messages; retry shows the empty view
            // and repeats the request.
            CommonUtils.showToast(getActivity(), getString(com.quaderel.news.feed.R.string.request_failed_retrynodata));

            mEmptyView.setOnRefresh(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEmptyView.show(true);
                    request();
                }
            });
        }
    }

    /**
     * Same display as onError's generic failure, but shown regardless of followed data.
     */
    public void onTeamGuideError() {
        mEmptyView.showNothingData(com.quaderel.news.feed.R.drawable.no_network,
                getString(com.quaderel.news.feed.R.string.request_info_failed),
                getString(com.quaderel.news.feed.R.string.refresh_retry));
        CommonUtils.showToast(getActivity(), getString(com.quaderel.news.feed.R.string.request_failed_retrynodata));

        mEmptyView.setOnRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyView.show(true);
                request();
            }
        });
    }

    public void setFeedData(ArrayList<FeedChannelModel> channels) {

    }

    public void setHomeTeamData(ArrayList<FeedChannelModel> team) {

    }

    /**
     * 0 before the first non-empty emission and after the list empties.
     */
    public int getAdapterCount() {
        if (mFollowedChannelData == null) {
            return 0;
        }
        return mFollowedChannelData.size();
    }

    /**
     * One dialog is created lazily and reused, and it is shown only when not already showing, so
     * repeated calls never stack dialogs.
     */
    public void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
