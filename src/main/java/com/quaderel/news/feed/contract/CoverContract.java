/*
 * Pairs a presenter that loads a cover using a caller-supplied Context with a view that toggles
 * its empty state and receives any Volley error.
 */
package com.quaderel.news.feed.contract;

import android.content.Context;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface CoverContract {
    interface CoverPresenter extends BasePresenter2<CoverView> {
        void loadCover(Context loadingContext);
    }

    interface CoverView extends MvpView {
        void showEmptyView(boolean show);

        void onError(VolleyError error);
    }
}
