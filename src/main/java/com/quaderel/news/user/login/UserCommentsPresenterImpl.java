/*
 * Loads one page of a user's comments with a GET request and passes the entries, current page and
 * last page to the view. An HTTP error and a reply without data both reach the view as three
 * nulls. Cached replies and not-modified results change nothing.
 */
package com.quaderel.news.user.login;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.CommentSingleEntity;
import com.quaderel.news.http.callback.ResponseCallback;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.user.account.UserCommentsContract;
import com.android.volley.VolleyError;

public class UserCommentsPresenterImpl extends BasePresenter<UserCommentsContract.View> implements UserCommentsContract.Presenter{
    HttpRequester httpRequester;

    public UserCommentsPresenterImpl(String logTag) {
        super(logTag);
        httpRequester = new HttpRequester(logTag);
    }

    @Override
    public void loadComments(String userId,int page) {
        // For example, userId "42" and page 2 give apiHost + "/users/42?page=2".
        String url = ApiHosts.apiHost+"/users/"+userId+"?page="+page;
        httpRequester.httpGet(url, CommentSingleEntity.class, new ResponseCallback() {
            @Override
            public void onCache(Object response) {
                handleCache((CommentSingleEntity) response);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((CommentSingleEntity) response);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    // Three nulls are the view's failure signal, the same as a reply without data.
                    getView().setListView(null, null, null);
                }
            }

            public void handleResponse(CommentSingleEntity entity) {
                // Both the entity and its data list must be non-null before the page numbers are
                // passed on.
                if(null != entity && entity.getData() != null){
                    if(isViewAttached()){
                        getView().setListView(entity.getData(),entity.getCurrent_page(),entity.getLast_page());
                    }
                }else{
                    if(isViewAttached()){
                        getView().setListView(null, null, null);
                    }
                }
            }

            public void handleCache(CommentSingleEntity response) {
            }

        });
    }
}
