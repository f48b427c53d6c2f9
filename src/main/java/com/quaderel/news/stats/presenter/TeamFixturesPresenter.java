/*
 * Fetches a team's match schedule and shows it as a list grouped by date. A non-empty list goes
 * through addDateHeaders, which adds "head" entries carrying a formatted date. Empty, missing or
 * failed replies all show the empty state. matches keeps the last list received, including its
 * headers once they are added.
 */
package com.quaderel.news.stats.presenter;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.FixturesMatchListEntity;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.stats.contract.TeamFixturesContract;
import com.quaderel.news.util.TimeUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class TeamFixturesPresenter extends BasePresenter<TeamFixturesContract.TeamFixturesView>
		implements TeamFixturesContract.TeamFixturesPresenter {

	HttpRequester httpHelper;
	private List<MatchEntity> matches;

	public TeamFixturesPresenter(String mTagName) {
		super(mTagName);
		httpHelper = new HttpRequester(mTagName);
	}

	@Override
	public void loadFixtures(String teamId) {
		String url = ApiHosts.API_HOST + "/data/team/schedule/" + teamId;
		httpHelper.httpGet(url, FixturesMatchListEntity.class, new Http.ResponseCallback<FixturesMatchListEntity>() {
			@Override
			public void onResponse(FixturesMatchListEntity response) {
				if (!isViewAttached()) {
					return;
				}

				if (response != null) {
					matches = response.getList();
					if (matches == null || matches.isEmpty()) {
						getView().showEmpty(true);
					} else {
						// Headers are added only here, after the non-empty check, because
						// addDateHeaders reads the first element without a check.
						matches = addDateHeaders(matches);
						getView().showEmpty(false);
						getView().setListView(matches);
					}
				} else {
					getView().showEmpty(true);
				}
			}

			@Override
			public void onNotModify() {

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isViewAttached()) {
					getView().showEmpty(true);
				}
			}

			@Override
			public void onCache(FixturesMatchListEntity cache) {

			}

		});
	}

	/** Inserts a "head" entry before the first match of each date. */
	public List<MatchEntity> addDateHeaders(List<MatchEntity> rawMatchedList) {
		// Builds a new list, leaving the input as it was; the input must not be empty.
		List<MatchEntity> list = new ArrayList<MatchEntity>();
		// The first match always gets a header with its formatted date.
		list.add(new MatchEntity("head", TimeUtils.formatDate(rawMatchedList.get(0).getStart_play())));
		for (int i = 0; i < rawMatchedList.size(); i++) {
			list.add(rawMatchedList.get(i));
			// The last match has no next match, so no date is compared after it.
			if (i != rawMatchedList.size() - 1) {
				String curDate = TimeUtils.formatDate(rawMatchedList.get(i).getStart_play());
				String nexttime = rawMatchedList.get(i + 1).getStart_play();
				String nextDate = TimeUtils.formatDate(nexttime);
				// Dates are compared only between neighbours. For matches dated A, A, B the result
				// is head A, m1, m2, head B, m3. A date that comes back after a different one gets
				// a second header.
				if (!curDate.equals(nextDate)) {
					MatchEntity match = new MatchEntity("head", TimeUtils.formatDate(rawMatchedList.get(i + 1).getStart_play()));
					list.add(match);
				}
			}
		}

		return list;
	}
}
