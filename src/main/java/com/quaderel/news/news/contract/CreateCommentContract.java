/*
 * Declares a comment-creation contract. Its Presenter adds nothing to BasePresenter2, and its
 * View2 receives either the new comment id or a VolleyError.
 */
package com.quaderel.news.news.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface CreateCommentContract {

    interface Presenter extends BasePresenter2<View2> {
    }

    interface View2 extends MvpView {

        void onResponseCreateCommentError(VolleyError error);

        void onResponseCreateCommentOk(String commentId);
    }

    /** The name the tweet list implements it under. */
    interface View extends View2 {
    }
}
