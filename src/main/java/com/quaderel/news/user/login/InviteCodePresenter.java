/*
 * Sends the entered invitation code to /v2/invite/bind with the signed-in headers and reports the
 * result to the view. A parsed InviteCodeModel goes to onResponseOk; a failure goes to
 * onResponseError as the server's error message. The cache and not-modified callbacks do nothing.
 */
package com.quaderel.news.user.login;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.model.InviteCodeModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.user.account.InviteCodeContract;
import com.quaderel.news.util.CommonUtils;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the friend's invitation code to the signed-in user.
 */
public class InviteCodePresenter extends BasePresenter<InviteCodeContract.View> implements InviteCodeContract.Presenter {
    private final HttpRequester mHttpRequester;

    public InviteCodePresenter(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void submitCode(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        // This httpPost overload takes headers, then params, then the model class, unlike the one
        // used for login, which takes no headers.
        mHttpRequester.httpPost(ApiHosts.apiHost + "/v2/invite/bind", CommonUtils.getHeaders(BaseApplication.getAppContext()),
                params, InviteCodeModel.class, new Http.ResponseCallback<InviteCodeModel>() {
                    @Override
                    public void onCache(InviteCodeModel cache) {
                    }

                    @Override
                    public void onResponse(InviteCodeModel response) {
                        if (isViewAttached()) getView().onResponseOk(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When the error carries no readable ErrorEntity, the view receives an
                        // empty string and must supply its own fallback text.
                        ErrorEntity entity = CommonUtils.parseError(error);
                        if (isViewAttached()) getView().onResponseError(entity == null ? "" : entity.getMessage());
                    }

                    @Override
                    public void onNotModify() {
                    }
                });
    }
}
