/*
 * Shows a coach profile screen with a collapsing header and a pager of coach pages. onCreate
 * parses the launch intent into a CoachSchemer and asks the presenter to load the coach's info and
 * team by coachId. Results come back through the CoachView callbacks, which fill the header.
 * initView finds the views and calls setupView, which builds the tabs and pager and pre-fills the
 * header from the scheme. setListener links the follow button, the tabs and pager, the title text
 * and the scrim colours to user actions and scrolling. While registered with EventBus, the
 * activity turns TeamGuideAlertHolder events into a team guide screen or a favourite-team dialog.
 */
package com.quaderel.news.stats.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.TeamGuideFavoriteAlertModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.stats.contract.CoachInfoContract;
import com.quaderel.news.stats.entity.PlayerInfoModel;
import com.quaderel.news.stats.entity.PlayerTeamInfoModel;
import com.quaderel.news.stats.fragment.CoachInfoFragment;
import com.quaderel.news.stats.fragment.NormalFeedFragment;
import com.quaderel.news.stats.presenter.PlayerPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TeamGuideAnalytics;
import com.quaderel.news.util.ActivityHelper;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.RtlFragmentStatePagerAdapter;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.news.view.TabItemLayout;
import com.quaderel.news.view.TeamFavoriteDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.TeamGuideAlertHolder;
import com.alnodor.news.core.scheme.CoachSchemer;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CoachInfoActivity extends LeftRightActivity<CoachInfoContract.CoachView, CoachInfoContract.CoachPresenter> implements CoachInfoContract.CoachView {
    private static final String Tag = "CoachInfoActivity";
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mRelativeLayout;
    private ViewGroup mPlayerInfo;
    private UnifyImageView mPlayerIcon;
    private UnifyImageView mTeam;
    private UnifyImageView mCountryIcon;
    private TextView mPlayerName;
    private TextView mPlayerEnName;
    private TextView mPlayerDesc;
    private Button mFollowBtn;
    private TabItemLayout mTabLayout;
    private RtlViewPager mViewPager;
    /**
     * Header title view whose visibility callbacks decide whether the title bar shows the team
     * name or the blank placeholder.
     */
    private FloatingTextView floatTextView;
    private TitleView mTitleView;
    private CoachSchemer mSchemer;
    /**
     * Last non-null profile given to bindView. The title listener reads its team name, so it may
     * hold either the scheme preview or the loaded result.
     */
    private PlayerInfoModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parsed before super.onCreate. On failure the activity shows a toast and finishes without
        // setting up the pages or registering with EventBus. Other later code reads mSchemer
        // without a null check.
        mSchemer = new CoachSchemer.SchemeParserBuilder().build().parse(getIntent());
        if (mSchemer == null) {
            super.onCreate(savedInstanceState);
            CommonUtils.showToast(this, getString(R.string.notfind_coach_info));
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Both requests use the same coachId. Their results arrive later through the view
        // callbacks, so bindView can overwrite the preview that setupView already drew from the
        // scheme data.
        getMvpPresenter().loadCoachInfo(mSchemer.coachId);
        getMvpPresenter().loadCoachTeam(mSchemer.coachId);
        // Posted so that it runs after the title bar has been laid out and getHeight returns its
        // real size. For example, a 75 px status bar, a 150 px title bar and 6 dp converting to 12
        // px give a top padding of 237 px.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Push the header content below the status bar and the transparent title bar
                mPlayerInfo.setPadding(0, CommonUtils.getStatusBarHeight(CoachInfoActivity.this) + mTitleView.getHeight() + CommonUtils.dip2px(CoachInfoActivity.this, 6.0F), 0, 0);
            }

        });
    }

    @Override
    public CoachInfoContract.CoachPresenter createMvpPresenter() {
        // The presenter is built with this screen's request tag, so its network calls can be
        // grouped under that tag.
        return new PlayerPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coach_info;
    }

    @Override
    protected void initView() {
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        mAppBarLayout = findViewById(R.id.appbar);
        mRelativeLayout = findViewById(R.id.share_layout_title);
        mPlayerInfo = findViewById(R.id.playinfo);
        mPlayerIcon = findViewById(R.id.player_icon);
        mTeam = findViewById(R.id.team_icon);
        mCountryIcon = findViewById(R.id.country_icon);
        mPlayerName = findViewById(R.id.player_name);
        mPlayerEnName = findViewById(R.id.player_en_name);
        mPlayerDesc = findViewById(R.id.player_desc);
        mFollowBtn = findViewById(R.id.follow_btn);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        floatTextView = findViewById(R.id.title);
        mTitleView = findViewById(R.id.titlebar_layout);
        // Three spaces act as the blank collapsed-state title. The title listener switches between
        // this value and the team name.
        mTitleView.setTitle("   ");
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        // The bar is fully transparent so the header shows through. The opaque colour comes from
        // the collapsing layout's scrims, which the offset listener sets.
        mTitleView.setBackgroundColor(0x00000000);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener(){
            @Override
            public void onLeftClicked() {
                CoachInfoActivity.this.finish();
            }
        });
        setupView();
    }

    @Override
    protected void setListener() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener is shared by id, and only follow_btn is handled. Other views that
                // get this listener would do nothing.
                switch (v.getId()) {
                    case R.id.follow_btn:
                        getMvpPresenter().followCoach( CoachInfoActivity.this,mSchemer.coachId);
                        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "player_coach_subscirbe_click");
                        break;
                }
            }
        };
        mFollowBtn.setOnClickListener(l);
        mTabLayout.setTabItemLayoutListener(new TabItemLayout.TabItemLayoutListener() {
            @Override
            public void onItemClicked(int position) {
                // A tab click moves the pager and marks the tab. The page-change listener below
                // then also marks the tab, so swipes and clicks keep both in step.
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
                // Swipe-back from the whole screen only on the first page
                if (position == 0 && fullSlide()) {
                    ParallaxHelper.getParallaxBackLayout(CoachInfoActivity.this, true).setEdgeMode(0);
                } else {
                    ParallaxHelper.getParallaxBackLayout(CoachInfoActivity.this, true).setEdgeMode(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onTitleVisibleChanged(boolean visible) {
                // The title bar shows the team name only when a model with a non-empty team name
                // is bound. Otherwise it keeps its current text.
                if (visible) {
                    if (model != null&& model.team_info!=null && !TextUtils.isEmpty(model.team_info.team_name)) {
                        mTitleView.setTitle(model.team_info.team_name);
                    }
                } else {
                    mTitleView.setTitle("   ");
                }
            }

            @Override
            public void onButtonVisibleChanged(boolean visible) {
            }

            @Override
            public void onPaddingChanged(int height) {
            }
        });
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mTitleView.getHeight() < 0) {
                    return;
                }
                // Example: title bar 150 px, status bar 75 px, app bar 600 px. At verticalOffset = -375, deltaY
                // is 600, so from there both scrims use the title colour; before that they use the
                // status-bar colour.
                int deltaY = -verticalOffset + mTitleView.getHeight() + CommonUtils.getStatusBarHeight(getApplicationContext());
                // Once the collapsed area reaches the title and status bars, both scrims switch to
                // the title colour, so the bar looks solid over the scrolled content.
                if (deltaY >= appBarLayout.getHeight()) {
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
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so this destroyed activity stops receiving
        // TeamGuideAlertHolder events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void bindView(PlayerInfoModel model) {
        if(model!=null){
            // Kept so the title listener can show the team name when the header title becomes
            // visible.
            this.model = model;
            if (!TextUtils.isEmpty(model.person_name)) {
                mPlayerName.setText(model.person_name);
            }
            if (!TextUtils.isEmpty(model.person_en_name) && !model.person_en_name.equals(model.person_name)) {
                mPlayerEnName.setText(model.person_en_name);
                mPlayerEnName.setVisibility(View.VISIBLE);
            } else {
                mPlayerEnName.setVisibility(View.GONE);
            }
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(model.date_of_birth)) {
                sb.append(getString(R.string.unit_age)+TimeUtils.getAge(model.date_of_birth)+"/");
            }
            if (model.team_info != null && !TextUtils.isEmpty(model.team_info.team_name)) {
                sb.append(model.team_info.team_name+"/");
            }
            if (!TextUtils.isEmpty(model.type)) {
                sb.append(model.type);
            }
            mPlayerDesc.setText(sb.toString());
            if(model.team_info != null){
                mTeam.setImageURI(model.team_info.team_img);
            }
            mPlayerIcon.setImageURI(CommonUtils.formatImageUrl(model.person_logo));
            mCountryIcon.setImageURI(CommonUtils.formatImageUrl(model.nationality_logo));
        }
    }

    @Override
    public void updateFollowStatus(boolean status) {
        CommonUtils.updateFollowButton(this, mFollowBtn, status);
    }

    @Override
    public void showToast(String s) {
        CommonUtils.showToast(this, s);
    }

    @Override
    public void onFollowError(String errorCode) {
        // An error code made only of digits is replaced by the generic failure string, and any
        // other text is shown as is. For example, "500" shows threadl_failed, while "Network down"
        // is shown unchanged.
        CommonUtils.showToast(this, !TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode) ? getString(R.string.threadl_failed) : errorCode);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Nothing
     * happens when the alert or its data is missing, or when is_pop is 0. Type 1 opens the team
     * guide, and every other type shows the favourite dialog.
     */
    public void onEventMainThread(TeamGuideAlertHolder holder) {
        if(holder.alert==null){
            return;
        }
        TeamGuideFavoriteAlertModel.DataDTO dataDTO = holder.alert.getData();
        if(dataDTO==null){
            return;
        }
        if(dataDTO.getIs_pop()==0){
            return;
        }
        if(dataDTO.getType()==1){
            ActivityHelper.getInstance().openTeamGuide(this);
            TeamGuideAnalytics.logTeamGuideWelcomeShow(this);
        }else{
            new TeamFavoriteDialog(this, dataDTO, new TeamFavoriteDialog.ConfirmDialogListener() {
                @Override
                public void onFollow(View view) {
                    // The channel id is sent as a string. Object type 1 passes null as the third
                    // argument and logs a player follow, and type 2 passes the id twice and logs a
                    // team follow. Any other type does nothing.
                    String id = String.valueOf(dataDTO.getChannel_id());
                    if(dataDTO.getObject_type()==1) {
                        AppWorker.requestFollowTeam(CoachInfoActivity.this, id, null);
                        TeamGuideAnalytics.logDialogFollowPlayerDone(CoachInfoActivity.this,id,dataDTO.getObject_name());
                    }else if(dataDTO.getObject_type()==2){
                        AppWorker.requestFollowTeam(CoachInfoActivity.this, id, id);
                        TeamGuideAnalytics.logDialogFollowTeamDone(CoachInfoActivity.this,id,dataDTO.getObject_name());
                    }
                }
                @Override
                public void onSelf(View view) {
                    ActivityHelper.getInstance().openTeamGuide(CoachInfoActivity.this);
                }

            }).show();
        }
    }
    private void setupView() {
        // Returns early without a parsed scheme, because the tabs, pages and preview all need
        // coachId or coachInfo.
        if (mSchemer == null) {
            return;
        }
        // Two tab labels are set with index 0 selected. When push is disabled, the tab strip is
        // hidden and the adapter builds only the CoachInfoFragment page, so the hidden labels
        // never have to match the page count.
        mTabLayout.setupData(new ArrayList<String>() {{
            add(getString(R.string.dynamic));
            add(getString(R.string.top_toolbar_label_data));
        }}, 0);
        if(!AppGlobals.enablePush){
            mTabLayout.setVisibility(View.GONE);
        }
        mViewPager.setAdapter(new CoachInfoPagerAdapter(this, getSupportFragmentManager()));
        // The limit of 3 is more than the one or two pages, so every page stays alive after it is
        // first created.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        // Show the data passed with the scheme until the request returns
        PlayerInfoModel model = new PlayerInfoModel();
        // The preview is drawn only when the scheme carries coachInfo. The team name is wrapped in
        // a new PlayerTeamInfoModel so that bindView and the title listener can read it.
        if(mSchemer.coachInfo!=null) {
            model.person_name = mSchemer.coachInfo.name;
            model.nationality = mSchemer.coachInfo.nationality_img;
            model.date_of_birth = mSchemer.coachInfo.date_of_birth;
            model.team_info = new PlayerTeamInfoModel();
            model.team_info.team_name = mSchemer.coachInfo.team_name;
            model.nationality_logo = mSchemer.coachInfo.nationality_img;
            model.person_logo = mSchemer.coachInfo.person_img;
            bindView(model);
        }
    }
    /**
     * Creates its fragments once, in the constructor, and returns those same instances for every
     * position.
     */
    class CoachInfoPagerAdapter extends RtlFragmentStatePagerAdapter {
        Fragment[] fragments = null;

        CoachInfoPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
            loadFragments();
        }

        private void loadFragments() {
            // The same AppGlobals.enablePush flag that hides the tabs in setupView chooses two
            // pages here (feed, then coach info) or only the coach info page.
            if(AppGlobals.enablePush) {
                fragments = new Fragment[]{
                        NormalFeedFragment.newInstance("coach", mSchemer.coachId),
                        CoachInfoFragment.newInstance(mSchemer.coachId)
                };
            }else{
                fragments = new Fragment[]{
                        CoachInfoFragment.newInstance(mSchemer.coachId)
                };
            }
        }

        @Override
        public Fragment getRtlItem(int position) {
            // A position at or beyond the page count throws ArrayIndexOutOfBoundsException, so
            // callers must stay below getCount.
            return fragments[position];
        }

        @Override
        public int getCount() {
            // The array is always filled in the constructor, so this returns 2 or 1 in practice.
            return fragments == null ? 0 : fragments.length;
        }
    }
}
