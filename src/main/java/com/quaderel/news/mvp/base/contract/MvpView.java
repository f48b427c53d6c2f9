package com.quaderel.news.mvp.base.contract;

/**
 * Marker of the views that presenters talk to.
 */
public interface MvpView {
}
