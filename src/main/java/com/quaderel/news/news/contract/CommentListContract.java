/*
 * Declares the comment-list contract. The Presenter loads, pages, sorts, sends, replies to and
 * likes comments, and exposes the current and hot comment lists. View2 offers list, refresh,
 * load-more, footer, empty-state, toast and resource hooks for the presenter to drive. Like
 * results come back through onResponseUpOK or onResponseUpError.
 */
package com.quaderel.news.news.contract;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentReturnEntity;
import com.quaderel.news.entity.PendantEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

import java.util.List;

public interface CommentListContract {
    interface Presenter extends BasePresenter2<View2> {
        void bindCommentView(Context context, ViewGroup parent, CommentEntity entity);

        /**
         * The position given here has the same name as the one in onResponseUpOK, so the view can
         * update the row it came from.
         */
        void upComment(String id, int position);

        List<CommentEntity> getComments();

        List<CommentEntity> getHotComments();

        void loadComments(String category);

        /**
         * Besides the text, this takes a quote id, a type code, an anonymous flag, an update flag
         * and a parent id.
         */
        void sendComment(String context, String quoteid, int type, boolean anonymous, boolean update, String parentId);

        void replyComment(CommentEntity entity);

        void loadCommentPage(String category, int page, boolean refresh);

        void sortComments(String sort);
    }

    interface View2 extends MvpView {
        void showMessageToast(String message);

        /**
         * This default overload turns a string resource id into text through getResourceString. An
         * implementation therefore only needs the String overload and the lookup method.
         */
        default void showMessageToast(int resId) {
            showMessageToast(getResourceString(resId));
        }

        void updateUrl(String url, String hotCreateUrl, String upUrl, String sendUrl, String deleteUrl, String createUrl);

        void onRequestCommentError();

        void onRequestCommentOk();

        String getResourceString(int id);

        Resources getResource();

        void doFinish();

        /**
         * Load-more enabling takes an int here, while setRefreEnable takes a boolean.
         */
        void setPullLoadEnable(int enable);

        void setRefreEnable(boolean canRef);

        void setOnRefreshClickListener();

        void adapterSetList(List<CommentEntity> list);

        void initCommentsSort(String sort);

        void setSelectionFromTop(int position, int y);

        void setFooterHint(int id);

        /**
         * The header-view count is passed alongside the text and image resource ids, matching
         * getHeaderViewsCount below.
         */
        void showNothingData(int strResId, int imgResid, int headerViewsCount);

        void dismissProgressDialog();

        void showEmptyView(boolean needIt);

        void stopLoadMore();

        void onEmpty(int ret);

        void stopRefresh();

        void setRefreshing(boolean refreshing);

        int getHeaderViewsCount();

        int getAdapterCount();

        void onResponseUpOK(CommentReturnEntity obj, int position);

        void onResponseUpError(VolleyError error);

        void setPendTant(PendantEntity entity);
    }
}
