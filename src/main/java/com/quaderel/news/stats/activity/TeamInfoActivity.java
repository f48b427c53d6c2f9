/*
 * Shows a team's detail screen: a header with logo, name, rank, a colour and up to three
 * description rows, a collapsing app bar, and a tab strip linked to a pager of team pages.
 * initView parses the launching intent into mSchemer and finishes with a toast if that fails, and
 * every later step checks mSchemer first. setModel asks the presenter for base info and follow
 * state, and the presenter answers through the view methods here, such as setupBaseInfo,
 * updateFollowText, titleVisibleChanged and the dialog methods. While registered with EventBus,
 * the activity also reacts to team-guide alerts and reloads on major-team changes.
 */
package com.quaderel.news.stats.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.TeamGuideFavoriteAlertModel;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.service.AppTaskService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.stats.adapter.TeamPagerAdapter;
import com.quaderel.news.stats.contract.TeamBaseInfoContract;
import com.quaderel.news.stats.entity.TeamBaseInfoModel;
import com.quaderel.news.stats.entity.TeamDescriptionEntity;
import com.quaderel.news.stats.presenter.TeamInfoPresenter;
import com.quaderel.news.util.ActivityHelper;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.TeamGuideAnalytics;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.RtlViewPager;
import com.quaderel.news.view.TabItemLayout;
import com.quaderel.news.view.TeamFavoriteDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.MajorTeamChangedEvent;
import com.alnodor.news.core.event.TeamGuideAlertHolder;
import com.alnodor.news.core.scheme.TeamSchemer;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

// 球队详情页
public class TeamInfoActivity extends LeftRightActivity<TeamBaseInfoContract.TeamBaseInfoView, TeamBaseInfoContract.TeamBaseInfoPresenter> implements TeamBaseInfoContract.TeamBaseInfoView {
    /**
     * Log tag used when the floating title reports a visibility change.
     */
    private static final String tag = "TeamInfoActivity";
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private UnifyImageView teamIco;
    private TextView teamInfoTextView;
    private TextView mRankTv;
    private Button mFollowBtn;
    private ViewGroup mTeamInfo;
    private TextView mDescKey1;
    private TextView mDescKey2;
    private TextView mDescKey3;
    private TextView mDescValue1;
    private TextView mDescValue2;
    private TextView mDescValue3;
    private TabItemLayout tabItemLayout;
    private RtlViewPager viewPager;
    /**
     * Tab titles, built in initView: five when AppGlobals.enablePush is set and four otherwise, so
     * each tab's index depends on that flag.
     */
    private ArrayList<String> mItems = null;
    private FloatingTextView floatTextView;
    private TitleView mTitleView;
    private LinearLayout mDescLayout;
    /**
     * The dialogs are kept in fields so a dialog still showing can be cancelled before a new one
     * replaces it, and so each listener can cancel its own dialog.
     */
    private NewConfirmDialog mTurnDialog;
    private NewConfirmDialog mRemindDialog;
    private TeamFavoriteDialog mTeamFavoriteDialog;
    private TeamSchemer mSchemer;
    private View mLine1View;
    private View mLine2View;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSchemer is assigned only in initView. When it is null, the intent could not be parsed,
        // so loading, the pager adapter and EventBus registration are all skipped.
        if (mSchemer == null) {
            return;
        }

        setModel();

        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "team_page_show");

        // The adapter builds its pages for the parsed team id, and the pager opens on the first
        // page.
        final TeamPagerAdapter adapter = new TeamPagerAdapter(this, getSupportFragmentManager(), mSchemer.teamId);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // Registration happens only after the mSchemer check, so the event handlers below, which
        // call setModel, never run with a null mSchemer.
        EventBus.getDefault().register(this);

        // Posted to the decor view so it runs after layout, when mTitleView has a real height. The
        // header's top padding is the status bar height plus the title bar height plus the icon
        // margin; for example, 24 + 48 + 16 gives 88 px, which keeps the header clear of the
        // transparent title bar.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // A posted runnable can still run after finish(), so it does nothing then.
                if (isFinishing()) {
                    return;
                }
                mTeamInfo.setPadding(0, CommonUtils.getStatusBarHeight(TeamInfoActivity.this) + mTitleView.getHeight() + (int) getResources().getDimension(R.dimen.team_info_team_icon_margin), 0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public TeamBaseInfoContract.TeamBaseInfoPresenter createMvpPresenter() {
        return new TeamInfoPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_info;
    }

    @Override
    protected void initView() {
        // A null result means the intent could not be turned into a team route, and the screen
        // closes with a "team not found" toast.
        mSchemer = new TeamSchemer.SchemeRouterBuilder<TeamSchemer>().build().parse(getIntent());
        if (mSchemer == null) {
            CommonUtils.showToast(this, getString(R.string.notfind_team_info));
            finish();
            return;
        }

        // With push enabled, a "dynamic" tab comes first and moves every other tab one index to
        // the right.
        if (AppGlobals.enablePush) {
            mItems = new ArrayList<String>() {
                {
                    add(getString(R.string.dynamic)); // 动态
                    add(getString(R.string.top_toolbar_label_gameround)); // 赛程
                    add(getString(R.string.match_data)); // 赛况
                    add(getString(R.string.top_toolbar_player)); // 球员
                    add(getString(R.string.top_toolbar_label_data)); // 数据
                }
            };
        } else {
            mItems = new ArrayList<String>() {
                {
                    add(getString(R.string.top_toolbar_label_gameround)); // 赛程
                    add(getString(R.string.match_data)); // 赛况
                    add(getString(R.string.top_toolbar_player)); // 球员
                    add(getString(R.string.top_toolbar_label_data)); // 数据
                }
            };
        }

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        teamIco = (UnifyImageView) findViewById(R.id.teamIco);
        teamInfoTextView = (TextView) findViewById(R.id.team_name);
        mRankTv = (TextView) findViewById(R.id.rank);
        mFollowBtn = (Button) findViewById(R.id.follow_btn);
        mTeamInfo = findViewById(R.id.teamInfo);
        mDescLayout = findViewById(R.id.desc);
        mDescKey1 = (TextView) findViewById(R.id.desc_key1);
        mDescKey2 = (TextView) findViewById(R.id.desc_key2);
        mDescKey3 = (TextView) findViewById(R.id.desc_key3);
        mDescValue1 = (TextView) findViewById(R.id.desc_value1);
        mDescValue2 = (TextView) findViewById(R.id.desc_value2);
        mDescValue3 = (TextView) findViewById(R.id.desc_value3);
        tabItemLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        tabItemLayout.setupData(mItems, 0, 1);

        viewPager = (RtlViewPager) findViewById(R.id.view_pager);
        // A limit of five on each side of the current page is enough for the largest tab set of
        // five, so every page stays alive once it has been created.
        viewPager.setOffscreenPageLimit(5);

        floatTextView = (FloatingTextView) findViewById(R.id.title);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        // Three spaces act as the empty title; titleVisibleChanged puts back the same value when
        // the title should be hidden.
        mTitleView.setTitle("   ");
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        // A fully transparent title bar, so the header colour shows through until the app bar
        // collapses.
        mTitleView.setBackgroundColor(0x00000000);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                TeamInfoActivity.this.finish();
            }
        });
        mLine1View = findViewById(R.id.line1);
        mLine2View = findViewById(R.id.line2);
    }

    @Override
    protected void setListener() {
        if (mSchemer == null) {
            return;
        }

        tabItemLayout.setTabItemLayoutListener(new TabItemLayout.TabItemLayoutListener() {
            @Override
            public void onItemClicked(int position) {
                // A tab click moves the pager and marks the tab at once; onPageSelected then also
                // updates the tab strip through its RTL-aware setter.
                viewPager.setCurrentItem(position);
                tabItemLayout.setItemSelected(position);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabItemLayout.setRtlItemSelected(position);
                // Each tab gets its own analytics event by index, for example "team_tab_show_2"
                // for the third tab.
                MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "team_tab_show_" + position);

                // The swipe-back layout gets edge mode 0 only on the first page, and only when
                // fullSlide() allows it; every other page uses mode 1.
                if (position == 0 && fullSlide()) {
                    ParallaxHelper.getParallaxBackLayout(TeamInfoActivity.this, true).setEdgeMode(0);
                } else {
                    ParallaxHelper.getParallaxBackLayout(TeamInfoActivity.this, true).setEdgeMode(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onTitleVisibleChanged(boolean visible) {
                LogUtils.logError(tag, "titleVisibleChanged:" + visible);
                // When the floating title appears or disappears, the presenter decides what to
                // show, and it can call back into titleVisibleChanged.
                getMvpPresenter().toggleFollow(visible);
            }

            @Override
            public void onButtonVisibleChanged(boolean visible) {

            }

            @Override
            public void onPaddingChanged(int padding) {

            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // A negative title height stops the handler; a height of zero still goes through.
                if (mTitleView.getHeight() < 0) {
                    return;
                }
                // -offset is how far the app bar has scrolled up. When that distance plus the
                // title bar and status bar heights reaches the app bar height, the bar counts as
                // collapsed and uses the title colour. For example, with a 600 px bar, a 144 px
                // title and a 72 px status bar, this happens at offset <= -384.
                if (-offset + mTitleView.getHeight() + CommonUtils.getStatusBarHeight(getApplicationContext()) >= appBarLayout.getHeight()) {
                    mCollapsingToolbarLayout.setContentScrimResource(R.color.title);
                    mCollapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.title));
                } else {
                    mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.system_statusbar));
                    mCollapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.system_statusbar));
                }
            }
        });

        View.OnClickListener followClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.follow_btn:
                        // The follow button calls the presenter's shareTeam with the team id and
                        // then logs a subscribe-click event.
                        getMvpPresenter().shareTeam(TeamInfoActivity.this, mSchemer.teamId);
                        MobclickAgent.onEvent(TeamInfoActivity.this, "team_subscirbe_click");
                        break;
                }
            }
        };
        mFollowBtn.setOnClickListener(followClickListener);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setupBaseInfo(TeamBaseInfoModel info) {
        teamInfoTextView.setText(info.team_name);
        // With a logo checksum, the image loads with a callback that starts an image check for the
        // team id, URL and checksum. The isAlive check skips that check if the activity is gone by
        // the time the load finishes. Without a checksum, the image loads plainly.
        if (!TextUtils.isEmpty(info.team_logo_md5)) {
            teamIco.setImageURI(new ImageLoaderManager.LoadCallback() {
                @Override
                public void onSuccess(Drawable drawable, boolean fromNet) {
                    super.onSuccess(drawable, fromNet);
                    if (!isAlive()) {
                        return;
                    }
                    AppTaskService.startImageCheck(TeamInfoActivity.this, String.valueOf(info.team_id), info.team_img, info.team_logo_md5, "team_info");
                }
            }, info.team_img);
        } else {
            teamIco.setImageURI(info.team_img);
        }
        mRankTv.setText(info.rank);
        // The divider lines are shown only once base info arrives.
        mLine1View.setVisibility(View.VISIBLE);
        mLine2View.setVisibility(View.VISIBLE);
        // Animates the header background from a fixed dark colour to the team colour over three
        // seconds. Color.parseColor throws IllegalArgumentException on a string it cannot read,
        // for example "blue1"; the catch handles that, and the header then keeps its colour.
        if (!TextUtils.isEmpty(info.color)) {
            try {
                int from = 0xFF282C34;
                ObjectAnimator anim = ObjectAnimator.ofObject(mTeamInfo, "backgroundColor", new ArgbEvaluator(), from, Color.parseColor(info.color));
                anim.setDuration(3000);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null or empty description hides the whole block. Otherwise only entries 0 to 2 fill
        // the three rows, later entries are ignored, and a null entry or a short list leaves those
        // rows with the text they already had.
        if (info.description == null || info.description.size() == 0) {
            mDescLayout.setVisibility(View.GONE);
        } else {
            mDescLayout.setVisibility(View.VISIBLE);
            int size = info.description.size();
            for (int i = 0; i < size; i++) {
                TeamDescriptionEntity item = info.description.get(i);
                if (item != null) {
                    if (i == 0) {
                        mDescKey1.setText(item.key);
                        mDescValue1.setText(item.value);
                    }
                    if (i == 1) {
                        mDescKey2.setText(item.key);
                        mDescValue2.setText(item.value);
                    }
                    if (i == 2) {
                        mDescKey3.setText(item.key);
                        mDescValue3.setText(item.value);
                    }
                }
            }
        }
    }

    @Override
    public void showToast(@StringRes int stringRes) {
        // Uses the application context, so the toast does not hold on to this activity.
        CommonUtils.showToast(TeamInfoActivity.this.getApplicationContext(), getString(stringRes));
    }

    @Override
    public void showToast(String str) {
        CommonUtils.showToast(str);
    }

    @Override
    public void updateFollowText(boolean isFollow) {
        CommonUtils.updateFollowButton(TeamInfoActivity.this, mFollowBtn, isFollow);
    }

    @Override
    public void titleVisibleChanged(boolean visible, String title) {
        // A visible title with empty text leaves the current title as it is; hiding always resets
        // the title to the three-space placeholder.
        if (visible) {
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setTitle(title);
            }
        } else {
            mTitleView.setTitle("   ");
        }
    }

    @Override
    public void showTurnDialog() {
        // Any earlier turn-on dialog still showing is cancelled first, so two never stack.
        if (mTurnDialog != null && mTurnDialog.isShowing()) {
            mTurnDialog.cancel();
        }
        mTurnDialog = new NewConfirmDialog(this, new NewConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view) {
                mTurnDialog.cancel();
                // Confirming turns on notifications only if stored notification settings exist;
                // otherwise the dialog just closes.
                UserNotificationModel userNotificationModel = PreferenceUtil.getUserNotificationModel(TeamInfoActivity.this);
                if (userNotificationModel != null) {
                    CommonUtils.turnOnNotification(TeamInfoActivity.this, userNotificationModel);
                }
            }

            @Override
            public void onCancel(View view) {
                mTurnDialog.cancel();
                if (mRemindDialog != null && mRemindDialog.isShowing()) {
                    mRemindDialog.cancel();
                }
                // Declining the turn-on prompt opens a second dialog. Its confirm button ("yes")
                // only closes it, and its cancel button ("no") also turns off future notification
                // reminders.
                mRemindDialog = new NewConfirmDialog(TeamInfoActivity.this, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        mRemindDialog.cancel();
                    }

                    @Override
                    public void onCancel(View view) {
                        mRemindDialog.cancel();
                        PreferenceUtil.setNotifyRemindEnabled(TeamInfoActivity.this, false);
                    }
                });
                mRemindDialog.show();
                mRemindDialog.setConfirm(getString(R.string.yes));
                mRemindDialog.setCancel(getString(R.string.no));
                mRemindDialog.setContent(getString(R.string.turn_on_notify_remind));
            }
        });
        mTurnDialog.show();
        mTurnDialog.setConfirm(getString(R.string.turn_on));
        mTurnDialog.setCancel(getString(R.string.cancel));
        mTurnDialog.setContent(getString(R.string.turn_on_notify_for_match));
    }

    @Override
    public void showFollowDialog() {
        // A single-button dialog that is not kept in a field; confirming it calls the presenter's
        // unfollowTeam for this team.
        NewConfirmDialog dialog = new NewConfirmDialog(this, new NewConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view) {
                getMvpPresenter().unfollowTeam(TeamInfoActivity.this, mSchemer.teamId);
            }

            @Override
            public void onCancel(View view) {

            }
        });
        dialog.show();
        dialog.setContentAndPadding(getString(R.string.follow_team_info));
        dialog.setSingleButtonStyle(getString(R.string.ok));
    }

    /**
     * Called by EventBus on the main thread. The alert is ignored when the holder has no alert,
     * the alert has no data, or is_pop is 0. Type 1 opens the team guide and logs its display, and
     * any other type shows the favourite dialog.
     */
    public void onEventMainThread(TeamGuideAlertHolder holder) {
        if (holder.alert == null) {
            return;
        }

        final TeamGuideFavoriteAlertModel.DataDTO data = holder.alert.getData();
        if (data == null) {
            return;
        }

        if (data.getIs_pop() == 0) {
            return;
        }

        if (data.getType() == 1) {
            ActivityHelper.getInstance().showTeamGuide(this);
            TeamGuideAnalytics.logTeamGuideWelcomeShow(this);
        } else {
            mTeamFavoriteDialog = new TeamFavoriteDialog(this, data, new TeamFavoriteDialog.ConfirmDialogListener() {
                @Override
                public void onFollow(View view) {
                    final String channelId = String.valueOf(data.getChannel_id());
                    // Object type 1 requests a follow with the channel id and a null third
                    // argument. Type 2 passes the channel id in both places, and each type logs
                    // its own analytics event. Any other type follows nothing, but the dialog is
                    // still dismissed.
                    if (data.getObject_type() == 1) {
                        AppWorker.requestFollowTeam(TeamInfoActivity.this, channelId, null);
                        TeamGuideAnalytics.logDialogFollowPlayerDone(TeamInfoActivity.this, channelId, data.getObject_name());
                    } else if (data.getObject_type() == 2) {
                        AppWorker.requestFollowTeam(TeamInfoActivity.this, channelId, channelId);
                        TeamGuideAnalytics.logDialogFollowTeamDone(TeamInfoActivity.this, channelId, data.getObject_name());
                    }

                    mTeamFavoriteDialog.dismiss();
                }

                @Override
                public void onSelf(View view) {
                    ActivityHelper.getInstance().showTeamGuide(TeamInfoActivity.this);
                    mTeamFavoriteDialog.dismiss();
                }
            });
            mTeamFavoriteDialog.show();
        }

    }

    /**
     * A change of major team reloads base info and follow state through the same path onCreate
     * uses.
     */
    public void onEventMainThread(MajorTeamChangedEvent event) {
        setModel();
    }

    /**
     * Needs a non-null mSchemer. Both callers meet this: onCreate checks it first, and the event
     * handler can only run after that check has passed.
     */
    private void setModel() {
        getMvpPresenter().loadTeamBaseInfo(mSchemer.teamId);
        getMvpPresenter().followTeam(TeamInfoActivity.this, mSchemer.teamId);
    }

    public static class TeamNameHolder {
        String value;

        public TeamNameHolder(String value) {
            this.value = value;
        }
    }
}
