/*
 * The presenter loads country teams and takes the grid position the user picked. The view gets the
 * list together with the index to highlight, toggles empty state and progress, shows toasts by
 * string resource id, and hears through setTeamSuccess when submission succeeds.
 */
package com.quaderel.news.feed.contract;

import com.quaderel.news.model.CountryTeamModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

public interface CupTeamContract {
    interface CupTeamPresenter extends BasePresenter2<CupTeamView> {
        void loadCountryTeams();

        void submitSelection(int position);
    }

    interface CupTeamView extends MvpView {
        void showMessageToast(int resId);

        void notifyAdapter(List<CountryTeamModel> nations, int currentIndex);

        void showEmptyView(boolean show);

        void showProgress();

        void dismissProgress();

        void setTeamSuccess();
    }
}
