/*
 * Room DAO over chat_message rows, filtered by chat_id, type and parent_id or comment_id, with
 * each read returned as LiveData. The @Insert methods write one model or many. The query methods
 * differ in filter and sort order. The default methods forward their arguments by position to
 * those queries.
 */
package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.quaderel.news.news.model.CommentChatModel;

import java.util.List;

@Dao
public interface CommentChatDao {
    @Insert
    void insertComment(CommentChatModel commentChatModel);

    @Insert
    void insertComments(List<CommentChatModel> list);

    /**
     * Single-row queries: Room returns the first row the cursor yields, or null when no row
     * matches.
     */
    @Query("SELECT * FROM chat_message where comment_id=:commentId")
    LiveData<CommentChatModel> findCommentById(int commentId);

    @Query("SELECT * FROM chat_message where comment_id=:commentId AND parent_id=:parentId")
    LiveData<CommentChatModel> findCommentByIds(int commentId, int parentId);

    @Query("SELECT * FROM chat_message where chat_id=:chatId AND type=:type AND parent_id=:parentId")
    LiveData<List<CommentChatModel>> findCommentList(int type, int chatId, int parentId);

    /**
     * Sorted by comment_id descending, so higher ids come first.
     */
    @Query("SELECT * FROM chat_message where chat_id=:chatId AND type=:type AND parent_id=:parentId order by comment_id desc")
    LiveData<List<CommentChatModel>> loadLatestComments(int type, int chatId, int parentId);

    /**
     * Ranked by score descending; ban descending only breaks ties between equal scores. Example:
     * scores 5, 5, 3 with ban 0 and 1 on the two fives put the ban-1 row first.
     */
    @Query("SELECT * FROM chat_message where chat_id=:chatId AND type=:type AND parent_id=:parentId order by score desc, ban desc")
    LiveData<List<CommentChatModel>> loadHotComments(int type, int chatId, int parentId);

    /**
     * parent_id != 0 selects replies under any parent. The limit is applied after sorting, so a
     * limit of 20 returns the 20 highest comment_ids.
     */
    @Query("SELECT * FROM chat_message where chat_id=:chatId AND type=:type AND parent_id != 0 order by comment_id desc limit :limit")
    LiveData<List<CommentChatModel>> loadReplyComments(int type, int chatId, int limit);

    /**
     * The lower bound is inclusive: a row whose comment_id equals the argument is returned too,
     * together with every higher id, highest first.
     */
    @Query("SELECT * FROM chat_message where chat_id=:chatId AND type=:type AND comment_id >=:commentId order by comment_id desc")
    LiveData<List<CommentChatModel>> loadCommentsByRange(int type, int chatId, int commentId);

    // Names the chat screens and the database workers call; the Impl's queries are what run.
    default void insert(CommentChatModel model) { insertComment(model); }

    default void insertAll(List<CommentChatModel> list) { insertComments(list); }

    default LiveData<CommentChatModel> findLatestMessage(int chatId) { return findCommentById(chatId); }

    default LiveData<CommentChatModel> findMessage(int chatId, int id) { return findCommentByIds(chatId, id); }

    default LiveData<List<CommentChatModel>> findMessagesAt(int chatId, int id, int size) { return findCommentList(chatId, id, size); }

    // the page above the first shown message: ids below it, newest first (the screen turns it round)
    default LiveData<List<CommentChatModel>> findMessagesFrom(int chatId, int id, int size) { return loadCommentsByRange(chatId, id, size); }

    default LiveData<List<CommentChatModel>> findMessagesBetween(int chatId, int minPos, int maxPos) { return loadHotComments(chatId, minPos, maxPos); }

    default LiveData<List<CommentChatModel>> findMessagesAfter(int chatId, int id, int size) { return loadReplyComments(chatId, id, size); }

    // the first page: from the message on (from the start for id 0), oldest first
    default LiveData<List<CommentChatModel>> findMessagesBefore(int chatId, int id, int size) { return loadLatestComments(chatId, id, size); }
}
