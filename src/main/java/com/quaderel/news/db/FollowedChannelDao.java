/*
 * Room DAO for the followed_channel table: inserts that replace a conflicting row, deletes of all
 * rows, one channel_id or a list of them, and LiveData reads ordered by sort or filtered by type.
 * The default methods wrap these under other names. getByType filters loadAll in memory by equal
 * type, while loadByType filters in SQL with the opposite test.
 */
package com.quaderel.news.db;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.quaderel.news.model.FollowedChannelModel;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface FollowedChannelDao {
    /**
     * Same conflict rule as replaceChannels, so the two behave alike.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannels(List<FollowedChannelModel> channels);

    /**
     * A row that conflicts on insert replaces the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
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

    @Query("SELECT * FROM followed_channel order by sort asc")
    LiveData<List<FollowedChannelModel>> loadAll();

    /**
     * Returns rows whose type differs from the argument, with no ORDER BY. Rows with a NULL type
     * never match, and a null argument matches nothing, since comparing with NULL is never true in
     * SQL.
     */
    @Query("SELECT * FROM followed_channel where type != :channelType")
    LiveData<List<FollowedChannelModel>> loadByType(String channelType);

    // The names the callers use for the members above.
    default LiveData<List<FollowedChannelModel>> getAll() {
        return loadAll();
    }

    default void insertAll(List<FollowedChannelModel> channels) {
        insertChannels(channels);
    }

    default void insert(FollowedChannelModel channel) {
        insertChannel(channel);
    }

    default void deleteByIds(List<Integer> channelIds) {
        deleteByChannelIds(channelIds);
    }

    /**
     * Rows whose type equals the argument, ordered by sort.
     */
    default LiveData<List<FollowedChannelModel>> getByType(final String channelType) {
        // The map reruns on every emission of loadAll, so the result follows table changes and
        // keeps the sort order. Types [news, video, news] with "news" give the two news rows; a
        // null channelType gives an empty list every time.
        return Transformations.map(loadAll(), new Function<List<FollowedChannelModel>, List<FollowedChannelModel>>() {
            @Override
            public List<FollowedChannelModel> apply(List<FollowedChannelModel> all) {
                List<FollowedChannelModel> result = new ArrayList<>();
                for (FollowedChannelModel model : all) {
                    if (channelType != null && channelType.equals(model.type)) {
                        result.add(model);
                    }
                }
                return result;
            }
        });
    }

    default LiveData<List<FollowedChannelModel>> getAllByType(String channelType) {
        return getByType(channelType);
    }
}
