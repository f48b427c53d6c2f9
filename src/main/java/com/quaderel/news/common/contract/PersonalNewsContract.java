/*
 * Contract for the personal timeline screen: the presenter requests a page by url, and the view
 * gets either the parsed entity or the Volley error, each with the type passed back so it can
 * replace or append.
 */
package com.quaderel.news.common.contract;

import com.quaderel.news.entity.PersonalTimeLineEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface PersonalNewsContract {

    interface Presenter extends BasePresenter2<View> {
        /**
         * type 0 is a refresh (the list is replaced), 1 a further page (appended).
         */
        void requestPersonalTimeLine(String url, int type);
    }

    interface View extends MvpView {
        void requestPersonalTimeLineOk(PersonalTimeLineEntity entity, int type);

        void requestPersonalTimeLineError(VolleyError volleyError, int type);
    }
}
