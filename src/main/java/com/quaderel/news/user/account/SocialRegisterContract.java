package com.quaderel.news.user.account;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * Completing a social sign-in with a user name and password; the screen sends the request itself.
 */
public interface SocialRegisterContract {

    interface SocialRegisterPresenterOps extends BasePresenter2<SocialRegisterViewOps> {
    }

    interface SocialRegisterViewOps extends MvpView {
    }
}
