/*
 * Fragment base that turns visibility hints into onVisible and onInvisible calls, records them in
 * isVisible, and runs lazyLoad on the first visible hint only.
 */
package com.quaderel.news.mvp.base.fragment;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * 懒加载Fragment
 */
public abstract class BaseLazyFragment<V extends MvpView, T extends BasePresenter2<V>> extends MvpFragment<V, T> {
    protected boolean isFirst = true;
    protected boolean isVisible;
    protected boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
            // isFirst is cleared after the first lazyLoad, so later visible hints skip it unless a
            // subclass sets it back to true.
            if (isFirst) {
                lazyLoad();
                isFirst = false;
            }
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    protected void onVisible() {

    }

    protected void onInvisible() {

    }
}
