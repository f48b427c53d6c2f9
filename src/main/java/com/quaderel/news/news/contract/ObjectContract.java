/*
 * Declares a Presenter whose view type parameter is plain Object, so any object type satisfies its
 * bound.
 */
package com.quaderel.news.news.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

public interface ObjectContract {

    interface Presenter extends BasePresenter2<Object> {
    }
}
