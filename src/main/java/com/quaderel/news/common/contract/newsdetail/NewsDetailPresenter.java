package com.quaderel.news.common.contract.newsdetail;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

/**
 * The live text room (from the link's request path), its article's description and the
 * article's favourite.
 */
public interface NewsDetailPresenter extends BasePresenter2<NewsDetailView> {
    void requestChat(String requestPath);

    void requestNews(String newsId);

    /**
     * collect true adds the article to the favourites, false takes it out.
     */
    void updateFavourite(String newsId, boolean collect);
}
