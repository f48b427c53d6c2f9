/*
 * HTTP request model bound to one URL; HttpRequester does everything.
 */
package com.quaderel.news.common.model;

import com.quaderel.news.mvp.base.presenter.HttpRequester;

public class ShareModelImpl extends HttpRequester {
    public ShareModelImpl(String mUrl) {
        super(mUrl);
    }
}
