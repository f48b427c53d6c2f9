/*
 * Sends the live text room screen's three requests through one ChatStudioModelImpl and hands each
 * parsed reply to the attached NewsDetailView. The calls share no state except that model, so they
 * may run in any order or overlap. Cached and not-modified replies are dropped, so only fresh
 * responses and errors reach the view.
 */
package com.quaderel.news.common.presenter;

import com.quaderel.news.common.contract.newsdetail.NewsDetailPresenter;
import com.quaderel.news.common.contract.newsdetail.NewsDetailView;
import com.quaderel.news.common.model.ChatStudioModelImpl;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.model.ChatStudioModel;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.net.Http;
import com.android.volley.VolleyError;

/**
 * ChatStudioActivity's requests: the room at the link's path on the api host, the article's
 * description (/articles/info/ID) and its favourite (/favourites/create|destroy/ID). Every reply
 * checks isViewAttached: the screen may have closed.
 */
public class NewsDetailPresenterImpl extends BasePresenter<NewsDetailView> implements NewsDetailPresenter {
    /**
     * Issues all three requests, and is built from the same tag as the presenter.
     */
    private final ChatStudioModelImpl mModel;

    public NewsDetailPresenterImpl(String tag) {
        super(tag);
        mModel = new ChatStudioModelImpl(tag);
    }

    @Override
    public void requestChat(String requestPath) {
        // requestPath is appended as is, and apiHost has no trailing slash by default, so the path
        // needs its own leading slash: "/rooms/7" gives apiHost + "/rooms/7".
        mModel.httpGet(ApiHosts.apiHost + requestPath, ChatStudioModel.class, new Http.ResponseCallback<ChatStudioModel>() {
            @Override
            public void onCache(ChatStudioModel cache) {
            }

            @Override
            public void onResponse(ChatStudioModel response) {
                if (isViewAttached()) getView().requestChatOk(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().requestChatError(error);
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    @Override
    public void requestNews(String newsId) {
        // newsId goes into the path unchanged, so "42" reads apiHost + "/articles/info/42".
        mModel.httpGet(ApiHosts.apiHost + "/articles/info/" + newsId, NewsDescModel.class, new Http.ResponseCallback<NewsDescModel>() {
            @Override
            public void onCache(NewsDescModel cache) {
            }

            @Override
            public void onResponse(NewsDescModel response) {
                if (isViewAttached()) getView().requestNewsOk(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().requestNewsError(error);
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    @Override
    public void updateFavourite(String newsId, boolean collect) {
        // The word chooses the endpoint and also goes back with the reply, so the view can tell
        // which toggle it answers. For example, collect=true with id 42 posts to
        // /favourites/create/42, and the reply arrives with "create".
        final String method = collect ? "create" : "destroy";
        mModel.httpPost(ApiHosts.apiHost + "/favourites/" + method + "/" + newsId, FavouriteEntity.class, new Http.ResponseCallback<FavouriteEntity>() {
            @Override
            public void onCache(FavouriteEntity cache) {
            }

            @Override
            public void onResponse(FavouriteEntity response) {
                if (isViewAttached()) getView().requestFavouriteOk(response, method);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error goes back without the method, so from this callback alone the view
                // cannot tell whether an add or a remove failed.
                if (isViewAttached()) getView().requestFavouriteError(error);
            }

            @Override
            public void onNotModify() {
            }
        });
    }
}
