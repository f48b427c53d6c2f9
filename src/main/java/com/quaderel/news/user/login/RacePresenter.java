/*
 * Presenter of the quiz screen whose one action shares the race link through the app's share
 * scheme.
 */
package com.quaderel.news.user.login;

import android.app.Activity;
import android.content.Intent;

import com.quaderel.news.R;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.user.account.RaceContract;
import com.alnodor.news.core.scheme.ShareScheme;

/**
 * Presenter of the quiz screen.
 */
public class RacePresenter extends BasePresenter<RaceContract.View2> implements RaceContract.Presenter {

    public RacePresenter(String tag) {
        super(tag);
    }

    @Override
    public void share(Activity activity, String url) {
        // The share intent is typed "race" and titled with the app name, and a null intent from
        // toIntent is skipped, so no activity starts in that case.
        Intent intent = new ShareScheme.Builder().setType("race").setTitle(activity.getString(R.string.app_name))
                .setUrl(url).build().toIntent(activity);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
