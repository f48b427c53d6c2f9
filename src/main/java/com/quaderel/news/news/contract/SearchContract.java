package com.quaderel.news.news.contract;

import android.content.Context;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.news.model.SearchSugModel;
import com.quaderel.news.news.model.SearchViewModel;
import com.android.volley.VolleyError;

import java.util.List;

public interface SearchContract {

    interface Presenter extends BasePresenter2<View2> {
        /**
         * Likes a comment shown in the results.
         */
        void likeComment(Context context, String commentId);

        /**
         * The url carries the keyword and the page; page 0 starts a new result list.
         */
        void requestSearch(Context context, String url, int page);

        void setSearchType(int type);

        void requestSearchSug(Context context, String keyword);
    }

    interface View2 extends MvpView {
        void onResponse(List<SearchViewModel> news, String url, int page);

        void onError(VolleyError error, int page);

        /**
         * sug is returned with its list so a result can be tied to the text that asked for it.
         */
        void onSearchSugResponse(String sug, List<SearchSugModel> list);
    }
}
