package com.quaderel.news.news.model;

import com.quaderel.news.mvp.base.presenter.HttpRequester;

/**
 * The video and article pages' requests, tagged with their screen so they are cancelled with it.
 */
public class NewsVideoModelImpl extends HttpRequester {

    public NewsVideoModelImpl(String tag) {
        super(tag);
    }
}
