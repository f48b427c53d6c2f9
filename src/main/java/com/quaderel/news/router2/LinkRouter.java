/*
 * Declares a routing contract. RouterListener is an MvpView with no members of its own, and
 * RouterCallback is a BasePresenter2 bound to it that adds methods taking an Intent and a key, a
 * Context, or a Window, plus a no-argument dismiss.
 */
package com.quaderel.news.router2;

import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface LinkRouter {

    interface RouterListener extends MvpView {

    }

    interface RouterCallback extends BasePresenter2<RouterListener> {
        String getQueryParam(Intent intent, String key);

        void navigateTo(Context context);

        boolean hasQueryParam(Intent intent, String key);

        void finishActivity(Context context);

        void applyWindow(Window window);

        void dismiss();
    }

}
