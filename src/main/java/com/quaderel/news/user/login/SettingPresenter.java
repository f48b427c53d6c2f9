/*
 * Toggles the push and mute settings. Each switch reads the stored settings, or fresh defaults
 * when none are stored, and flips one flag. It then posts both flags to the server and saves the
 * model locally only when the post answers. On failure a toast is shown, and for the push switch
 * alone the view is told to reset its checkbox. The long-click handler shows the three configured
 * hosts in a toast.
 */
package com.quaderel.news.user.login;

import android.app.Activity;

import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.user.account.SettingContract;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Push and mute go to the server (/v2/device/notify, the same settings the start reads back) and
 * are stored once it answers.
 */
public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingContract.Presenter {
    private final HttpRequester mHttpRequester;

    public SettingPresenter(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void switchSystemPush(final Activity activity) {
        UserNotificationModel model = current(activity);
        model.setNotice(!model.isNotice());
        // push=true marks this as the push switch, so a failed post can reset that checkbox; mute
        // failures only toast.
        send(activity, model, true);
    }

    @Override
    public void switchMute(Activity activity) {
        UserNotificationModel model = current(activity);
        model.setSilent(!model.isSilent());
        send(activity, model, false);
    }

    @Override
    public void handleChangeLineLongClick(Activity activity) {
        CommonUtils.showToast(activity, ApiHosts.apiHost + "\n" + ApiHosts.feedHost + "\n" + ApiHosts.statHost);
    }

    private static UserNotificationModel current(Activity activity) {
        UserNotificationModel model = PreferenceUtil.getUserNotification(activity.getApplicationContext());
        // A missing stored model becomes a new one, so the first toggle starts from that object's
        // default flags.
        return model == null ? new UserNotificationModel() : model;
    }

    private void send(final Activity activity, final UserNotificationModel model, final boolean push) {
        Map<String, String> params = new HashMap<>();
        // Both flags are sent on every toggle, not just the changed one, each as the text of a
        // boolean ("true" or "false").
        params.put("notify", String.valueOf(model.isNotice()));
        params.put("mute", String.valueOf(model.isSilent()));
        mHttpRequester.httpPostStr(ApiHosts.apiHost + "/v2/device/notify", params, false, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Saved only on success, so after a failed post the stored model still holds the
                // old value, and the next toggle flips from that old value again.
                PreferenceUtil.saveNotificationSettings(activity.getApplicationContext(), model);
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                CommonUtils.showToast(activity, activity.getString(R.string.request_fail));
                // The error can arrive after the view has gone, hence the attach check before
                // touching it.
                if (push && isViewAttached()) {
                    getView().setSystemPushCheckbox();
                }
            }
        });
    }
}
