/*
 * Opens and checks the SQLite file behind a Room database that holds one `news` table, and hands
 * out that table's DAO. createOpenHelper wraps a delegate in a RoomOpenHelper; the delegate
 * creates, drops, opens and shape-checks the table. It then passes that callback to the helper
 * factory from the configuration. onOpen stores the opened database in the base class and starts
 * invalidation tracking. Tracking covers the same single table that createInvalidationTracker
 * names and that clearAllTables empties. getNewsDao lazily builds one NewsDaoImpl bound to this
 * instance and reuses it for every later call.
 */
package com.quaderel.news.news.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import com.quaderel.news.news.dao.NewsDao;
import com.quaderel.news.news.dao.NewsDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class OfflineNewsDatabase_Impl extends OfflineNewsDatabase {
  /**
   * Cached DAO. It is volatile so that the unlocked null check in getNewsDao sees a fully built
   * instance written by another thread inside the lock.
   */
  private volatile NewsDao newsDao;

  /**
   * The returned helper opens the file named in the configuration. It runs the callback built here
   * when the file is created, upgraded or opened.
   */
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration paramDatabaseConfiguration) {
    // The 2 passed to the delegate is the schema version. RoomOpenHelper compares the two hash
    // strings passed after the delegate against the one stored in room_master_table to tell
    // whether the file's schema matches this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(paramDatabaseConfiguration, new RoomOpenHelper.Delegate(2) {
      // Runs only on a brand-new file. It creates `news` first, then records the identity hash so
      // that later opens have something to compare against.
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // `id` alone is the primary key. Every INTEGER column is NOT NULL and every TEXT column
        // may be null. Any change to this column list must also be made in the map in
        // validateMigration, or opening after a migration fails the comparison there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news` (`id` INTEGER NOT NULL, `comments_total` INTEGER NOT NULL, `redirect` INTEGER NOT NULL, `description` TEXT, `share` TEXT, `thumb` TEXT, `published_at` TEXT, `channel` TEXT, `api` TEXT, `label` TEXT, `top` INTEGER NOT NULL, `is_ad` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `extend` TEXT, `label_color` TEXT, `ad_id` TEXT, `scheme` TEXT, `topic` TEXT, `cover` TEXT, `album` TEXT, `share_title` TEXT, `slide_thumb` TEXT, `is_video` INTEGER NOT NULL, `user_id` TEXT, `account` TEXT, `tags_info` TEXT, `index` INTEGER NOT NULL, `top_color` TEXT, `ignore` TEXT, `collection_type` TEXT, `sub_items` TEXT, `position` INTEGER NOT NULL, `subPosition` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `show_comments` INTEGER NOT NULL, `sort_timestamp` INTEGER NOT NULL, `jump_title` TEXT, `jump_scheme` TEXT, `jump_url` TEXT, `icon` TEXT, `name` TEXT, `intro` TEXT, `level` TEXT, `un_read` TEXT, `relate_parent_id` TEXT, `hotToDayModel` TEXT, `report` TEXT, `recommendList` TEXT, `relateNewsList` TEXT, `matchMap` TEXT, `mExposedMatchModel` TEXT, `mSummaryCommentModels` TEXT, `prevdata` TEXT, `recommend_large_image` INTEGER NOT NULL, `itemType` INTEGER NOT NULL, `titleType` INTEGER NOT NULL, `quickview` INTEGER NOT NULL, `source_url` TEXT, `display_url` TEXT, `hotDate` TEXT, `template` TEXT, `body` TEXT, `body_url` TEXT, `body_multimedia` TEXT, `hide_bottom_bar` TEXT, `real_video_info` TEXT, `social` TEXT, `video_show_type` TEXT, `menus` TEXT, `suspensionDate` TEXT, `labels` TEXT, `facebookAdModel` TEXT, `is_recommend_tag` INTEGER NOT NULL, `adsModel` TEXT, `isSelfAd` INTEGER NOT NULL, `statistics_type` TEXT, `pos` INTEGER NOT NULL, `is_app_remove_duplicate` INTEGER NOT NULL, `modulesTitleModel` TEXT, `canClose` INTEGER NOT NULL, `time_show` TEXT, `fire_num` INTEGER NOT NULL, `prev` TEXT, `next` TEXT, `pid` TEXT, `add_to_tab` TEXT, `status` TEXT, `isAd` INTEGER NOT NULL, `relate_type` TEXT, `relate_ico` TEXT, `avatar` TEXT, `note` TEXT, `original_text` TEXT, `sdk_id` TEXT, `translation_text` TEXT, `media` TEXT, `data` TEXT, `match` TEXT, `refresh` TEXT, `updates` INTEGER NOT NULL, `source` TEXT, `account_id` TEXT, `photos` TEXT, `relateNewsPosition` INTEGER NOT NULL, `cell_style` TEXT, `related_title` TEXT, `act_id` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `image_info` TEXT, `button_text` TEXT, `show_total` INTEGER NOT NULL, `act_type` INTEGER NOT NULL, `ad_info` TEXT, `aid` TEXT, `mood` INTEGER NOT NULL, `mMark` INTEGER NOT NULL, `comment_info` TEXT, `mCommentHeadInfoModel` TEXT, `article` TEXT, `lineup` TEXT, `style` TEXT, `event` TEXT, `team` TEXT, `rank` TEXT, `chatroom` TEXT, `statistics` TEXT, `vote_info` TEXT, `score_info` TEXT, `quote` TEXT, `mChatCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps room_master_table at a single row, so
        // running this again overwrites the row rather than adding one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fd500f5b369326e6bcdff3b1dd8a90ed\")");
      }

      // Drops only `news` and leaves room_master_table in place. Room uses this when it recreates
      // the schema instead of migrating it.
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `news`");
      }

      // Runs after createAllTables on a new file and forwards the event to each registered
      // RoomDatabase.Callback in list order. The list is null when no callback was registered,
      // hence the guard.
      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (OfflineNewsDatabase_Impl.this.mCallbacks != null) {
          int _size = OfflineNewsDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            OfflineNewsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open. mDatabase is set and the invalidation tracker is set up before user
      // callbacks run. A callback that queries or observes the database therefore finds it usable
      // and tracked.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        OfflineNewsDatabase_Impl.this.mDatabase = _db;
        OfflineNewsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (OfflineNewsDatabase_Impl.this.mCallbacks != null) {
          int _size = OfflineNewsDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            OfflineNewsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after a migration. It rebuilds the shape `news` is expected to have and compares it
      // with the table actually present in the migrated file.
      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The initial capacity of 132 equals the number of columns put below, so the map is filled
        // without resizing.
        final HashMap<String, TableInfo.Column> _columnsNews = new HashMap<String, TableInfo.Column>(132);
        // Column arguments are name, SQL type, NOT NULL flag, and position in the primary key.
        // Only `id` has position 1; every other column has 0, meaning it is not part of the key.
        _columnsNews.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNews.put("comments_total", new TableInfo.Column("comments_total", "INTEGER", true, 0));
        _columnsNews.put("redirect", new TableInfo.Column("redirect", "INTEGER", true, 0));
        _columnsNews.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsNews.put("share", new TableInfo.Column("share", "TEXT", false, 0));
        _columnsNews.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsNews.put("published_at", new TableInfo.Column("published_at", "TEXT", false, 0));
        _columnsNews.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsNews.put("api", new TableInfo.Column("api", "TEXT", false, 0));
        _columnsNews.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        _columnsNews.put("top", new TableInfo.Column("top", "INTEGER", true, 0));
        _columnsNews.put("is_ad", new TableInfo.Column("is_ad", "INTEGER", true, 0));
        _columnsNews.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNews.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsNews.put("extend", new TableInfo.Column("extend", "TEXT", false, 0));
        _columnsNews.put("label_color", new TableInfo.Column("label_color", "TEXT", false, 0));
        _columnsNews.put("ad_id", new TableInfo.Column("ad_id", "TEXT", false, 0));
        _columnsNews.put("scheme", new TableInfo.Column("scheme", "TEXT", false, 0));
        _columnsNews.put("topic", new TableInfo.Column("topic", "TEXT", false, 0));
        _columnsNews.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsNews.put("album", new TableInfo.Column("album", "TEXT", false, 0));
        _columnsNews.put("share_title", new TableInfo.Column("share_title", "TEXT", false, 0));
        _columnsNews.put("slide_thumb", new TableInfo.Column("slide_thumb", "TEXT", false, 0));
        _columnsNews.put("is_video", new TableInfo.Column("is_video", "INTEGER", true, 0));
        _columnsNews.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsNews.put("account", new TableInfo.Column("account", "TEXT", false, 0));
        _columnsNews.put("tags_info", new TableInfo.Column("tags_info", "TEXT", false, 0));
        _columnsNews.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsNews.put("top_color", new TableInfo.Column("top_color", "TEXT", false, 0));
        _columnsNews.put("ignore", new TableInfo.Column("ignore", "TEXT", false, 0));
        _columnsNews.put("collection_type", new TableInfo.Column("collection_type", "TEXT", false, 0));
        _columnsNews.put("sub_items", new TableInfo.Column("sub_items", "TEXT", false, 0));
        _columnsNews.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsNews.put("subPosition", new TableInfo.Column("subPosition", "INTEGER", true, 0));
        _columnsNews.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0));
        _columnsNews.put("show_comments", new TableInfo.Column("show_comments", "INTEGER", true, 0));
        _columnsNews.put("sort_timestamp", new TableInfo.Column("sort_timestamp", "INTEGER", true, 0));
        _columnsNews.put("jump_title", new TableInfo.Column("jump_title", "TEXT", false, 0));
        _columnsNews.put("jump_scheme", new TableInfo.Column("jump_scheme", "TEXT", false, 0));
        _columnsNews.put("jump_url", new TableInfo.Column("jump_url", "TEXT", false, 0));
        _columnsNews.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsNews.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsNews.put("intro", new TableInfo.Column("intro", "TEXT", false, 0));
        _columnsNews.put("level", new TableInfo.Column("level", "TEXT", false, 0));
        _columnsNews.put("un_read", new TableInfo.Column("un_read", "TEXT", false, 0));
        _columnsNews.put("relate_parent_id", new TableInfo.Column("relate_parent_id", "TEXT", false, 0));
        _columnsNews.put("hotToDayModel", new TableInfo.Column("hotToDayModel", "TEXT", false, 0));
        _columnsNews.put("report", new TableInfo.Column("report", "TEXT", false, 0));
        _columnsNews.put("recommendList", new TableInfo.Column("recommendList", "TEXT", false, 0));
        _columnsNews.put("relateNewsList", new TableInfo.Column("relateNewsList", "TEXT", false, 0));
        _columnsNews.put("matchMap", new TableInfo.Column("matchMap", "TEXT", false, 0));
        _columnsNews.put("mExposedMatchModel", new TableInfo.Column("mExposedMatchModel", "TEXT", false, 0));
        _columnsNews.put("mSummaryCommentModels", new TableInfo.Column("mSummaryCommentModels", "TEXT", false, 0));
        _columnsNews.put("prevdata", new TableInfo.Column("prevdata", "TEXT", false, 0));
        _columnsNews.put("recommend_large_image", new TableInfo.Column("recommend_large_image", "INTEGER", true, 0));
        _columnsNews.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0));
        _columnsNews.put("titleType", new TableInfo.Column("titleType", "INTEGER", true, 0));
        _columnsNews.put("quickview", new TableInfo.Column("quickview", "INTEGER", true, 0));
        _columnsNews.put("source_url", new TableInfo.Column("source_url", "TEXT", false, 0));
        _columnsNews.put("display_url", new TableInfo.Column("display_url", "TEXT", false, 0));
        _columnsNews.put("hotDate", new TableInfo.Column("hotDate", "TEXT", false, 0));
        _columnsNews.put("template", new TableInfo.Column("template", "TEXT", false, 0));
        _columnsNews.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsNews.put("body_url", new TableInfo.Column("body_url", "TEXT", false, 0));
        _columnsNews.put("body_multimedia", new TableInfo.Column("body_multimedia", "TEXT", false, 0));
        _columnsNews.put("hide_bottom_bar", new TableInfo.Column("hide_bottom_bar", "TEXT", false, 0));
        _columnsNews.put("real_video_info", new TableInfo.Column("real_video_info", "TEXT", false, 0));
        _columnsNews.put("social", new TableInfo.Column("social", "TEXT", false, 0));
        _columnsNews.put("video_show_type", new TableInfo.Column("video_show_type", "TEXT", false, 0));
        _columnsNews.put("menus", new TableInfo.Column("menus", "TEXT", false, 0));
        _columnsNews.put("suspensionDate", new TableInfo.Column("suspensionDate", "TEXT", false, 0));
        _columnsNews.put("labels", new TableInfo.Column("labels", "TEXT", false, 0));
        _columnsNews.put("facebookAdModel", new TableInfo.Column("facebookAdModel", "TEXT", false, 0));
        _columnsNews.put("is_recommend_tag", new TableInfo.Column("is_recommend_tag", "INTEGER", true, 0));
        _columnsNews.put("adsModel", new TableInfo.Column("adsModel", "TEXT", false, 0));
        _columnsNews.put("isSelfAd", new TableInfo.Column("isSelfAd", "INTEGER", true, 0));
        _columnsNews.put("statistics_type", new TableInfo.Column("statistics_type", "TEXT", false, 0));
        _columnsNews.put("pos", new TableInfo.Column("pos", "INTEGER", true, 0));
        _columnsNews.put("is_app_remove_duplicate", new TableInfo.Column("is_app_remove_duplicate", "INTEGER", true, 0));
        _columnsNews.put("modulesTitleModel", new TableInfo.Column("modulesTitleModel", "TEXT", false, 0));
        _columnsNews.put("canClose", new TableInfo.Column("canClose", "INTEGER", true, 0));
        _columnsNews.put("time_show", new TableInfo.Column("time_show", "TEXT", false, 0));
        _columnsNews.put("fire_num", new TableInfo.Column("fire_num", "INTEGER", true, 0));
        _columnsNews.put("prev", new TableInfo.Column("prev", "TEXT", false, 0));
        _columnsNews.put("next", new TableInfo.Column("next", "TEXT", false, 0));
        _columnsNews.put("pid", new TableInfo.Column("pid", "TEXT", false, 0));
        _columnsNews.put("add_to_tab", new TableInfo.Column("add_to_tab", "TEXT", false, 0));
        _columnsNews.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsNews.put("isAd", new TableInfo.Column("isAd", "INTEGER", true, 0));
        _columnsNews.put("relate_type", new TableInfo.Column("relate_type", "TEXT", false, 0));
        _columnsNews.put("relate_ico", new TableInfo.Column("relate_ico", "TEXT", false, 0));
        _columnsNews.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsNews.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        _columnsNews.put("original_text", new TableInfo.Column("original_text", "TEXT", false, 0));
        _columnsNews.put("sdk_id", new TableInfo.Column("sdk_id", "TEXT", false, 0));
        _columnsNews.put("translation_text", new TableInfo.Column("translation_text", "TEXT", false, 0));
        _columnsNews.put("media", new TableInfo.Column("media", "TEXT", false, 0));
        _columnsNews.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsNews.put("match", new TableInfo.Column("match", "TEXT", false, 0));
        _columnsNews.put("refresh", new TableInfo.Column("refresh", "TEXT", false, 0));
        _columnsNews.put("updates", new TableInfo.Column("updates", "INTEGER", true, 0));
        _columnsNews.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsNews.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0));
        _columnsNews.put("photos", new TableInfo.Column("photos", "TEXT", false, 0));
        _columnsNews.put("relateNewsPosition", new TableInfo.Column("relateNewsPosition", "INTEGER", true, 0));
        _columnsNews.put("cell_style", new TableInfo.Column("cell_style", "TEXT", false, 0));
        _columnsNews.put("related_title", new TableInfo.Column("related_title", "TEXT", false, 0));
        _columnsNews.put("act_id", new TableInfo.Column("act_id", "INTEGER", true, 0));
        _columnsNews.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
        _columnsNews.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0));
        _columnsNews.put("image_info", new TableInfo.Column("image_info", "TEXT", false, 0));
        _columnsNews.put("button_text", new TableInfo.Column("button_text", "TEXT", false, 0));
        _columnsNews.put("show_total", new TableInfo.Column("show_total", "INTEGER", true, 0));
        _columnsNews.put("act_type", new TableInfo.Column("act_type", "INTEGER", true, 0));
        _columnsNews.put("ad_info", new TableInfo.Column("ad_info", "TEXT", false, 0));
        _columnsNews.put("aid", new TableInfo.Column("aid", "TEXT", false, 0));
        _columnsNews.put("mood", new TableInfo.Column("mood", "INTEGER", true, 0));
        _columnsNews.put("mMark", new TableInfo.Column("mMark", "INTEGER", true, 0));
        _columnsNews.put("comment_info", new TableInfo.Column("comment_info", "TEXT", false, 0));
        _columnsNews.put("mCommentHeadInfoModel", new TableInfo.Column("mCommentHeadInfoModel", "TEXT", false, 0));
        _columnsNews.put("article", new TableInfo.Column("article", "TEXT", false, 0));
        _columnsNews.put("lineup", new TableInfo.Column("lineup", "TEXT", false, 0));
        _columnsNews.put("style", new TableInfo.Column("style", "TEXT", false, 0));
        _columnsNews.put("event", new TableInfo.Column("event", "TEXT", false, 0));
        _columnsNews.put("team", new TableInfo.Column("team", "TEXT", false, 0));
        _columnsNews.put("rank", new TableInfo.Column("rank", "TEXT", false, 0));
        _columnsNews.put("chatroom", new TableInfo.Column("chatroom", "TEXT", false, 0));
        _columnsNews.put("statistics", new TableInfo.Column("statistics", "TEXT", false, 0));
        _columnsNews.put("vote_info", new TableInfo.Column("vote_info", "TEXT", false, 0));
        _columnsNews.put("score_info", new TableInfo.Column("score_info", "TEXT", false, 0));
        _columnsNews.put("quote", new TableInfo.Column("quote", "TEXT", false, 0));
        _columnsNews.put("mChatCount", new TableInfo.Column("mChatCount", "INTEGER", true, 0));
        // Both sets are empty, so the migrated table must have no foreign keys and no indices. An
        // index left behind by a migration would make the comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNews = new TableInfo("news", _columnsNews, _foreignKeysNews, _indicesNews);
        // Reads the live table's columns, foreign keys and indices from the migrated database.
        final TableInfo _existingNews = TableInfo.read(_db, "news");
        // Any difference in a column's name, type, nullability or key position throws here. The
        // open is aborted rather than letting DAO queries run against a differently shaped table.
        // The message prints both shapes side by side.
        if (! _infoNews.equals(_existingNews)) {
          throw new IllegalStateException("Migration didn't properly handle news(com.quaderel.news.model.gson.NewsGsonModel).\n"
                  + " Expected:\n" + _infoNews + "\n"
                  + " Found:\n" + _existingNews);
        }
      }
    }, "fd500f5b369326e6bcdff3b1dd8a90ed", "838595d4f0ff957a60354fb0a7a69013");
    // Only the context, the file name and the callback are taken from Room's configuration. The
    // factory held in that same configuration decides which SQLite helper implementation is
    // returned.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(paramDatabaseConfiguration.context).name(paramDatabaseConfiguration.name).callback(_openCallback).build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = paramDatabaseConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /** Room's clearAllTables: empties every table of this database. */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless this database allows main-thread queries.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs inside a transaction, so either every row is removed or none is. The
      // finally block ends the transaction even when execSQL throws, which rolls back and releases
      // the database.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `news`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only `news` is observed. A table added to this schema must also be listed here, or observers
    // of that table are never notified of changes.
    return new InvalidationTracker(this, "news");
  }

  /**
   * Double-checked locking: the common path returns the cached DAO without locking. The second
   * null check inside the lock stops two threads that both saw null from building two instances.
   */
  @Override
  public NewsDao getNewsDao() {
    if (newsDao != null) {
      return newsDao;
    } else {
      synchronized(this) {
        if(newsDao == null) {
          newsDao = new NewsDaoImpl(this);
        }
        return newsDao;
      }
    }
  }
}
