/*
 * A presenter for the other player info contract with no behaviour of its own; the constructor
 * only hands the tag to BasePresenter.
 */
package com.quaderel.news.common.presenter;

import com.quaderel.news.common.contract.OtherPlayerInfoContract;
import com.quaderel.news.mvp.base.presenter.BasePresenter;

public class OtherPlayerInfoPresenterImpl extends BasePresenter<OtherPlayerInfoContract.View> implements OtherPlayerInfoContract.Presenter {

    public OtherPlayerInfoPresenterImpl(String tag) {
        super(tag);
    }
}
