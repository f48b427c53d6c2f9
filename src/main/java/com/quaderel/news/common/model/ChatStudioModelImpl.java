/*
 * HTTP request model bound to one URL, adding nothing to HttpRequester.
 */
package com.quaderel.news.common.model;

import com.quaderel.news.mvp.base.presenter.HttpRequester;

public class ChatStudioModelImpl extends HttpRequester {
    public ChatStudioModelImpl(String mUrl) {
        super(mUrl);
    }
}
