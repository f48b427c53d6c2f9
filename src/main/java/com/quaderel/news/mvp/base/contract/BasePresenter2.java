package com.quaderel.news.mvp.base.contract;

/**
 * What a screen asks of its presenter: bind the view after creation, drop it before teardown.
 */
public interface BasePresenter2<V> {

    void attachView(V view);

    void detachView();
}
