/*
 * Presenter for the notification view that adds nothing of its own to BasePresenter; the
 * constructor only passes the tag on.
 */
package com.quaderel.news.user.login;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.user.account.NotifyContract;

public class NotifyPresenterImpl extends BasePresenter<NotifyContract.NotifyView> implements NotifyContract.NotifyPresenter {

    public NotifyPresenterImpl(String tag) {
        super(tag);
    }
}
