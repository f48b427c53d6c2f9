package com.quaderel.news.mvp.base.activity;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

/**
 * Base of the full-screen player screens: no slide-back, so horizontal drags reach the player.
 */
public abstract class BasePlayerActivity<V, P extends BasePresenter2<V>> extends LeftRightActivity<V, P> {

    @Override
    public boolean supportSlideBack() {
        return false;
    }
}
