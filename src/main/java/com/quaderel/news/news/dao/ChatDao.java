/*
 * Room access to chat_article rows: insertChat stores one chat model and findByChatId observes the
 * row with a given chat_id as LiveData; insert and findChatArticle just forward to those two.
 */
package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.ralvador.library.im.sdk.model.DataModel;

@Dao
public interface ChatDao {
    @Insert
    void insertChat(DataModel.ChatModel chat);

    @Query("SELECT * FROM chat_article where chat_id = :chatId")
    LiveData<DataModel.ChatModel> findByChatId(int chatId);

    default void insert(DataModel.ChatModel chat) { insertChat(chat); }

    default LiveData<DataModel.ChatModel> findChatArticle(int chatId) { return findByChatId(chatId); }
}
