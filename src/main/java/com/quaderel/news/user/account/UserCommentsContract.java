package com.quaderel.news.user.account;

import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

public interface UserCommentsContract {

    interface Presenter extends BasePresenter2<View> {
        void loadComments(String userId, int page);
    }

    interface View extends MvpView {
        /**
         * A page of the user's comments; all null when the request failed.
         */
        void setListView(List<CommentEntity> comments, Integer currentPage, Integer lastPage);
    }
}
