/*
 * Declares the one-page detail contract. The Presenter loads a detail url for a list position, and
 * View2 receives the OnePageModel with a refresh flag, or a VolleyError.
 */
package com.quaderel.news.news.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.alnodor.news.core.model.OnePageModel;
import com.android.volley.VolleyError;

public interface OnePageDetailContract {

    interface Presenter extends BasePresenter2<View2> {
        void loadOnePageDetail(int position, String url);
    }

    interface View2 extends MvpView {
        void onResponse(OnePageModel model, boolean isRefresh);

        void onError(VolleyError error);
    }
}
