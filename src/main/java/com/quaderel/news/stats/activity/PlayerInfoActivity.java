/*
 * Shows a player profile screen: a collapsing header with the player's name, photo, flag, team
 * badge, description line and follow button, above a swipeable tab pager of player fragments.
 * onCreate parses the person intent into mSchemer, and its personId feeds the presenter calls, the
 * fragment arguments and the follow click. setupView builds the tabs and adapter and may seed the
 * header from the intent's personInfo, while the presenter reports back through bindView,
 * updateFollowStatus and the toast callbacks. The tab labels and the adapter's fragment array both
 * depend on AppGlobals.enablePush and must stay in the same order. EventBus events either reload
 * the player or show the team guide or a favorite-team dialog.
 */
package com.quaderel.news.stats.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.TeamGuideFavoriteAlertModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.stats.contract.PlayerInfoContract;
import com.quaderel.news.stats.entity.PlayerInfoModel;
import com.quaderel.news.stats.entity.PlayerTeamInfoModel;
import com.quaderel.news.stats.fragment.NormalFeedFragment;
import com.quaderel.news.stats.fragment.PlayerInfoFragment;
import com.quaderel.news.stats.fragment.PlayerMatchDataFragment;
import com.quaderel.news.stats.fragment.PlayerStarsFragment;
import com.quaderel.news.stats.presenter.PlayerFollowPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TeamGuideAnalytics;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.util.ActivityHelper;
import com.quaderel.news.view.RtlFragmentStatePagerAdapter;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.news.view.TabItemLayout;
import com.quaderel.news.view.TeamFavoriteDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.MajorTeamChangedEvent;
import com.alnodor.news.core.event.TeamGuideAlertHolder;
import com.alnodor.news.core.scheme.PersonIntentBuilder;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Registered with EventBus only after a successful parse, so both onEventMainThread handlers can
 * dereference mSchemer.
 */
public class PlayerInfoActivity extends LeftRightActivity<PlayerInfoContract.PlayerInfoView, PlayerInfoContract.PlayerInfoPresenter>
        implements PlayerInfoContract.PlayerInfoView {
    private static final String Tag = "PlayerInfoActivity";
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private TextView mPlayerName;
    private TextView mPlayerEnName;
    private TextView mPlayerDesc;
    private UnifyImageView mPlayerIcon;
    private UnifyImageView mCountryIcon;
    private UnifyImageView mTeamIcon;
    private Button mFollowBtn;
    private ViewGroup mPlayerInfo;
    /**
     * Parsed once in onCreate; it is null only on the early-finish path, which setupView guards
     * against.
     */
    private PersonIntentBuilder mSchemer;
    private TabItemLayout mTabLayout;
    private RtlViewPager mViewPager;
    private TitleView mTitleView;
    private FloatingTextView floatTextView;
    private PlayerFragmentAdapter mAdapter;
    /**
     * Set by bindView and shown in the title bar only while the header's FloatingTextView reports
     * its title as visible.
     */
    private String mName;
    /**
     * Holds the latest favorite dialog so its button callbacks can dismiss it; each qualifying
     * alert event replaces it with a new one.
     */
    private TeamFavoriteDialog mTeamFavoriteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is parsed before super.onCreate, so a link that can't be parsed finishes the
        // screen before EventBus is registered. Every later step dereferences mSchemer.
        mSchemer = new PersonIntentBuilder.Builder().create().parse(getIntent());
        if (mSchemer == null) {
            CommonUtils.showToast(this, getString(R.string.notfind_playerinfo));
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // MajorTeamChangedEvent repeats these same two presenter calls with the same personId.
        getMvpPresenter().loadPlayerInfo(mSchemer.personId);
        getMvpPresenter().unfollowPlayer(this, mSchemer.personId);
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "player_page_show");
        // Posting to the decor view defers this until after the first layout pass, so
        // mTitleView.getHeight() is measured rather than 0. With a 72px status bar, a 150px title
        // and 16dp equal to 48px at density 3, the header gets 270px of top padding and its
        // content sits below the transparent title bar.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                mPlayerInfo.setPadding(0, CommonUtils.getStatusBarHeight(PlayerInfoActivity.this) + mTitleView.getHeight() + CommonUtils.dip2px(PlayerInfoActivity.this, 16), 0, 0);
            }
        });
    }

    @Override
    public PlayerInfoContract.PlayerInfoPresenter createMvpPresenter() {
        return new PlayerFollowPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player_info;
    }

    @Override
    protected void initView() {
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mPlayerName = (TextView) findViewById(R.id.player_name);
        mPlayerEnName = (TextView) findViewById(R.id.player_en_name);
        mPlayerDesc = (TextView) findViewById(R.id.player_desc);
        mPlayerIcon = (UnifyImageView) findViewById(R.id.player_icon);
        mCountryIcon = (UnifyImageView) findViewById(R.id.country_icon);
        mTeamIcon = (UnifyImageView) findViewById(R.id.team_icon);
        mFollowBtn = (Button) findViewById(R.id.follow_btn);
        mPlayerInfo = (ViewGroup) findViewById(R.id.playinfo);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        mViewPager = (RtlViewPager) findViewById(R.id.view_pager);
        floatTextView = (FloatingTextView) findViewById(R.id.title);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        // Three spaces act as the blank title; the title listener restores the same string when
        // the floating title hides, and the transparent background lets the header show through
        // until a scrim takes over.
        mTitleView.setTitle("   ");
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setBackgroundColor(0);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        // setupView uses mTabLayout and mViewPager, so it must follow the lookups above.
        setupView();
    }

    @Override
    protected void setListener() {
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click calls followPlayer with the parsed personId and logs an analytics
                // event; the button's appearance changes only through updateFollowStatus.
                if (view.getId() == R.id.follow_btn) {
                    getMvpPresenter().followPlayer(PlayerInfoActivity.this, mSchemer.personId);
                    MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "player_coach_subscirbe_click");
                }
            }
        };
        mFollowBtn.setOnClickListener(btnClickListener);
        mTabLayout.setTabItemLayoutListener(new TabItemLayout.TabItemLayoutListener() {
            @Override
            public void onItemClicked(int position) {
                // The tab click moves the pager and marks the tab directly; onPageSelected then
                // marks it again with setRtlItemSelected.
                mViewPager.setCurrentItem(position);
                mTabLayout.setItemSelected(position);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setRtlItemSelected(position);
                // The event name carries the page index, so selecting position 2 logs
                // player_tab_show_2.
                MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "player_tab_show_" + position);
                // Edge mode 0 is used only on the first page when fullSlide() is true, and every
                // other page uses 1; the parallax back layout is fetched anew on each selection.
                if (position == 0 && fullSlide()) {
                    ParallaxHelper.getParallaxBackLayout(PlayerInfoActivity.this, true).setEdgeMode(0);
                } else {
                    ParallaxHelper.getParallaxBackLayout(PlayerInfoActivity.this, true).setEdgeMode(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onTitleVisibleChanged(boolean visible) {
                // If the title becomes visible before any name has been bound, the title bar keeps
                // whatever it showed before.
                if (visible) {
                    if (!TextUtils.isEmpty(mName))
                        mTitleView.setTitle(mName);
                } else
                    mTitleView.setTitle("   ");
            }

            @Override
            public void onButtonVisibleChanged(boolean visible) {
            }

            @Override
            public void onPaddingChanged(int newPadding) {
            }
        });
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mTitleView.getHeight() < 0) {
                    return;
                }
                // verticalOffset is the app bar offset: 0 when expanded, negative while collapsing. Once the
                // scrolled distance plus the title bar and status bar heights reaches the app bar
                // height, the scrim switches to the title color. For example, with an app bar of
                // 600, a title of 150 and a status bar of 72, it switches at verticalOffset = -378.
                if ((-verticalOffset + mTitleView.getHeight()) + CommonUtils.getStatusBarHeight(getApplicationContext()) >= appBarLayout.getHeight()) {
                    // Past the threshold both the content and status bar scrims use R.color.title;
                    // below it both use R.color.system_statusbar, so scrolling back re-applies the
                    // expanded colors.
                    mCollapsingToolbarLayout.setContentScrimResource(R.color.title);
                    mCollapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.title));

                } else {
                    mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.system_statusbar));
                    mCollapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.system_statusbar));

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns without building tabs or the adapter when the intent could not be parsed, because
     * PlayerFragmentAdapter reads mSchemer.personId while constructing its fragments.
     */
    public void setupView() {
        if (mSchemer == null) {
            return;
        }
        // The labels must match PlayerFragmentAdapter.initFragments one to one: with enablePush
        // there are four tabs (feed, match data, stats, material). Without it the feed tab and its
        // fragment are both dropped, and every later index shifts down by one.
        if (AppGlobals.enablePush) {
            mTabLayout.setupData(new ArrayList<String>() {{
                add(getString(R.string.dynamic));
                add(getString(R.string.match_data));
                add(getString(R.string.stats));
                add(getString(R.string.material));
            }}, 0, 1);
        } else {
            mTabLayout.setupData(new ArrayList<String>() {{
                add(getString(R.string.match_data));
                add(getString(R.string.stats));
                add(getString(R.string.material));
            }}, 0, 1);
        }
        mAdapter = new PlayerFragmentAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 keeps up to four pages on each side of the current one alive, which covers
        // all three or four fragments, so none is torn down while switching tabs.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0);
        // When the intent already carries basic person data, a partial PlayerInfoModel is bound
        // right away so the header shows the name, birth date, team name, flag and photo before
        // the presenter's load returns. Fields not copied here stay null and are skipped or hidden
        // by bindView's empty checks.
        if (mSchemer.personInfo != null) {
            PlayerInfoModel playerInfo = new PlayerInfoModel();
            playerInfo.person_name = mSchemer.personInfo.name;
            playerInfo.date_of_birth = mSchemer.personInfo.date_of_birth;
            playerInfo.team_info = new PlayerTeamInfoModel();
            playerInfo.team_info.team_name = mSchemer.personInfo.team_name;
            playerInfo.nationality_logo = mSchemer.personInfo.nationality_img;
            playerInfo.person_logo = mSchemer.personInfo.person_img;
            bindView(playerInfo);
        }
    }

    @Override
    public void showToast(String msg) {
        CommonUtils.showToast(getApplicationContext(), msg);
    }

    @Override
    public void showErrorToast(String msg) {
        // The msg argument is not used: the toast always shows the fixed
        // failed_request_player_info text, and onFollowError goes through here too.
        CommonUtils.showToast(getApplicationContext(), getString(R.string.failed_request_player_info));
    }

    @Override
    public void bindView(PlayerInfoModel playerInfo) {
        // mName is stored first so the title listener can show it once the floating title becomes
        // visible.
        mName = playerInfo.person_name;
        if (playerInfo != null && mAdapter != null) {
            // The stars fragment is found by type rather than by index because its tab position is
            // 2 with enablePush and 1 without it.
            PlayerStarsFragment playerStarsFragment = getPlayerStarsFragment();
            if (playerStarsFragment != null)
                playerStarsFragment.load(playerInfo.ability_url);
        }
        if (!TextUtils.isEmpty(playerInfo.person_name)) {
            mPlayerName.setText(playerInfo.person_name);
        }
        // The English name line appears only when it is non-empty and differs from the main name;
        // otherwise it is set to GONE, which also hides a value left from an earlier bind.
        if (!TextUtils.isEmpty(playerInfo.person_en_name) && !playerInfo.person_en_name.equals(playerInfo.person_name)) {
            mPlayerEnName.setText(playerInfo.person_en_name);
            mPlayerEnName.setVisibility(View.VISIBLE);
        } else {
            mPlayerEnName.setVisibility(View.GONE);
        }
        String teamName = null;
        String position = null;
        if (playerInfo.team_info != null) {
            mTeamIcon.setImageURI(playerInfo.team_info.team_img);
            teamName = playerInfo.team_info.team_name;
            position = playerInfo.team_info.type;
        }
        // Segments go in the order age, team, position, nationality, and each of the first three
        // is followed by a slash. For example, a birth date giving 25, team X, type FW and
        // nationality Y produce the age_unit text followed by 25/X/FW/Y.
        StringBuilder descBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(playerInfo.date_of_birth)) {
            descBuilder.append(getString(R.string.age_unit) + TimeUtils.getAgeFromBirthday(playerInfo.date_of_birth) + "/");
        }
        if (!TextUtils.isEmpty(teamName)) {
            descBuilder.append(teamName + "/");
        }
        if (!TextUtils.isEmpty(position)) {
            descBuilder.append(position + "/");
        }
        if (!TextUtils.isEmpty(playerInfo.nationality)) {
            descBuilder.append(playerInfo.nationality);
        }
        mPlayerDesc.setText(descBuilder.toString());
        mPlayerIcon.setImageURI(playerInfo.person_logo);
        mCountryIcon.setImageURI(playerInfo.nationality_logo);
        if (!TextUtils.isEmpty(playerInfo.color)) {
            try {
                // The header background animates over 3000 ms from the fixed dark 0xff282c34 to
                // the player's color, through setBackgroundColor on mPlayerInfo. Color.parseColor
                // throws IllegalArgumentException for an unrecognized string; the catch absorbs it
                // and the background stays unchanged.
                ObjectAnimator colorAnimation = ObjectAnimator.ofObject(
                        mPlayerInfo,
                        "backgroundColor",
                        new ArgbEvaluator(),
                        0xff282c34,
                        Color.parseColor(playerInfo.color)
                );
                colorAnimation.setDuration(3000);
                colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                colorAnimation.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateFollowStatus(boolean isFollowPlayer) {
        CommonUtils.setFollowButtonState(PlayerInfoActivity.this, mFollowBtn, isFollowPlayer);
    }

    @Override
    public void onFollowError(String msg) {
        showErrorToast(msg);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread naming
     * convention. Nothing is shown unless the holder has an alert, the alert has data and is_pop
     * is non-zero; type 1 opens the team guide and any other type opens the favorite dialog.
     */
    public void onEventMainThread(TeamGuideAlertHolder holder) {
        if (holder.alert == null) {
            return;
        }
        TeamGuideFavoriteAlertModel.DataDTO alert = holder.alert.getData();
        if (alert == null) {
            return;
        }
        if (alert.getIs_pop() == 0) {
            return;
        }
        if (alert.getType() == 1) {
            ActivityHelper.getInstance().showTeamGuide(this);
            TeamGuideAnalytics.logTeamGuideWelcomeShow(this);
        } else {
            mTeamFavoriteDialog = new TeamFavoriteDialog(this, alert, new TeamFavoriteDialog.ConfirmDialogListener() {
                @Override
                public void onFollow(View v) {
                    // channel_id is sent as a string. object_type 1 passes null as the third
                    // argument and logs a player follow, object_type 2 passes the id twice and
                    // logs a team follow, and any other type sends nothing but still closes the
                    // dialog.
                    String id = String.valueOf(alert.getChannel_id());
                    if (alert.getObject_type() == 1) {
                        AppWorker.requestFollowTeam(PlayerInfoActivity.this, id, null);
                        TeamGuideAnalytics.logDialogFollowPlayerDone(PlayerInfoActivity.this, id, alert.getObject_name());
                    } else if (alert.getObject_type() == 2) {
                        AppWorker.requestFollowTeam(PlayerInfoActivity.this, id, id);
                        TeamGuideAnalytics.logDialogFollowTeamDone(PlayerInfoActivity.this, id, alert.getObject_name());
                    }
                    mTeamFavoriteDialog.dismiss();
                }

                @Override
                public void onSelf(View v) {
                    ActivityHelper.getInstance().showTeamGuide(PlayerInfoActivity.this);
                    mTeamFavoriteDialog.dismiss();
                }
            });
            mTeamFavoriteDialog.show();
        }
    }

    /**
     * mSchemer is non-null here because registration happens only after a successful parse in
     * onCreate.
     */
    public void onEventMainThread(MajorTeamChangedEvent event) {
        getMvpPresenter().loadPlayerInfo(mSchemer.personId);
        getMvpPresenter().unfollowPlayer(this, mSchemer.personId);
    }

    /**
     * Returns the first PlayerStarsFragment in the adapter's array, or null if there is none;
     * mAdapter must already be set.
     */
    private PlayerStarsFragment getPlayerStarsFragment() {
        for (Fragment fragment :
                mAdapter.fragments) {
            if (fragment instanceof PlayerStarsFragment) {
                return (PlayerStarsFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Non-static so initFragments can read the activity's mSchemer, which means it may be
     * constructed only after mSchemer has been parsed.
     */
    class PlayerFragmentAdapter extends RtlFragmentStatePagerAdapter {
        Fragment[] fragments = null;

        PlayerFragmentAdapter(Context context, FragmentManager fm) {
            super(context, fm);
            initFragments();
        }

        private void initFragments() {
            if (AppGlobals.enablePush) {
                // With person id 123, the stars fragment is given newsHost followed by
                // /v2/personAbility?id=123.
                fragments = new Fragment[]{NormalFeedFragment.newInstance("player", mSchemer.personId), PlayerMatchDataFragment.newInstance(mSchemer.personId), PlayerStarsFragment.newInstance(ApiHosts.newsHost + "/v2/personAbility?id=" + mSchemer.personId), PlayerInfoFragment.newInstance(mSchemer.personId, 0)};
            } else {
                fragments = new Fragment[]{PlayerMatchDataFragment.newInstance(mSchemer.personId), PlayerStarsFragment.newInstance(ApiHosts.newsHost + "/v2/personAbility?id=" + mSchemer.personId), PlayerInfoFragment.newInstance(mSchemer.personId, 0)};
            }

        }


        @Override
        public Fragment getRtlItem(int position) {
            // position must lie between 0 and getCount() - 1; the array is filled in the
            // constructor, so it is non-null by the time the pager asks.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return (fragments == null) ? 0 : fragments.length;
        }

    }
}
