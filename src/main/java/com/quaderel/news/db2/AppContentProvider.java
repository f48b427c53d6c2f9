/*
 * Serves a local SQLite cache (news, banners, tabs, rankings, user, post and emoji tables, a
 * shopping cart and mall addresses) and a few preference-backed values through Android's
 * ContentProvider interface. A static UriMatcher turns each path under one authority into an int
 * code. query, insert, update, delete and bulkInsert each switch on that code to pick a table or a
 * PreferenceUtil call, and many branches then announce the change through notifyChange. The nested
 * DatabaseHelper owns the schema and its migrations, and every table branch reaches the database
 * through the dbHelper set in onCreate. The nested interfaces publish the URIs that clients call
 * and observe; several of them, such as the bulk, small and big ones, match no registered pattern
 * and serve only as notification keys.
 */
package com.quaderel.news.db2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;

public class AppContentProvider extends ContentProvider {

    /**
     * Log tag passed to every LogUtils call in this provider.
     */
    private static final String TAG = "AppContentProvider";

    /**
     * Every matcher pattern and every URI constant in the nested interfaces is built from this
     * authority, so changing it moves all of them at once. Android only routes a content URI to
     * this provider when its authority equals the one the provider is registered under.
     */
    private static final String AUTHORITY = "com.alnodor.google2";

    /**
     * Matches the delete_cache pattern, so a client can pass it to delete. The DELETE_CACHE branch
     * notifies this same URI after clearing banners and news.
     */
    public static final Uri deleteCacheUri = Uri.parse("content://" + AUTHORITY + "/delete_cache");
    /**
     * Filled once in the static block below and shared by all instances. A path that fits no
     * pattern yields NO_MATCH (-1), which reaches the default branch of each switch.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Set in onCreate and used by every table branch. SQLiteOpenHelper opens the database file on
     * the first getWritableDatabase or getReadableDatabase call, not when the helper is built.
     */
    private DatabaseHelper dbHelper;

    /**
     * The codes only need to differ from one another. Each switch below uses them as case labels,
     * and two labels with the same value in one switch would not compile. Several patterns share a
     * single code.
     */
    private static final int NEWS = 1;
    private static final int NEWS_NEWS_ID = 2;
    private static final int BANNERS_NEWS_ID = 3;
    /**
     * Reached from both news_next_top/# and news_top/#, so those two paths run the same query.
     */
    private static final int NEWS_NEXT_TOP = 4;
    /**
     * Used by news/count/#, where the number is the news type whose rows are counted.
     */
    private static final int NEWS_COUNT_CATE = 6;
    private static final int NEWS_DELETE = 7;
    /**
     * Both insert and bulkInsert on this code empty the whole news table before writing.
     */
    private static final int NEWS_TOP_DIRTY = 8;

    /**
     * Shared by banners and banners/#. query reads the banner type from the number, while
     * bulkInsert takes it from the first row of the batch.
     */
    private static final int BANNERS = 256;
    private static final int BANNERS_COUNT = 257;
    private static final int BANNERS_DELETE = 258;
    private static final int TABS = 512;
    private static final int NEW_RANKINGS = 768;
    private static final int NEW_RANKINGS_ID = 769;
    /**
     * A delete on this code clears rows in both banners and news.
     */
    private static final int DELETE_CACHE = 1024;
    private static final int TABS_COUNT = 513;
    /**
     * Served from ApiHosts rather than from the database.
     */
    private static final int URLS = 1280;
    /**
     * Shared by newsids and newsids/#. In delete, the number is how many of the newest rows
     * survive trimming.
     */
    private static final int NEWSIDS = 1536;
    /**
     * Shared by user and user/#; only delete reads the number.
     */
    private static final int USER_ID = 1792;
    private static final int USER_FOLLOW = 1793;
    /**
     * Backed by PreferenceUtil rather than a table: insert stores the token, query reads it and
     * delete clears it.
     */
    private static final int TOKEN = 2048;
    private static final int REGION = 2304;
    /**
     * Also preference-backed: insert stores an int and query returns it as a one-row cursor.
     */
    private static final int LANGUAGE = 2305;
    private static final int RELATIONSHIP = 2306;
    private static final int MATCH_FAVOURITE = 2307;
    private static final int COTERIE_LIST = 2309;
    private static final int HOT_POSTS = 2310;
    private static final int HOT_POSTS_COUNT = 2311;
    private static final int THREADLIST = 2312;
    private static final int THREADLIST_COUNT = 2313;

    private static final int SEARCH_HISTORY = 4096;
    private static final int EMOJIS = 4097;
    private static final int SHOPPING_CAR = 4098;
    private static final int MALL_ADDRESS = 4099;
    /**
     * A query on this code sums item_count, while SHOPPING_CAR_ITEM_CODE below counts rows.
     */
    private static final int SHOPPING_CAR_COUNT = 4100;
    private static final int SHOPPING_CAR_ITEM_CODE = 4101;
    private static final int EMOJIS_FOR_CHAT_ROOM = 4102;
    private static final int EMOJIS_COUNT = 4103;
    /**
     * EMOJI_PACKAGE_INFO serves all five operations on emoji_package_info. The two codes after it
     * are handled only by update and write the same table; they differ only in which change they
     * announce.
     */
    private static final int EMOJI_PACKAGE_INFO = 8193;
    private static final int EMOJI_PACKAGE_INFO_UPDATE_LIST_INDEX = 8196;
    private static final int EMOJI_PACKAGE_INFO_UPDATE_RETRY_COUNT = 8194;

    private static final int EMOJI_INFO = 8195;
    private static final int MATCH_TABS = 8197;
    private static final int VIDEO_TABS = 8198;

    static {
        // NO_MATCH also covers the bare authority URI with no path, so such a URI falls to each
        // method's default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "news", NEWS);
        // The # wildcard matches only digits, so news/delete and news/top_dirty never land on
        // NEWS_NEWS_ID. news/count/# has a different segment count and cannot collide either.
        uriMatcher.addURI(AUTHORITY, "news/#", NEWS_NEWS_ID);
        uriMatcher.addURI(AUTHORITY, "news/count/#", NEWS_COUNT_CATE);
        uriMatcher.addURI(AUTHORITY, "news/delete", NEWS_DELETE);
        // news_prev_top/# gets its own code, but query answers it with the same offset query as
        // news_next_top/#.
        uriMatcher.addURI(AUTHORITY, "news_prev_top/#", BANNERS_NEWS_ID);
        uriMatcher.addURI(AUTHORITY, "news_next_top/#", NEWS_NEXT_TOP);
        uriMatcher.addURI(AUTHORITY, "news_top/#", NEWS_NEXT_TOP);
        uriMatcher.addURI(AUTHORITY, "news/top_dirty", NEWS_TOP_DIRTY);

        // Both forms share one code. query parses the type from the last segment, so it needs the
        // numeric form; insert and bulkInsert accept either form.
        uriMatcher.addURI(AUTHORITY, "banners/#", BANNERS);
        uriMatcher.addURI(AUTHORITY, "banners", BANNERS);
        // These are fixed words rather than #, so these two paths never collide with banners/#.
        uriMatcher.addURI(AUTHORITY, "banners/delete", BANNERS_DELETE);
        uriMatcher.addURI(AUTHORITY, "banners/count", BANNERS_COUNT);

        uriMatcher.addURI(AUTHORITY, "tabs/count", TABS_COUNT);
        uriMatcher.addURI(AUTHORITY, "tabs", TABS);

        // new_rankings/# is used only by update, which ignores the number.
        uriMatcher.addURI(AUTHORITY, "new_rankings", NEW_RANKINGS);
        uriMatcher.addURI(AUTHORITY, "new_rankings/#", NEW_RANKINGS_ID);

        // The same path is exposed as deleteCacheUri.
        uriMatcher.addURI(AUTHORITY, "delete_cache", DELETE_CACHE);
        uriMatcher.addURI(AUTHORITY, "urls", URLS);
        // Both forms share NEWSIDS. delete parses the number, so it needs the numeric form.
        uriMatcher.addURI(AUTHORITY, "newsids", NEWSIDS);
        uriMatcher.addURI(AUTHORITY, "newsids/#", NEWSIDS);

        // Only delete reads a number from this code's URIs, so a delete needs the user/# form.
        uriMatcher.addURI(AUTHORITY, "user", USER_ID);
        // A fixed three-segment path. update handles it without any notification.
        uriMatcher.addURI(AUTHORITY, "user/update/follow", USER_FOLLOW);
        uriMatcher.addURI(AUTHORITY, "user/#", USER_ID);

        // token, region and language are single-segment paths with no numeric form.
        uriMatcher.addURI(AUTHORITY, "token", TOKEN);

        uriMatcher.addURI(AUTHORITY, "region", REGION);
        uriMatcher.addURI(AUTHORITY, "language", LANGUAGE);

        uriMatcher.addURI(AUTHORITY, "relationship", RELATIONSHIP);
        uriMatcher.addURI(AUTHORITY, "match_favourite", MATCH_FAVOURITE);
        // In delete, the number is read only to label the change notification; the rows removed
        // are chosen by the selection.
        uriMatcher.addURI(AUTHORITY, "match_favourite/#", MATCH_FAVOURITE);
        uriMatcher.addURI(AUTHORITY, "coterie_list", COTERIE_LIST);
        // In insert, the number is read into userId for the notification URI; the row itself comes
        // from the values.
        uriMatcher.addURI(AUTHORITY, "coterie_list/#", COTERIE_LIST);
        // The count paths are fixed words registered beside each list path.
        uriMatcher.addURI(AUTHORITY, "hotposts", HOT_POSTS);
        uriMatcher.addURI(AUTHORITY, "hotposts/count", HOT_POSTS_COUNT);
        uriMatcher.addURI(AUTHORITY, "threadlist", THREADLIST);
        uriMatcher.addURI(AUTHORITY, "threadlist/count", THREADLIST_COUNT);

        uriMatcher.addURI(AUTHORITY, "search_history", SEARCH_HISTORY);

        // emojis and emojis_for_chat_room are separate tables. Their columns are the same apart
        // from the extra type column in the chat-room table.
        uriMatcher.addURI(AUTHORITY, "emojis", EMOJIS);
        uriMatcher.addURI(AUTHORITY, "emojis/count", EMOJIS_COUNT);
        uriMatcher.addURI(AUTHORITY, "emojis_for_chat_room", EMOJIS_FOR_CHAT_ROOM);
        // These two paths exist only for update.
        uriMatcher.addURI(AUTHORITY, "emoji_package_info/update/sort", EMOJI_PACKAGE_INFO_UPDATE_LIST_INDEX);
        uriMatcher.addURI(AUTHORITY, "emoji_package_info/update/retry", EMOJI_PACKAGE_INFO_UPDATE_RETRY_COUNT);

        // Three shopping_car paths cover the table itself, a quantity sum and a row count.
        uriMatcher.addURI(AUTHORITY, "shopping_car", SHOPPING_CAR);
        uriMatcher.addURI(AUTHORITY, "shopping_car/count", SHOPPING_CAR_COUNT);
        uriMatcher.addURI(AUTHORITY, "shopping_car/itemcode", SHOPPING_CAR_ITEM_CODE);
        uriMatcher.addURI(AUTHORITY, "mall_address", MALL_ADDRESS);

        uriMatcher.addURI(AUTHORITY, "emoji_package_info", EMOJI_PACKAGE_INFO);
        uriMatcher.addURI(AUTHORITY, "emoji_info", EMOJI_INFO);
        // Tab tables for matches and videos. bulkInsert rebuilds each of them wholesale.
        uriMatcher.addURI(AUTHORITY, "match_tabs", MATCH_TABS);
        uriMatcher.addURI(AUTHORITY, "video_tabs", VIDEO_TABS);
    }

    /**
     * Creates only the helper, and returning true tells Android the provider loaded. The database
     * file itself is created or upgraded on first access from one of the operations below.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Throws for every URI, matched or not, so a ContentResolver.getType call on any of these URIs
     * fails with this exception.
     */
    @Override
    public String getType(Uri uri) {
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /**
     * Picks the table from the URI code and, in most branches, returns the number of rows removed.
     * In those plain branches a null selection removes every row of the table, as
     * SQLiteDatabase.delete does. The TOKEN branch always reports 1. The shopping-car and
     * mall-address branches report 0 on success and -1 on refusal or error. An unmatched URI
     * throws IllegalArgumentException.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // Declared once for the whole switch: nId holds the number parsed from the URI, and newsId
        // holds the cutoff row id found by the NEWSIDS branch.
        long nId = 0;
        int count = 0;
        int newsId = 0;
        switch (uriMatcher.match(uri)) {
            case NEWS_DELETE:
                // The caller's selection decides which news rows go; a null selection clears the
                // table.
                count = dbHelper.getWritableDatabase().delete("news", selection, selectionArgs);
                LogUtils.logDebug(TAG, "NEWS_DELETE:" + count);
                return count;
            case BANNERS_DELETE:
                count = dbHelper.getWritableDatabase().delete("banners", selection, selectionArgs);
                LogUtils.logDebug(TAG, "BANNERS_DELETE:" + count);
                return count;
            case TABS:
                count = dbHelper.getWritableDatabase().delete("tabs", selection, selectionArgs);
                return count;
            case NEW_RANKINGS:
                count = dbHelper.getWritableDatabase().delete("new_rankings", selection, selectionArgs);
                return count;
            case DELETE_CACHE:
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                // The same selection and arguments run against both tables, so the selection may
                // name only columns the two tables share, such as type. The result is the sum: for
                // example, 5 banner rows plus 40 news rows gives 45.
                count = database.delete("banners", selection, selectionArgs);
                count +=  database.delete("news", selection, selectionArgs);
                LogUtils.logDebug(TAG, "APP_DELETE_CACHE:" + count);
                // Observers of deleteCacheUri are notified even when count is 0.
                getContext().getContentResolver().notifyChange(deleteCacheUri, null);
                return count;

            case NEWSIDS:
                // The number is a keep count, as in newsids/3. The bare newsids path has no number
                // for parseId to read.
                nId = ContentUris.parseId(uri);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                // Worked case: rows with _id 10 down to 1 and nId 3. The descending query with
                // limit 3,1 skips 10, 9 and 8 and returns 7. The delete below then removes _id 6
                // to 1, leaving four rows, which is nId plus one.
                try{
                    if(nId != 0){
                        // id of the row at offset nId (newest first); every older row is deleted below
                        cursor = db.query("newsids", new String[]{"_id"}, selection, selectionArgs, null, null, "_id DESC"+ " limit "+nId+" , 1 ");

                        if (cursor != null && cursor.moveToFirst()) {
                            newsId = cursor.getInt(0);
                        }
                    }
                    // When no cutoff was found, the caller's selection drives a plain delete
                    // instead; with a null selection that empties newsids. No cutoff is found when
                    // nId is 0, when fewer than nId+1 rows exist, or when the found id is not
                    // positive. For example, three rows with newsids/5 take this path.
                    if(newsId > 0){
                        // Only rows below the cutoff id are removed. The caller's selection
                        // narrowed the cutoff search but is not part of this delete.
                        count = db.delete("newsids", "_id < ? ", new String[]{String.valueOf(newsId)});
                    }else{
                        count = db.delete("newsids", selection, selectionArgs);
                    }
                    LogUtils.logDebug(TAG, "Delete NEWSIDS:" + count + " id:"+newsId);

                }finally{
                    if(cursor != null){
                        cursor.close();
                    }
                }
                return count;
            case USER_ID:
                nId = ContentUris.parseId(uri);
                // The row is chosen only by the number in user/#; selection and selectionArgs are
                // ignored.
                count = dbHelper.getWritableDatabase().delete("user", "_id = " + nId, null);
                // Observers of the base user URI are notified even when no row matched.
                getContext().getContentResolver().notifyChange(UserUris.contentUri, null);
                return count;
            case TOKEN:
                // Clears the stored token in preferences and reports 1 whether or not a token
                // existed.
                PreferenceUtil.clearToken(getContext());
                return 1;
            case RELATIONSHIP:
                count = dbHelper.getWritableDatabase().delete("relationship", selection, selectionArgs);
                return count;
            case MATCH_FAVOURITE:
                db = dbHelper.getWritableDatabase();
                try{
                    nId = ContentUris.parseId(uri);
                }catch (Exception e){
                    // uri without an id: notify with 0
                }
                // Rows are chosen by the selection, not by the parsed number, which only labels
                // the notification below. For example, match_favourite/42 notifies
                // match_favourite/delete/42 when at least one row was removed.
                count = db.delete("match_favourite", selection, selectionArgs);
                if(count > 0){
                    getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(MatchFavouriteUris.deleteUri,nId), null);
                }
                return count;
            case COTERIE_LIST:
                count = dbHelper.getWritableDatabase().delete("coterie_list", selection, selectionArgs);
                return count;
            case HOT_POSTS:
                count = dbHelper.getWritableDatabase().delete("hotposts", selection, selectionArgs);
                return count;
            case THREADLIST:
                count = dbHelper.getWritableDatabase().delete("threadlist", selection, selectionArgs);
                return count;

            case SEARCH_HISTORY:
                count = dbHelper.getWritableDatabase().delete("search_history", selection, selectionArgs);
                return count;

            case EMOJIS:
                count = dbHelper.getWritableDatabase().delete("emojis", selection, selectionArgs);
                return count;

            case MALL_ADDRESS:
                SQLiteDatabase sqlite = dbHelper.getWritableDatabase();
                // A null or empty selection returns -1 before anything is deleted, so this path
                // never clears the whole address table. Success returns 0 rather than a row count.
                if (TextUtils.isEmpty(selection)) {
                    return -1;
                }
                try {
                    sqlite.delete("mall_address", selection, selectionArgs);
                    // The notification is sent only when the delete completed without an
                    // exception.
                    getContext().getContentResolver().notifyChange(MallAddressUris.contentUri, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // SQL errors, such as a selection naming an unknown column, are printed and
                    // reported as -1, with no notification.
                    return -1;
                }
                return 0;

            case EMOJIS_FOR_CHAT_ROOM:
                count = dbHelper.getWritableDatabase().delete("emojis_for_chat_room", selection, selectionArgs);
                return count;

            case SHOPPING_CAR:
                sqlite = dbHelper.getWritableDatabase();
                // Same contract as the address branch: no whole-table clear, -1 for an empty
                // selection or an error, and 0 on success.
                if (TextUtils.isEmpty(selection)) {
                    return -1;
                }
                try {
                    sqlite.delete("shopping_car", selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(ShoppingCarUris.contentUri, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                return 0;

            case EMOJI_PACKAGE_INFO:
                count = dbHelper.getWritableDatabase().delete("emoji_package_info", selection, selectionArgs);
                return count;

            case MATCH_TABS:
                count = dbHelper.getWritableDatabase().delete("match_tabs", selection, selectionArgs);
                return count;
            case VIDEO_TABS:
                count = dbHelper.getWritableDatabase().delete("video_tabs", selection, selectionArgs);
                return count;
            case EMOJI_INFO:
                count = dbHelper.getWritableDatabase().delete("emoji_info", selection, selectionArgs);
                // Observers of emoji_info/delete are notified only when at least one row was
                // removed.
                if(count > 0){
                    getContext().getContentResolver().notifyChange(EmojiInfoUris.deleteUri, null);
                }
                return count;

            default:
                // Reached by unmatched URIs and by matched codes that have no delete branch here,
                // such as NEWS, BANNERS, URLS or REGION.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Most branches call SQLiteDatabase.replace. It inserts the row or, on a primary-key or unique
     * conflict, deletes the old row and writes the new one, returning the new rowid or -1 on
     * failure. A positive rowid is appended to the table's contentUri and returned; otherwise the
     * method returns null. For tables with a composite key, such as news with (_id, type), that
     * rowid is SQLite's internal row number, not the _id column. Unmatched codes throw
     * IllegalArgumentException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long nId = 0;
        // Only NEWS_TOP_DIRTY uses it, to run its delete and replace on the same handle.
        SQLiteDatabase sqlite = null;
        switch (uriMatcher.match(uri)) {
            case NEWS:
                LogUtils.logDebug(TAG, "NEWS:" + values.toString());
                // A row with the same _id and type is overwritten rather than duplicated.
                nId = dbHelper.getWritableDatabase().replace("news", null, values);

                if (nId > 0) {
                    Uri _uri = ContentUris.withAppendedId(NewsUris.newsUri, nId);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                return null;
            case BANNERS:
                // Works on a copy, so the caller's values stay unchanged. redirect is rewritten
                // through getAsInteger, which turns a numeric string such as "1" into the integer
                // 1 before storage.
                ContentValues newBanners = new ContentValues(values);
                if (newBanners.containsKey("redirect")) {
                    newBanners.put("redirect", newBanners.getAsInteger("redirect"));
                }
                nId = dbHelper.getWritableDatabase().replace("banners", null, newBanners);
                if (nId > 0) {
                    Uri _uri = ContentUris.withAppendedId(BannersUris.contentUri, nId);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                return null;
            case TABS:
                nId = dbHelper.getWritableDatabase().replace("tabs", null, values);
                if (nId > 0) {
                    Uri _uri = ContentUris.withAppendedId(TabsUris.contentUri, nId);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                return null;
            case NEWSIDS:
                nId = dbHelper.getWritableDatabase().replace("newsids", null, values);
                LogUtils.logInfo(TAG, "news ids:" + values + "   " + nId);
                if (nId > 0) {
                    Uri _uri = ContentUris.withAppendedId(NewsIdsUris.contentUri, nId);
                    // Unlike the news and tab branches, this notifies the table URI rather than
                    // the new row's URI.
                    getContext().getContentResolver().notifyChange(NewsIdsUris.contentUri, null);
                    return _uri;
                }
                return null;
            case USER_ID:
                nId = dbHelper.getWritableDatabase().replace("user", null, values);
                // Sent before the result is checked, so user observers are notified even when
                // replace returned -1.
                getContext().getContentResolver().notifyChange(UserUris.contentUri, null);
                if (nId > 0) {
                    Uri _uri = ContentUris.withAppendedId(UserUris.contentUri, nId);
                    return _uri;
                }
                return null;
            case NEWS_TOP_DIRTY:
                sqlite = dbHelper.getWritableDatabase();
                // The whole news table is cleared first, and this delete is not in a transaction,
                // so it stands even when the replace below returns -1. bulkInsert on the same code
                // runs both steps in one transaction.
                sqlite.delete("news", null, null);
                // Copied before the edit so the caller's values are untouched. getAsBoolean maps
                // true to 1 and false to 0 before storage.
                values = new ContentValues(values);
                if (values.containsKey("redirect")) {
                    values.put("redirect", values.getAsBoolean("redirect") ? 1 : 0);
                }

                LogUtils.logDebug(TAG, "NEWS_TOP_DIRTY:" + values.toString());
                nId = sqlite.replace("news", null, values);
                if (nId > 0) {
                    Uri _uri = ContentUris.withAppendedId(NewsUris.newsUri, nId);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                return null;
            case TOKEN:
                // Nothing goes to the database: the token string is stored in preferences and the
                // method returns null. Values without a token key change nothing.
                if (values != null && values.containsKey("token")) {
                    PreferenceUtil.setToken(getContext(), values.getAsString("token"));
                }

                return null;
            case LANGUAGE:
                if (values != null && values.containsKey("language")) {
                    // Stored as an int in preferences; the return value is null in every case.
                    PreferenceUtil.setLanguage(getContext(), values.getAsInteger("language"));
                }

                return null;
            case RELATIONSHIP:
                nId = dbHelper.getWritableDatabase().replace("relationship", null, values);
                if (nId > 0) {
                    // Returns the row URI but notifies the plain table URI.
                    Uri rowUri = ContentUris.withAppendedId(RelationshipUris.contentUri, nId);
                    getContext().getContentResolver().notifyChange(RelationshipUris.contentUri, null);
                    return rowUri;
                }
                return null;

            case MATCH_FAVOURITE:
                nId = dbHelper.getWritableDatabase().replace("match_favourite", null, values);
                LogUtils.logInfo(TAG, "MATCH_FAVOURITE:insert:"+nId);
                if (nId > 0) {
                    Uri rowUri = ContentUris.withAppendedId(MatchFavouriteUris.contentUri, nId);
                    // The returned URI uses contentUri, while the notification uses insertUri with
                    // the same id, for example match_favourite/insert/42.
                    getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(MatchFavouriteUris.insertUri,nId), null);
                    return rowUri;
                }
                return null;
            case COTERIE_LIST:
                nId = dbHelper.getWritableDatabase().replace("coterie_list", null, values);
                // The replace above has already run. A bare coterie_list path has no number, so
                // parseId throws here; the row is still stored, but userId stays 0 and no
                // notification is sent.
                long userId = 0;
                try{
                    userId = ContentUris.parseId(uri);
                }catch (Exception e){
                    e.printStackTrace();
                }
                LogUtils.logInfo(TAG, "CoterieList:insert:"+userId+"      "+nId);
                if (nId > 0) {
                    Uri rowUri = ContentUris.withAppendedId(CoterieListUris.contentUri, nId);
                    if (userId > 0){
                        // Observers of coterie_list/<userId> are notified of the change; the new
                        // row id is only returned to the caller.
                        getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(CoterieListUris.contentUri, userId), null);
                    }
                    return rowUri;
                }
                return null;
            case SEARCH_HISTORY:
                // keyword is the primary key, so searching the same word again replaces its
                // earlier row, for example with a newer time. No notification is sent.
                nId = dbHelper.getWritableDatabase().replace("search_history", null, values);
                if (nId > 0) {
                    Uri rowUri = ContentUris.withAppendedId(SearchHistoryUris.contentUri, nId);
                    return rowUri;
                }
                return null;

            case SHOPPING_CAR:
                // item_code is the key, so adding an existing item replaces its row, item_count
                // included, rather than adding to the count.
                nId = dbHelper.getWritableDatabase().replace("shopping_car", null, values);
                if (nId > 0) {
                    Uri rowUri = ContentUris.withAppendedId(ShoppingCarUris.contentUri, nId);
                    return rowUri;
                }
                return null;

            case EMOJI_PACKAGE_INFO:
                // No notification is sent for single inserts of packages or, below, of emoji info.
                nId = dbHelper.getWritableDatabase().replace("emoji_package_info", null, values);
                if (nId > 0) {
                    Uri rowUri = ContentUris.withAppendedId(EmojiPackageInfoUris.contentUri, nId);
                    return rowUri;
                }
                return null;
            case MATCH_TABS:
                nId = dbHelper.getWritableDatabase().replace("match_tabs", null, values);
                if (nId > 0) {
                    Uri _uri = ContentUris.withAppendedId(MatchTabsUris.contentUri, nId);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                return null;
            case VIDEO_TABS:
                nId = dbHelper.getWritableDatabase().replace("video_tabs", null, values);
                if (nId > 0) {
                    Uri _uri = ContentUris.withAppendedId(VideoTabsUris.contentUri, nId);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                return null;
            case EMOJI_INFO:
                // emoji_info has both _id as its key and pkg_id_cn_name as UNIQUE, so replace
                // removes any existing row that conflicts on either one.
                nId = dbHelper.getWritableDatabase().replace("emoji_info", null, values);
                if (nId > 0) {
                    Uri _uri = ContentUris.withAppendedId(EmojiInfoUris.contentUri, nId);
                    return _uri;
                }
                return null;
            default:
                // Also reached by codes that are written only through bulkInsert, such as REGION
                // and EMOJIS.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Opens a readable handle, then picks a table, raw SQL or an in-memory cursor by code. Unlike
     * the other methods, an unknown or unhandled code returns null instead of throwing, so callers
     * must check for null. Branches built from raw SQL ignore projection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Opened before the switch, so even the preference and host branches cause the database to
        // be opened.
        SQLiteDatabase qb = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case NEWS:
                // A null or empty sortOrder falls back to _news_index ascending.
                return qb.query("news", projection, selection,
                        selectionArgs, null, null, TextUtils.isEmpty(sortOrder) ?
                                "_news_index ASC" : sortOrder);
            case NEWS_COUNT_CATE:
                // The URI number is the type. For example, news/count/7 runs "select count(*)from
                // news where type = 7" and yields one row with one column; selection is ignored.
                return qb.rawQuery("select count(*)from " + "news" + " where type = " + ContentUris.parseId(uri), null);
            case BANNERS_COUNT:
                // Counts every banner, regardless of type or selection.
                return qb.rawQuery("select count(*)from " + "banners", null);
            case BANNERS:
                // The type filter comes from the URI number and replaces the caller's selection;
                // for example, banners/3 filters on "type = 3".
                return qb.query("banners", projection, "type" + " = " + ContentUris.parseId(uri), selectionArgs, null, null,
                        (sortOrder == null ?"_news_index ASC" : sortOrder)+ " limit 5 offset 0 ");
            case TABS_COUNT:
                // Counts all tabs.
                return qb.rawQuery("select count(*)from " + "tabs", null);
            case TABS:
                // Tabs come back in ind order unless the caller sorts otherwise.
                return qb.query("tabs", projection, selection, selectionArgs, null, null,
                        sortOrder == null ? "ind ASC" : sortOrder);
            case NEW_RANKINGS:
                return qb.query("new_rankings", projection, selection,
                        selectionArgs, null, null, TextUtils.isEmpty(sortOrder)
                                ? "ind ASC" : sortOrder);
            case URLS:
                // Returns a one-row cursor with columns normal and webview, both set to
                // ApiHosts.apiHost; the database is not read.
                String[] urlColumns = {"normal", "webview"};
                MatrixCursor mc = new MatrixCursor(urlColumns);
                mc.addRow(new Object[]{ApiHosts.apiHost, ApiHosts.apiHost});
                return mc;
            case NEWS_NEWS_ID:
                // The number caps the row count, and 0 falls back to 20. news/50 returns the first
                // 50 rows by _news_index; news/0 returns 20.
                long nId = ContentUris.parseId(uri);
                return qb.query("news", projection, selection,
                        selectionArgs, null, null, (sortOrder == null ?"_news_index ASC" :
                                sortOrder)+ " limit "+(nId >0?nId:20)+" offset 0 ");
            case BANNERS_NEWS_ID:
                // LIMIT -1 means no upper bound in SQLite, so the number acts purely as an offset.
                // news_prev_top/10 skips the first ten rows by _news_index and returns the rest;
                // the caller's sortOrder is ignored.
                return qb.query("news", projection, selection,
                        selectionArgs, null, null, "_news_index ASC limit -1 offset " + ContentUris.parseId(uri));
            case NEWS_NEXT_TOP:
            case 5:
                // Same offset query as the branch above, for news_next_top/# and news_top/#.
                return qb.query("news", projection, selection,
                        selectionArgs, null, null, "_news_index ASC limit -1 offset " + ContentUris.parseId(uri));
            case NEWSIDS:
                // newsids rows come back in the caller's order, or in no set order when sortOrder
                // is null.
                return qb.query("newsids", projection, selection,
                        selectionArgs, null, null, sortOrder);

            case USER_ID:
                // The number in user/# is not used here; rows are chosen by the selection alone.
                return qb.query("user", projection, selection,
                        selectionArgs, null, null, sortOrder);
            case TOKEN:
                // With no stored token the method returns null, not an empty cursor. Otherwise it
                // returns one row with a token column.
                String token = PreferenceUtil.getToken(getContext());
                if (TextUtils.isEmpty(token)){
                    return null;
                }
                String[] tokenColumns = {"token"};
                MatrixCursor matrixCursor = new MatrixCursor(tokenColumns);
                matrixCursor.addRow(new Object[]{token});
                return matrixCursor;
            case LANGUAGE:
                // Always one row with a language column, holding whatever PreferenceUtil returns.
                int language = PreferenceUtil.getLanguage(getContext());
                String[] languagel = {"language"};
                MatrixCursor languageCusor = new MatrixCursor(languagel);
                languageCusor.addRow(new Object[]{language});
                return languageCusor;
            case REGION:
                return qb.query("region", projection, selection,
                        selectionArgs, null, null, sortOrder);
            case RELATIONSHIP:
                return qb.query("relationship", projection, selection,
                        selectionArgs, null, null, sortOrder);
            case MATCH_FAVOURITE:
                return qb.query("match_favourite", projection, selection,
                        selectionArgs, null, null, sortOrder);
            case COTERIE_LIST:
                return qb.query("coterie_list", projection, selection,
                        selectionArgs, null, null, sortOrder);
            case HOT_POSTS:
                return qb.query("hotposts", projection, selection,
                        selectionArgs, null, null, sortOrder);
            case HOT_POSTS_COUNT:
                // Counts all hot posts; selection is ignored.
                return qb.rawQuery("select count(*) from "+"hotposts", null);
            case THREADLIST:
                return qb.query("threadlist", projection, selection,
                        selectionArgs, null, null, sortOrder);
            case THREADLIST_COUNT:
                // Unlike the other count paths, this one honours selection. For example, "group_id
                // = ?" with {"4"} becomes "select count(*) from threadlist where group_id = ?"
                // bound to 4.
                return qb.rawQuery("select count(*) from "+"threadlist" + (TextUtils.isEmpty(selection)?"" :(" where "+selection)), selectionArgs);

            case SEARCH_HISTORY:
                // sortOrder is appended after the where clause exactly as given, without an ORDER
                // BY keyword. Callers therefore pass the full clause with a leading space, for
                // example " order by time desc". projection is ignored and every column is
                // returned.
                return qb.rawQuery("select * from " + "search_history" + (TextUtils.isEmpty(selection) ? " " : " where " + selection) + (!TextUtils.isEmpty(sortOrder) ? sortOrder : " "), selectionArgs);

            case EMOJIS:
                // Same raw-SQL convention as search_history: selection follows " where ", and
                // sortOrder is a complete clause with its own leading space.
                return qb.rawQuery("select * from " + "emojis" + (TextUtils.isEmpty(selection) ? " " : " where " + selection) + (!TextUtils.isEmpty(sortOrder) ? sortOrder : " "), selectionArgs);
            case EMOJIS_FOR_CHAT_ROOM:
                return qb.rawQuery("select * from " + "emojis_for_chat_room" + (TextUtils.isEmpty(selection) ? " " : " where " + selection) + (!TextUtils.isEmpty(sortOrder) ? sortOrder : " "), selectionArgs);
            case EMOJIS_COUNT:
                // Counts rows in the emojis table only, not the chat-room table.
                return qb.rawQuery("select count(* )from " + "emojis", null);

            case SHOPPING_CAR:
                // Same convention. For example, selection "isSelect = ?" with sortOrder " order by
                // position" yields "select * from shopping_car where isSelect = ? order by
                // position".
                return qb.rawQuery("select * from " + "shopping_car"
                                + (TextUtils.isEmpty(selection) ? " " : " where " + selection)
                                + (!TextUtils.isEmpty(sortOrder) ? sortOrder : " ")
                        , selectionArgs);
            case MALL_ADDRESS:
                // Same raw-SQL convention for addresses.
                return qb.rawQuery("select * from " + "mall_address"
                                + (TextUtils.isEmpty(selection) ? " " : " where " + selection)
                                + (!TextUtils.isEmpty(sortOrder) ? sortOrder : " "),
                        selectionArgs);
            case SHOPPING_CAR_COUNT:
                // Sums quantities over all cart rows. On an empty table, SQL's sum returns one row
                // holding NULL, not 0.
                return qb.rawQuery("select sum(item_count)from " + "shopping_car", null);
            case SHOPPING_CAR_ITEM_CODE:
                // Counts rows, one per item_code. Two items with item_count 3 and 2 give 2 here
                // and 5 on the sum path above.
                return qb.rawQuery("select count(* )from " + "shopping_car", null);

            case EMOJI_PACKAGE_INFO:
                return qb.query("emoji_package_info", projection, selection, selectionArgs, null, null, sortOrder);
            case MATCH_TABS:
                return qb.query("match_tabs", projection, selection, selectionArgs, null, null,
                        sortOrder == null ? "ind ASC" : sortOrder);
            case VIDEO_TABS:
                return qb.query("video_tabs", projection, selection, selectionArgs, null, null,
                        sortOrder == null ? "ind ASC" : sortOrder);
            case EMOJI_INFO:
                return qb.query("emoji_info", projection, selection, selectionArgs, null, null, sortOrder);
        }
        // Reached by unmatched URIs and by codes with no query branch, such as NEWS_DELETE or
        // DELETE_CACHE.
        return null;
    }


    /**
     * Passes values, selection and arguments to SQLiteDatabase.update and returns the number of
     * rows changed; the URI number, where a pattern has one, is never used. Notifications differ
     * by code. Codes without an update branch throw UnsupportedOperationException, not the
     * IllegalArgumentException used by insert and delete.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs){
        SQLiteDatabase db ;
        int count;
        switch (uriMatcher.match(uri)) {
            case USER_FOLLOW:
                // Same table as USER_ID, but no notification is sent.
                count = dbHelper.getWritableDatabase().update("user",values,selection,selectionArgs);
                return count;
            case USER_ID:
                db = dbHelper.getWritableDatabase();
                count = db.update("user",values,selection,selectionArgs);
                // updateUri matches no pattern; it is only an observer key, and it is notified
                // even when no row changed.
                getContext().getContentResolver().notifyChange(UserUris.updateUri, null);
                return count;
            case NEW_RANKINGS_ID:
            case NEW_RANKINGS:
                // Both the plain and the numeric rankings paths run the same update.
                return dbHelper.getWritableDatabase().update("new_rankings",values,selection,selectionArgs);
            case NEWSIDS:
                return dbHelper.getWritableDatabase().update("newsids", values,selection,selectionArgs);
            case RELATIONSHIP:
                return dbHelper.getWritableDatabase().update("relationship", values, selection, selectionArgs);
            case COTERIE_LIST:
                count = dbHelper.getWritableDatabase().update("coterie_list", values, selection, selectionArgs);
                // Notified regardless of count.
                getContext().getContentResolver().notifyChange(CoterieListUris.updateUri, null);
                return count;

            case EMOJI_PACKAGE_INFO_UPDATE_LIST_INDEX:
                // Identical to the EMOJI_PACKAGE_INFO branch below; neither sends a notification.
                count = dbHelper.getWritableDatabase().update("emoji_package_info", values, selection, selectionArgs);
                return count;

            case EMOJI_PACKAGE_INFO_UPDATE_RETRY_COUNT:
                count = dbHelper.getWritableDatabase().update("emoji_package_info", values, selection, selectionArgs);
                // A notification needs both a changed row and a retry key in values. For example,
                // count 1 with retry -1 notifies retryUri, while count 0 with the same values does
                // not.
                if (count > 0 && values.containsKey("retry")) {
                    int retry = values.getAsInteger("retry");
                    // only a retry value of -1 is announced to observers
                    if (retry == -1) {
                        getContext().getContentResolver().notifyChange(EmojiPackageInfoUris.retryUri, null);
                    }
                }
                return count;

            case EMOJI_PACKAGE_INFO:
                count = dbHelper.getWritableDatabase().update("emoji_package_info", values, selection, selectionArgs);
                return count;

            case EMOJI_INFO:
                count = dbHelper.getWritableDatabase().update("emoji_info", values, selection, selectionArgs);
                // Notified regardless of count, on the table URI rather than the delete key used
                // by delete.
                getContext().getContentResolver().notifyChange(EmojiInfoUris.contentUri, null);
                return count;
            default:
                throw new UnsupportedOperationException(
                        "Not yet implemented");
        }
    }

    /**
     * Writes a batch in one transaction per call. Each ContentValues goes through replace, and
     * count grows for each positive rowid; a row that replace rejects with -1 is skipped while the
     * rest still commit. setTransactionSuccessful runs only when the array is non-empty and no
     * exception was thrown, so endTransaction in finally either commits the batch or rolls all of
     * it back. Some codes empty the table first, making the batch a full replacement, while the
     * others merge. Unmatched codes return 0 without opening the database.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] initialValues) {
        SQLiteDatabase database;
        switch (uriMatcher.match(uri)) {
            case NEWS:
                database = dbHelper.getWritableDatabase();
                int count = 0;
                database.beginTransaction();
                int type = 0;
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        if (initialValues[0].containsKey("type")) {
                            // Only the first row's type is read, and in this branch only for the
                            // log line.
                            type = initialValues[0].getAsInteger("type");
                        }
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("news", null, data);
                            if (newsId > 0) {
                                ContentUris.withAppendedId(NewsUris.newsUri, newsId);
                                count++;
                            }
                        }
                        // A null or empty array skips the success mark, so the transaction ends
                        // with nothing written and count 0.
                        database.setTransactionSuccessful();
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert NEWS:type=" + type + " count=" + count);
                    // Sent from finally, so news/bulk observers are also notified after an empty
                    // batch, a rollback or an exception.
                    getContext().getContentResolver().notifyChange(NewsUris.bulkUri, null);
                }
                return count;
            // Unlike a single insert on this code, the table clear and the new rows share one
            // transaction. An exception therefore rolls back the clear, and the old news rows
            // stay.
            case NEWS_TOP_DIRTY:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                type = 0;
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        if (initialValues[0].containsKey("type")) {
                            // The first row's type becomes the notification id: type 2 notifies
                            // news/bulk/2, and a first row without type gives news/bulk/0.
                            type = initialValues[0].getAsInteger("type");
                        }
                        // Every news row is removed, whatever its type, not only rows of the
                        // batch's type.
                        database.delete("news", null, null);
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("news", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert NEWS_TOP_DIRTY:type=" + type + " count=" + count);
                    getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(NewsUris.bulkUri, type), null);
                }
                return count;
            case BANNERS:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                type = 0;
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        if (initialValues[0].containsKey("type")) {
                            type = initialValues[0].getAsInteger("type");
                        }
                        // Only banners of the first row's type are removed. For example, type 1
                        // builds "type = 1" and leaves type-2 banners in place. Rows of other
                        // types in the same batch are still written.
                        database.delete("banners", "type" + " = " + type, null);
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("banners", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert BANNERS: type=" + type + " count=" + count);
                    getContext().getContentResolver()
                            .notifyChange(ContentUris.withAppendedId(BannersUris.bulkUri2, type), null );
                }
                return count;
            case TABS:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        // Tabs are replaced wholesale, so a tab missing from the batch disappears.
                        database.delete("tabs", null, null);
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("tabs", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert TABS: count=" + count );
                    // Notified from finally, even when the batch was empty.
                    getContext().getContentResolver().notifyChange(TabsUris.contentUri, null );
                }
                return count;

            case NEW_RANKINGS:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        // Rankings are replaced wholesale within the transaction.
                        database.delete("new_rankings", null, null);
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("new_rankings", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert Rankings: count=" + count );
                    getContext().getContentResolver().notifyChange(NewRankingsUris.contentUri, null );
                }
                return count;
            case REGION:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        // region is filled only through this path and is replaced wholesale each
                        // time.
                        database.delete("region", null, null);
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("region", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert Region: count=" + count );
                    getContext().getContentResolver().notifyChange(RegionUris.contentUri, null );
                }
                return count;
            case NEWSIDS:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        // There is no clear before writing, so newsids rows from earlier batches
                        // remain unless delete trims them.
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("newsids", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        // Sent inside try once the batch is marked successful, before
                        // endTransaction commits it; an empty or failed batch sends nothing. The
                        // relationship through emoji_package_info branches below place their
                        // notification the same way.
                        getContext().getContentResolver().notifyChange(NewsIdsUris.contentUri, null );
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert CoterieList: count=" + count );
                }
                return count;
            case RELATIONSHIP:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("relationship", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        getContext().getContentResolver().notifyChange(RelationshipUris.contentUri, null );
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert Relationship: count=" + count );
                }
                return count;

            case MATCH_FAVOURITE:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("match_favourite", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        // Notifies insertUri with no id, whereas a single insert appends the row
                        // id.
                        getContext().getContentResolver().notifyChange(MatchFavouriteUris.insertUri, null );
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert Relationship: count=" + count );
                }
                return count;
            case COTERIE_LIST:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("coterie_list", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        // Notifies the plain table URI, whereas a single insert uses
                        // coterie_list/<userId>.
                        getContext().getContentResolver().notifyChange(CoterieListUris.contentUri, null );
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert CoterieList: count=" + count );
                }
                return count;
            case HOT_POSTS:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("hotposts", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        getContext().getContentResolver().notifyChange(HotPostsUris.contentUri, null );
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    return 0;
                }
                finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert HostPosts: count=" + count );
                }
                return count;
            case THREADLIST:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        // A sentinel meaning no group id has been seen yet. The first row carrying
                        // group_id replaces it: a value of 12 gives a notification on
                        // threadlist/12, and a batch with no group_id notifies threadlist/-10000.
                        int groupId = -10000;
                        for (ContentValues data : initialValues) {
                            // Later rows with a different group_id do not change the notification
                            // id.
                            if (groupId == -10000 && data != null && data.containsKey("group_id")){
                                groupId = data.getAsInteger("group_id");
                            }
                            newsId = database.replace("threadlist", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        getContext().getContentResolver().notifyChange(
                                ContentUris.withAppendedId(ThreadListUris.contentUri, groupId), null);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    return 0;
                }
                finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert threadlist: count=" + count );
                }
                return count;

            case EMOJIS:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long nId;
                        for (ContentValues data : initialValues) {
                            // emojis is keyed on pkg_version and filename, so the same file under
                            // a new package version becomes a new row rather than a replacement.
                            nId = database.replace("emojis", null, data);
                            if (nId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        getContext().getContentResolver().notifyChange(EmojisUris.contentUri, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert Emojis: count=" + count);
                }
                return count;
            case EMOJIS_FOR_CHAT_ROOM:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long nId;
                        for (ContentValues data : initialValues) {
                            nId = database.replace("emojis_for_chat_room", null, data);
                            if (nId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        getContext().getContentResolver().notifyChange(EmojisForChatRoomUris.contentUri, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert Emojis: count=" + count);
                }
                return count;

            case SHOPPING_CAR:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long nId;
                        for (ContentValues data : initialValues) {
                            nId = database.replace("shopping_car", null, data);
                            if (nId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        getContext().getContentResolver().notifyChange(ShoppingCarUris.contentUri, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert shopping car: count=" + count);
                }
                return count;

            case MALL_ADDRESS:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long nId;
                        for (ContentValues data : initialValues) {
                            // id is the address key, so a batch merges into the existing
                            // addresses.
                            nId = database.replace("mall_address", null, data);
                            if (nId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        getContext().getContentResolver().notifyChange(MallAddressUris.contentUri, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert mall_address: count=" + count);
                }
                return count;

            case EMOJI_PACKAGE_INFO:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long nId;
                        for (ContentValues data : initialValues) {
                            // This branch has no catch, so an exception rolls back the batch and
                            // propagates to the caller.
                            nId = database.replace("emoji_package_info", null, data);
                            if (nId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        getContext().getContentResolver().notifyChange(EmojiPackageInfoUris.contentUri, null);
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert emoji package info: count=" + count);
                }
                return count;
            case MATCH_TABS:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        // Like tabs, match tabs and, below, video tabs are cleared first and
                        // notified from finally.
                        database.delete("match_tabs", null, null);
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("match_tabs", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert MatchTabs: count=" + count);
                    getContext().getContentResolver().notifyChange(MatchTabsUris.contentUri, null);
                }
                return count;
            case VIDEO_TABS:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long newsId;
                        database.delete("video_tabs", null, null);
                        for (ContentValues data : initialValues) {
                            newsId = database.replace("video_tabs", null, data);
                            if (newsId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert TABS: count=" + count);
                    getContext().getContentResolver().notifyChange(VideoTabsUris.contentUri, null);
                }
                return count;
            case EMOJI_INFO:
                database = dbHelper.getWritableDatabase();
                count = 0;
                database.beginTransaction();
                try {
                    if (initialValues != null && initialValues.length > 0) {
                        long nId;
                        // Read from the first row only: type 0 picks smallUri and any other value
                        // picks bigUri, so type 1 notifies emoji_info/big.
                        int emojiType =  0;
                        if(initialValues[0].containsKey("type")){
                            emojiType = initialValues[0].getAsInteger("type");
                        }
                        for (ContentValues data : initialValues) {
                            nId = database.replace("emoji_info", null, data);
                            if (nId > 0) {
                                count++;
                            }
                        }
                        database.setTransactionSuccessful();
                        // No notification is sent when every replace failed or the batch wrote
                        // nothing.
                        if(count > 0){
                            getContext().getContentResolver().notifyChange(emojiType == 0? EmojiInfoUris.smallUri :EmojiInfoUris.bigUri, null);
                        }

                    }
                } finally {
                    database.endTransaction();
                    LogUtils.logInfo(TAG, "bulkInsert emoji info: count=" + count);
                }
                return count;
        }
        return 0;
    }
    
    /**
     * Opens football.db at schema version 9 through SQLiteOpenHelper. onCreate builds every table
     * for a new file, and onUpgrade runs once when an existing file carries a lower version
     * number.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private Context context;

        DatabaseHelper(Context context) {
            // The version 9 is compared with the number stored in the file. Raising it makes
            // onUpgrade run with the old number, so each raise needs a matching branch there.
            super(context, "football.db", null, 9);
            this.context = context;
        }

        /**
         * Runs only for a new database file, so it must create every table with its latest set of
         * columns; onUpgrade is not called on a fresh install.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The key is the pair _id and type, so one article id can be cached once per type.
            // replace overwrites only the row with the same pair.
            db.execSQL("CREATE TABLE news(_id INTEGER,title TEXT,description TEXT,label TEXT,share TEXT,thumb TEXT,url TEXT,url1 TEXT,api TEXT,published_at TEXT,prev TEXT,next TEXT,super_label TEXT,comments_total INTEGER,type INTEGER,min INTEGER,max INTEGER,timestamp INTEGER,redirect INTEGER,top INTEGER,channel INTEGER, extend TEXT, topic TEXT, is_video INTEGER, show_coments INTEGER, top_color TEXT, collection_type TEXT, quickview INTEGER, source_url TEXT, display_url TEXT, template TEXT, body TEXT, body_url TEXT, body_multimedia TEXT, hide_botttom_bar TEXT, sub_items TEXT, _news_index INTEGER, cover TEXT,album TEXT, label_color TEXT,  TEXT, PRIMARY KEY(_id , type)); ");
            // _id INTEGER PRIMARY KEY is the rowid, so the id in the URI returned by insert equals
            // the tab's _id.
            db.execSQL("CREATE TABLE tabs(_id INTEGER  PRIMARY KEY,label TEXT,api TEXT,type TEXT,ind INTEGER,rcmd INTEGER ); ");

            // Uses the same pair key as news; bulkInsert clears one type at a time.
            db.execSQL("CREATE TABLE banners(_id INTEGER,title TEXT,description TEXT,label TEXT,share TEXT,thumb TEXT,url TEXT,api TEXT,published_at TEXT,prev TEXT,next TEXT,super_label TEXT,comments_total INTEGER,type INTEGER,min INTEGER,max INTEGER,timestamp INTEGER,redirect INTEGER,top INTEGER,channel INTEGER,url1 TEXT, PRIMARY KEY(_id , type)); ");

            db.execSQL("CREATE TABLE new_rankings(_id INTEGER  PRIMARY KEY,label TEXT,api TEXT,competition_id INTEGER,division INTEGER,special TEXT,assists INTEGER,schedule INTEGER,ind INTEGER,last_modify TEXT,sub_tabs TEXT,season_title TEXT,season_url TEXT,lable_title TEXT,logo TEXT,position INTEGER,first_tip INTEGER ); ");

            // The trimming delete orders and cuts by _id, which is the rowid here.
            db.execSQL("CREATE TABLE newsids(_id INTEGER  PRIMARY KEY, position INTEGER); ");

            // user _id is the rowid, and the number in user/# is matched against it in delete.
            db.execSQL("CREATE TABLE user(_id INTEGER  PRIMARY KEY, user_id INTEGER,username TEXT,loged_at TEXT,avatar TEXT,social TEXT,introduction TEXT,model_desc TEXT,up_total INTEGER,model_id INTEGER,region TEXT,gender TEXT,following_count INTEGER,group_flag INTEGER,followers_count INTEGER,access_token TEXT,phone_number TEXT,email TEXT,post_total INTEGER,can_comment_pic INTEGER)");

            db.execSQL("CREATE TABLE region(_id INTEGER  PRIMARY KEY,type INTEGER,region TEXT,city TEXT); ");

            db.execSQL("CREATE TABLE relationship(_id INTEGER  PRIMARY KEY,username TEXT,avatar TEXT,followers INTEGER,relation TEXT,gender TEXT,region TEXT,search TEXT,weight INTEGER,medal INTEGER); ");

            db.execSQL("CREATE TABLE match_favourite(_id INTEGER  PRIMARY KEY,type TEXT); ");

            // Keyed on _id and groups_id together.
            db.execSQL("CREATE TABLE coterie_list(_id INTEGER  ,topic_total INTEGER,status TEXT,league_id INTEGER,type TEXT,article_thumb TEXT,following INTEGER,title TEXT,subtype TEXT,created_at TEXT,visits INTEGER,join_user_total INTEGER,thumb TEXT,groups_id INTEGER,index_num INTEGER,followed_index INTEGER,open TEXT,name TEXT,groups_total INTEGER,jump_url TEXT,is_feedback INTEGER,star INTEGER,is_ads INTEGER,ads_id INTEGER,invite_total INTEGER,invite_describe TEXT,support_total INTEGER,supported INTEGER,banner TEXT , PRIMARY KEY(_id,groups_id )); ");

            db.execSQL("CREATE TABLE hotposts(per_page INTEGER  ,current_page INTEGER,last_page INTEGER,total INTEGER,title TEXT,content TEXT,group_id INTEGER,stickied INTEGER,created_at TEXT,_id INTEGER,up INTEGER,total_replies INTEGER,url TEXT,visits INTEGER,author_id INTEGER,author_username TEXT,author_avatar TEXT,author_medal_id INTEGER,author_medal_desc TEXT,group_title TEXT,group_type TEXT,attachments_total INTEGER,attachments_url0 TEXT,attachments_mine0 TEXT,attachments_width0 INTEGER,height0 INTEGER,attachments_thumb0 TEXT,attachments_large0 TEXT ,attachments_url1 TEXT,attachments_mine1 TEXT,attachments_width1 INTEGER,height1 INTEGER,attachments_thumb1 TEXT,attachments_large1 TEXT ,video_id TEXT ,video_thumb TEXT,video_url TEXT ,video_height INTEGER,video_width INTEGER ,attachments_url2 TEXT,attachments_mine2 TEXT,attachments_width2 INTEGER,height2 INTEGER,attachments_thumb2 TEXT,attachments_large2 TEXT ,index_num INTEGER,is_hot INTEGER, PRIMARY KEY(_id )); ");

            db.execSQL("CREATE TABLE threadlist(per_page INTEGER  ,current_page INTEGER,last_page INTEGER,total INTEGER,title TEXT,content TEXT,group_id INTEGER,stickied INTEGER,created_at TEXT,_id INTEGER,up INTEGER,total_replies INTEGER,url TEXT,visits INTEGER,author_id INTEGER,author_username TEXT,author_avatar TEXT,author_medal_id INTEGER,author_medal_desc TEXT,group_title TEXT,group_type TEXT,attachments_total INTEGER,attachments_url0 TEXT,attachments_mine0 TEXT,attachments_width0 INTEGER,height0 INTEGER,attachments_thumb0 TEXT,attachments_large0 TEXT ,attachments_url1 TEXT,attachments_mine1 TEXT,attachments_width1 INTEGER,height1 INTEGER,attachments_thumb1 TEXT,attachments_large1 TEXT ,attachments_url2 TEXT,attachments_mine2 TEXT,attachments_width2 INTEGER,height2 INTEGER,attachments_thumb2 TEXT,video_id TEXT ,video_thumb TEXT,video_url TEXT ,video_height INTEGER,video_width INTEGER ,attachments_large2 TEXT ,index_num INTEGER,elite INTEGER,author_player_id INTEGER,is_hot INTEGER,solution INTEGER, PRIMARY KEY(_id )); ");

            // keyword is the key, so each word keeps a single row.
            db.execSQL("CREATE TABLE search_history(keyword TEXT  ,time LONG,is_product INTEGER, PRIMARY KEY(keyword )); ");

            // Composite key on pkg_version and filename.
            db.execSQL("CREATE TABLE emojis(package_index INTEGER  ,emoji_index INTEGER,scenario INTEGER  ,filename TEXT,name TEXT,alias TEXT,icon TEXT,pkg_version LONG,pkg_name TEXT, PRIMARY KEY(pkg_version,filename )); ");

            db.execSQL("CREATE TABLE emojis_for_chat_room(package_index INTEGER  ,emoji_index INTEGER,scenario INTEGER  ,filename TEXT,name TEXT,alias TEXT,icon TEXT,pkg_version LONG,pkg_name TEXT,type INTEGER, PRIMARY KEY(pkg_version,filename )); ");

            // item_code is the key; query sums item_count across these rows.
            db.execSQL("CREATE TABLE shopping_car(view_type INTEGER  ,item_code TEXT,product_code TEXT,img_url TEXT,title TEXT,property_key1 TEXT,property_key2 TEXT,property_value1 TEXT,property_value2 TEXT,sale_price TEXT,list_price TEXT,label TEXT,stock INTEGER,warehouse_id TEXT,status_title TEXT,status_key TEXT,warehouse TEXT,item_count INTEGER,id TEXT,position INTEGER,source_item_count INTEGER,total_price TEXT,total_count TEXT,isSelect TEXT,is_login TEXT, PRIMARY KEY(item_code )); ");

            db.execSQL("CREATE TABLE mall_address(id TEXT  ,user_id TEXT,recipient_name TEXT,recipient_phone TEXT,recipient_id_no TEXT,area_id TEXT,address TEXT,province TEXT,city TEXT,district TEXT,is_select TEXT, PRIMARY KEY(id )); ");

            // Two uniqueness rules, on _id and on pkg_id_cn_name, and replace enforces both.
            db.execSQL("CREATE TABLE emoji_info(_id INTEGER,pkg_id INTEGER,type INTEGER,filename TEXT,uk_name TEXT,cn_name TEXT,scenario INTEGER,pkg_id_cn_name TEXT UNIQUE, PRIMARY KEY(_id )); ");

            // retry is the column whose -1 value the retry update path announces.
            db.execSQL("CREATE TABLE emoji_package_info(_id INTEGER,name TEXT,amount INTEGER  ,icon TEXT,down_url TEXT,note TEXT,version INTEGER,sort INTEGER,type INTEGER,scenario INTEGER,retry INTEGER, PRIMARY KEY(_id )); ");

            // Same columns as tabs, plus league_id.
            db.execSQL("CREATE TABLE match_tabs(_id INTEGER  PRIMARY KEY,label TEXT,api TEXT,type TEXT,league_id INTEGER,ind INTEGER,rcmd INTEGER ); ");

            db.execSQL("CREATE TABLE video_tabs(_id INTEGER  PRIMARY KEY,label TEXT,api TEXT,type TEXT,league_id INTEGER,ind INTEGER,rcmd INTEGER ); ");
        }

        /**
         * Receives the version stored in the file and the new version, 9, and brings older files
         * up to date.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs for every stored version below 9, before and apart from the switch, so files
            // from version 1 to 8 all gain newsids.position.
            if (oldVersion < 9){
                db.execSQL("ALTER TABLE newsids ADD COLUMN position INTEGER");
            }
            // Each case or case group applies its own full list of changes and then breaks, so the
            // steps do not chain. A file at version 7 gets newsids.position above and
            // new_rankings.logo in case 7; a file at version 8 gets only newsids.position.
            switch (oldVersion) {
                case 1:
                    // The new rankings table is created before the old rankings table is dropped.
                    db.execSQL("CREATE TABLE new_rankings(_id INTEGER  PRIMARY KEY,label TEXT,api TEXT,competition_id INTEGER,division INTEGER,special TEXT,assists INTEGER,schedule INTEGER,ind INTEGER,last_modify TEXT,sub_tabs TEXT,season_title TEXT,season_url TEXT,lable_title TEXT,logo TEXT,position INTEGER,first_tip INTEGER ); ");
                    db.execSQL("DROP TABLE rankings;");
                    // Only version 1 files gain user.email here.
                    db.execSQL("ALTER TABLE user ADD COLUMN email TEXT");
                    db.execSQL("  ALTER TABLE news ADD COLUMN collection_type TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN quickview INTEGER;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN source_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN display_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN template TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN hide_botttom_bar TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN sub_items TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN _news_index TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body_multimedia TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN is_video TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN show_coments TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN top_color TEXT;");
                    break;
                case 2:
                case 3:
                case 4:
                    // Versions 2 to 4 drop rankings first and then create new_rankings.
                    db.execSQL("DROP TABLE rankings;");
                    db.execSQL("CREATE TABLE new_rankings(_id INTEGER  PRIMARY KEY,label TEXT,api TEXT,competition_id INTEGER,division INTEGER,special TEXT,assists INTEGER,schedule INTEGER,ind INTEGER,last_modify TEXT,sub_tabs TEXT,season_title TEXT,season_url TEXT,lable_title TEXT,logo TEXT,position INTEGER,first_tip INTEGER ); ");
                    db.execSQL("  ALTER TABLE news ADD COLUMN collection_type TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN quickview INTEGER;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN source_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN display_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN template TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN hide_botttom_bar TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN sub_items TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN _news_index TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body_multimedia TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN is_video TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN show_coments TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN top_color TEXT;");

                    break;
                case 5:
                    // Version 5 files have new_rankings altered rather than created, gaining the
                    // season, lable_title and logo columns alongside the news columns.
                    db.execSQL("ALTER TABLE new_rankings ADD COLUMN season_title TEXT;");
                    db.execSQL("ALTER TABLE new_rankings ADD COLUMN season_url TEXT;");
                    db.execSQL("ALTER TABLE new_rankings ADD COLUMN lable_title TEXT;");
                    db.execSQL("ALTER TABLE new_rankings ADD COLUMN logo TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN collection_type TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN quickview INTEGER;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN source_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN display_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN template TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN hide_botttom_bar TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN sub_items TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN _news_index TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body_multimedia TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN is_video TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN show_coments TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN top_color TEXT;");
                    break;

                case 6:
                    db.execSQL("  ALTER TABLE news ADD COLUMN collection_type TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN quickview INTEGER;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN source_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN display_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN template TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body_url TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN hide_botttom_bar TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN sub_items TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN _news_index TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN body_multimedia TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN is_video TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN show_coments TEXT;");
                    db.execSQL("  ALTER TABLE news ADD COLUMN top_color TEXT;");
                    // Version 6 adds the same news columns as versions 1 to 5, plus
                    // new_rankings.logo.
                    db.execSQL("ALTER TABLE new_rankings ADD COLUMN logo TEXT;");
                    break;
                case 7:
                    db.execSQL("ALTER TABLE new_rankings ADD COLUMN logo TEXT;");
                    break;
                // Version 8 and any other value reach here and get only the newsids column added
                // above.
                default:
                    break;
            }
        }
    }

    /**
     * 用户数据 update delete query insert
     */
    public interface UserUris{
        /**
         * The base user URI, used both as a request target and as the key notified after user
         * inserts and deletes.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/user");
        /**
         * Matches USER_FOLLOW, which update writes without notifying anyone.
         */
        Uri followUri = Uri.parse("content://" + AUTHORITY + "/user/update/follow");
        /**
         * No pattern matches user/update; it is only the key notified after an update through
         * USER_ID.
         */
        Uri updateUri = Uri.parse("content://" + AUTHORITY + "/user/update");
    }

    public interface RegionUris{
        /**
         * Target for region bulkInsert and query, and the key notified after bulkInsert.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/region");
    }

    public interface MatchFavouriteUris{
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/match_favourite");
        /**
         * Notification keys only. match_favourite/# needs digits, so the insert and delete paths
         * do not match as request paths. Ids are appended when notifying single changes.
         */
        Uri insertUri = Uri.parse("content://" + AUTHORITY + "/match_favourite/insert");
        Uri deleteUri = Uri.parse("content://" + AUTHORITY + "/match_favourite/delete");
    }

    /**
     * 圈子 update delete query insert
     */
    public interface CoterieListUris{
        /**
         * A request target and the key notified after a bulkInsert; with a user id appended, it is
         * also notified after a single insert.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/coterie_list");
        /**
         * A notification key only, notified after every coterie_list update.
         */
        Uri updateUri = Uri.parse("content://" + AUTHORITY + "/coterie_list/update");
    }

    public interface HotPostsUris{
        /**
         * Count path that returns the hot post total, ignoring selection.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/hotposts");
        Uri countUri = Uri.parse("content://" + AUTHORITY + "/hotposts/count");
    }

    public interface ThreadListUris{
        /**
         * Observers append a group id, for example threadlist/12, to hear bulk inserts for that
         * group.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/threadlist");
        /**
         * Count path that honours the caller's selection.
         */
        Uri countUri = Uri.parse("content://" + AUTHORITY + "/threadlist/count");
    }

    public interface RelationshipUris{
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/relationship");
    }

    public interface NewsIdsUris{
        /**
         * A request target and the key notified after newsids inserts.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/newsids");
    }

    public interface NewRankingsUris{
        /**
         * The key notified after each rankings bulkInsert.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/new_rankings");
    }

    public interface MatchTabsUris{
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/match_tabs");
    }
    public interface VideoTabsUris{
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/video_tabs");
    }

    public interface TabsUris{
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/tabs");
        /**
         * Matches TABS_COUNT, which counts every tab.
         */
        Uri countUri = Uri.parse("content://" + AUTHORITY + "/tabs/count");
    }

    /**
     * Extends NewsUris, so BannersUris also exposes newsUri, deleteUri, countUri and bulkUri. The
     * 2-suffixed names below keep those inherited news URIs reachable, where fields of the same
     * names would hide them.
     */
    public interface BannersUris extends NewsUris {
        /**
         * A request target; query needs a type appended, for example banners/3.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/banners");
        Uri countUri2 = Uri.parse("content://" + AUTHORITY + "/banners/count");
        Uri deleteUri2 = Uri.parse("content://" + AUTHORITY + "/banners/delete");
        /**
         * A notification key only; bulkInsert appends the batch's type.
         */
        Uri bulkUri2 = Uri.parse("content://" + AUTHORITY + "/banners/bulk");
    }

    public interface NewsUris {
        /**
         * Request target for news queries and single inserts, and the base of each row URI
         * returned by insert.
         */
        Uri newsUri = Uri.parse("content://" + AUTHORITY + "/news");
        /**
         * Needs a number appended, for example news_top/10, and then answers like nextTopUri.
         */
        Uri newsTopUri = Uri.parse("content://" + AUTHORITY + "/news_top");
        /**
         * Request target for deleting news rows by selection.
         */
        Uri deleteUri = Uri.parse("content://" + AUTHORITY + "/news/delete");
        /**
         * Request target whose insert and bulkInsert clear the whole news table first.
         */
        Uri topDirtyUri = Uri.parse("content://" + AUTHORITY + "/news/top_dirty");
        /**
         * Needs an offset appended, and is answered with the same offset query as nextTopUri.
         */
        Uri prevTopUri = Uri.parse("content://" + AUTHORITY + "/news_prev_top");
        Uri nextTopUri = Uri.parse("content://" + AUTHORITY + "/news_next_top");
        /**
         * Needs a type appended, for example news/count/7.
         */
        Uri countUri = Uri.parse("content://" + AUTHORITY + "/news/count");
        /**
         * A notification key only. It is notified bare after a NEWS bulk insert and with a type
         * appended after a NEWS_TOP_DIRTY one.
         */
        Uri bulkUri = Uri.parse("content://" + AUTHORITY + "/news/bulk");
    }

    public interface SearchHistoryUris {
        /**
         * Queries here take sortOrder as a complete clause with a leading space.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/search_history");
    }

    public interface EmojisUris {
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/emojis");
        /**
         * Counts rows of emojis only.
         */
        Uri countUri = Uri.parse("content://" + AUTHORITY + "/emojis/count");
    }

    public interface EmojisForChatRoomUris {
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/emojis_for_chat_room");
    }

    public interface ShoppingCarUris {
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/shopping_car");
        /**
         * Returns the sum of item_count; itemCodeUri below returns the row count.
         */
        Uri countUri = Uri.parse("content://" + AUTHORITY + "/shopping_car/count");
        Uri itemCodeUri = Uri.parse("content://" + AUTHORITY + "/shopping_car/itemcode");
    }

    public interface MallAddressUris {
        /**
         * A delete here requires a non-empty selection.
         */
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/mall_address");
    }

    public interface EmojiPackageInfoUris {
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/emoji_package_info");
        /**
         * Update path that changes packages without notifying.
         */
        Uri sortUri = Uri.parse("content://" + AUTHORITY + "/emoji_package_info/update/sort");
        /**
         * Both an update path and the key it notifies when a changed row gets retry -1.
         */
        Uri retryUri = Uri.parse("content://" + AUTHORITY + "/emoji_package_info/update/retry");
    }


    public interface EmojiInfoUris {
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/emoji_info");
        /**
         * Notification keys chosen by the first row's type in bulkInsert: 0 picks smallUri and
         * anything else picks bigUri. Neither matches a request path.
         */
        Uri smallUri = Uri.parse("content://" + AUTHORITY + "/emoji_info/small");
        Uri bigUri = Uri.parse("content://" + AUTHORITY + "/emoji_info/big");
        /**
         * The notification key sent after a delete that removed emoji_info rows.
         */
        Uri deleteUri = Uri.parse("content://" + AUTHORITY + "/emoji_info/delete");
    }

}
