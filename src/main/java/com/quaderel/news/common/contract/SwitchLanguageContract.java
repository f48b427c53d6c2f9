package com.quaderel.news.common.contract;

import com.quaderel.news.entity.SwitchLanguageEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface SwitchLanguageContract {

    interface SwitchLanguagePresenter extends BasePresenter2<SwitchLanguageView> {
        void requestLanguages();
    }

    interface SwitchLanguageView extends MvpView {
        /**
         * entity is null when the request failed; the view then falls back to the built-in list.
         */
        void onDataResponse(SwitchLanguageEntity entity, boolean isRefresh, boolean isLoadMore);
    }
}
