/*
 * Presenter for the quiz chat room view with no behaviour of its own; the constructor only hands
 * the tag to BasePresenter.
 */
package com.quaderel.news.user.login;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.user.account.RaceChatContract;

/**
 * Presenter of the quiz's chat room.
 */
public class RaceChatPresenter extends BasePresenter<RaceChatContract.View> implements RaceChatContract.Presenter {

    public RaceChatPresenter(String tag) {
        super(tag);
    }
}
