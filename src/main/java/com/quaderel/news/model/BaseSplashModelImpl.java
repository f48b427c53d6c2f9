package com.quaderel.news.model;

/**
 * The model side of the splash / external-link presenter, tied to its request tag.
 */
public class BaseSplashModelImpl {
    private final String mTag;

    public BaseSplashModelImpl(String tag) {
        mTag = tag;
    }
}
