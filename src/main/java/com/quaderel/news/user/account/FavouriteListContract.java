package com.quaderel.news.user.account;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface FavouriteListContract {

    interface Presenter extends BasePresenter2<View2> {
        /**
         * Checks whether the user has any favourite left.
         */
        void loadData();
    }

    interface View2 extends MvpView {
        /**
         * flag true: nothing is left to edit.
         */
        void setTitleView(boolean flag);
    }
}
