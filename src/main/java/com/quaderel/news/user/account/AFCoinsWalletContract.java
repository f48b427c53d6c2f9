/*
 * Wallet contract: the presenter fetches coin-record pages keyed by a day cursor and opens the
 * invite share. The view receives each fetched page as a CoinsWalletModel, or the Volley error
 * that ended the request.
 */
package com.quaderel.news.user.account;

import android.app.Activity;

import com.quaderel.news.model.CoinsWalletModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface AFCoinsWalletContract {

    interface AFCoinsWalletPresenter extends BasePresenter2<AFCoinsWalletView> {
        /**
         * nextDaytime is the paging cursor: "" for the first page.
         */
        void requestCoinsWallet(String nextDaytime);

        /**
         * Sharing the invite earns coins.
         */
        void shareInvite(Activity activity);
    }

    interface AFCoinsWalletView extends MvpView {
        void onResponseCoinsWalletOk(CoinsWalletModel model);

        void onResponseCoinsWalletError(VolleyError e);
    }
}
