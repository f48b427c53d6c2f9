package com.quaderel.news.common.contract;

import android.app.Activity;

import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The web page's share button: a page's share picture (url or base64) goes to the share sheet.
 */
public interface WebContract {

    interface Presenter extends BasePresenter2<View> {
        void shareModel(Activity activity, AFH5ShareModel shareModel);

        void sharePicture(Activity activity, String base64, String platform, String title, String url);
    }

    interface View extends MvpView {
    }
}
