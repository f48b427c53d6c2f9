/*
 * Declares the MVP pair for author loading: the Presenter, bound to View2 through BasePresenter2,
 * loads by numeric author id.
 */
package com.quaderel.news.news.contract;

import android.content.Context;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.alnodor.news.core.model.OnePageModel;
import com.android.volley.VolleyError;

public interface AuthorContract {

    interface Presenter extends BasePresenter2<View2> {
        /**
         * The context is passed in per call.
         */
        void loadAuthor(Context context, int authorId);
    }

    /**
     * Results arrive as either an OnePageModel.AuthorModel or a VolleyError.
     */
    interface View2 extends MvpView {
        void onResponseAuthorSuccess(OnePageModel.AuthorModel data);

        void onResponseAuthorError(VolleyError error);
    }
}
