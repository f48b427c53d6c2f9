/*
 * A presenter submits a teams string under a request tag and position, while its view shows
 * progress and toasts and closes through doFinish.
 */
package com.quaderel.news.feed.contract;

import android.content.Context;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface ProgressContract {
    interface ProgressPresenter extends BasePresenter2<ProgressView> {
        void submit(Context context, String teams, String requestTag, int position);
    }

    interface ProgressView extends MvpView {
        void showMessageToast(int resId);

        void showProgress();

        void dismissProgress();

        void doFinish();
    }
}
