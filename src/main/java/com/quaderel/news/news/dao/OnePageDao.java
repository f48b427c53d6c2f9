package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.alnodor.news.core.model.OnePageModel;

import java.util.List;

@Dao
public interface OnePageDao {
    /**
     * SQLite reads LIMIT a, b as offset a and row count b, so end is a row count, not a last
     * index.
     */
    @Query("SELECT * FROM onepage ORDER BY time desc limit :start, :end")
    List<OnePageModel> getPagesRange(int start, int end);

    /**
     * Filters by id but orders by time, and returns at most countPerPage rows.
     */
    @Query("SELECT * FROM onepage where type = :type and id <= :headId ORDER BY time desc limit 0, :countPerPage")
    List<OnePageModel> getPagesByIdRange(int headId, long type, int countPerPage);

    @Query("SELECT * FROM onepage ORDER BY time desc limit :start, :end")
    LiveData<List<OnePageModel>> getLivePagesByRange(int start, int end);

    @Query("SELECT * FROM onepage where type = :type and id <= :headId ORDER BY time desc limit 0, :countPerPage")
    LiveData<List<OnePageModel>> getLivePagesByIdRange(int headId, long type, int countPerPage);

    @Delete
    void deletePage(OnePageModel onePageModel);

    /**
     * 删除List页面相关缓存
     *
     * @param name
     * @param sportId
     * @param time
     */
    @Query("DELETE FROM onepage where name like :name and state&1000>=1000 and sportId = :sportId and :time-time >24*3600*1000")
    void deletePagesByUrl(String name, int sportId, int time);

    /**
     * 删除指定name的页面缓存
     *
     * @param name
     * @param sportId
     * @param time
     */
    @Query("DELETE FROM onepage where name = :name and sportId = :sportId and :time-time >24*3600*1000")
    void deletePagesByName(String name, int sportId, String time);

    /**
     * 删除指定id的页面缓存
     *
     * @param ids
     */
    @Query("DELETE FROM onepage where id in (:ids)")
    void deletePagesByIds(List<Integer> ids);

    /**
     * 批量插入页面缓存
     *
     * @param pages
     */
    @Insert
    void insertPages(List<OnePageModel> pages);

    /**
     * 清空页面缓存
     *
     * @param name
     * @param sportId
     * @param time
     */
    @Query("DELETE FROM onepage where name like :name and state&1000>=1000 and sportId = :sportId and :time-time>24*3600*1000")
    void clearPages(String name, int sportId, String time);

    /**
     * Filters on the type column, unlike countPages, which filters on sportId.
     */
    @Query("select count(*) from onepage where type = :sportId")
    int countPagesByType(int sportId);

    @Query("select count(*) from onepage where sportId = :sportId")
    int countPages(int sportId);

    @Query("select * from onepage where type = :type")
    List<OnePageModel> getPagesByType(int type);

    @Update
    void updatePage(OnePageModel onePageModel);

    /**
     * dayDiff touches no column: when it is 1 or more no row matches and null is returned.
     */
    @Query("select * from onepage where name like :nameprefix and type = :sportId and state&1000>=1000 and :dayDiff <1 ORDER BY time desc limit 0,1")
    OnePageModel getPage(String nameprefix, int sportId, int dayDiff);

    /**
     * 获取分页
     *
     * @param nameprefix
     * @return
     */
    @Query("select * from onepage where name like :nameprefix and state&1000>=1000 ORDER BY page desc")
    List<OnePageModel> getPagesByName(String nameprefix);

    /**
     * Integer division keeps the digits from 10^8 up and replaces the lower eight. For example,
     * 312345678 with state 5 becomes 300000005.
     */
    @Query("update onepage set state=state/100000000*100000000+:state, time = :time where name = :name and type = :type and page = :page")
    void updatePageState(String name, int type, int page, int state, long time);

    /**
     * Runs only when the current state shares no bit with the new value.
     */
    @Query("update onepage set state=state/100000000*100000000+:state where id = :id and state&:state = 0")
    void setPageStatus(int id, long state);

    /**
     * Keeps the digits from 10^8 up and the last three, and drops those in between. For example,
     * 200004005 with state 2 becomes 200000007.
     */
    @Query("update onepage set state=state/100000000*100000000+state%1000+:state where name = :name and type = :type and page = :page and state%1000&:state=0 and :isFlags")
    void updatePageFlags(String name, int type, int page, int state, boolean isFlags);

    /**
     * The boolean binds as 1 or 0, so this adds 1 only when state%1000 is even. False leaves the
     * row unchanged.
     */
    @Query("update onepage set state=state+:isFlags where name = :name and type = :type and page = :page and state%1000&:isFlags=0")
    void updatePageFlag(String name, int type, int page, boolean isFlags);

    /**
     * Matches name exactly, not by LIKE, and touches page 1 only.
     */
    @Query("update onepage set content = :content where name = :nameprefix and type = :type and state&1000>=1000 and page=1")
    void updatePageText(String nameprefix, int type, String content);

    /**
     * Returns at most one row despite the List type.
     */
    @Query("select * from onepage where name like :nameprefix and state&1000>=1000 and type = :sportId order by time desc limit 0,1")
    List<OnePageModel> getPagesByNameAndType(String nameprefix, int sportId);
}
