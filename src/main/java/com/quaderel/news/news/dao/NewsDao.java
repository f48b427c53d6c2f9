package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

@Dao
public interface NewsDao {

    /**
     * Default ABORT conflict strategy: a row that breaks a table constraint makes the insert fail
     * instead of replacing the stored row.
     */
    @Insert
    void insertNews(List<NewsGsonModel> newsGsonModels);

    @Query("select id from news_1 order by id desc")
    List<Long> getNewsIds();

    @Query("select * from news_1 where type = :type order by id desc")
    List<NewsGsonModel> getNewsByType(int type);

    /**
     * Re-emits the list whenever news_1 changes.
     */
    @Query("select * from news_1 where type = :type order by id desc")
    LiveData<List<NewsGsonModel>> getNewsLiveByType(int type);

    @Query("select * from news_1 where type = :type and id = :id order by id desc")
    LiveData<List<NewsGsonModel>> getNewsLiveByIdAndType(long id, int type);

    @Query("DELETE FROM news_1")
    void deleteAllNews();
}
