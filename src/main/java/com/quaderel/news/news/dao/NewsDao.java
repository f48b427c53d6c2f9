/*
 * Room data-access interface for the news table. Articles go in as a batch that replaces stored
 * rows, and come back newest first by sort_timestamp, either as a plain list or as LiveData.
 * loadBefore takes the oldest sort_timestamp already shown and returns the next older page.
 */
package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

@Dao
public interface NewsDao {

    /**
     * An article already stored (the same id) is replaced by the new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertArticles(List<NewsGsonModel> newsGsonModels);

    @Query("select id from news order by id desc")
    List<Long> getArticleIds();

    @Query("select * from news order by sort_timestamp desc limit :limit")
    List<NewsGsonModel> queryLatest(int limit);

    /**
     * Re-emits the list whenever news changes.
     */
    @Query("select * from news order by sort_timestamp desc limit :limit")
    LiveData<List<NewsGsonModel>> loadLatest(int limit);

    /**
     * The bound is strictly less-than, so a row whose sort_timestamp equals sortTimestamp is not
     * in this page.
     */
    @Query("select * from news where sort_timestamp < :sortTimestamp order by sort_timestamp desc limit :limit")
    LiveData<List<NewsGsonModel>> loadBefore(long sortTimestamp, int limit);

    @Query("DELETE FROM news")
    void deleteAll();
}
