/*
 * Drives the user-centre drawer. refreshUser fills the header from the stored user, sets the
 * unread badge and asks the view to lay out its rows, and requestCoinsCount fetches the wallet
 * total for the coins row. The open methods turn each entry into an intent, mostly through scheme
 * builders, and launch it with start, which drops a null intent. checkLogin guards entries that
 * need a signed-in user and opens the login screen instead. shareFriend shows a login dialog
 * rather than that screen. Web entries go through openWeb on the activity or API host.
 */
package com.quaderel.news.user.login;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import com.quaderel.news.R;
import com.quaderel.news.common.activity.SwitchLanguageActivity;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.CoinsWalletModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.user.account.UserCenterContract;
import com.quaderel.news.user.activity.AFCoinsWalletActivity;
import com.quaderel.news.user.activity.SettingActivity;
import com.quaderel.news.user.activity.UserInfoEditActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.scheme.Feedback;
import com.alnodor.news.core.scheme.InviteCode;
import com.alnodor.news.core.scheme.Login;
import com.alnodor.news.core.scheme.MyCollectionSchemer;
import com.alnodor.news.core.scheme.NotifySchemer;
import com.alnodor.news.core.scheme.WebSchemer;
import com.alnodor.news.core.scheme.ShareScheme;

/**
 * Presenter of the drawer (user centre): the signed-in header, badges and coins, and the entries
 * it opens. Entries that need a signed-in user open the login screen instead.
 */
public class UserMenuPresenterImpl extends BasePresenter<UserCenterContract.UserCenterView>
        implements UserCenterContract.UserCenterPresenter {
    private final HttpRequester mHttpRequester;

    public UserMenuPresenterImpl(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void refreshUser() {
        // Returns before reading preferences when no view is attached, so nothing is pushed to a
        // detached view.
        if (!isViewAttached()) return;
        UserCenterContract.UserCenterView view = getView();
        UserEntity user = PreferenceUtil.getUser(com.quaderel.news.BaseApplication.getAppContext());
        // isLogin chooses between the signed-in header and the guest header; the badge and row
        // setup below run in both cases.
        if (CommonUtils.isLogin(user)) {
            view.showUserLogin(user);
        } else {
            view.showUserNotLogin();
        }
        view.showRed(PreferenceUtil.getUnreadCount(com.quaderel.news.BaseApplication.getAppContext()));
        view.setMoneyLayout();
        view.setSOCLayout();
        view.setMoneyTaskLayout();
        view.setLocalLanguage();
        view.setHeadImgBkg();
        view.showMainMark();
    }

    /**
     * The total of the coins wallet ({errno, data: CoinsWalletModel}) goes to the drawer's coins row.
     */
    @Override
    public void requestCoinsCount(Activity activity) {
        mHttpRequester.httpGetStr(ApiHosts.apiHost + "/v2/coins/wallet", CommonUtils.buildHeaders(activity), false,
                new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        CoinsWalletModel model = null;
                        // A body that fails to parse throws here and is caught and printed,
                        // leaving model null, so the view is not updated.
                        try {
                            model = JSON.parseObject(response).getObject("data", CoinsWalletModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both checks matter: the view may have detached during the request, and a
                        // null model has no total to show.
                        if (isViewAttached() && model != null) {
                            getView().coinsCountResponseOk(String.valueOf(model.getTotal()));
                        }
                    }
                });
    }

    @Override
    public void openSetting(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    public boolean handleScheme(Activity activity, String url) {
        // The invitation code needs a signed-in user; other modules go to AppSchemeHelper.
        if ("quaderel:///invitation_code".equals(url)) {
            openInviteCode(activity);
            return true;
        }
        return false;
    }

    @Override
    public void openTask(Activity activity) {
        // Task, money and SOC pages are paths on the activity host, opened in the web screen
        // through openWeb.
        openWeb(activity, ApiHosts.activityHost + "/task");
    }

    @Override
    public void openMoney(Activity activity) {
        openWeb(activity, ApiHosts.activityHost + "/money");
    }

    @Override
    public void openSOC(Activity activity) {
        openWeb(activity, ApiHosts.activityHost + "/soc");
    }

    @Override
    public void openNotifications(Activity activity) {
        // Opens the notifications screen on its reply tab, only after the login check passes.
        if (checkLogin(activity)) start(activity, new NotifySchemer.Builder().setTab("reply").build().toIntent(activity));
    }

    @Override
    public void openFeedback(Activity activity) {
        start(activity, new Feedback().toIntent(activity));
    }

    @Override
    public void openBookmark(Activity activity) {
        if (checkLogin(activity)) start(activity, new MyCollectionSchemer().toIntent(activity));
    }

    @Override
    public void openUserInfo(Activity activity) {
        if (checkLogin(activity)) activity.startActivity(new Intent(activity, UserInfoEditActivity.class));
    }

    /**
     * Sharing the app earns coins, so it needs a signed-in user; otherwise the coins login dialog
     * is shown.
     */
    @Override
    public void shareFriend(Activity activity) {
        // Checks login directly rather than through checkLogin, so a guest gets the view's dialog
        // and not the login screen.
        if (!CommonUtils.isLogin(activity)) {
            if (isViewAttached()) getView().showLoginDialog();
            return;
        }
        // The url handed to the share scheme is the stored share market text from preferences,
        // titled with the app name.
        start(activity, new ShareScheme.Builder().setType("app").setTitle(activity.getString(R.string.app_name))
                .setUrl(PreferenceUtil.getShareMarketDesc(activity)).build().toIntent(activity));
    }

    @Override
    public void openInviteCode(Activity activity) {
        if (checkLogin(activity)) start(activity, new InviteCode.Builder().build().toIntent(activity));
    }

    @Override
    public void openCoinsWallet(Activity activity) {
        if (checkLogin(activity)) activity.startActivity(new Intent(activity, AFCoinsWalletActivity.class));
    }

    @Override
    public void openSwitchLanguage(Activity activity) {
        // Started for a result with AppGlobals.flagFullScreen as the request code, so the caller's
        // onActivityResult must match that value.
        activity.startActivityForResult(new Intent(activity, SwitchLanguageActivity.class), AppGlobals.flagFullScreen);
    }

    @Override
    public void openPrivacy(Activity activity) {
        // Privacy and terms pages live under the API host, unlike the task, money and SOC pages on
        // the activity host.
        openWeb(activity, ApiHosts.apiHost + "/v2/privacyPolicy");
    }

    @Override
    public void openTerms(Activity activity) {
        openWeb(activity, ApiHosts.apiHost + "/v2/terms");
    }

    @Override
    public void openLogin(Activity activity) {
        start(activity, new Login.Builder().build().toIntent(activity));
    }

    /**
     * Returns true for a signed-in user; otherwise it opens login and returns false, so the caller
     * skips its own entry.
     */
    private boolean checkLogin(Activity activity) {
        if (CommonUtils.isLogin(activity)) return true;
        openLogin(activity);
        return false;
    }

    private void openWeb(Activity activity, String url) {
        // Builds with buildIntent rather than toIntent as the other schemes here do; a null result
        // is dropped by start.
        start(activity, new WebSchemer.Builder().setUrl(url).build().buildIntent(activity));
    }

    /**
     * A null intent is ignored and gives false, otherwise the activity is started; callers in this
     * class ignore the return value.
     */
    private static boolean start(Activity activity, Intent intent) {
        if (intent == null) return false;
        activity.startActivity(intent);
        return true;
    }
}
