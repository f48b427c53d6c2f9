/*
 * Shows the user's notifications in a three-page pager of reply, prime and system tabs, each with
 * a badge fed by counts stored through PreferenceUtil. initView picks the opening page from the
 * first non-zero count in the order up, reply, system. When every count is zero, the tab named by
 * the NotifySchemer parsed in onCreate decides instead. The tab layout and pager are kept in step
 * through onItemClicked and onPageSelected. Leaving a page hides its badge and resets its stored
 * count to zero.
 */
package com.quaderel.news.user.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.R;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.NotifyContract;
import com.quaderel.news.user.adapter.NotifyPagerAdapter;
import com.quaderel.news.user.login.NotifyPresenterImpl;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.news.view.TabItemLayout;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UserInfoBadgeView;
import com.alnodor.news.core.scheme.NotifySchemer;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;

import java.util.ArrayList;

public class NotifyActivity extends LeftRightActivity<NotifyContract.NotifyView,NotifyContract.NotifyPresenter> implements ViewPager.OnPageChangeListener, NotifyContract.NotifyView , TabItemLayout.TabItemLayoutListener {

    private TitleView mTitle;

    private RtlViewPager mViewPager;

    private TabItemLayout mTabLayout;

    private UserInfoBadgeView mBadgeReply, mBadgeUp, mBadgeSystem;

    private NotifySchemer mSchemer;

    private boolean isFirst = true;

    /**
     * Index of the page currently shown; onPageSelected reads it before updating it, so there it
     * names the page being left.
     */
    private int mPosition;


    @Override
    public NotifyContract.NotifyPresenter createMvpPresenter() {
        return new NotifyPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView() {
        mTitle = (TitleView) findViewById(R.id.titlebar_layout);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        mViewPager = (RtlViewPager) findViewById(R.id.view_pager);
        // This order fixes the page indices used below: 0 reply, 1 prime (the up count), 2 system.
        mTabLayout.setupData(new ArrayList<String>() {{
            add(getString(R.string.replyme));
            add(getString(R.string.prime));
            add(getString(R.string.system));
        }}, 2);

        mViewPager.setAdapter(new NotifyPagerAdapter(this, getSupportFragmentManager())); // 给ViewPager设置适配器
        mViewPager.setOffscreenPageLimit(3); // 设置缓存页面的数量
        mTitle.setLeftButton(R.drawable.return_btn_style); // 设置左边的返回箭头
        mTitle.setTitle(getString(R.string.my_notify));//设置标题
        mBadgeReply = new UserInfoBadgeView(this, mTabLayout.getTabItem(0) == null ? mTabLayout.getTabItem(0) : mTabLayout.getTabItem(0).getTextView());
        mBadgeUp = new UserInfoBadgeView(this, mTabLayout.getTabItem(1) == null ? mTabLayout.getTabItem(1) : mTabLayout.getTabItem(1).getTextView());
        mBadgeSystem = new UserInfoBadgeView(this, mTabLayout.getTabItem(2) == null ? mTabLayout.getTabItem(2) : mTabLayout.getTabItem(2).getTextView());
        // Counts are read once here; while the screen is open, badges only change by being hidden
        // on a page change.
        int reply = PreferenceUtil.getReplyNotifyCount(this);
        int up = PreferenceUtil.getUpNotifyCount(this);
        int system = PreferenceUtil.getSystemNotifyCount(this);

        if (reply > 0) {
            // Counts above 999 are capped for display, so 1500 shows as "999"; a count of zero or
            // less hides the badge.
            mBadgeReply.setText(String.valueOf(reply > 999 ? 999 : reply));
            mBadgeReply.show();
        } else {
            mBadgeReply.hide();
        }

        if (up > 0) {
            mBadgeUp.setText(String.valueOf(up > 999 ? 999 : up));
            mBadgeUp.show();
        } else {
            mBadgeUp.hide();
        }

        if (system > 0) {
            mBadgeSystem.setText(String.valueOf(system > 999 ? 999 : system));
            mBadgeSystem.show();
        } else {
            mBadgeSystem.hide();
        }

        // The opening page favours the up count, then reply, then system; up 0, reply 4, system 7
        // opens page 0 with the reply and system badges visible.
        if (up > 0) {
            mPosition = 1;
        } else if (reply > 0) {
            mPosition = 0;
        } else if (system > 0) {
            mPosition = 2;
        } else {
            // Only with every count at zero does the scheme's tab decide: "reply" gives 0, "up"
            // gives 1, and "system" or any other value gives 2.
            switch (mSchemer.tab) {
                case "reply":
                    isFirst = false;
                    mPosition = 0;
                    break;
                case "up":
                    mPosition = 1;
                    break;
                case "system":
                    mPosition = 2;
                    break;
                default:
                    mPosition = 2;
                    break;
            }
        }
        // Pager and tab selection are set together so both show the same page.
        mViewPager.setCurrentItem(mPosition);
        mTabLayout.setItemSelected(mPosition);
    }

    @Override
    protected void setListener() {
        mTabLayout.setTabItemLayoutListener(this);
        mViewPager.setOnPageChangeListener(this);
        mTabLayout.setTabItemLayoutListener(this);
        mTitle.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finishActivity();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify;
    }

    @Override
    public void onItemClicked(int position) {
        // A tab tap moves the pager, which then reports the change through onPageSelected.
        mViewPager.setCurrentItem(position);
        mTabLayout.setItemSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Clears the badge and stored count of the previous page, not the new one; opening on page
        // 1 and swiping to 0 resets the up count, while the reply badge stays until page 0 is
        // left.
        switch (mPosition) {
            case 0:
                mBadgeReply.hide();
                PreferenceUtil.setReplyNotifyCount(this, 0);
                break;
            case 1:
                mBadgeUp.hide();
                PreferenceUtil.setUpNotifyCount(this, 0);
                break;
            case 2:
                mBadgeSystem.hide();
                PreferenceUtil.setSystemNotifyCount(this, 0);
                break;
        }
        // Edge mode 0 applies only on the first page when fullSlide() allows it; every other case
        // gets mode 1.
        if (position == 0 && fullSlide()) {
            ParallaxHelper.getParallaxBackLayout(this, true).setEdgeMode(0);
        } else {
            ParallaxHelper.getParallaxBackLayout(this, true).setEdgeMode(1);
        }
        mTabLayout.setRtlItemSelected(position);
        // Recorded last, so the next selection clears this page's badge.
        mPosition = position;
        isFirst = false;
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public void finishActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSchemer = (NotifySchemer) new NotifySchemer.Builder().build().parseUri(getIntent());
        // Without a parsable scheme the screen falls back to a "system" tab scheme, so mSchemer is
        // not null when initView switches on mSchemer.tab.
        if (mSchemer == null) {
            mSchemer = new NotifySchemer.Builder().setTab("system").build();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
