package com.quaderel.news.user.account;

import com.quaderel.news.model.AvatartModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

public interface AvatarSelectContract {

    interface AvatarSelectPresenterOps extends BasePresenter2<AvatarSelectViewOps> {
        void loadAvatars();
    }

    interface AvatarSelectViewOps extends MvpView {
        /**
         * The avatars to pick from; null when they could not be loaded.
         */
        void notifyListView(List<AvatartModel> avatars);
    }
}
