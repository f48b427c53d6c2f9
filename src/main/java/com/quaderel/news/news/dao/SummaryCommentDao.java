/*
 * Room DAO for cached summary comments in summary_comment, grouped by an integer type. Reads are
 * LiveData only, ordered by id descending and optionally capped. Inserts replace stored rows on
 * conflict, updates change matching rows only, and a delete clears a whole type at once. The
 * default methods forward to these under the names callers use.
 */
package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.quaderel.news.model.gson.SummaryCommentModel;

import java.util.List;

@Dao
public interface SummaryCommentDao {
    /**
     * number is the LIMIT and type the filter, so for example number 3 yields at most three rows
     * of that type.
     */
    @Query("SELECT * FROM summary_comment where type = :type order by id desc limit :number")
    LiveData<List<SummaryCommentModel>> getCommentsLiveByRange(int number, int type);

    @Query("SELECT * FROM summary_comment where type = :type order by id desc")
    LiveData<List<SummaryCommentModel>> getCommentsLiveByType(int type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertComments(List<SummaryCommentModel> summaries);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertComment(SummaryCommentModel summary);

    @Update
    void updateComment(SummaryCommentModel summary);

    /**
     * Each list element is matched and updated on its own.
     */
    @Update
    void updateComments(List<SummaryCommentModel> summary);

    @Query("DELETE FROM summary_comment where type = :type")
    void deleteCommentsByType(int type);

    /**
     * insert, insertAll, update and updateAll add nothing; each one just forwards its argument.
     */
    default void insert(SummaryCommentModel summary) { insertComment(summary); }

    default void insertAll(List<SummaryCommentModel> summaries) { insertComments(summaries); }

    default void update(SummaryCommentModel summary) { updateComment(summary); }

    default void updateAll(List<SummaryCommentModel> summaries) { updateComments(summaries); }

    // The workers pass the summary type here (0: the latest-tab summaries)
    default void deleteById(int type) { deleteCommentsByType(type); }

    /**
     * This observes every comment of the type, with no cap on the count.
     */
    default LiveData<List<SummaryCommentModel>> getSummaryComments(int type) { return getCommentsLiveByType(type); }
}
