package com.quaderel.news.game.contract.presenter;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

/**
 * The lineup preview: it saves and shares on the device and asks the server nothing.
 */
public interface BattleArrayPresenter extends BasePresenter2<Object> {
}
