/*
 * Presenter bound to NewsDetailContract.View2 that declares no members of its own and only passes
 * its tag to BasePresenter.
 */
package com.quaderel.news.news.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.news.contract.NewsDetailContract;

public class ChatListPresenter extends BasePresenter<NewsDetailContract.View2> implements NewsDetailContract.Presenter {

    public ChatListPresenter(String tag) {
        super(tag);
    }
}
