package com.quaderel.news.common.contract;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.Map;

/**
 * The picture screens: the article's description (its comment count) and saving the shown picture.
 */
public interface MvpContract {

    interface PicContractPresenter extends BasePresenter2<PicContractView> {
        void requestNewsDesc(String newsId);

        /** isGif tells, by url, which pictures loaded as GIFs. */
        void saveImage(String url, Map<String, Boolean> isGif, Activity activity);

        void savePicture(String url, Map<String, Boolean> isGif, Activity activity);
    }

    interface PicContractView extends MvpView {
        void newsVideoOk(NewsDescModel model);

        void newsVideoError(VolleyError e);
    }
}
