/*
 * Loads the coin wallet a page at a time for the wallet view, picking the page by the next_daytime
 * value the caller passes. The body's "data" object is parsed into CoinsWalletModel and handed to
 * onResponseCoinsWalletOk. A parse failure and a network error both end in
 * onResponseCoinsWalletError, the former as a new ParseError. shareInvite passes straight to
 * CommonUtils.
 */
package com.quaderel.news.user.login;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.model.CoinsWalletModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.user.account.AFCoinsWalletContract;
import com.quaderel.news.util.CommonUtils;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;

/**
 * The wallet: one page of coin records per request ({errno, data: CoinsWalletModel}).
 */
public class AFCoinsWalletPresenterImpl extends BasePresenter<AFCoinsWalletContract.AFCoinsWalletView>
        implements AFCoinsWalletContract.AFCoinsWalletPresenter {
    private final HttpRequester mHttpRequester;

    public AFCoinsWalletPresenterImpl(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void requestCoinsWallet(String nextDaytime) {
        // A null cursor becomes an empty next_daytime; Uri.encode escapes characters such as
        // spaces or colons a timestamp may hold.
        String url = ApiHosts.apiHost + "/v2/coins/wallet?next_daytime=" + Uri.encode(nextDaytime == null ? "" : nextDaytime);
        mHttpRequester.httpGetStr(url, CommonUtils.getHeaders(BaseApplication.getAppContext()), false,
                new com.quaderel.news.http.callback.HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        // The view may have gone while the request ran; then nothing is parsed or
                        // reported.
                        if (!isViewAttached()) return;
                        CoinsWalletModel model = null;
                        try {
                            JSONObject object = JSON.parseObject(response);
                            model = object.getObject("data", CoinsWalletModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A missing "data" key and an unparseable body both leave model null, so
                        // the view gets one error path and never a null model.
                        if (model == null) {
                            getView().onResponseCoinsWalletError(new ParseError());
                        } else {
                            getView().onResponseCoinsWalletOk(model);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isViewAttached()) getView().onResponseCoinsWalletError(error);
                    }
                });
    }

    @Override
    public void shareInvite(Activity activity) {
        CommonUtils.shareInvite(activity, null);
    }
}
