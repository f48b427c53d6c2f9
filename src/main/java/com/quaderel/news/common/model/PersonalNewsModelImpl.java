package com.quaderel.news.common.model;

import com.quaderel.news.mvp.base.model.HttpRequester;

/**
 * Requester bound to the given URL; behavior lives in HttpRequester.
 */
public class PersonalNewsModelImpl extends HttpRequester {
    public PersonalNewsModelImpl(String mUrl) {
        super(mUrl);
    }
}
