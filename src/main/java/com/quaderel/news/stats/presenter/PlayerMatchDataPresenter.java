/*
 * Fetches a player's statistics once, reshapes each of four competition groups and binds the group
 * picked by a type index. The first non-null reply is compacted, bound and kept in cachedModel.
 * Later calls reuse it, so switching tabs makes no new request. compactList rewrites the stat
 * lists in place: it joins the first two entries into one "a/b" entry and then drops at most one
 * entry further down. Null replies and network errors both reach the view as onFollowError(null).
 */
package com.quaderel.news.stats.presenter;

import android.text.TextUtils;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.stats.contract.PlayerMatchDataContract;
import com.quaderel.news.stats.entity.PlayerDataDetailModel;
import com.quaderel.news.stats.entity.PlayerDataItemModel;
import com.quaderel.news.stats.entity.PlayerDataList;
import com.quaderel.news.stats.entity.PlayerDataModel;
import com.android.volley.VolleyError;

import java.util.Iterator;
import java.util.List;

public class PlayerMatchDataPresenter extends BasePresenter<PlayerMatchDataContract.PlayerMatchDataView>
      implements PlayerMatchDataContract.PlayerMatchDataPresenterContract {

   private static final String[] TAB_NAMES = {"count", "league", "cup", "international"};
   private HttpRequester httpHelper;
   /**
    * Set only after a successful non-null reply and never cleared here. It is not keyed by pid, so
    * once it is set, every later call binds it whatever pid is passed.
    */
   private PlayerDataModel cachedModel;

   public PlayerMatchDataPresenter(String mTagName) {
      super(mTagName);
      httpHelper = new HttpRequester(mTagName);
   }

   @Override
   public void loadStatistics(String pid, int type) {
      // Serve the tab from the model already fetched instead of making a new request.
      if (cachedModel != null && isViewAttached()) {
         bindView(cachedModel, type);
         return;
      }
      getView().showEmptyView(true);
      httpHelper.httpGet(ApiHosts.SPORT_DATA_HOST + "/soccer/biz/af/v1/person/statistic/" + pid, null, PlayerDataModel
                  .class,
            new Http.ResponseCallback<PlayerDataModel>() {

               @Override
               public void onNotModify() {

               }

               @Override
               public void onCache(PlayerDataModel cache) {

               }

               @Override
               public void onResponse(PlayerDataModel response) {
                  if (!isViewAttached()) {
                     return;
                  }
                  if (response != null) {
                     getView().showEmptyView(false);
                     // Compaction runs before binding and caching, so it happens once per fetch
                     // and the cached copy is already compacted.
                     response.total = compactList(response.total);
                     response.league = compactList(response.league);
                     response.cup = compactList(response.cup);
                     response.international = compactList(response.international);
                     bindView(response, type);
                     cachedModel = response;
                  } else {
                     getView().onFollowError(null);
                  }
               }

               @Override
               public void onErrorResponse(VolleyError error) {
                  if (!isViewAttached()) {
                     return;
                  }
                  getView().onFollowError(null);
               }
            });
   }

   private void bindView(PlayerDataModel response, int type) {
      // Type index 0 binds total, 1 league, 2 cup and 3 international; any other value binds
      // nothing.
      switch (type) {
         case 0:
            ((PlayerMatchDataContract.PlayerMatchDataView) getView()).bindView(response.total);
            break;
         case 1:
            ((PlayerMatchDataContract.PlayerMatchDataView) getView()).bindView(response.league);
            break;
         case 2:
            ((PlayerMatchDataContract.PlayerMatchDataView) getView()).bindView(response.cup);
            break;
         case 3:
            ((PlayerMatchDataContract.PlayerMatchDataView) getView()).bindView(response.international);
            break;
         default:
            break;
      }
   }

   /**
    * Changes the models in place and returns the same list, or null for null. Each detail model
    * has one of two shapes: a flat list, which is checked first, or grouped items.
    */
   private List<PlayerDataDetailModel> compactList(List<PlayerDataDetailModel> list) {
      if (list == null) {
         return null;
      }
      int count = list.size();
      for (int i = 0; i < count; i++) {
         PlayerDataDetailModel model = list.get(i);
         if (model != null) {
            if (model.list != null && model.list.size() > 0) {
               if (model.list.size() > 1) {
                  PlayerDataList first = model.list.get(0);
                  PlayerDataList second = model.list.get(1);
                  if (first != null && second != null) {
                     // For example, titles "Goals" and "Assists" with values "5" and "3" become
                     // one entry "Goals/Assists" with value "5/3", and the second entry is
                     // removed.
                     first.title = first.title + "/" + second.title;
                     first.value = first.value + "/" + second.value;
                     model.list.remove(1);
                  }
               }
               // Steps past the first five entries, removes the entry at index 5 if there is one,
               // then stops.
               int j = 0;
               Iterator<PlayerDataList> dt = model.list.iterator();
               while (dt.hasNext()) {
                  dt.next();
                  if (j < 5) {
                     j++;
                  } else {
                     dt.remove();
                     break;
                  }

               }
            } else if (model.items != null && model.items.size() > 0) {
               // Only an items-shaped model at index 0 starts open.
               if (i == 0) {
                  model.open = true;
               }
               for (int j = 0; j < model.items.size(); j++) {
                  PlayerDataItemModel item = model.items.get(j);
                  // Only untitled items get the merge and trim. Their data list is read without a
                  // null check.
                  if (item != null && TextUtils.isEmpty(item.title)) {
                     if (item.data.size() > 1) {
                        PlayerDataList first = item.data.get(0);
                        PlayerDataList second = item.data.get(1);
                        if (first != null && second != null) {
                           first.title = first.title + "/" + second.title;
                           first.value = first.value + "/" + second.value;
                           item.data.remove(1);
                        }
                     }
                     int k = 0;
                     Iterator<PlayerDataList> dt = item.data.iterator();
                     while (dt.hasNext()) {
                        dt.next();
                        if (k < 5) {
                           k++;
                        } else {
                           dt.remove();
                           break;
                        }
                     }
                  }
               }
            }
         }
      }
      return list;
   }
}
