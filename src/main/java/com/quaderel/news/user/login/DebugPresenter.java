/*
 * Presenter for the debug screen that adds nothing to BasePresenter beyond passing its tag up.
 */
package com.quaderel.news.user.login;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.user.account.DebugContract;

public class DebugPresenter extends BasePresenter<DebugContract.View2> implements DebugContract.Presenter {

    public DebugPresenter(String tag) {
        super(tag);
    }
}
