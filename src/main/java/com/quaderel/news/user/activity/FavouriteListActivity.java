/*
 * Shows the user's favourites as two swipeable tabs, news and video, with a title-bar button that
 * switches the tab fragments in and out of edit mode through showFlag. The static delFlag records
 * whether edit mode is on, and onDestroy clears it. Data loads through the presenter when the
 * activity is created, again at once on FavouriteListReloadEvent, or on the next onResume after
 * FavouriteListChangedEvent sets mNeedRefresh. The presenter answers through setTitleView, which
 * clears that flag. A page-change listener switches the swipe-back edge mode depending on the
 * selected page.
 */
package com.quaderel.news.user.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.R;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.FavouriteListContract;
import com.quaderel.news.user.adapter.FavouritePagerAdapter;
import com.quaderel.news.user.login.FavouriteListPresenter;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.news.view.TabPageIndicator;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.event.FavouriteListChangedEvent;
import com.alnodor.news.core.event.FavouriteListReloadEvent;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;

import de.greenrobot.event.EventBus;

public class FavouriteListActivity extends LeftRightActivity<FavouriteListContract.View2, FavouriteListContract.Presenter> implements FavouriteListContract.View2 {

    /**
     * Static, so it outlives this instance; onDestroy resets it so the next screen opens out of
     * edit mode.
     */
    public static boolean delFlag = false;
    private RtlViewPager mViewContainer;
    private TabPageIndicator mIndicator;
    private FavouritePagerAdapter mAdapter;

    private TitleView mTitleView;
    /**
     * Set by FavouriteListChangedEvent and cleared in setTitleView, so onResume reloads only after
     * a change.
     */
    private boolean mNeedRefresh;
    private boolean mFlag;

    /**
     * Right click passes !delFlag to each fragment, sets the button label and then flips delFlag;
     * starting from false, the fragments get true and the label becomes favourite_edit.
     */
    private TitleView.BaseTitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {

        @Override
        public void onRightClicked() {
            mAdapter.getFragment(0).showFlag(!delFlag);
            mAdapter.getFragment(1).showFlag(!delFlag);
            mAdapter.getFragment(2).showFlag(!delFlag);

            if (delFlag) {
                mTitleView.setRightButton(getResources().getString(R.string.edit));
            } else {
                mTitleView.setRightButton(getResources().getString(R.string.favourite_edit));
            }
            delFlag = !delFlag;
        }

        @Override
        public void onLeftClicked() {
            finish();
        }
    };


    @Override
    public FavouriteListContract.Presenter createMvpPresenter() {
        return new FavouriteListPresenter(getRequestTag());
    }

    @Override
    protected void setListener() {
        mTitleView.setTitleViewListener(mTitleViewListener);
        // Starting from delFlag false, both tabs get showFlag(true), the label becomes fav_done
        // and delFlag turns true; a second click reverses this and restores the edit label.
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {

            @Override
            public void onRightClicked() {
                super.onRightClicked();
                mAdapter.getFragment(0).showFlag(!delFlag);
                mAdapter.getFragment(1).showFlag(!delFlag);


                if (delFlag) {
                    mTitleView.setRightButton(getResources().getString(R.string.edit));
                } else {
                    mTitleView.setRightButton(getResources().getString(R.string.fav_done));
                }
                delFlag = !delFlag;
                mFlag = !mFlag;
            }

            @Override
            public void onLeftClicked() {
                finishActivity();
            }
        });

        // The layout is looked up again on every page selection; other pages, or fullSlide
        // returning false, get edge mode 1.
        mViewContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Full-screen swipe-back only on the first page
                if (position == 0 && fullSlide()) {
                    ParallaxHelper.getParallaxBackLayout(FavouriteListActivity.this, true).setEdgeMode(0);
                } else {
                    ParallaxHelper.getParallaxBackLayout(FavouriteListActivity.this, true).setEdgeMode(1);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The title array sets how many tabs the adapter and indicator show: two.
        String[] titles = new String[]{getString(R.string.fav_news), getString(R.string.fav_video)};

        mViewContainer = (RtlViewPager) findViewById(R.id.base_tournament_container);
        mIndicator = (TabPageIndicator) findViewById(R.id.base_news_indicator);
        mAdapter = new FavouritePagerAdapter(this, getSupportFragmentManager(), titles);
        mViewContainer.setAdapter(mAdapter);
        mViewContainer.setVisibility(View.VISIBLE);
        // Keeps pages up to two positions away from the current one alive, so both tabs stay
        // created while the user swipes.
        mViewContainer.setOffscreenPageLimit(2);
        mIndicator.setViewPager(mViewContainer);

        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitle(getResources().getString(R.string.my_fav));
        // The label starts as favourite_edit, which matches delFlag being false.
        mTitleView.setRightButton(getString(R.string.favourite_edit));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favourite_list;
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before loadData means any reload or change event posted while loading
        // reaches this activity.
        EventBus.getDefault().register(this);
        getMvpPresenter().loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload happens only when a change was flagged while the screen was in the background.
        if (mNeedRefresh) {
            getMvpPresenter().loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared edit flag is cleared before this instance stops receiving events.
        delFlag = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * This event reloads immediately, while FavouriteListChangedEvent defers the reload to onResume.
     */
    public void onEvent(FavouriteListReloadEvent e) {
        getMvpPresenter().loadData();
    }

    /**
     * Only marks the list as stale; onResume does the reload.
     */
    public void onEvent(FavouriteListChangedEvent event) {
        mNeedRefresh = true;
    }

    @Override
    public void setTitleView(boolean flag) {
        // When flag is true the right button is set with 0; in both cases the pending-refresh mark
        // is cleared, so the next onResume does not reload again.
        if(flag) {
            mTitleView.setRightButton(0);
        }
        mNeedRefresh = false;
    }

    @Override
    public void finish() {
        // Only delegates, so finishActivity and the title-bar listeners end in the normal activity
        // finish.
        super.finish();
    }
}
