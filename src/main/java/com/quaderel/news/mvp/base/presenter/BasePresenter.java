package com.quaderel.news.mvp.base.presenter;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a late response never keeps a finished screen alive. Responses check
 * isViewAttached before they touch getView.
 */
public class BasePresenter<V> implements BasePresenter2<V> {
    private WeakReference<V> mViewRef;

    public BasePresenter() {
    }

    /**
     * tag is the owning screen's request tag; subclasses give it to their HttpRequester.
     */
    public BasePresenter(String tag) {
    }

    @Override
    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public V getMvpView() {
        return getView();
    }

    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }
}
