package com.quaderel.news.user.account;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The notices screen only hosts its tabs; each tab loads its own list.
 */
public interface NotifyContract {

    interface NotifyPresenter extends BasePresenter2<NotifyView> {
    }

    interface NotifyView extends MvpView {
    }
}
