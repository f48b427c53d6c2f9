/*
 * Runs the main news screen: a horizontal navigation strip kept in step with a ViewPager of tab
 * pages, plus a banner that offers ad-free time for watching a rewarded ad. Setup is posted from
 * onActivityCreated. It inflates the banner, fills AppGlobals.mainTabs from saved menus if needed,
 * copies the tabs into mData, and builds the pager and strip from them. Page changes mark badges
 * as seen, scroll the strip and post IntBoolIntHolder on the EventBus. A rewarded ad is preloaded
 * in initView, and isCacheAds tells the startup show attempt apart from a trial started in the
 * dialog, which mHandler ends after five seconds.
 */
package com.quaderel.news.news.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.adapter.NaviAdapter;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.NaviModel;
import com.quaderel.news.model.db.TabsDbModel;
import com.quaderel.news.model.gson.MenusGsonModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.TabsPagerAdapter;
import com.quaderel.news.news.contract.EmptyContract;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.recyclerview.TopLayoutManager;
import com.alnodor.news.core.event.BooleanEvent;
import com.alnodor.news.core.event.IntBoolIntHolder;
import com.alnodor.news.core.event.IntIndex;
import com.alnodor.news.core.event.IntPosition;
import com.alnodor.news.core.event.ResetTabEvent;
import com.ralvador.ads.sdk.AdsStorage;
import com.ralvador.ads.sdk.event.AdsEvent;
import com.ralvador.ads.sdk.event.AdsVipEvent;
import com.ralvador.ads.sdk.ui.RemoveAdsTrialDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.quaderel.news.news.presenter.MainNewsPresenterImpl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainNewsFragment extends MvpFragment<EmptyContract.View2, EmptyContract.Presenter> implements View.OnClickListener, ViewPager.OnPageChangeListener, EmptyContract.View2 {
    // Releated navigation ui
    private RecyclerView mRecyclerView;
    private TopLayoutManager mLayoutManager;
    private NaviAdapter mNavigationAdapter;
    private RtlViewPager mViewPager;
    private TabsPagerAdapter adapter;
    /**
     * Page indexes already selected at least once. onPageSelected reports firstVisit from
     * membership here, and each index is added only once.
     */
    private List<Integer> refreshList = new ArrayList<>();
    /**
     * Copy of AppGlobals.mainTabs taken during setup. Pager pages and strip items are both indexed
     * by position in this list.
     */
    private List<TabsDbModel> mData;

    /**
     * The stub is inflated once in setupViews into rlFreeVip, the ad-free banner. ivFreeVip is its
     * spinner image, visible only while a trial waits for the ad.
     */
    private ViewStub vsFreeVip;
    private RelativeLayout rlFreeVip;
    private UnifyImageView ivFreeVip;
    private RemoveAdsTrialDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Resets the stored current tab to the first page, matching setCurrentItem(0) in the
        // posted setup.
        PreferenceUtil.setCurrentTab(getContext(), 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Setup runs in a post so that the view is attached first. The isAdded check skips it if
        // the fragment was detached before the post ran.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()){
                    return;
                }
                // setupViews must run before anything touches rlFreeVip. setupScreenFragments may
                // fill AppGlobals.mainTabs from saved menus before it is copied below.
                setupViews();
                setupScreenFragments();

                // A null global list becomes an empty list, so the size checks and the adapter
                // never see null.
                mData = AppGlobals.mainTabs != null ? new ArrayList<>(AppGlobals.mainTabs) : new ArrayList<TabsDbModel>();

                adapter = new TabsPagerAdapter(getActivity(), getChildFragmentManager(), mData);
                mViewPager.setAdapter(adapter);
                mViewPager.setCurrentItem(0);

                if (mData.size() > 0) {
                    TabsDbModel tab = mData.get(0);
                    // Tells listeners the first tab is showing, with the first-visit flag false.
                    // Index 0 is not yet in refreshList at this point.
                    EventBus.getDefault().post(new IntBoolIntHolder(tab != null ? tab.id : 0, false, 0));

                    List<NaviModel> list = new ArrayList<>();
                    int size = mData.size();

                    for (int i = 0; i < size; i++) {
                        TabsDbModel model = mData.get(i);
                        if (model == null) {
                            continue;
                        }
                        NaviModel naviModel = new NaviModel();
                        naviModel.text = model.label;
                        // A top_comment tab gets a dot (badge 1) when its updated_at is newer than
                        // the timestamp stored on its last view, e.g. stored 100 and updated_at
                        // 150 gives a dot. Any other tab keeps its badge count until
                        // onPageSelected writes its per-id flag.
                        if (model.badge != 0) {
                            if ("top_comment".equals(model.type)) {
                                if (PreferenceUtil.getLong(getContext(), "af_top_comment_timestamp", 0) < model.updated_at) {
                                    naviModel.badge = 1;
                                }
                            } else {
                                if (!PreferenceUtil.getBoolean(getContext(), "has_navigation_showed_" + model.id, false)) {
                                    naviModel.badge = model.badge;
                                }
                            }
                        }
                        // Only the first item starts selected, matching pager page 0.
                        if (i == 0) {
                            naviModel.isSelect = true;
                        }
                        list.add(naviModel);
                    }
                    mNavigationAdapter = new NaviAdapter(getActivity(), list, naviClickListener);
                    mRecyclerView.setAdapter(mNavigationAdapter);
                }
                // Users without ad removal or VIP get a show attempt at startup, with isCacheAds
                // true so the show callbacks skip trial bookkeeping. If the ad has not loaded
                // since initView, showRewardedVideo only logs and returns.
                if(!AdsStorage.isRemoveAdsActive(getContext())&& !CommonUtils.isVipUser(getContext())){
                    isCacheAds = true;
                    showRewardedVideo();
                }
                // The dialog is built here, after the banner exists, because onClick relies on
                // mDialog.
                initTrialDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts whether this screen is hidden: false here on resume, true in onPause.
        if (isVisible() && isResumed()) {
            EventBus.getDefault().post(new BooleanEvent(false));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible() && !isResumed()) {
            EventBus.getDefault().post(new BooleanEvent(true));
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no events arrive during teardown. clearTabs runs only if the
        // posted setup created the adapter.
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.clearTabs();
        }
        super.onDestroy();
    }

    @Override
    public EmptyContract.Presenter createMvpPresenter() {
        return new MainNewsPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView(View parent) {
        mViewPager = (RtlViewPager) parent.findViewById(R.id.base_news_container);
        // An offscreen limit of 1 keeps only the neighbours of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(5);
        mRecyclerView = (RecyclerView) parent.findViewById(R.id.recyclerview);
        vsFreeVip = (ViewStub) parent.findViewById(R.id.vs_free_vip);
        mLayoutManager = new TopLayoutManager(getContext());
        mLayoutManager.setOrientation(TopLayoutManager.HORIZONTAL);
        // Loading starts as soon as the views are found, so the ad may be ready when setup or a
        // trial tries to show it.
        loadRewardedAd();
    }

    private RewardedAd mRewardedAd;
    private void loadRewardedAd() {
        // A load starts only while no ad is held. The result arrives asynchronously in mRewardedAd
        // and is cleared on failure, so a later call starts a new load.
        if (mRewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new RewardedAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    LogUtils.logDebug(TAG,loadAdError.getMessage());
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    mRewardedAd = rewardedAd;
                }
            });
        }
    }

    /**
     * Returns without effect when no ad is loaded. Otherwise it attaches callbacks and shows the
     * ad. The callbacks do trial work only when isCacheAds is false, and they remove the pending
     * timeout so ResetAdsRunnable does not also fire.
     */
    private void showRewardedVideo() {
        if (mRewardedAd == null) {
            LogUtils.logDebug("TAG", "The rewarded ad wasn't ready yet.");
            return;
        }
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                LogUtils.logDebug(TAG,"onAdShowedFullScreenContent");
                if(!isCacheAds){
                    showRewardedVideo();
                    mHandler.removeCallbacks(runnable);
                    new SensorsTracker.SensorsEventBuilder().
                            put("action","show").
                            put("af_id", CommonUtils.getAppsFlyerId(getContext())).
                            setEventName("af_ads_free").send(BaseApplication.getCurrentApplication());
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                LogUtils.logDebug(TAG,"onAdFailedToShowFullScreenContent");
                // A failed show discards the ad. Unlike dismissal, no reload starts here, so the
                // next load waits for another loadRewardedAd call.
                mRewardedAd = null;
                if(!isCacheAds){
                    mHandler.removeCallbacks(runnable);
                    setHintRefresh(false);
                    CommonUtils.showToast(R.string.trial_hint);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // An ad object is shown once, so the reference is cleared and a fresh load is
                // started on dismissal.
                mRewardedAd = null;
                LogUtils.logDebug(TAG,"onAdDismissedFullScreenContent");
                loadRewardedAd();
                if(!isCacheAds){
                    mHandler.removeCallbacks(runnable);
                    setHintRefresh(false);
                }
            }
        });

        mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                LogUtils.logDebug("TAG","The user earned the reward.");
                // The reward grants ad-free time only while the banner is visible. It stores the
                // start date and posts AdsEvent, which onEvent(AdsEvent) in this class also
                // handles by hiding the banner.
                if(rlFreeVip.getVisibility() == View.VISIBLE){
                    AdsStorage.setRemoveAdsStartDate(getContext(), System.currentTimeMillis());
                    EventBus.getDefault().post(new AdsEvent());
                    rlFreeVip.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the trial dialog only while the spinner is not visible, so taps during a pending
        // trial are ignored.
        if (v.getId() == R.id.rl_free_vip && ivFreeVip.getVisibility() != View.VISIBLE) {
            mDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_news_layout;
    }

    private NaviAdapter.OnItemViewClickListener naviClickListener = new NaviAdapter.OnItemViewClickListener() {
        @Override
        public void onItemViewClick(int i) {
            // Jumps to the page without smooth scrolling. onPageSelected then updates the strip.
            mViewPager.setCurrentItem(i, false);
        }
    };

    private final String TAG = "MainNewsFragment";
    @Override
    public void onPageSelected(int i) {
        // Before setup has built the strip adapter, or while the activity is finishing, selection
        // changes are ignored.
        if (mNavigationAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        boolean firstVisit = !refreshList.contains(i);
        if (firstVisit) {
            refreshList.add(i);
        }
        PreferenceUtil.setCurrentTab(getContext(), i);
        // The page index is appended to the event name, e.g. page 2 gives "main_top_tab_show_2".
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "main_top_tab_show_" + i);
        try {
            JSONObject props = new JSONObject();
            props.put("tab_name", adapter.getPageTitle(i));
            SensorsTracker.track(BaseApplication.getCurrentApplication(), "news_tab_click", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TabsDbModel tab = null;
        if (LocaleUtil.isRtl(getActivity())) {
            // In RTL the pager index is mirrored into a strip index, e.g. with 5 items page 0 maps
            // to 4. The mirrored value then drives the tab lookup, selection, scroll and posted
            // event.
            i = mNavigationAdapter.getItemCount() - 1 - i;
            if (i < mData.size()) {
                tab = mData.get(i);
                // Viewing a badged tab records it as seen. For top_comment, storing updated_at
                // makes the setup check fail next time. Other tabs set their per-id flag.
                if (tab.badge != 0) {
                    if ("top_comment".equals(tab.type)) {
                        PreferenceUtil.putLong(getContext(), "af_top_comment_timestamp", tab.updated_at);
                    } else {
                        PreferenceUtil.putBoolean(getContext(), "has_navigation_showed_" + tab.id, true);
                    }
                }
            }
            mNavigationAdapter.selectItem(i);
            // The offset is half the screen width minus 50dp, e.g. a 1080px screen with 50dp at
            // 150px gives 390px, which puts the item near the middle of the strip.
            int dp = CommonUtils.dp2px(getActivity(), 50);
            int scrollDis = CommonUtils.getScreenSize(getActivity())[0] / 2 - dp;
            mLayoutManager.scrollToPositionWithOffset(i, scrollDis);
        } else {
            mNavigationAdapter.selectItem(i);
            if (i < mData.size()) {
                tab = mData.get(i);
                if (tab.badge != 0) {
                    if ("top_comment".equals(tab.type)) {
                        PreferenceUtil.putLong(getContext(), "af_top_comment_timestamp", tab.updated_at);
                    } else {
                        PreferenceUtil.putBoolean(getContext(), "has_navigation_showed_" + tab.id, true);
                    }
                }
            }
            int dp = CommonUtils.dp2px(getActivity(), 50);
            int scrollDis = CommonUtils.getScreenSize(getActivity())[0] / 2 - dp;
            mLayoutManager.scrollToPositionWithOffset(i, scrollDis);
        }
        // Posts the tab id (0 when the index is past mData), whether this is a first visit, and
        // the possibly mirrored index.
        EventBus.getDefault().post(new IntBoolIntHolder(tab != null ? tab.id : 0, firstVisit, i));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing the fragment broadcasts the same hidden flag as onResume and onPause.
        EventBus.getDefault().post(new BooleanEvent(hidden));
    }

    private void setupViews() {
        // A ViewStub can be inflated only once. This runs from the single posted setup.
        rlFreeVip = (RelativeLayout) vsFreeVip.inflate();
        ivFreeVip = rlFreeVip.findViewById(R.id.iv_free_vip);
        if(!AdsStorage.isRemoveAdsActive(getContext()) && !CommonUtils.isVipUser(getContext())){
            rlFreeVip.setVisibility(View.VISIBLE);
            rlFreeVip.setOnClickListener(this);
        }else{
            rlFreeVip.setVisibility(View.GONE);
        }
    }

    private void setupScreenFragments() {
        // Falls back to saved menus, then requests a fetch if the list is still empty. The fetch
        // is not awaited, so setup copies whatever mainTabs holds now. A still-null list skips the
        // global tracking below.
        if (AppGlobals.mainTabs == null || AppGlobals.mainTabs.isEmpty()) {
            MenusGsonModel menusGsonModel = PreferenceUtil.getMenus(getActivity());
            if (menusGsonModel != null) {
                AppGlobals.mainTabs = menusGsonModel.news;
            }

            if (AppGlobals.mainTabs == null || AppGlobals.mainTabs.isEmpty()) {
                CommonUtils.fetchMenus(getActivity());
            }

            if (AppGlobals.mainTabs == null) {
                return;
            }
        }

        // The pending flag is cleared before tracking, so the global event is attempted once even
        // if the track call throws.
        if (getActivity() != null && PreferenceUtil.shouldTrackGlobal(getActivity())) {
            PreferenceUtil.setGlobalTrackPending(getActivity(), false);
            try {
                SensorsDataAPI sdAPI = SensorsDataAPI.sharedInstance(getActivity());
                if (sdAPI != null) {
                    sdAPI.track("global", new JSONObject());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
    }

    public void onEvent(AdsEvent event) {
        // The banner change goes through the UI thread because the event may be delivered on
        // another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlFreeVip.setVisibility(View.GONE);
            }
        });
    }
    /**
     * True while no trial is waiting. It is false from onTrialContinue until the ad fails, is
     * dismissed, or the timeout runs.
     */
    private boolean isCacheAds = true;
    private void initTrialDialog() {
        mDialog = new RemoveAdsTrialDialog(getContext(), new RemoveAdsTrialDialog.RemoveAdsTrialListener() {
            @Override
            public void onTrialContinue(View v) {
                // Shows the spinner, marks the trial pending and arms a 5000 ms timeout before
                // trying to show. If no ad is loaded, only the timeout ends the trial.
                setHintRefresh(true);
                isCacheAds = false;
                mHandler.postDelayed(runnable, 5 * 1000);
                showRewardedVideo();
                mDialog.dismiss();
            }

            @Override
            public void onTrialCancel(View v) {
                setHintRefresh(false);
                mDialog.dismiss();
            }
        });
    }

    /**
     * With true, it swaps the banner to the loading background and starts the refresh icon. With
     * false, it restores the free-VIP background and hides the icon. It returns early when the
     * fragment is not added, since getResources needs an attached fragment.
     */
    private void setHintRefresh(boolean visible){
        if(!isAdded()){
            return;
        }
        if(visible){
            rlFreeVip.setBackground(getResources().getDrawable(R.drawable.icon_vip_loading));
            ivFreeVip.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().loadResource(getContext(), R.drawable.icon_ads_refresh, R.drawable.icon_ads_refresh, R.drawable.icon_ads_refresh,
                    ivFreeVip, false, 0F, 5, true);
        }else{
            rlFreeVip.setBackground(getResources().getDrawable(R.drawable.icon_free_vip));
            ivFreeVip.setVisibility(View.INVISIBLE);
        }
    }

    private Handler mHandler = new Handler();
    // Posted when a trial starts; gives up waiting for the rewarded ad after the delay
    private ResetAdsRunnable runnable = new ResetAdsRunnable();

    /**
     * Trial timeout: clears the pending state, restores the banner and shows the trial hint toast.
     */
    private class ResetAdsRunnable implements Runnable{
        @Override
        public void run() {
            isCacheAds = true;
            setHintRefresh(false);
            CommonUtils.showToast(R.string.trial_hint);
        }
    }

    public void onEvent(IntPosition position){
        // Only a position-0 request is answered, with the current page index.
        if(position.position == 0){
            EventBus.getDefault().post(new IntIndex(mViewPager.getCurrentItem()));
        }
    }

    public void onEvent(ResetTabEvent event) {
        // Returns to the first page only when another page is showing.
        if (mViewPager != null && mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(0);
        }
    }

    public void onEvent(AdsVipEvent event){
        // Re-shows the banner in its idle state when it exists, is hidden and the user is not VIP.
        if(rlFreeVip != null && rlFreeVip.getVisibility() != View.VISIBLE && !CommonUtils.isVipUser(getContext())){
            rlFreeVip.setVisibility(View.VISIBLE);
            setHintRefresh(false);
        }
    }
}
