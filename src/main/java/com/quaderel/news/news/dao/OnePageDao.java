/*
 * Room DAO over the one_page_1 cache of feed items, where a row is addressed by id, type and
 * tab_id. Reads return a tab's items newest first by sort_timestamp, either as plain lists or as
 * LiveData that Room re-queries when the table changes. To page, the caller passes the oldest
 * sort_timestamp already shown as the bound for the next page. Partial updates rewrite a few
 * columns on every row matching id and type, across all tabs. The default methods at the end only
 * forward to the annotated ones under other names.
 */
package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.alnodor.news.core.model.OnePageModel;

import java.util.Collections;
import java.util.List;

@Dao
public interface OnePageDao {
    /**
     * 获取tab最新的推文
     */
    @Query("SELECT * FROM one_page_1 where tab_id = :tabId order by sort_timestamp desc limit :limit")
    List<OnePageModel> getByTab(int tabId, int limit);

    /**
     * 获取tab中排序时间早于updateTime的推文
     */
    @Query("SELECT * FROM one_page_1 where sort_timestamp < :updateTime and tab_id = :tabId order by sort_timestamp desc limit :limit")
    List<OnePageModel> getByTabBefore(int tabId, long updateTime, int limit);

    /**
     * Runs the same query as getByTab, but as LiveData. Room runs it off the main thread and emits
     * again whenever one_page_1 changes, so observers see inserts and updates without calling
     * again.
     */
    @Query("SELECT * FROM one_page_1 where tab_id = :tabId order by sort_timestamp desc limit :limit")
    LiveData<List<OnePageModel>> queryLatest(int tabId, int limit);

    /**
     * updateTime is an exclusive upper bound. Example: with limit 20 and the oldest shown row at
     * 1000, this returns up to 20 rows of that tab whose sort_timestamp is below 1000.
     */
    @Query("SELECT * FROM one_page_1 where sort_timestamp < :updateTime and tab_id = :tabId order by sort_timestamp desc limit :limit")
    LiveData<List<OnePageModel>> queryBefore(int tabId, long updateTime, int limit);

    @Delete
    void delete(OnePageModel onePageModel);

    /**
     * 更新评论数
     *
     * @param type
     * @param id
     * @param count
     */
    @Query("UPDATE one_page_1 SET comment_count = :count where id = :id and type = :type")
    void updateCommentCount(String type, int id, int count);

    /**
     * 更新匹配的关注球员
     *
     * @param type
     * @param id
     * @param authors
     */
    @Query("UPDATE one_page_1 SET authors = :authors where id = :id and type = :type")
    void updateAuthors(String type, int id, String authors);

    /**
     * 删除指定id的推文缓存
     *
     * @param ids
     */
    @Query("Delete from one_page_1 where id in (:ids)")
    void deleteByIds(List<Integer> ids);

    /**
     * 批量插入推文缓存
     *
     * @param pages
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<OnePageModel> pages);

    /**
     * 更新实体标签
     *
     * @param type
     * @param id
     * @param entities
     */
    @Query("UPDATE one_page_1 SET entities = :entities where id = :id and type = :type")
    void updateEntities(String type, int id, String entities);

    /**
     * Matches on id alone, so every type and tab holding that id is removed.
     */
    @Query("Delete from one_page_1 where id = :id")
    int deleteById(int id);

    /**
     * Returns how many rows were removed, counting every tab and type. The result is 0 when the
     * author has no cached rows.
     */
    @Query("Delete from one_page_1 where author_id = :authorId")
    int deleteByAuthorId(int authorId);

    /**
     * Has no ordering and no limit, so it returns every row of that type across all tabs.
     */
    @Query("SELECT * FROM one_page_1 where type = :type")
    List<OnePageModel> getByType(String type);

    @Update
    void update(OnePageModel onePageModel);

    /**
     * Returns null when no row matches all three values.
     */
    @Query("SELECT * FROM one_page_1 where type = :type and id = :id and tab_id = :tabId")
    OnePageModel query(String type, int tabId, int id);

    /**
     * The list is unordered and spans all tabs; it is empty when nothing matches.
     */
    @Query("SELECT * FROM one_page_1 where author_id = :authorId")
    List<OnePageModel> getByAuthorId(int authorId);

    /**
     * Writes both counters and sets updated_timestamp to maxDate in one statement, on every tab
     * holding this id and type.
     */
    @Query("UPDATE one_page_1 SET comment_count = :commentCount, favorite_count = :favoriteCount, updated_timestamp = :maxDate where id = :id and type = :type")
    void updateCounts(String type, int id, int commentCount, int favoriteCount, long maxDate);

    /**
     * Matches on id alone, in every type and tab.
     */
    @Query("UPDATE one_page_1 SET comment_cached_timestamp = :time where id = :id")
    void updateCommentCachedTimestamp(int id, long time);

    /**
     * Same counters as updateCounts, but sets the favorited flag instead of updated_timestamp.
     * Room stores the boolean as 0 or 1.
     */
    @Query("UPDATE one_page_1 SET comment_count = :commentCount, favorited = :isFavourited, favorite_count = :favoriteCount where id = :id and type = :type")
    void updateCountsAndFavorite(String type, int id, int commentCount, int favoriteCount, boolean isFavourited);

    /**
     * comment_count is left as it is; only the favorite count and flag change.
     */
    @Query("UPDATE one_page_1 SET favorite_count = :count, favorited = :isFavourited where id = :id and type = :type")
    void updateFavorite(String type, int id, int count, boolean isFavourited);

    /**
     * Matches id and type in every tab.
     */
    @Query("UPDATE one_page_1 SET author = :author where id = :id and type = :type")
    void updateAuthor(String type, int id, String author);

    /**
     * Returns one row for each tab that holds the item, in no set order. The list is empty when
     * nothing matches.
     */
    @Query("SELECT * FROM one_page_1 where type = :type and id = :id")
    List<OnePageModel> getByTypeAndId(String type, int id);

    // The other names callers use for the same operations.
    default void insert(OnePageModel page) { insertAll(Collections.singletonList(page)); }
    /**
     * save and insert both reach insertAll with a one-element list, so a stored row with a
     * conflicting key is replaced, not rejected.
     */
    default void save(OnePageModel page) { insert(page); }
    /**
     * Each of these query aliases passes its arguments unchanged to the annotated method of the
     * same meaning.
     */
    default List<OnePageModel> queryByTab(int tabId, int limit) { return getByTab(tabId, limit); }
    default List<OnePageModel> queryByTabBefore(int tabId, long updateTime, int limit) { return getByTabBefore(tabId, updateTime, limit); }
    default List<OnePageModel> queryByType(String type) { return getByType(type); }
    default List<OnePageModel> queryByTypeAndId(String type, int id) { return getByTypeAndId(type, id); }
    default List<OnePageModel> queryByAuthorId(int authorId) { return getByAuthorId(authorId); }
    default void updateCommentCachedTime(int id, long time) { updateCommentCachedTimestamp(id, time); }
    /**
     * Forwards to updateCounts, so both counters change along with updated_timestamp.
     */
    default void updateCountsAndTimestamp(String type, int id, int commentCount, int favoriteCount, long maxDate) { updateCounts(type, id, commentCount, favoriteCount, maxDate); }
    /**
     * updateCountsAndFavorited and updateCommentAndFavorite are two names for the same call to
     * updateCountsAndFavorite.
     */
    default void updateCountsAndFavorited(String type, int id, int commentCount, int favoriteCount, boolean isFavourited) { updateCountsAndFavorite(type, id, commentCount, favoriteCount, isFavourited); }
    default void updateCommentAndFavorite(String type, int id, int commentCount, int favoriteCount, boolean isFavourited) { updateCountsAndFavorite(type, id, commentCount, favoriteCount, isFavourited); }
}
