package com.quaderel.news.ui.photo.album.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The album preview keeps the selection itself; its presenter only holds the screen's request tag.
 */
public interface PhotoShowContract {

    interface PhotoShowPresenter extends BasePresenter2<PhotoShowView> {
    }

    interface PhotoShowView extends MvpView {
    }
}
