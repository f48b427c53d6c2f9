/*
 * Binds a NullContract view through BasePresenter and adds no requests or state of its own.
 */
package com.quaderel.news.news.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.news.contract.NullContract;

public class ReplyCommentPresenter extends BasePresenter<NullContract.View2>
        implements NullContract.Presenter {
    public ReplyCommentPresenter(String activityId) {
        super(activityId);
    }
}
