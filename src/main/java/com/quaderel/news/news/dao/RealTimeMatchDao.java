/*
 * Room DAO for live match rows in real_time_match_1. It offers a batch insert that replaces stored
 * rows, a one-shot lookup by id, and an observable lookup for a set of ids. Two default aliases
 * forward to these.
 */
package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.quaderel.news.news.model.RealTimeMatchModel;

import java.util.List;

@Dao
public interface RealTimeMatchDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<RealTimeMatchModel> realTimeMatchGsonModels);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM real_time_match_1 where id = :id")
    RealTimeMatchModel findById(long id);

    /**
     * Ids with no stored row are simply absent, and the result need not follow the order of ids.
     */
    @Query("SELECT * FROM real_time_match_1 where id in (:ids) ")
    LiveData<List<RealTimeMatchModel>> findLiveByIds(List<Long> ids);

    // The names the live-score helper and the tweet list call.
    default RealTimeMatchModel queryById(long id) { return findById(id); }

    default LiveData<List<RealTimeMatchModel>> queryByIds(List<Long> ids) { return findLiveByIds(ids); }
}
