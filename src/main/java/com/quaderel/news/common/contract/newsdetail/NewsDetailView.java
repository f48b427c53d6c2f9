package com.quaderel.news.common.contract.newsdetail;

import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.model.ChatStudioModel;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

/**
 * A live text room's screen (ChatStudioActivity): the room, its article and the favourite toggle.
 */
public interface NewsDetailView extends MvpView {
    void requestChatOk(ChatStudioModel chatStudioModel);

    void requestChatError(VolleyError volleyError);

    void requestNewsOk(NewsDescModel newsDescModel);

    void requestNewsError(VolleyError volleyError);

    /**
     * method is "create" or "destroy", the request that was made.
     */
    void requestFavouriteOk(FavouriteEntity favouriteEntity, String method);

    void requestFavouriteError(VolleyError volleyError);
}
