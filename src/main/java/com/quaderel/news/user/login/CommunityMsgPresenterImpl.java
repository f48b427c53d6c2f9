/*
 * Fetches one page of the user's notices from the url it is given, parsed into
 * MsgnotifyListGsonModel by HttpRequester.httpGet, and hands it to the view. The cache and
 * not-modified callbacks are left empty, so the view changes only on a fresh response or an error.
 */
package com.quaderel.news.user.login;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.model.gson.MsgnotifyListGsonModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.user.contract.CommunityMsgContract;
import com.quaderel.news.util.CommonUtils;
import com.android.volley.VolleyError;

/**
 * The signed-in user's notices, a page at a time ({data, next}).
 */
public class CommunityMsgPresenterImpl extends BasePresenter<CommunityMsgContract.CommunityMsgView>
        implements CommunityMsgContract.CommunityMsgPresenter {
    private final HttpRequester mHttpRequester;

    public CommunityMsgPresenterImpl(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void loadMessages(String url) {
        // The url is used as given, so the caller builds the full address, query included.
        mHttpRequester.httpGet(url, MsgnotifyListGsonModel.class, CommonUtils.getHeaders(BaseApplication.getAppContext()), false,
                new Http.ResponseCallback<MsgnotifyListGsonModel>() {
                    @Override
                    public void onCache(MsgnotifyListGsonModel cache) {
                    }

                    @Override
                    public void onResponse(MsgnotifyListGsonModel response) {
                        // A null body becomes an empty model, so setListView never receives null
                        // and shows the empty state instead.
                        if (isViewAttached()) getView().setListView(response == null ? new MsgnotifyListGsonModel() : response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isViewAttached()) getView().setError(error);
                    }

                    @Override
                    public void onNotModify() {
                    }
                });
    }
}
