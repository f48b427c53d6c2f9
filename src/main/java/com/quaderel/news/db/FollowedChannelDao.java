package com.quaderel.news.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.quaderel.news.model.FollowedChannelModel;

import java.util.List;

@Dao
public interface FollowedChannelDao {
    /**
     * A row that conflicts on insert replaces the existing row instead of being rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannels(List<FollowedChannelModel> channels);

    /**
     * Whatever the name says, a conflicting row aborts this insert and throws. Nothing is
     * replaced.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void replaceChannels(List<FollowedChannelModel> channels);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannel(FollowedChannelModel channel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void replaceChannel(FollowedChannelModel channels);

    @Query("Delete from followed_channel")
    void deleteAll();

    @Query("Delete from followed_channel where channel_id = :channeId")
    void deleteByChannelId(int channeId);

    @Query("Delete from followed_channel where channel_id in (:channelcIds)")
    void deleteByChannelIds(List<Integer> channelcIds);

    /**
     * Rows come ordered by sort, ascending.
     */
    @Query("SELECT * FROM followed_channel order by sort asc")
    LiveData<List<FollowedChannelModel>> loadAll();

    /**
     * Returns rows whose type differs from the argument. Rows with a NULL type never match,
     * because NULL != x is not true in SQL.
     */
    @Query("SELECT * FROM followed_channel where type != :channelType")
    LiveData<List<FollowedChannelModel>> loadByType(String channelType);
}
