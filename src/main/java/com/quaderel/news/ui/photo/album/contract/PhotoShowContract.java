package com.quaderel.news.ui.photo.album.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The album's big-picture pager works on the pictures it is given; nothing is requested.
 */
public interface PhotoShowContract {

    interface PhotoShowPresenter extends BasePresenter2<PhotoShowView> {
    }

    interface PhotoShowView extends MvpView {
    }
}
