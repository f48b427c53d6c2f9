/*
 * Fetches the avatars the user may pick and passes them to the view's notifyListView. While the
 * view is attached, every outcome ends in one notifyListView call: the parsed list on success,
 * null on a network error or a body without a data array.
 */
package com.quaderel.news.user.login;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.model.AvatartModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.user.account.AvatarSelectContract;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * The avatars offered by the server ({data: [{icon}]}).
 */
public class AvatarSelectPresenter extends BasePresenter<AvatarSelectContract.AvatarSelectViewOps>
        implements AvatarSelectContract.AvatarSelectPresenterOps {
    private final HttpRequester mHttpRequester;

    public AvatarSelectPresenter(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void loadAvatars() {
        // Sent without headers, unlike the signed-in requests of the other presenters.
        mHttpRequester.httpGetStr(ApiHosts.apiHost + "/v2/user/avatars", null, true, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Stays null if parsing throws, so the view receives the same null it gets on a
                // network error and has to handle it.
                List<AvatartModel> avatars = null;
                try {
                    avatars = JSON.parseObject(response).getJSONArray("data").toJavaList(AvatartModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isViewAttached()) getView().notifyListView(avatars);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().notifyListView(null);
            }
        });
    }
}
