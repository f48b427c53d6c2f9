/*
 * Links the social-register view and presenter contracts to BasePresenter, adding no behaviour of
 * its own.
 */
package com.quaderel.news.user.login;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.user.account.SocialRegisterContract;

public class SocialRegisterPresenter extends BasePresenter<SocialRegisterContract.SocialRegisterViewOps>
        implements SocialRegisterContract.SocialRegisterPresenterOps {

    /**
     * The tag goes unchanged to BasePresenter's constructor.
     */
    public SocialRegisterPresenter(String tag) {
        super(tag);
    }
}
