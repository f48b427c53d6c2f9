/*
 * Fetches a player's detail record by id and passes its sections to the view. A null reply shows
 * the no-data view. Otherwise the empty state is hidden and each of the six sections goes to its
 * own setter without any null check, so those setters must accept missing sections. A network
 * error shows an error with empty text. Replies after the view detaches are ignored.
 */
package com.quaderel.news.stats.presenter;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.stats.contract.PlayerDetailContract;
import com.quaderel.news.stats.entity.PlayerDetailModel;
import com.android.volley.VolleyError;

public class PlayerInfoPresenter extends BasePresenter<PlayerDetailContract.PlayerDetailView>
		implements PlayerDetailContract.PlayerDetailPresenter {

	private HttpRequester httpHelper;

	public PlayerInfoPresenter(String mTagName) {
		super(mTagName);
		httpHelper = new HttpRequester(mTagName);
	}

	@Override
	public void loadPlayerDetail(String pid) {
		// For example, pid "42" gives SPORT_DATA_HOST + "/soccer/biz/af/v1/person/detail/42".
		httpHelper.httpGet(ApiHosts.SPORT_DATA_HOST + "/soccer/biz/af/v1/person/detail/" + pid, PlayerDetailModel.class, new Http.ResponseCallback<PlayerDetailModel>() {
			@Override
			public void onResponse(PlayerDetailModel response) {
				if (!isViewAttached()) {
					return;
				}
				if (response == null) {
					getView().showNodataView();
				} else {
					getView().hideEmpty();
					getView().setTransfer(response.transfer_info);
					getView().setTrophy(response.trophy_info);
					getView().setInjuryData(response.injury_info);
					getView().setupBaseInfo(response.base_info);
					getView().setCareer(response.player_career_info);
					getView().setCharacters(response.character_info_v1);
				}
			}

			@Override
			public void onNotModify() {

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isViewAttached()) {
					return;
				}
				getView().showError("");
			}

			@Override
			public void onCache(PlayerDetailModel cache) {

			}

		});
	}


}
