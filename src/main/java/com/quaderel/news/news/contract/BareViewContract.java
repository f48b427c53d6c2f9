package com.quaderel.news.news.contract;

import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * @Description 空契约类
 */
public interface BareViewContract extends MvpView {

}
