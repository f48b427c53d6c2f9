/*
 * Builds the settings screen, restores each control from stored preferences, and turns user
 * actions into preference writes, presenter calls, EventBus posts or new activities. initView
 * fills the views and registers with EventBus, and setListener then wires the click, touch and
 * checked listeners; onDestroy unregisters. In debug builds a popup lets the tester switch every
 * backend and ad host at once, writing them to the static host holders and to preferences and then
 * wiping the login session. The class holds the chosen hosts, the progress dialog and the
 * touch-down timestamps between callbacks, and receives the cache-cleared event that closes that
 * dialog.
 */
package com.quaderel.news.user.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.SwitchLanguageActivity;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.AppInfo;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.service.AppService;
import com.quaderel.news.user.account.SettingContract;
import com.quaderel.news.user.login.SettingPresenter;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.SettingsVersionClickEvent;
import com.alnodor.news.core.event.FollowFlagEvent;
import com.alnodor.news.core.scheme.WebSchemer;
import com.ralvador.ads.sdk.AdsUrls;

import de.greenrobot.event.EventBus;

/**
 * Setting Activity
 */
public class SettingActivity extends LeftRightActivity<SettingContract.View, SettingContract.Presenter> implements View.OnClickListener, View.OnTouchListener, SettingContract.View {

    private TextView tvVersion;
    private TextView version_new;
    private LinearLayout mLlEvaluate;
    private LinearLayout mLLLanguage;
    private LinearLayout version_up;
    private TitleView mTitleView;
    private CheckBox wifiChange;
    private TextView mLineText;
    private TextView mTvCleanCache;

    private CheckBox mSystemPushCheckbox;
    private CheckBox mMuteCheckbox;
    private CheckBox mTemplateCheckbox;
    private TextView mCheckCanTranslate;
    /**
     * Cleared in onResume once the user is logged in; nothing in this class sets it to true.
     */
    private boolean mIsFromLoginPage = false;
    private TextView trafficTextView;
    private View changLine;

    /**
     * Created lazily on the first line-switch click and reused afterwards, so the edit texts keep
     * what the user typed until the activity is gone.
     */
    private PopupWindow popupWindows;
    private View trafficLayout;
    private EditText mUserLineApi;
    private EditText mUserLineFeed;
    private EditText mUserLineStat;
    private Button comfirm;
    /**
     * Radio group inside the line-switch popup, kept separate from radioGroup, which holds the
     * font-size buttons on the main layout.
     */
    private RadioGroup radio_group;
    /**
     * Hosts chosen in the line-switch popup. They keep their values between confirms. The
     * user-defined choice sets only api, feed and stat, so the other hosts stay as the last preset
     * left them, or fall back to the hosts in use if none was picked.
     */
    private String mApiUrl;
    private String mFeedUrl;
    private String mStatUrl;
    private String mNodeUrl;
    private String mMUrl;
    private String mPayUrl;
    private String mRaceUrl;
    private String mSportUrl;
    /**
     * Font-size group; its three buttons are given the ids 0, 1 and 2 in initView so that check()
     * and the change listener can use these small numbers.
     */
    private RadioGroup radioGroup;
    /**
     * Radio button ids for the three font sizes: smallFontId is 75, middleFontId is 115 and bigFontId is 150. The buttons
     * are given these ids where the group is found, for check() and the listener.
     */
    private int smallFontId = 0;
    private int middleFontId = 1;
    private int bigFontId = 2;
    /**
     * Progress dialog opened by the clean-cache click and cancelled by the CacheClearedEvent
     * handler; it is replaced on each click.
     */
    private Dialog dialog;
    /**
     * Ad, activity, match, article and search hosts from the line-switch popup, with the same
     * lifetime and fallback rules as the hosts declared above.
     */
    private String dabUrl;
    private String dapUrl;
    private String dapDefaultUrl;
    private String actUrl;
    private String mMatchUrl;
    private String mArticleUrl;
    private String mSearchUrl;

    @Override
    public SettingContract.Presenter createMvpPresenter() {
        // The presenter gets this activity's request tag, so its requests can be grouped under the
        // same tag.
        return new SettingPresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        // Reads every control's starting state from preferences; listeners are attached separately
        // in setListener, so setting checked states here does not run the write-back listeners.
        mLlEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        mLLLanguage = (LinearLayout) findViewById(R.id.ll_language);
        wifiChange = (CheckBox) findViewById(R.id.wifi_change);
        mTvCleanCache = (TextView) findViewById(R.id.tv_clean_cache);

        wifiChange.setChecked(PreferenceUtil.isWifiChangeEnabled(this));
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(getString(R.string.right_setting));
        mTitleView.setLeftButton(R.drawable.return_btn_style);

        mCheckCanTranslate = (TextView) findViewById(R.id.check_can_translate);

        changLine = findViewById(R.id.chang_line);
        trafficLayout = findViewById(R.id.traffic_layout);
        trafficTextView = (TextView) findViewById(R.id.traffic_text);
        // Debug builds show the line switch, traffic counter, template toggle and debug entry;
        // release builds hide all four rows.
        if (BaseApplication.isDebug) {
            changLine.setVisibility(View.VISIBLE);

            try {
                ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(getPackageName(), 0);
                // Traffic counts cover this app's uid since boot and are shown in whole kilobytes
                // by integer division, e.g. 5,000,000 received bytes show as 4882 KB.
                trafficTextView.setText("↓" + (TrafficStats.getUidRxBytes(applicationInfo.uid) / 1024) + " KB" +
                        "\n↑" + (TrafficStats.getUidTxBytes(applicationInfo.uid) / 1024) + " KB");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            findViewById(R.id.template_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.debug).setVisibility(View.VISIBLE);
        } else {
            changLine.setVisibility(View.GONE);
            trafficLayout.setVisibility(View.GONE);
            findViewById(R.id.template_layout).setVisibility(View.GONE);
            findViewById(R.id.debug).setVisibility(View.GONE);
        }
        mLineText = (TextView) findViewById(R.id.line_text);
        mLineText.setText(ApiHosts.apiHost);
        PackageManager manager = this.getPackageManager();
        String version = "";
        int versionCode = 0;
        // If the package lookup fails, version stays empty and versionCode stays 0.
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        tvVersion = (TextView) findViewById(R.id.version);
        tvVersion.setText(version);
        version_new = (TextView) findViewById(R.id.version_new);
        version_up = (LinearLayout) findViewById(R.id.version_up);
        // The "new" badge appears only when a newer code is stored, e.g. installed 120 and latest
        // 125 shows it, while 125 and 125 hides it; a failed lookup (code 0) shows it whenever the
        // stored latest code is positive.
        if (versionCode >= PreferenceUtil.getLatestVersionCode(this)) {
            version_new.setVisibility(View.GONE);
        } else {
            version_new.setVisibility(View.VISIBLE);
        }

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Replacing the layout ids with 0, 1 and 2 has to happen before the check() calls below,
        // since those calls and the font listener use the new ids.
        findViewById(R.id.font_small).setId(smallFontId);
        findViewById(R.id.font_middle).setId(middleFontId);
        findViewById(R.id.font_big).setId(bigFontId);
        int size = PreferenceUtil.getFontSize(this);
        // Only the exact sizes 75, 115 and 150 select a button; any other stored value leaves the
        // group with nothing checked.
        switch (size) {
            case 75:
                radioGroup.check(smallFontId);
                break;
            case 115:
                radioGroup.check(middleFontId);
                break;
            case 150:
                radioGroup.check(bigFontId);
                break;
        }

        // Registration lets the onEventMainThread handlers below receive events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        mSystemPushCheckbox = (CheckBox) findViewById(R.id.system_push);
        mMuteCheckbox = (CheckBox) findViewById(R.id.mute);
        mTemplateCheckbox = (CheckBox) findViewById(R.id.template);

        // When no notification settings are stored, a default model supplies the checkbox states.
        UserNotificationModel userNotificationModel = PreferenceUtil.getUserNotification(getApplicationContext());
        if (null == userNotificationModel) {
            userNotificationModel = new UserNotificationModel();
        }
        mSystemPushCheckbox.setChecked(userNotificationModel.isNotice());
        mMuteCheckbox.setChecked(userNotificationModel.isSilent());
        // Mute can only be changed while system push is on, the same rule the push checkbox's
        // change listener keeps later.
        mMuteCheckbox.setEnabled(userNotificationModel.isNotice());
        mTemplateCheckbox.setChecked(PreferenceUtil.isTemplateEnabled(this));

        initFullFutureViews();
    }

    /**
     * 决定是否显示全球化的设置项
     */
    private void initFullFutureViews() {
        if (AppGlobals.enablePush) {

        } else {
            findViewById(R.id.ll_notifications).setVisibility(View.GONE);
            findViewById(R.id.ll_mute).setVisibility(View.GONE);
            findViewById(R.id.ll_no_img).setVisibility(View.GONE);
            findViewById(R.id.check_can_translate).setVisibility(View.GONE);
            findViewById(R.id.ll_copyright).setVisibility(View.GONE);
            findViewById(R.id.ll_server).setVisibility(View.GONE);
            findViewById(R.id.ll_policy).setVisibility(View.GONE);
            findViewById(R.id.rl_font_size).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // Each row with an id is routed to onClick; the terms and policy rows also get onTouch,
        // which measures how long they are held.
        mLlEvaluate.setOnClickListener(this);
        mLLLanguage.setOnClickListener(this);

        findViewById(R.id.ll_facebook).setOnClickListener(this);
        findViewById(R.id.ll_twitter).setOnClickListener(this);
        findViewById(R.id.clean_cache).setOnClickListener(this);
        findViewById(R.id.ll_copyright).setOnClickListener(this);
        findViewById(R.id.ll_server).setOnClickListener(this);
        findViewById(R.id.ll_server).setOnTouchListener(this);
        findViewById(R.id.ll_policy).setOnClickListener(this);
        findViewById(R.id.ll_policy).setOnTouchListener(this);
        findViewById(R.id.check_can_translate).setOnClickListener(this);
        findViewById(R.id.debug).setOnClickListener(this);
        findViewById(R.id.auto_start).setOnClickListener(this);

        wifiChange.setOnCheckedChangeListener(new WifiChangeListener());
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {

            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        // The line-switch row only gets listeners in debug builds, matching its visibility in
        // initView; a long press is handed to the presenter.
        if (BaseApplication.isDebug) {
            changLine.setOnClickListener(this);
            changLine.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    getMvpPresenter().handleChangeLineLongClick(SettingActivity.this);
                    return true;
                }
            });
        }
        version_up.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        // Mirrors the rule from initView: mute is enabled only while push is checked, and the
        // listener also fires when setSystemPushCheckbox flips the box.
        mSystemPushCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mMuteCheckbox.setEnabled(true);
                } else {
                    mMuteCheckbox.setEnabled(false);
                }
            }
        });

        // The click goes to the presenter, which receives this activity as the view and can call
        // setSystemPushCheckbox back.
        mSystemPushCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMvpPresenter().switchSystemPush(SettingActivity.this);
            }
        });

        mMuteCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMvpPresenter().switchMute(SettingActivity.this);
            }
        });

        // The template toggle is written both to preferences and to AppGlobals.enableCache, so the
        // running process sees it without a reload.
        mTemplateCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.setTemplateEnabled(SettingActivity.this, isChecked);
                AppGlobals.enableCache = isChecked;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so no events are delivered to an activity that
        // has been destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only once a login has actually happened, so returning without
        // logging in leaves it set.
        if (mIsFromLoginPage && CommonUtils.isLoggedIn(getApplicationContext())) {

            mIsFromLoginPage = false;
        }
    }

    public void initPopwindow() {
        // Builds the full-screen, focusable popup with a half-transparent background; taps outside
        // it dismiss it.
        View view = getLayoutInflater().inflate(R.layout.change_line, null);
        popupWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindows.setOutsideTouchable(true);
        popupWindows.setFocusable(true);
        popupWindows.setBackgroundDrawable(getResources().getDrawable(R.drawable.half_transparent));
        radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
        mUserLineApi = (EditText) view.findViewById(R.id.user_line_api);
        mUserLineFeed = (EditText) view.findViewById(R.id.user_line_feed);
        mUserLineStat = (EditText) view.findViewById(R.id.user_line_stat);
        // The user-defined fields start filled with preset hosts, so confirming without edits
        // gives usable values.
        mUserLineApi.setText("http://api.newsportal.example");
        mUserLineFeed.setText("http://feed.newsportal.example");
        mUserLineStat.setText("http://stat.newsportal.example/");
        comfirm = (Button) view.findViewById(R.id.comfirm);
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If no radio button is checked, the id is -1 and no branch matches; the fields
                // then keep their earlier values or fall back below.
                int selectedId = radio_group.getCheckedRadioButtonId();

                // Each preset assigns all fifteen hosts together, so switching presets never mixes
                // hosts from two environments.
                if (selectedId == R.id.api) {
                    mApiUrl = "http://api.newsportal.example";
                    mFeedUrl = "http://feed.newsportal.example";
                    mStatUrl = "http://stat.newsportal.example/";
                    mNodeUrl = "http://n.newsportal.example";
                    mMUrl = "http://m.newsportal.example";
                    mPayUrl = "http://pay.newsportal.example";
                    mRaceUrl = "http://kwas.newsportal.example";
                    mSportUrl = "http://sport-data.newsportal.example";
                    dabUrl = "http://dab.adnetwork.example/";
                    dapDefaultUrl = "http://ap-static.adnetwork.example/ap-api/default/";
                    dapUrl = "http://ap.newsportal.example/";
                    actUrl = "http://activity.newsportal.example";
                    mMatchUrl = "http://match.newsportal.example";
                    mArticleUrl = "http://article.newsportal.example";
                    mSearchUrl = "http://search.newsportal.example";
                } else if (selectedId == R.id.beta) {
                    mApiUrl = "http://beta-api.newsportal.example";
                    mFeedUrl = "http://beta-feed.newsportal.example";
                    mStatUrl = "http://beta-stat.newsportal.example/";
                    mNodeUrl = "http://beta-n.newsportal.example";
                    mMUrl = "http://beta-m.newsportal.example";
                    mPayUrl = "http://beta-pay.newsportal.example";
                    mRaceUrl = "http://beta-kwas.newsportal.example";
                    mSportUrl = "http://beta-sport-data.newsportal.example";
                    dabUrl = "http://beta-dab.adnetwork.example/";
                    dapDefaultUrl = "http://beta-ap-static.adnetwork.example/ap-api/default/";
                    dapUrl = "http://beta-ap.newsportal.example/";
                    actUrl = "http://beta-activity.newsportal.example";
                    mMatchUrl = "http://beta-match.newsportal.example";
                    mArticleUrl = "http://beta-article.newsportal.example";
                    mSearchUrl = "http://beta-search.newsportal.example";
                } else if (selectedId == R.id.test) {
                    mApiUrl = "http://test-api.newsportal.example";
                    mFeedUrl = "http://test-feed.newsportal.example";
                    mStatUrl = "http://test-stat.newsportal.example/";
                    mNodeUrl = "http://test-n.newsportal.example";
                    mMUrl = "http://test-m.newsportal.example";
                    mPayUrl = "http://test-pay.newsportal.example";
                    mRaceUrl = "http://test-kwas.newsportal.example";
                    mSportUrl = "http://test-sport-data.newsportal.example";
                    dabUrl = "http://test-dab.adnetwork.example/";
                    dapDefaultUrl = "http://test-ap-static.adnetwork.example/ap-api/default/";
                    dapUrl = "http://test-ap.adnetwork.example/";
                    actUrl = "http://test-activity.newsportal.example";
                    mMatchUrl = "http://test-match.newsportal.example";
                    mArticleUrl = "http://test-article.newsportal.example";
                    mSearchUrl = "http://test-search.newsportal.example";
                } else if (selectedId == R.id.dev) {
                    mApiUrl = "http://dev-api.newsportal.example";
                    mFeedUrl = "http://dev-feed.newsportal.example";
                    mStatUrl = "http://dev-stat.newsportal.example/";
                    mNodeUrl = "http://dev-n.newsportal.example";
                    mMUrl = "http://dev-m.newsportal.example";
                    mPayUrl = "http://dev-pay.newsportal.example";
                    mRaceUrl = "http://dev-kwas.newsportal.example";
                    mSportUrl = "http://dev-sport-data.newsportal.example";
                    dabUrl = "http://dev-dab.adnetwork.example/";
                    dapDefaultUrl = "http://dev-ap-static.adnetwork.example/ap-api/default/";
                    dapUrl = "http://dev-ap.newsportal.example/";
                    actUrl = "http://dev-activity.newsportal.example";
                    mMatchUrl = "http://dev-match.newsportal.example";
                    mArticleUrl = "http://dev-article.newsportal.example";
                    mSearchUrl = "http://dev-search.newsportal.example";
                } else if (selectedId == R.id.user_defined) {
                    mApiUrl = mUserLineApi.getText().toString();
                    mFeedUrl = mUserLineFeed.getText().toString();
                    mStatUrl = mUserLineStat.getText().toString();
                }

                // An empty choice falls back to the host currently in use, e.g. clearing the feed
                // field leaves ApiHosts.feedHost unchanged.
                mApiUrl = TextUtils.isEmpty(mApiUrl) ? ApiHosts.apiHost : mApiUrl;
                mFeedUrl = TextUtils.isEmpty(mFeedUrl) ? ApiHosts.feedHost : mFeedUrl;
                mMatchUrl = TextUtils.isEmpty(mMatchUrl) ? ApiHosts.matchHost : mMatchUrl;
                mStatUrl = TextUtils.isEmpty(mStatUrl) ? ApiHosts.statHost : mStatUrl;
                mPayUrl = TextUtils.isEmpty(mPayUrl) ? ApiHosts.payHost : mPayUrl;
                mRaceUrl = TextUtils.isEmpty(mRaceUrl) ? ApiHosts.kwasHost : mRaceUrl;
                mSportUrl = TextUtils.isEmpty(mSportUrl) ? ApiHosts.sportDataHost : mSportUrl;
                dapUrl = TextUtils.isEmpty(dapUrl) ? AdsUrls.apiUrl : dapUrl;
                dapDefaultUrl = TextUtils.isEmpty(dapDefaultUrl) ? AdsUrls.staticUrl : dapDefaultUrl;
                dabUrl = TextUtils.isEmpty(dabUrl) ? AdsUrls.dabUrl : dabUrl;
                actUrl = TextUtils.isEmpty(actUrl) ? ApiHosts.activityHost : actUrl;
                mNodeUrl = TextUtils.isEmpty(mNodeUrl) ? ApiHosts.newsHost : mNodeUrl;
                mMUrl = TextUtils.isEmpty(mMUrl) ? ApiHosts.mHost : mMUrl;
                mArticleUrl = TextUtils.isEmpty(mArticleUrl) ? ApiHosts.articleHost : mArticleUrl;
                mSearchUrl = TextUtils.isEmpty(mSearchUrl) ? ApiHosts.searchHost : mSearchUrl;
                // The static holders change immediately, so requests built after this point use
                // the new hosts without a restart.
                ApiHosts.apiHost = mApiUrl;
                ApiHosts.feedHost = mFeedUrl;
                ApiHosts.statHost = mStatUrl;
                ApiHosts.newsHost = mNodeUrl;
                ApiHosts.mHost = mMUrl;
                ApiHosts.payHost = mPayUrl;
                ApiHosts.kwasHost = mRaceUrl;
                ApiHosts.sportDataHost = mSportUrl;
                ApiHosts.matchHost = mMatchUrl;
                ApiHosts.articleHost = mArticleUrl;
                ApiHosts.searchHost = mSearchUrl;
                AdsUrls.dabUrl = dabUrl;
                AdsUrls.apiUrl = dapUrl;
                AdsUrls.staticUrl = dapDefaultUrl;
                ApiHosts.activityHost = actUrl;

                // The persisted copies carry the choice across restarts, while the static fields
                // above cover the running process.
                mLineText.setText(mApiUrl);
                PreferenceUtil.saveApiUrl(getApplicationContext(), mApiUrl);
                PreferenceUtil.saveFeedUrl(getApplicationContext(), mFeedUrl);
                PreferenceUtil.saveMatchUrl(getApplicationContext(), mMatchUrl);
                PreferenceUtil.saveStatUrl(getApplicationContext(), mStatUrl);
                PreferenceUtil.saveNodeUrl(getApplicationContext(), mNodeUrl);
                PreferenceUtil.saveMUrl(getApplicationContext(), mMUrl);
                PreferenceUtil.savePayUrl(getApplicationContext(), mPayUrl);
                PreferenceUtil.saveRaceUrl(getApplicationContext(), mRaceUrl);
                PreferenceUtil.saveSportUrl(getApplicationContext(), mSportUrl);
                PreferenceUtil.saveDabUrl(getApplicationContext(), dabUrl);
                PreferenceUtil.saveDapDefaultUrl(getApplicationContext(), dapDefaultUrl);
                PreferenceUtil.saveDapUrl(getApplicationContext(), dapUrl);
                PreferenceUtil.saveActUrl(getApplicationContext(), actUrl);
                PreferenceUtil.saveArticleUrl(getApplicationContext(), mArticleUrl);
                PreferenceUtil.saveSearchUrl(getApplicationContext(), mSearchUrl);
                // The cached config, user token, user info, load counters, login data, session id
                // and server config are all cleared, because they belong to the previous backend.
                PreferenceUtil.clearConfigCache(getApplicationContext());
                PreferenceUtil.clearUserToken(SettingActivity.this);
                PreferenceUtil.clearUserInfo(SettingActivity.this);
                AppGlobals.loadErrorCount = 0;
                AppGlobals.loadSuccessCount = 0;
                PreferenceUtil.clearLoadStats(SettingActivity.this);
                CommonUtils.clearLoginInfo(SettingActivity.this);
                PreferenceUtil.saveSessionId(SettingActivity.this, "");
                PreferenceUtil.clearServerConfig(SettingActivity.this);

                AppGlobals.currentUser = null;
                // Whether teams were followed must be read before clearFollowedTeams runs, or the
                // follow event below would never be posted.
                boolean hadFollowedTeams = PreferenceUtil.hasFollowedTeams(SettingActivity.this);
                PreferenceUtil.clearFollowedTeams(getApplicationContext());
                PreferenceUtil.saveCountryTeam(BaseApplication.getCurrentApplication(), null);
                // Subscribers learn of the logout through BooleanFlag(false);
                // FollowFlagEvent(false) is sent only when followed teams were actually removed.
                EventBus.getDefault().post(new BooleanFlag(false));
                if (hadFollowedTeams) {
                    EventBus.getDefault().post(new FollowFlagEvent(false));
                }
                if (popupWindows != null) {
                    popupWindows.dismiss();
                }
                // The saved ads config is cleared last, after the popup has already been
                // dismissed.
                PreferenceUtil.saveAdsConfig(SettingActivity.this, null);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids that match no branch, such as the font buttons,
        // do nothing.
        int id = v.getId();
        if (id == R.id.chang_line) {
            // The popup is built once and then shown again at the bottom of the parent view on
            // later clicks.
            if (popupWindows == null) {
                initPopwindow();
            }
            popupWindows.showAtLocation((View) findViewById(R.id.parent),
                    Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.ll_evaluate) {
            try {
                // Opens the store page for this package in a new task; if no app can handle the
                // URI, a toast reports it instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                CommonUtils.showToast(this, getString(R.string.app_rank_no_market));
            }
        } else if (id == R.id.ll_facebook) {
            // Failures while building or starting the social intents are only printed; the click
            // then has no visible effect.
            try {
                Intent intent = CommonUtils.getFacebookIntent(this);
                startActivity(intent);
            } catch (RemoteViews.ActionException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        } else if (id == R.id.ll_twitter) {
            try {
                Intent intent = CommonUtils.getTwitterIntent(this);
                startActivity(intent);
            } catch (RemoteViews.ActionException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ll_language) {
            // The language screen's result comes back to onActivityResult under the request code
            // AppGlobals.flagFullScreen.
            Intent intent = new Intent(this, SwitchLanguageActivity.class);
            startActivityForResult(intent, AppGlobals.flagFullScreen);
        } else if (id == R.id.clean_cache) {
            // The progress dialog stays up until AppService posts CacheClearedEvent, which
            // onEventMainThread handles; the click is also logged to both tracking calls.
            AppService.clearCache(this, true);
            dialog = new ProgressDialog(this);
            dialog.show();
            SensorsTracker.trackEvent(BaseApplication.getCurrentApplication(), "af_clear_cache");
            CommonUtils.logEvent("af_clear_cache");
        } else if (id == R.id.ll_copyright) {//v2/copyright
            // The page URL is built from the current news host plus the app locale's language, so
            // after a line switch it points at the new host.
            Intent intent = new WebSchemer.Builder().
                    setUrl(ApiHosts.newsHost + "/v2/copyright" + "?locale=" + LocaleUtil.getLocale(SettingActivity.this).getLanguage()).
                    build().
                    toIntent(SettingActivity.this);
            startActivity(intent);
        } else if (id == R.id.ll_server) {//Terms of Use v2/terms
            Intent intent = new WebSchemer.Builder().
                    setUrl(ApiHosts.newsHost + "/v2/terms" + "?locale=" + LocaleUtil.getLocale(SettingActivity.this).getLanguage()).
                    build().
                    toIntent(SettingActivity.this);
            startActivity(intent);
        } else if (id == R.id.ll_policy) {
            //Privacy Policy v2/privacyPolicy
            Intent intent = new WebSchemer.Builder().
                    setUrl(ApiHosts.newsHost + "/v2/privacyPolicy" + "?locale=" + LocaleUtil.getLocale(SettingActivity.this).getLanguage()).
                    build().
                    toIntent(SettingActivity.this);

            startActivity(intent);
        } else if (id == R.id.version_up) {
            // The version row only posts an event; whatever handles it lives outside this class.
            EventBus.getDefault().post(new SettingsVersionClickEvent());
        } else if (id == R.id.debug) {
            startActivity(new Intent(this, DebugActivity.class));
        } else if (id == R.id.auto_start) {
            CommonUtils.openAutoStartSettings(this);
        }
    }

    /**
     * Press start times for the policy and terms rows, written on ACTION_DOWN and read on
     * ACTION_UP to measure how long the press lasted.
     */
    private long mPolicyTouchDownTimestamp = 0;
    private long mServerTouchDownTimestamp = 0;

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {

        // Returns true only when a hold toggles an option; otherwise it returns false, so the
        // normal click still reaches onClick.
        boolean result = false;
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Both timestamps are reset on every press, so a release is measured only against
                // a press on the same row.
                mServerTouchDownTimestamp = 0;
                mPolicyTouchDownTimestamp = 0;
                if (v.getId() == R.id.ll_policy) {
                    mPolicyTouchDownTimestamp = System.currentTimeMillis();
                } else if (v.getId() == R.id.ll_server) {
                    mServerTouchDownTimestamp = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_UP:
                // a press held for 10 to 20 seconds toggles a hidden option
                if (v.getId() == R.id.ll_policy) {
                    // If no matching ACTION_DOWN was recorded, the timestamp is 0 and the interval
                    // equals the current time, far outside the window, so nothing toggles.
                    long timeInterval = System.currentTimeMillis() - mPolicyTouchDownTimestamp;
                    // The window is inclusive on both ends, e.g. 12,000 ms toggles while 9,999 ms
                    // or 20,001 ms does not.
                    if (timeInterval >= 10000 && timeInterval <= 20000) {
                        boolean before = PreferenceUtil.getBoolean(this, "user_debug_option", false);
                        CommonUtils.showGlobalToast(before ? "OFF" : "ON");
                        PreferenceUtil.putBoolean(this, "user_debug_option", !before);
                        // The policy hold flips the stored debug option, shows the new state in a
                        // toast, applies it to the application and closes this screen.
                        BaseApplication.setDebugMode(!before);
                        finish();

                        result = true;
                    }
                } else if (v.getId() == R.id.ll_server) {
                    long timeInterval = System.currentTimeMillis() - mServerTouchDownTimestamp;
                    if (timeInterval >= 10000 && timeInterval <= 20000) {
                        // The terms hold flips banner visibility the same way, updating both the
                        // preference and AppGlobals.bannerVisible before closing the screen.
                        boolean before = CommonUtils.isBannerVisible(this);
                        CommonUtils.showGlobalToast(before ? "OFF" : "ON");
                        PreferenceUtil.setBannerVisible(this, !before);
                        AppGlobals.bannerVisible = !before;

                        result = true;
                        finish();
                    }
                }
                break;
            default:
                break;
        }

        // Returning true consumes the release, so a successful toggle does not also open the terms
        // or policy page.
        return result;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void onEventMainThread(AppInfo appInfo) {
    }

    /**
     * Closes the progress dialog opened by the clean-cache click if it is still showing, then
     * confirms with a toast.
     */
    public void onEventMainThread(AppService.CacheClearedEvent event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        CommonUtils.showToast(this, getString(R.string.cache_clear));
    }

    /**
     * Turns a byte count into a readable size with units for the current locale.
     */
    private String formateFileSize(long len) {
        return Formatter.formatFileSize(this, len);
    }

    @Override
    public void setSystemPushCheckbox() {
        // Inverts the push checkbox; through its change listener this also updates whether mute is
        // enabled.
        mSystemPushCheckbox.setChecked(!mSystemPushCheckbox.isChecked());
    }

    class WifiChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                PreferenceUtil.setWifiChangeEnabled(SettingActivity.this, true);
            } else {
                PreferenceUtil.setWifiChangeEnabled(SettingActivity.this, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the language screen's request code together with the flagLightMode result clears
        // the cached config and applies the chosen language.
        if (requestCode == AppGlobals.flagFullScreen && resultCode == AppGlobals.flagLightMode) {
            PreferenceUtil.clearConfigCache(getApplicationContext());
            PreferenceUtil.applyLanguage(this);
        }
    }

    /**
     * 监听用户选择字体尺寸的操作
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the new button id to a size: 0 gives 75, 2 gives 150 and any other id,
            // including 1, gives 115; the starting 75 is always overwritten.
            int difference = 75;
            if (checkedId == 0) {
                difference = 75;
            } else if (checkedId == 2) {
                difference = 150;
            } else difference = 115;

            // The size is stored in preferences only; nothing on this screen is redrawn with it.
            PreferenceUtil.setFontSize(getApplicationContext(), difference);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
