/*
 * Declares the one-page list contract. The Presenter loads list pages, likes comments, follows or
 * unfollows channels and reports impressions. View2 receives page results or errors, comment-like
 * outcomes and an update for a clicked position.
 */
package com.quaderel.news.news.contract;

import android.content.Context;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.news.model.ImpressionModel;
import com.quaderel.news.news.model.OnePageListModel;
import com.android.volley.VolleyError;

import java.util.List;

public interface OnePageContract {

    interface Presenter extends BasePresenter2<View2> {
        void commentUp(Context context, String commentId);

        void followChannel(Context context, String type, String channelId, boolean follow);

        void reportImpressions(List<ImpressionModel> list, String categoryId, int impressionPage, boolean needReset);

        /**
         * This has the same arguments as reportImpressions plus a trailing desc flag.
         */
        void reportImpressionsForced(List<ImpressionModel> list, String categoryId, int impressionPage, boolean
            needReset, boolean desc);

        /**
         * The power flag is passed with the url and page number.
         */
        void loadOnePageList(String url, int page, boolean power);
    }

    interface View2 extends MvpView {
        /**
         * The success callback carries the page and a first-load flag.
         */
        void onResponseSuccess(OnePageListModel model, int page, boolean isFirst);

        void onResponseError(VolleyError error, int page);

        void onResponseCommentUpOk(String id);

        void onOnePageUpdated(int clickPosition);

        void onResponseCommentUpFailed(VolleyError error);
    }
}
