package com.quaderel.news.common.model;

import com.quaderel.news.mvp.base.model.HttpRequester;

/**
 * Requester bound to the given URL; behavior lives in HttpRequester.
 */
public class ShareModelImpl extends HttpRequester {
    public ShareModelImpl(String mUrl) {
        super(mUrl);
    }
}
