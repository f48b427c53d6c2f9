/*
 * A presenter for the share contract with nothing beyond BasePresenter; the constructor only
 * passes the tag.
 */
package com.quaderel.news.common.presenter;

import com.quaderel.news.common.contract.ShareContract;
import com.quaderel.news.mvp.base.presenter.BasePresenter;

public class SharePresenter extends BasePresenter<ShareContract.View2> implements ShareContract.Presenter {

    public SharePresenter(String tag) {
        super(tag);
    }
}
