package com.quaderel.news.user.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.SwitchLanguageItemEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.listener.FeedEditListener;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.CountryTeamModel;
import com.quaderel.news.model.ModuleModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.user.account.UserCenterContract;
import com.quaderel.news.user.login.UserMenuPresenterImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.AFCoinsLoginDialog;
import com.quaderel.news.view.MenuModuleTableView;
import com.quaderel.news.view.MenuModuleView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.HeaderImageEvent;
import com.alnodor.news.core.event.LanguageChangedEvent;
import com.alnodor.news.core.event.ModuleChangeEvent;
import com.alnodor.news.core.event.UserCheckHolder;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.alnodor.news.core.scheme.FeedSchemer;
import com.alnodor.news.core.scheme.SubscriptionAddSchemer;
import com.alnodor.news.core.scheme.WebSchemer;
import com.android.billingclient.api.Purchase;
import com.ralvador.ads.sdk.AdsStorage;
import com.ralvador.ads.sdk.event.AdsEvent;
import com.mopub.billing.BillListener;
import com.mopub.billing.BillingUtils;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves both as the click listener for every fixed row and as the contract view that the
 * presenter from createMvpPresenter calls back into.
 */
public class RightSlidingMenuFragment
        extends MvpFragment<UserCenterContract.UserCenterView, UserCenterContract.UserCenterPresenter>
        implements View.OnClickListener, UserCenterContract.UserCenterView {
    // header
    private View frHeaderView;
    private UnifyImageView mHead;
    private TextView mUsername;
    private TextView mDesc;
    /**
     * Numeric badge in the header, filled by showRed with the count as text and hidden for zero or
     * negative counts.
     */
    private TextView mRed;
    private ImageView mSex;
    /**
     * The two header states; showUserLogin and showUserNotLogin each show one of them and hide the
     * other.
     */
    private View mLoginLayout, mUnloginLayout;
    // bottom btn
    private View mFeedbackBtn;
    /**
     * mTeamGuide is shown only while push is disabled, and onResume re-checks this on every
     * resume.
     */
    private TextView mBuyVip, mSettingBtn, mTeamGuide, mLoginBtn;
    private View mTaskBtn;
    private RelativeLayout mUserInfoLayout, mMoneyLayout, mSOCLayout, mCoinsWalletLayout;
    private LinearLayout mNotificationsLL;
    private View mSwitchLanguageView;
    private TextView mSelectedLanguage;
    private UnifyImageView mSelectedLanguageIcon;
    private TextView mInviteCode;
    /**
     * Dot badges shown for positive counts; each is cleared locally as soon as its row is clicked.
     */
    private View mMoneyRed, mCoinsRed, mSOCRed;
    /**
     * Assigned in onActivityCreated, so callers that use it (onResume, showUserLogin,
     * setHeadImgBkg) rely on running after that point.
     */
    private Context mContext;
    private View mBookMarkBtn;
    private boolean isFirstInit;
    private LinearLayout mNotifyLL;
    private View mShareFriend;
    private TextView mCoinsCount;
    private ImageView mShareFriendImg;
    //coins hint popup
    private boolean isDialogShown;
    /**
     * Created lazily once by showLoginDialog and reused on later calls.
     */
    private AFCoinsLoginDialog mDialog;
    private MenuModuleTableView mMenuModuleTableView;
    /**
     * True when at least one module still has firstTip == 1; read by showMainMark to decide
     * whether the host shows its mark.
     */
    private boolean showMark = false;

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandle = new Handler();
    /**
     * Runs asynchronously after initView, so it first checks that the activity still exists and is
     * not finishing before it touches views.
     */
    private Runnable mDelayRunnable = new Runnable() {
        @Override public void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                initMenuModuleViews();
                dealFullFuture();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // events over the fragment's whole created lifetime.
        EventBus.getDefault().register(this);
        AppWorker.start(getContext());
        isFirstInit = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume; the presenter replies with showUserLogin or showUserNotLogin.
        getMvpPresenter().refreshUser();
        // The coin count is requested only for logged-in users; its result arrives in
        // coinsCountResponseOk.
        if (CommonUtils.isLogin(mContext)) getMvpPresenter().requestCoinsCount(getActivity());
        mTeamGuide.setVisibility(AppGlobals.enablePush ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public UserCenterContract.UserCenterPresenter createMvpPresenter() {
        // Hands the fragment's request tag to the presenter so that its requests carry this
        // fragment's tag.
        return new UserMenuPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView(View view) {
        mMenuModuleTableView = view.findViewById(R.id.menu_module);
        mNotifyLL = (LinearLayout) view.findViewById(R.id.ll_notify);
        mShareFriend = view.findViewById(R.id.share_friend);
        mBookMarkBtn = view.findViewById(R.id.ll_bookmark);
        mTaskBtn = view.findViewById(R.id.ll_task);
        mFeedbackBtn = view.findViewById(R.id.ll_feedback);
        mSettingBtn = (TextView) view.findViewById(R.id.ll_setting);
        mBuyVip = view.findViewById(R.id.ll_vip);
        // Hides the VIP purchase row once ads have been purchased or when VIP is configured as
        // hidden.
        mBuyVip.setVisibility(AdsStorage.isPurchased(getActivity()) || CommonUtils.isVipHidden(getActivity()) ? View.GONE : View.VISIBLE);
        mTeamGuide = view.findViewById(R.id.ll_guide);
        mLoginBtn = view.findViewById(R.id.login);
        mUserInfoLayout = view.findViewById(R.id.userinfo_layout);
        mMoneyLayout = view.findViewById(R.id.rl_money);
        mMoneyRed = view.findViewById(R.id.red_money);
        mCoinsRed = view.findViewById(R.id.red_coins);
        mSOCRed = view.findViewById(R.id.red_soc);
        mNotificationsLL = view.findViewById(R.id.ll_notifications);
        mSOCLayout = view.findViewById(R.id.rl_soc);
        mCoinsWalletLayout = view.findViewById(R.id.rl_coins_wallet);
        mSex = (ImageView) view.findViewById(R.id.iv_sex);
        mLoginLayout = view.findViewById(R.id.login_layout);
        mUnloginLayout = view.findViewById(R.id.unlogin_layout);
        frHeaderView = view.findViewById(R.id.fl_head);
        mHead = view.findViewById(R.id.head_img);
        mUsername = view.findViewById(R.id.user_name);
        mDesc = view.findViewById(R.id.day);
        mRed = view.findViewById(R.id.red);
        mSwitchLanguageView = view.findViewById(R.id.switch_language);
        mSelectedLanguage = view.findViewById(R.id.selected_language);
        mSelectedLanguageIcon = view.findViewById(R.id.selected_language_icon);
        mCoinsCount = view.findViewById(R.id.coins_count_txt);
        mInviteCode = view.findViewById(R.id.ll_invite_code);
        // The invite-code row needs both the visibility preference and an invite-code switch value
        // of exactly 1.
        if (PreferenceUtil.isInvitationCodeVisible(BaseApplication.getAppContext())
                && PreferenceUtil.getInviteCodeSwitch(BaseApplication.getAppContext()) == 1) {
            mInviteCode.setVisibility(View.VISIBLE);
        } else {
            mInviteCode.setVisibility(View.GONE);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Posting to the decor view holds the work until that view's message queue runs it, and
        // the inner mHandle.post queues it once more, so the module grid and reduced-menu setup
        // run after initView returns.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandle.post(mDelayRunnable);
            }
        });
    }

    /**
     * With push disabled, collapses the menu to a reduced set: the module grid, bookmark, notify,
     * task and notifications rows are hidden, share and feedback are shown, and the language row's
     * top margin shrinks to 0.5dp converted to pixels.
     */
    private void dealFullFuture() {
        if (!AppGlobals.enablePush) {
            mMenuModuleTableView.setVisibility(View.GONE);
            mBookMarkBtn.setVisibility(View.GONE);
            mNotifyLL.setVisibility(View.GONE);
            mTaskBtn.setVisibility(View.GONE);
            mNotificationsLL.setVisibility(View.GONE);
            mShareFriend.setVisibility(View.VISIBLE);
            mFeedbackBtn.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSwitchLanguageView.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dip2px(getActivity(), 0.5f);
            mSwitchLanguageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void setListener() {
        // Connects every fixed row to onClick; the module grid items get mOnMenuModelClickListener
        // in initMenuModuleViews instead.
        mBookMarkBtn.setOnClickListener(this);
        mTaskBtn.setOnClickListener(this);
        mShareFriend.setOnClickListener(this);
        mFeedbackBtn.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mBuyVip.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mUserInfoLayout.setOnClickListener(this);
        mMoneyLayout.setOnClickListener(this);
        mNotificationsLL.setOnClickListener(this);
        mCoinsWalletLayout.setOnClickListener(this);
        mSOCLayout.setOnClickListener(this);
        mSwitchLanguageView.setOnClickListener(this);
        mTeamGuide.setOnClickListener(this);
        mInviteCode.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_right_sliding_menu;
    }

    @Override
    public void onClick(View v) {
        // Sends each click to a presenter action by view id; ids not listed here do nothing.
        int id = v.getId();
        if (id == R.id.ll_feedback) {
            getMvpPresenter().openFeedback(getActivity());
        } else if (id == R.id.ll_setting) {
            getMvpPresenter().openSetting(getActivity());
        } else if (id == R.id.ll_guide) {
            // Opens the subscription-add guide only when no team is followed and there is no
            // cached major team with a positive channel_id; otherwise opens the team feed.
            // majorTeamGsonModel is filled by setHeadImgBkg, so before that call only the
            // followed-team preference decides.
            if (!PreferenceUtil.hasFollowedTeam(getActivity())
                    && (this.majorTeamGsonModel == null || majorTeamGsonModel.channel_id <= 0)) {
                Intent intent = new SubscriptionAddSchemer.SubscriptionAddSchemeBuilderImpl().setFromGuide(true).build().buildIntent(getActivity());
                if (intent != null) startActivity(intent);
                return;
            }
            {
                Intent intent = new FeedSchemer.TeamSchemeBuilderImpl().build().buildIntent(getActivity());
                if (intent != null) startActivity(intent);
            }
        } else if (id == R.id.login) {
            getMvpPresenter().openLogin(getActivity());
        } else if (id == R.id.ll_notifications) {
            getMvpPresenter().openNotifications(getActivity());
        } else if (id == R.id.rl_soc) {
            getMvpPresenter().openSOC(getActivity());
            // Clears the SOC dot right away, without waiting for a new count from the presenter.
            showSOCRed(0);
        } else if (id == R.id.ll_bookmark) {
            getMvpPresenter().openBookmark(getActivity());
        } else if (id == R.id.userinfo_layout) {
            getMvpPresenter().openUserInfo(getActivity());
        } else if (id == R.id.switch_language) {
            getMvpPresenter().openSwitchLanguage(getActivity());
        } else if (id == R.id.rl_coins_wallet) {
            getMvpPresenter().openCoinsWallet(getActivity());
            showCoinsRed(0);
        } else if (id == R.id.share_friend) {
            getMvpPresenter().shareFriend(getActivity());
        } else if (id == R.id.ll_task) {
            getMvpPresenter().openTask(getActivity());
        } else if (id == R.id.rl_money) {
            getMvpPresenter().openMoney(getActivity());
            showMoneyRed(0);
        } else if (id == R.id.ll_vip) {
            // Only a successful purchase changes the menu, by hiding the VIP row; consume and
            // failure callbacks leave it untouched.
            BillingUtils.getInstance().showAndPay(new BillListener() {
                @Override public void onBillingConsume(Purchase purchase) {

                }

                @Override public void onBillingSuccess(Purchase purchase) {
                    mBuyVip.setVisibility(View.GONE);
                }

                @Override public void onBillingFailed() {

                }
            });
        } else if (id == R.id.ll_invite_code) {
            getMvpPresenter().openInviteCode(getActivity());
        }
    }

    /**
     * Any AdsEvent hides the VIP row; the event's contents are only logged, not checked.
     */
    public void onEventMainThread(AdsEvent event) {
        LogUtils.log("removeEvent", "isRemoveAds:" + "RightSlide" + AdsStorage.isRemoveAds(getContext()));
        mBuyVip.setVisibility(View.GONE);
    }

    @Override
    public void showMainMark() {
        if (CommonUtils.isLogin(mContext)) {
            int count = PreferenceUtil.getUnreadCount(getActivity());
            if (getActivity() instanceof FeedEditListener) {
                ((FeedEditListener) getActivity()).showMark(count > 0 || (showMark && PreferenceUtil.isModuleTipEnabled(getActivity())));
            }
        } else {
            if (getActivity() instanceof FeedEditListener) {
                ((FeedEditListener) getActivity()).showMark(showMark && PreferenceUtil.isModuleTipEnabled(getActivity()));
            }
        }
    }

    /**
     * Waits 300 ms before refreshing the user and skips the refresh if the fragment has been
     * detached by then.
     */
    public void onEventMainThread(UserCheckHolder holder) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                getMvpPresenter().refreshUser();
            }
        }, 300);
    }

    /**
     * Removes the invitation-code module from the stored list, saves the list and rebuilds the
     * grid; if no such module is stored, nothing is saved or rebuilt.
     */
    public void onEventMainThread(ModuleChangeEvent event) {
        List<ModuleModel> mModelArray = PreferenceUtil.getModuleList(getContext());
        // 找到本地的邀请码数据
        Iterator<ModuleModel> each = mModelArray.iterator();
        ModuleModel moduleModel = null;
        while (each.hasNext()) {
            ModuleModel next = each.next();
            if ("quaderel:///invitation_code".equals(next.url)) {
                moduleModel = next;
                break;
            }
        }
        if (moduleModel != null) {
            mModelArray.remove(moduleModel);
            try {
                // If serialization throws JSONException, the grid is not rebuilt and the stored
                // list stays unchanged.
                PreferenceUtil.saveModuleList(mContext, JSON.toJSONString(mModelArray));
                initMenuModuleViews();
            } catch (JSONException e) {
            }
        }
    }

    public void onEventMainThread(LanguageChangedEvent event) {
        setLocalLanguage();
    }

    @Override
    public void showUserLogin(UserEntity entity) {
        mLoginLayout.setVisibility(View.VISIBLE);
        mUnloginLayout.setVisibility(View.GONE);
        mHead.setImageURI(CommonUtils.parseUri("" + entity.getAvatar()));
        mUsername.setText(entity.getUsername());
        // Tells other subscribers that the header avatar has been updated.
        EventBus.getDefault().post(new HeaderImageEvent());
        String likes = "";

        if (entity.getUp_total() > 1) {
            likes = entity.getUp_total() + mContext.getString(R.string.user_desc_likes);
        } else {
            likes = entity.getUp_total() + mContext.getString(R.string.user_desc_like);
        }

        if (AppGlobals.enablePush || entity.getUp_total() != 0) {
            mDesc.setText(entity.getIntroduction() + "  " + likes);
        } else {
            mDesc.setText(entity.getIntroduction() + "  ");
        }

        // Only the exact values "female" and "male" show an icon; any other gender, including
        // null, hides it.
        if ("female".equals(entity.getGender())) {
            mSex.setVisibility(View.VISIBLE);
            mSex.setImageResource(R.drawable.icon_gender_female);
        } else if ("male".equals(entity.getGender())) {
            mSex.setVisibility(View.VISIBLE);
            mSex.setImageResource(R.drawable.icon_gender_male);
        } else {
            mSex.setVisibility(View.GONE);
        }
        // A login that completes while the coins login dialog is open closes the dialog and goes
        // straight on to sharing.
        if (isDialogShown) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            isDialogShown = false;
            getMvpPresenter().shareFriend(getActivity());
        }

        // Returns early in the reduced menu, so the rows hidden by dealFullFuture stay hidden.
        if (!AppGlobals.enablePush) {
            return;
        }
        if (mBookMarkBtn.getVisibility() != View.VISIBLE) {
            mBookMarkBtn.setVisibility(View.VISIBLE);
        }
        if (mNotificationsLL.getVisibility() != View.VISIBLE) {
            mNotificationsLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserNotLogin() {
        // Logged-out users never see bookmark or notifications; visibility is only written when it
        // actually changes.
        mLoginLayout.setVisibility(View.GONE);
        mUnloginLayout.setVisibility(View.VISIBLE);
        if (mBookMarkBtn.getVisibility() != View.GONE) {
            mBookMarkBtn.setVisibility(View.GONE);
        }

        if (mNotificationsLL.getVisibility() != View.GONE) {
            mNotificationsLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLocalLanguage() {
        String languageCode = LocaleUtil.getLanguage(getContext());
        SwitchLanguageItemEntity entity = CommonUtils.getLanguageItem(getContext(), languageCode);
        if (entity == null && languageCode.length() > 2) {
            String substring = languageCode.substring(0, 2);
            entity = CommonUtils.getLanguageItem(getContext(), substring);
            AppGlobals.pendingUrl = substring;
            PreferenceUtil.saveLanguage(BaseApplication.getAppContext(), substring);
        }
        if (entity != null) {
            mSelectedLanguage.setText(entity.getLocation_name());
            mSelectedLanguageIcon.setImageURI(CommonUtils.parseUri(entity.getNation_logo()));
        }
    }

    @Override
    public void showRed(int red) {
        if (red > 0) {
            mRed.setText(String.valueOf(red));
            mRed.setVisibility(View.VISIBLE);
        } else {
            mRed.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCoinsRed(int coinsRed) {
        if (coinsRed > 0) {
            mCoinsRed.setVisibility(View.VISIBLE);
        } else {
            mCoinsRed.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMoneyRed(int moneyRed) {
        if (moneyRed > 0) {
            mMoneyRed.setVisibility(View.VISIBLE);
        } else {
            mMoneyRed.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSOCRed(int socRed) {
        if (socRed > 0) {
            mSOCRed.setVisibility(View.VISIBLE);
        } else {
            mSOCRed.setVisibility(View.GONE);
        }
    }

    public void setCoinsHintPopup() {
    }

    /**
     * Appends the count in parentheses, so "120" gives the title followed by "(120)"; a null or
     * empty count leaves the title alone.
     */
    public void coinsCountResponseOk(String coinNum) {
        String coins = getString(R.string.coin_vc_title);
        if (!TextUtils.isEmpty(coinNum)) {
            coins += "(" + coinNum + ")";
        }
        mCoinsCount.setText(coins);
    }

    @Override
    public void showLoginDialog() {
        if (mDialog == null) {
            mDialog = new AFCoinsLoginDialog(getContext());
            mDialog.setListener(new AFCoinsLoginDialog.OnDirectlyClickListener() {
                @Override public void onClick(View v) {
                    getMvpPresenter().shareFriend(getActivity());
                    JSONObject object = new JSONObject();
                    try {
                        object.put("step", "click_share_directly");
                    } catch (Exception e) {
                    }
                    SensorsTracker.track(BaseApplication.getAppContext(), "af_share_for_coin", object);
                }
            });
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShown = false;
                }
            });
        }
        mDialog.showDialog();
        // Set after showDialog so that showUserLogin knows a login happened while this dialog was
        // up.
        isDialogShown = true;
    }

    @Override
    public void setMoneyTaskLayout() {
        if (!AppGlobals.enablePush) {
            mTaskBtn.setVisibility(View.GONE);
            return;
        }
        if (PreferenceUtil.isMoneyEnabled(getContext()))
            mTaskBtn.setVisibility(View.VISIBLE);
        else
            mTaskBtn.setVisibility(View.GONE);
    }

    @Override
    public void setSOCLayout() {
        String socClub = PreferenceUtil.getSOCSwitch(getContext());
        if (!TextUtils.isEmpty(socClub) && "true".equals(socClub)) {
            mSOCLayout.setVisibility(View.VISIBLE);
        } else {
            mSOCLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMoneyLayout() {
        String moneyHidden = PreferenceUtil.isMoneyEnabled(getContext()) ? "true" : "false";
        if (!TextUtils.isEmpty(moneyHidden) && "true".equals(moneyHidden)) {
            mMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            mMoneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cached by setHeadImgBkg and read by the team-guide click to decide between the guide flow
     * and the team feed.
     */
    private MajorTeamGsonModel majorTeamGsonModel;

    @Override
    public void setHeadImgBkg() {
        majorTeamGsonModel = PreferenceUtil.getMajorTeam(getActivity());
        final int teamId = PreferenceUtil.getMajorTeamId(getActivity());
        final CountryTeamModel country = PreferenceUtil.getCountryTeam(getActivity());
        String headerURL;
        if (AppGlobals.needRefresh && country != null && teamId > 0 && country.images != null
                && !TextUtils.isEmpty(country.images.sidebar)) {
            headerURL = country.images.sidebar;
        } else if (teamId > 0 && majorTeamGsonModel != null && majorTeamGsonModel.team_theme != null
                && !TextUtils.isEmpty(majorTeamGsonModel.team_theme.sidebar)) {
            headerURL = majorTeamGsonModel.team_theme.sidebar;
        } else {
            headerURL = PreferenceUtil.getDefaultSidebar(mContext);
        }

        ImageLoaderManager.getInstance().loadIntoCallback(mContext, headerURL, new ImageLoaderManager.LoadCallback() {
            @Override
            public void onSuccess(Drawable drawable, boolean resource) {
                frHeaderView.setBackground(drawable);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Also reached from ModuleChangeEvent, which can arrive before initView has bound the grid,
     * hence the null guard.
     */
    private void initMenuModuleViews() {
        if (mMenuModuleTableView == null) {
            return;
        }

        List<ModuleModel> mModelArray = PreferenceUtil.getModuleList(getContext());
        // A hidden invitation code removes the module only from this in-memory list; unlike the
        // ModuleChangeEvent handler, the stored list is not rewritten.
        boolean invitationCodeVisible = PreferenceUtil.isInvitationCodeVisible(getContext());
        if (!invitationCodeVisible) {
            ModuleModel invitationCodeModule = null;
            // 找到本地的邀请码数据
            if (mModelArray != null && mModelArray.size() > 0) {
                for (Iterator<ModuleModel> iterator = mModelArray.iterator(); iterator.hasNext(); ) {
                    ModuleModel model = iterator.next();
                    if ("quaderel:///invitation_code".equals(model.url)) {
                        invitationCodeModule = model;
                        break;
                    }
                }
            }

            if (invitationCodeModule != null) {
                mModelArray.remove(invitationCodeModule);
            }
        }

        mMenuModuleTableView.setupView(mModelArray, mOnMenuModelClickListener);
        // This only ever sets showMark to true; it is reset to false only in the module click
        // listener.
        if (mModelArray != null && mModelArray.size() > 0) {
            for (Iterator<ModuleModel> iterator = mModelArray.iterator(); iterator.hasNext(); ) {
                ModuleModel model = iterator.next();
                if (model.firstTip == 1) {
                    showMark = true;
                    break;
                }
            }
        }

        showMainMark();
    }


    /**
     * On a module click, clears that module's tip both in the tip preference and in the saved
     * module list, recomputes showMark from the stored list, records the click, then routes the
     * URL.
     */
    private MenuModuleView.OnMenuModelClickListener mOnMenuModelClickListener = new MenuModuleView.OnMenuModelClickListener() {
        @Override
        public void onClick(MenuModuleView view, ModuleModel model) {
            PreferenceUtil.setModuleTip(getContext(), model.id, false);
            List<ModuleModel> mModelArray = PreferenceUtil.getModuleList(getContext());
            showMark = false;
            if (mModelArray != null && !mModelArray.isEmpty()) {
                // Only a module that still shows its tip is written back: the matching id in the
                // freshly loaded list gets firstTip 0 and the list is saved, and the clicked model
                // is cleared too so it matches what was stored.
                if (model.firstTip != 0) {
                    view.updateMarkView(false);

                    for (ModuleModel item : mModelArray) {
                        if (item != null) {
                            if (model.id == item.id) {
                                item.setFirstTip(0);
                                try {
                                    PreferenceUtil.saveModuleList(getContext(), JSON.toJSONString(mModelArray));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    model.setFirstTip(0);
                }

                // showMark becomes true again only if some other stored module still has its tip
                // pending.
                for (ModuleModel moduleModel : mModelArray) {
                    if (moduleModel.firstTip == 1) {
                        showMark = true;
                        break;
                    }
                }
            }

            // Tracking runs before the URL check, so clicks on modules with an empty URL are still
            // recorded.
            new SensorsTracker.SensorsEventBuilder()
                    .setEventName("sliding_menu_module_tip")
                    .put("click", model.url)
                    .send(getContext());

            String url = model.url;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Plain http and https URLs open in the in-app web screen.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                Intent intent = new WebSchemer.Builder()
                        .setUrl(url)
                        .build()
                        .buildIntent(getActivity());
                startActivity(intent);
                return;
            }
            // Other URLs go to the presenter first; if it does not handle them, an app-scheme
            // intent is built, and it is started only when one could be created.
            boolean hasScheme = getMvpPresenter().handleScheme(getActivity(), url);
            if (hasScheme) {
                return;
            }
            Intent intent = AppSchemeHelper.createIntentWithTitle(getContext(), url, null, true);
            if (null != intent) {
                getActivity().startActivity(intent);
            }
        }
    };
}
