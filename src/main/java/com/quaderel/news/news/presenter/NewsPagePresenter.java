/*
 * Presenter for the news module view that adds nothing to BasePresenter beyond passing its tag.
 */
package com.quaderel.news.news.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.news.contract.NewsModuleContract;

public class NewsPagePresenter extends BasePresenter<NewsModuleContract.View> implements NewsModuleContract.Presenter {


    public NewsPagePresenter(String tag) {
        super(tag);
    }
}
