/*
 * Presenter for the album's big-picture pager; it adds nothing to BasePresenter and only hands the
 * request tag up.
 */
package com.quaderel.news.ui.photo.album.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.ui.photo.album.contract.PhotoShowContract;

public class PhotoShowPresenterImpl extends BasePresenter<PhotoShowContract.PhotoShowView> implements PhotoShowContract.PhotoShowPresenter {

    public PhotoShowPresenterImpl(String tag) {
        super(tag);
    }
}
