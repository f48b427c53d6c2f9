package com.quaderel.news.news.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

/**
 * @Description 空契约类
 */
public interface BareContract extends BasePresenter2<BareViewContract> {

}
