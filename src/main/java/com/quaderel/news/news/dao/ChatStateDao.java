/*
 * Declares Room access to the chat_state table: insert or delete one ChatStateModel, and watch
 * every row as a LiveData list. loadAllStates only forwards to loadAll.
 */
package com.quaderel.news.news.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.quaderel.news.model.ChatStateModel;

import java.util.List;

@Dao
public interface ChatStateDao {
  @Insert
  void insert(ChatStateModel model);

  @Delete
  void delete(ChatStateModel model);

  @Query("SELECT * FROM chat_state")
  LiveData<List<ChatStateModel>> loadAll();

  default LiveData<List<ChatStateModel>> loadAllStates() { return loadAll(); }
}
