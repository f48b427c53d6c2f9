/*
 * Declares Room access to the impression table by tab_id: insert a batch, delete every row of one
 * tab, and watch one tab's rows as LiveData. The two default methods only forward to deleteByTabId
 * and getByTabId.
 */
package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.quaderel.news.news.model.ImpressionModel;

import java.util.List;

@Dao
public interface ImpressionDao {
    @Insert
    void insertAll(List<ImpressionModel> impressions);
    @Query("DELETE FROM impression where tab_id = ?")
    void deleteByTabId(int tabId);
    @Query("SELECT * FROM impression where tab_id = ?")
    LiveData<List<ImpressionModel>> getByTabId(int tabId);

    // The names the tweet list and the database worker call.
    default void deleteByTab(int tabId) { deleteByTabId(tabId); }

    default LiveData<List<ImpressionModel>> queryByTab(int tabId) { return getByTabId(tabId); }
}
