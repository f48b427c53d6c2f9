package com.quaderel.news.util;

import android.view.View;

import com.quaderel.news.view.EmptyView;

/**
 * Shows a failed request on a screen's EmptyView: the network-error panel (no connection) or the
 * failure text, each retrying through onRefresh when tapped.
 */
public abstract class EmptyViewErrorManager {
    protected final EmptyView mEmptyView;

    public EmptyViewErrorManager(EmptyView emptyView) {
        mEmptyView = emptyView;
    }

    /** Called when the user asks to try again. */
    public abstract void onRefresh();

    public void onError(boolean networkError, String message) {
        if (mEmptyView == null) return;
        mEmptyView.setOnRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.show(true);
                onRefresh();
            }
        });
        if (networkError) {
            mEmptyView.showNetworkNotGoodStatus(true);
        } else {
            mEmptyView.show(true);
            mEmptyView.onFailed(message);
        }
    }
}
