/*
 * App settings are typed reads and writes on one private SharedPreferences file, reached through
 * the application context. Scalars are stored under plain keys; whole objects and lists are stored
 * as Gson JSON, and string maps as fastjson JSON. Each write uses apply(), so later reads in the
 * process see the new value at once while the disk write finishes in the background. The
 * favourite-id helpers also copy the set into AppGlobals.selectedTags, and refreshGlobals reloads
 * several AppGlobals fields from storage, so those fields follow the file. Many public methods are
 * aliases that read or write the same key.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.CountryTeamModel;
import com.quaderel.news.model.EmojiPackagesModel;
import com.quaderel.news.model.gson.MenusGsonModel;
import com.quaderel.news.model.ModuleModel;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.model.UpdateConfigModel;
import com.quaderel.news.model.gson.OperateCommentDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's settings and small saved state, kept in one SharedPreferences file. Getters return
 * their default while a key is unset; host URLs saved by SettingActivity read back as "" then.
 */
public class PreferenceUtil {
    /**
     * Every method here goes through this single file name, so keys from all features share one
     * namespace.
     */
    private static final String PREFS_NAME = "quaderel_prefs";

    private static SharedPreferences sp(Context context) {
        // The application context ties the preferences to the app rather than to an activity. A
        // null context throws NullPointerException here.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was saved with a different type throws ClassCastException, as
        // SharedPreferences does for every typed getter here.
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk later; its result and any
        // write failure are not reported.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    /** A flag of the app's preferences, read without a context at hand. */
    public static boolean getBoolean(String key, boolean defValue) {
        // Uses the application context from BaseApplication for callers that have no context of
        // their own.
        return getBoolean(BaseApplication.getAppContext(), key, defValue);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Returns defValue only while the key is absent; a stored 0 is returned as 0.
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // Counters such as launch_count are updated by reading this value and writing it back plus
        // one.
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        // Time values stored here are milliseconds from System.currentTimeMillis wherever this
        // class sets them itself.
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // The String getters pass their own default: null for tokens and ids, "" for host URLs.
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // Storing null is the same as remove, so the key's getter falls back to its default again.
        sp(context).edit().putString(key, value).apply();
    }

    /** A copy of the stored set (never the live one), empty while unset. */
    public static Set<String> getStringSet(Context context, String key) {
        // SharedPreferences documents that the set it returns must not be changed, so the copy
        // lets addToSet and removeFromSet edit their own set.
        return new HashSet<>(sp(context).getStringSet(key, new HashSet<String>()));
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        // A copy is stored, so later edits to the caller's set don't change what is saved; null
        // removes the key.
        sp(context).edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }

    public static void remove(Context context, String key) {
        // Removing a key makes its getter return that getter's own default, for example true for
        // first_global_request.
        sp(context).edit().remove(key).apply();
    }

    /** A map kept as JSON; null while unset. */
    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> getMap(Context context, String key) {
        // The map is stored as one JSON string under the key, through putMap.
        String json = getString(context, key, null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            // Values are parsed as strings into a HashMap. The casts only change the declared
            // generic type of the result.
            return (Map<String, V>) (Map<String, ?>) JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            // Text that is not a JSON object gives null, the same as an unset key.
            return null;
        }
    }

    private static void putMap(Context context, String key, Map<String, String> value) {
        // A null map removes the key, because putString with null removes it.
        putString(context, key, value == null ? null : JSON.toJSONString(value));
    }

    public static void saveDeviceId(Context context, int value) {
        // The number is stored as its decimal text, so 42 becomes "42" under device_id and is read
        // back with getDeviceId.
        saveDeviceId(context, String.valueOf(value));
    }

    private static void putMapEntry(Context context, String key, String name, String value) {
        // Read-modify-write of the whole map: an entry with the same name is replaced and the
        // others are kept. When the stored JSON can't be read, a fresh map holding only this entry
        // replaces it.
        Map<String, String> map = getMap(context, key);
        if (map == null) map = new HashMap<>();
        map.put(name, value);
        putMap(context, key, map);
    }

    /**
     * Gson fills objects by their fields, so renaming a field in a saved model makes an older
     * saved value lose that field when it is read.
     */
    private static final Gson GSON = new Gson();

    /** An object kept as JSON (by its fields); null while unset or unreadable. */
    private static <T> T getObject(Context context, String key, java.lang.reflect.Type type) {
        String json = getString(context, key, null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            // The Type argument lets generic lists keep their element class; the TypeToken
            // subclasses in the callers supply it.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            // Unreadable JSON gives null, the same result as an unset key, so callers handle both
            // cases as "nothing saved".
            return null;
        }
    }

    private static void putObject(Context context, String key, Object value) {
        // A null object removes the key.
        putString(context, key, value == null ? null : GSON.toJson(value));
    }

    private static void addToSet(Context context, String key, String value) {
        // getStringSet returns a copy, so the set can be changed here and then written back.
        Set<String> set = getStringSet(context, key);
        // Adding an id that is already in the set leaves it unchanged.
        set.add(value);
        putStringSet(context, key, set);
        // Only the favourites set is copied into AppGlobals. The list's order is whatever order
        // the HashSet gives.
        if ("fav_ids".equals(key)) AppGlobals.selectedTags = new ArrayList<>(set);
    }

    private static void removeFromSet(Context context, String key, String value) {
        Set<String> set = getStringSet(context, key);
        // Removing an id that is not in the set leaves it unchanged, but the set is still written
        // back and copied.
        set.remove(value);
        putStringSet(context, key, set);
        if ("fav_ids".equals(key)) AppGlobals.selectedTags = new ArrayList<>(set);
    }

    /** Sets the app-wide state kept in preferences back into AppGlobals. */
    public static void refreshGlobals(Context context) {
        // The channel is copied even when it is unset, so AppGlobals.channel can become null.
        AppGlobals.channel = getChannel(context);
        String deviceId = getDeviceId(context);
        // The device id is copied only when one is stored, so an id already held in AppGlobals is
        // not wiped by an empty one.
        if (!TextUtils.isEmpty(deviceId)) AppGlobals.deviceId = deviceId;
        // The defaults match the getters elsewhere: the banner is shown and DNS lookup is off
        // until saved otherwise.
        AppGlobals.bannerVisible = getBoolean(context, "banner_visible", true);
        AppGlobals.dnsLookupOn = getBoolean(context, "dns_lookup_on", false);
        // Reloads the favourites from the same fav_ids set that addToSet and removeFromSet keep in
        // sync.
        AppGlobals.selectedTags = getStringList(context);
    }

    /** A flag kept for the MMKV check (the same preferences file here). */
    public static void putBooleanMmkv(String key, boolean value) {
        // The flag goes into the same preferences file, so getBoolean reads it back with the same
        // key.
        putBoolean(BaseApplication.getAppContext(), key, value);
    }

    // Saved objects

    /** The signed-in user (with its access token); null when nobody is signed in. */
    public static UserEntity getUser(Context context) {
        // The stored JSON comes from saveUser. Unreadable JSON also gives null, so it reads as if
        // nobody is signed in.
        return getObject(context, "user", UserEntity.class);
    }

    public static void saveUser(Context context, UserEntity user) {
        // Saving null removes the user JSON but leaves user_id; clearUserInfo removes both.
        putObject(context, "user", user);
        // user_id is kept as well so getUserId can read it without parsing the whole user.
        if (user != null && user.getId() != null) putString(context, "user_id", user.getId());
    }

    /** The device's anonymous user, used where nobody is signed in. */
    public static UserEntity getDeviceUser(Context context) {
        // Stored separately from "user", so signing in or out does not touch it.
        return getObject(context, "device_user", UserEntity.class);
    }

    public static void saveDeviceUser(Context context, UserEntity user) {
        putObject(context, "device_user", user);
    }

    public static CountryTeamModel getCountryTeam(Context context) {
        // Stored as Gson JSON under country_team; null while unset or unreadable.
        return getObject(context, "country_team", CountryTeamModel.class);
    }

    public static void saveCountryTeam(Context context, CountryTeamModel team) {
        putObject(context, "country_team", team);
    }

    public static CountryTeamModel getCupTeam(Context context) {
        // Same model class as the country team, but kept under its own key cup_team.
        return getObject(context, "cup_team", CountryTeamModel.class);
    }

    public static void saveCupTeam(Context context, CountryTeamModel team) {
        putObject(context, "cup_team", team);
    }

    /** The followed home team; null while none is chosen. */
    public static MajorTeamGsonModel getMajorTeam(Context context) {
        // Uses the same Gson path as the other saved objects, under major_team.
        return getObject(context, "major_team", MajorTeamGsonModel.class);
    }

    public static void saveMajorTeam(Context context, MajorTeamGsonModel team) {
        // clearFollowedTeams removes this key together with followed_teams.
        putObject(context, "major_team", team);
    }

    public static void setMajorTeam(Context context, MajorTeamGsonModel team) {
        // Same as saveMajorTeam.
        saveMajorTeam(context, team);
    }

    public static int getMajorTeamId(Context context) {
        MajorTeamGsonModel team = getMajorTeam(context);
        // 0 stands for "no team saved" and also covers unreadable JSON, since getMajorTeam gives
        // null for both.
        return team == null ? 0 : (int) team.channel_id;
    }

    public static UpdateConfigModel getUpdateConfig(Context context) {
        // Kept under update_config_model, which is a different key from the raw update_config JSON
        // that saveUpgradeInfo and getUpdateConfigJson use.
        return getObject(context, "update_config_model", UpdateConfigModel.class);
    }

    public static void saveUpdateConfig(Context context, UpdateConfigModel model) {
        putObject(context, "update_config_model", model);
    }

    public static List<OperateCommentDetailModel> getCommentDetailOperates(Context context) {
        // The anonymous TypeToken keeps the element class, so Gson builds
        // OperateCommentDetailModel items instead of generic maps.
        return getObject(context, "comment_detail_operates", new TypeToken<List<OperateCommentDetailModel>>() {
        }.getType());
    }

    public static void saveCommentDetailOperates(Context context, List<OperateCommentDetailModel> operates) {
        // A null list removes the key, and the getter then returns null.
        putObject(context, "comment_detail_operates", operates);
    }

    /** The user's push settings; null while never saved. */
    public static UserNotificationModel getUserNotification(Context context) {
        // Read by getUserNotificationModel as well.
        return getObject(context, "user_notification", UserNotificationModel.class);
    }

    public static UserNotificationModel getUserNotificationModel(Context context) {
        // Same key as getUserNotification.
        return getUserNotification(context);
    }

    public static void saveUserNotification(Context context, UserNotificationModel model) {
        // saveNotificationSettings writes the same key.
        putObject(context, "user_notification", model);
    }

    public static void saveNotificationSettings(Context context, UserNotificationModel model) {
        // Same as saveUserNotification.
        saveUserNotification(context, model);
    }

    /** The regions a user can pick for the profile, as saved from the config; empty while none. */
    public static List<UserEntity.RegionEntity> getRegionList(Context context) {
        // This class has no setter for region_list; the list is read from whatever was stored
        // under that key.
        List<UserEntity.RegionEntity> list = getObject(context, "region_list", new TypeToken<List<UserEntity.RegionEntity>>() {
        }.getType());
        // Callers get an empty list instead of null when nothing is saved or the JSON can't be
        // read.
        return list == null ? new java.util.ArrayList<UserEntity.RegionEntity>() : list;
    }

    /** The side menu's modules as saved (saveModuleList / saveModules); null while none. */
    public static List<ModuleModel> getModuleList(Context context) {
        // saveModuleList stores the caller's string as it is, so this returns null unless that
        // string was a JSON array that Gson can read as ModuleModel items.
        return getObject(context, "module_list", new TypeToken<List<ModuleModel>>() {
        }.getType());
    }

    public static List<ModuleModel> getModules(Context context) {
        // Same key as getModuleList.
        return getModuleList(context);
    }

    public static void saveModules(Context context, String modulesJson) {
        // Stores raw JSON text; it is only checked when getModuleList reads it.
        saveModuleList(context, modulesJson);
    }

    /** The emoji packages the server listed, with their downloaded marks; null while none. */
    public static List<EmojiPackagesModel> getEmojiPackages(Context context) {
        // Returns null for both an unset key and unreadable JSON.
        return getObject(context, "emoji_packages", new TypeToken<List<EmojiPackagesModel>>() {
        }.getType());
    }

    public static void saveEmojiPackages(Context context, List<EmojiPackagesModel> packages) {
        // Null removes the key, as clearEmojiPackages also does.
        putObject(context, "emoji_packages", packages);
    }

    /** The home menus (news, video and match tabs, rankings) as last fetched; null while none. */
    public static MenusGsonModel getMenus(Context context) {
        // Kept as one Gson object under menus; clearMenus removes it.
        return getObject(context, "menus", MenusGsonModel.class);
    }

    public static MenusGsonModel getMenusConfig(Context context) {
        // Same as getMenus.
        return getMenus(context);
    }

    public static MenusGsonModel getMenusModel(Context context) {
        // Same as getMenus.
        return getMenus(context);
    }

    public static void saveMenus(Context context, MenusGsonModel menus) {
        // Replaces the whole saved menus object.
        putObject(context, "menus", menus);
    }

    /** The pending upgrade (JSON); null clears it. */
    public static void saveUpgradeInfo(Context context, String json) {
        // The raw JSON is kept under update_config; getUpdateConfigJson reads it back and
        // clearConfigCache removes it.
        putString(context, "update_config", json);
    }

    /** The ads config (JSON); null clears it. */
    public static void saveAdsConfig(Context context, String json) {
        // Stored as raw text and not parsed here.
        putString(context, "ads_config", json);
    }

    // Templates: name -> download url, name -> local entry file.

    public static void saveTemplateUrl(Context context, String name, String url) {
        // Adds or replaces one name in the template_urls map and keeps the other names.
        putMapEntry(context, "template_urls", name, url);
    }

    public static void saveTemplateDownloadUrl(Context context, String name, String url) {
        // Writes the same map as saveTemplateUrl.
        putMapEntry(context, "template_urls", name, url);
    }

    /** Keeps a template's file list (a JSON array of paths); its .html files become entries by name. */
    public static void saveTemplateFiles(Context context, String template, String filesJson) {
        // The raw list is kept per template even when it does not parse, so it can be read back as
        // it was given.
        putString(context, "template_files_" + template, filesJson);
        List<String> files = null;
        try {
            // fastjson throws on text that is not an array of strings; the catch leaves files
            // null, and then no entries are added.
            files = JSON.parseArray(filesJson, String.class);
        } catch (Exception ignored) {
        }
        // With nothing parsed, template_paths stays as it was.
        if (files == null) return;
        Map<String, String> paths = getMap(context, "template_paths");
        // A missing or unreadable path map starts empty, so earlier entries are lost only in that
        // case.
        if (paths == null) paths = new HashMap<>();
        for (String file : files) {
            // Only .html files become entries; null items and other files are skipped.
            if (file == null || !file.endsWith(".html")) continue;
            // The name is the last path part without ".html": "tpl/news/detail.html" gives
            // "detail". A path with no '/' uses the whole file name, because lastIndexOf gives -1.
            String name = file.substring(file.lastIndexOf('/') + 1, file.length() - ".html".length());
            // All templates share this map, so a file with the same name from a later template
            // replaces the earlier entry.
            paths.put(name, file);
        }
        // The whole map is written back once, after the loop.
        putMap(context, "template_paths", paths);
    }

    public static Map<String, String> getTemplateMap(Context context) {
        // Gives null until saveTemplateFiles has stored a map.
        return getMap(context, "template_paths");
    }

    public static Map<String, String> getAfTemplateMap(Context context) {
        // Reads the name-to-download-url map kept by saveTemplateUrl and saveTemplateDownloadUrl.
        return getMap(context, "template_urls");
    }

    // Per-item state

    public static int getScrollPosition(Context context, String id) {
        // Each id has its own key: id "42" uses scroll_position_42, and a null id uses
        // scroll_position_null.
        return getInt(context, "scroll_position_" + id, 0);
    }

    public static void saveScrollPosition(Context context, String id, int position) {
        // Keys are never cleaned up, so one key stays per id that has been saved.
        putInt(context, "scroll_position_" + id, position);
    }

    public static void saveSeasonTitle(Context context, String id, String title) {
        // One JSON map of id to title under season_titles; getSeasonMap reads it.
        putMapEntry(context, "season_titles", id, title);
    }

    public static void saveSeasonUrl(Context context, String id, String url) {
        // One JSON map of id to url under round_urls; getRoundUrls reads it.
        putMapEntry(context, "round_urls", id, url);
    }

    public static boolean isModuleClicked(Context context, int id) {
        // False until setModuleTip has hidden the tip for this id.
        return getBoolean(context, "module_clicked_" + id, false);
    }

    /** Turning a module's tip off marks the module as clicked. */
    public static void setModuleTip(Context context, int id, boolean show) {
        // Stores the opposite of show: setModuleTip(ctx, 5, false) makes isModuleClicked(ctx, 5)
        // true.
        putBoolean(context, "module_clicked_" + id, !show);
    }

    public static void addFavoriteMatch(Context context, String id) {
        // Every favourite, subscription and match add or remove below uses the same fav_ids set,
        // so they are all the same list.
        addToSet(context, "fav_ids", id);
    }

    public static void removeFavoriteMatch(Context context, String id) {
        // Also updates AppGlobals.selectedTags through removeFromSet.
        removeFromSet(context, "fav_ids", id);
    }

    public static void addFavourite(Context context, String id) {
        // Same set as addFavoriteMatch.
        addToSet(context, "fav_ids", id);
    }

    public static void removeFavourite(Context context, String id) {
        // Same set as removeFavoriteMatch.
        removeFromSet(context, "fav_ids", id);
    }

    public static void addSubscribedId(Context context, String id) {
        // Same set as the favourites.
        addToSet(context, "fav_ids", id);
    }

    public static void removeSubscribedId(Context context, String id) {
        // Same set as the favourites.
        removeFromSet(context, "fav_ids", id);
    }

    public static void addSubscribedMatch(Context context, String id) {
        // Same set as the favourites.
        addToSet(context, "fav_ids", id);
    }

    public static void removeSubscribedMatch(Context context, String id) {
        // Same set as the favourites.
        removeFromSet(context, "fav_ids", id);
    }

    /** The favourite (subscribed) ids as a list. */
    public static List<String> getStringList(Context context) {
        // A new list each call; its order follows the HashSet copy and can differ from the order
        // ids were added.
        return new ArrayList<>(getStringSet(context, "fav_ids"));
    }

    // Counters and times

    public static void markDeviceInfoUploaded(Context context) {
        // Turns off the upload flag and stamps the time that getDeviceInfoTimestamp returns.
        putBoolean(context, "need_upload_device_info", false);
        // Time in milliseconds since the epoch, from System.currentTimeMillis.
        putLong(context, "device_info_timestamp", System.currentTimeMillis());
    }

    public static void saveGlobalRequestTime(Context context) {
        // Stamps global_request_time in milliseconds.
        putLong(context, "global_request_time", System.currentTimeMillis());
    }

    /** Counts launches and remembers the version code that ran; later runs are no longer the first. */
    public static void recordLaunch(Context context) {
        // The read and the write are separate steps: a count of 3 becomes 4.
        putInt(context, "launch_count", getInt(context, "launch_count", 0) + 1);
        // Stores the version code that is running now, which getSavedVersionCode reads.
        putInt(context, "saved_version_code", CommonUtils.getVersionCode(context));
        // isFirstRun defaults to true, so it stays true until the first recordLaunch.
        putBoolean(context, "first_run", false);
    }

    public static void recordSession(Context context) {
        // The stamp and count are read by getLastReportTime and getReportCount.
        putLong(context, "last_report_time", System.currentTimeMillis());
        // Counts up without limit; nothing here compares it with getMaxReportCount.
        putInt(context, "report_count", getInt(context, "report_count", 0) + 1);
    }

    public static void recordRequestStart(Context context, long time) {
        // The caller gives the time, so the unit is whatever the caller used.
        putLong(context, "request_start_time", time);
    }

    public static void recordRequestElapsed(Context context, long elapsed) {
        // clearLoadStats removes this value together with the start time.
        putLong(context, "request_elapsed", elapsed);
    }

    public static long getChatRoomTime(Context context) {
        // Returns the value saved by recordRequestElapsed, 0 when none.
        return getLong(context, "request_elapsed", 0);
    }

    public static void saveLastRequestTime(Context context, long time) {
        // setLastRequestTime writes the same key.
        putLong(context, "last_request_time", time);
    }

    public static void setLastRequestTime(Context context, long time) {
        // Same key as saveLastRequestTime.
        putLong(context, "last_request_time", time);
    }

    public static void saveNotifyCount(Context context, int count) {
        // Same key as saveUnreadCount; clearUserData removes it.
        putInt(context, "unread_count", count);
    }

    public static void savePeerId(Context context, int peerId) {
        // Stored as an int under peer_id.
        putInt(context, "peer_id", peerId);
    }

    /** Saving true means "don't remind again". */
    public static void saveRemindDialogInfo(Context context, boolean dontRemind) {
        // Stores the negation of "show", which shouldShowRemindDialog inverts back.
        putBoolean(context, "remind_dialog_off", dontRemind);
    }

    public static boolean shouldShowRemindDialog(Context context) {
        // The dialog is shown until the user has chosen "don't remind again".
        return !getBoolean(context, "remind_dialog_off", false);
    }

    public static List<String> getRecentMmkvOps(Context context) {
        // A new list from the stored set, empty when the key is unset.
        return new ArrayList<>(getStringSet(context, "recent_mmkv_ops"));
    }

    /** Applies the chosen language to the context's resources and to the default locale. */
    public static void applyLanguage(Context context) {
        // The locale comes from the chosen location code, or from the system language when none is
        // chosen.
        Locale locale = LocaleUtil.getLocale(context);
        // Sets the default for the whole process, so code that reads Locale.getDefault, such as
        // LocaleUtil.localizeUrl, follows the chosen language.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Copies the current configuration so only the locale and layout direction change; all
        // other settings are kept.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // The layout direction follows the locale, so Arabic gives right-to-left layouts.
        config.setLayoutDirection(locale);
        // Only this context's resources are updated; views that were already created keep the
        // strings they loaded.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    // Clearing

    public static void clearToken(Context context) {
        // Removes only the token; clearUserToken also removes the session id.
        remove(context, "token");
    }

    public static void clearUserToken(Context context) {
        remove(context, "token");
        // Removes the id that saveSessionId stored.
        remove(context, "session_id");
    }

    public static void clearUserInfo(Context context) {
        remove(context, "user");
        // Removes both keys that saveUser writes.
        remove(context, "user_id");
    }

    public static void clearUserData(Context context) {
        clearUserInfo(context);
        clearUserToken(context);
        // Also removes the unread count, so a later user does not see the previous user's badge.
        remove(context, "unread_count");
    }

    public static void clearFollowedTeams(Context context) {
        remove(context, "followed_teams");
        // After this, hasFollowedTeams reads false and getMajorTeam gives null.
        remove(context, "major_team");
    }

    public static void clearMenus(Context context) {
        // getMenus gives null until menus are saved again.
        remove(context, "menus");
    }

    public static void clearConfigCache(Context context) {
        remove(context, "global_last_modified");
        remove(context, "update_config");
        // Puts the first-request flag back to true so the next global request runs as the first
        // one again.
        putBoolean(context, "first_global_request", true);
    }

    public static void clearServerConfig(Context context) {
        remove(context, "server_language");
        remove(context, "server_timezone");
        // startup_config is removed here, so getStartupConfig returns null afterwards.
        remove(context, "startup_config");
    }

    public static void clearLoadStats(Context context) {
        remove(context, "request_start_time");
        // Both values read back as 0 afterwards.
        remove(context, "request_elapsed");
    }

    public static void clearEmojiPackages(Context context) {
        // getEmojiPackages gives null afterwards.
        remove(context, "emoji_packages");
    }

    public static void resetNotification(Context context) {
        remove(context, "reply_notify_count");
        remove(context, "system_notify_count");
        // All three counters read 0 afterwards.
        remove(context, "up_notify_count");
    }

    public static boolean isFirstLaunch(Context context) {
        // Defaults to false, unlike isFirstRun; only setFirstLaunch changes it.
        return getBoolean(context, "first_launch", false);
    }

    public static void setFirstLaunch(Context context, boolean value) {
        putBoolean(context, "first_launch", value);
    }

    public static boolean isFirstRun(Context context) {
        // Defaults to true until recordLaunch has run.
        return getBoolean(context, "first_run", true);
    }

    public static int getSavedVersionCode(Context context) {
        // 0 until recordLaunch has run.
        return getInt(context, "saved_version_code", 0);
    }

    public static boolean isOfflineRunning(Context context) {
        // The offline download state is a set of separate flags, each false by default.
        return getBoolean(context, "offline_running", false);
    }

    public static void setOfflineRunning(Context context, boolean value) {
        putBoolean(context, "offline_running", value);
    }

    public static boolean isOfflineDownloading(Context context) {
        return getBoolean(context, "offline_downloading", false);
    }

    public static void setOfflineDownloading(Context context, boolean value) {
        putBoolean(context, "offline_downloading", value);
    }

    public static void setOfflineComplete(Context context, boolean value) {
        putBoolean(context, "offline_complete", value);
    }

    public static void setOfflinePageVisible(Context context, boolean value) {
        putBoolean(context, "offline_page_visible", value);
    }

    public static void setOfflineInterrupted(Context context, boolean value) {
        putBoolean(context, "offline_interrupted", value);
    }

    public static String getOfflineUpdateTime(Context context) {
        // "" until saveOfflineTime stores a value.
        return getString(context, "offline_update_time", "");
    }

    public static void saveOfflineTime(Context context, String value) {
        putString(context, "offline_update_time", value);
    }

    public static boolean needMobileNetworkNotify(Context context) {
        // Defaults to true, so the mobile data warning shows until it is turned off.
        return getBoolean(context, "mobile_network_notify", true);
    }

    public static void setMobileNetworkNotify(Context context, boolean value) {
        putBoolean(context, "mobile_network_notify", value);
    }

    public static boolean isOfflineOnMobileAllowed(Context context) {
        // Defaults to false; no setter for this key appears in this class.
        return getBoolean(context, "offline_on_mobile", false);
    }

    public static boolean isWifiChangeEnabled(Context context) {
        return getBoolean(context, "wifi_change", false);
    }

    public static void setWifiChangeEnabled(Context context, boolean value) {
        putBoolean(context, "wifi_change", value);
    }

    public static int getFontSize(Context context) {
        // 0 while no size has been chosen.
        return getInt(context, "font_size", 0);
    }

    public static void setFontSize(Context context, int value) {
        putInt(context, "font_size", value);
    }

    public static boolean isTemplateEnabled(Context context) {
        // Templates are on by default.
        return getBoolean(context, "template_enabled", true);
    }

    public static void setTemplateEnabled(Context context, boolean value) {
        putBoolean(context, "template_enabled", value);
    }

    public static String getTemplateVersion(Context context) {
        // null while no version has been saved.
        return getString(context, "template_version", null);
    }

    public static void saveTemplateVersion(Context context, String value) {
        putString(context, "template_version", value);
    }

    public static <V> Map<String, V> getTemplatePaths(Context context) {
        // The same map as getTemplateMap, under the caller's generic type; its values are parsed
        // as strings.
        return getMap(context, "template_paths");
    }

    public static Map<String, String> getTemplateUrls(Context context) {
        // The same map as getAfTemplateMap.
        return getMap(context, "template_urls");
    }

    public static Map<String, String> getDefaultTemplates(Context context) {
        // Reads the map that saveTemplateTabs stores, under template_tabs.
        return getMap(context, "template_tabs");
    }

    public static void saveTemplateTabs(Context context, Map<String, String> value) {
        // Null removes the key.
        putMap(context, "template_tabs", value);
    }

    public static Map<String, String> getLocalPathMap(Context context) {
        // Null while unset.
        return getMap(context, "local_path_map");
    }

    public static boolean useNewReplyScheme(Context context) {
        // Same key as isCommentChatEnabled, so both give the same answer.
        return getBoolean(context, "comment_chat", false);
    }

    public static boolean isChatRouteEnabled(Context context) {
        // Reads the flag that setChatroomLinkType writes.
        return getBoolean(context, "chatroom_link_type", false);
    }

    public static void setChatroomLinkType(Context context, boolean value) {
        putBoolean(context, "chatroom_link_type", value);
    }

    public static boolean isCommentChatEnabled(Context context) {
        // Written by setCommentChat.
        return getBoolean(context, "comment_chat", false);
    }

    public static void setCommentChat(Context context, boolean value) {
        putBoolean(context, "comment_chat", value);
    }

    public static int getTeamThemeType(Context context) {
        // 0 while unset.
        return getInt(context, "team_theme_type", 0);
    }

    public static void setTeamThemeOpen(Context context, int value) {
        putInt(context, "team_theme_open", value);
    }

    public static int getSelectedTabIndex(Context context) {
        // Same key and default as getSavedTabIndex.
        return getInt(context, "tab_index", 0);
    }

    public static void saveTabIndex(Context context, int value) {
        putInt(context, "tab_index", value);
    }

    public static int getSavedTabIndex(Context context) {
        // Same as getSelectedTabIndex.
        return getInt(context, "tab_index", 0);
    }

    public static int getMainTabType(Context context) {
        // Same key as getTabType.
        return getInt(context, "main_tab_type", 0);
    }

    public static int getTabType(Context context) {
        // Same as getMainTabType.
        return getInt(context, "main_tab_type", 0);
    }

    public static int getDefaultTabIndex(Context context) {
        // Written by setDefaultTab.
        return getInt(context, "default_tab", 0);
    }

    public static void setDefaultTab(Context context, int value) {
        putInt(context, "default_tab", value);
    }

    public static void setCurrentTab(Context context, int value) {
        putInt(context, "current_tab", value);
    }

    public static void setRememberTab(Context context, int value) {
        putInt(context, "remember_tab", value);
    }

    public static boolean isTabIndexSaved(Context context) {
        return getBoolean(context, "tab_index_saved", false);
    }

    public static boolean isTabResetPending(Context context) {
        return getBoolean(context, "tab_reset_pending", false);
    }

    public static void setTabResetPending(Context context, boolean value) {
        putBoolean(context, "tab_reset_pending", value);
    }

    public static String getInviteCode(Context context) {
        // "" while no invite code is saved.
        return getString(context, "invite_code", "");
    }

    public static void setInviteCode(Context context, String value) {
        putString(context, "invite_code", value);
    }

    public static void setInviteCodeRequired(Context context, boolean value) {
        putBoolean(context, "invite_code_required", value);
    }

    public static int getInviteCodeSwitch(Context context) {
        // 0 while unset.
        return getInt(context, "invite_code_switch", 0);
    }

    public static boolean isInvitationCodeVisible(Context context) {
        return getBoolean(context, "invitation_code_visible", false);
    }

    public static int getBetType(Context context) {
        return getInt(context, "bet_type", 0);
    }

    public static void setToolH5(Context context, int value) {
        putInt(context, "tool_h5", value);
    }

    public static void setToolType(Context context, int value) {
        putInt(context, "tool_type", value);
    }

    public static void setModulesRedDot(Context context, boolean value) {
        putBoolean(context, "modules_red_dot", value);
    }

    public static boolean isModuleTipEnabled(Context context) {
        // Reads the key that setModulesRedDot writes.
        return getBoolean(context, "modules_red_dot", false);
    }

    public static void setGooglePlayReview(Context context, String value) {
        putString(context, "google_play_review", value);
    }

    public static boolean isNotifyGuideEnabled(Context context) {
        // Defaults to true until the guide is turned off.
        return getBoolean(context, "notify_guide", true);
    }

    public static void setNotifyGuideEnabled(Context context, boolean value) {
        putBoolean(context, "notify_guide", value);
    }

    public static void setNotifyRemindEnabled(Context context, boolean value) {
        putBoolean(context, "notify_remind", value);
    }

    public static boolean shouldAskTurnOnNotify(Context context) {
        // Defaults to true, so the prompt is asked until setAskTurnOnNotify(false).
        return getBoolean(context, "ask_turn_on_notify", true);
    }

    public static void setAskTurnOnNotify(Context context, boolean value) {
        putBoolean(context, "ask_turn_on_notify", value);
    }

    public static void setRemindTurnOnNotify(Context context, boolean value) {
        putBoolean(context, "remind_turn_on_notify", value);
    }

    public static boolean shouldShowTurnDialog(Context context) {
        // Defaults to true.
        return getBoolean(context, "show_turn_dialog", true);
    }

    public static void setShowTurnDialog(Context context, boolean value) {
        putBoolean(context, "show_turn_dialog", value);
    }

    public static int getNotificationTextColor(Context context) {
        // 0 while no color is saved.
        return getInt(context, "notification_text_color", 0);
    }

    public static void saveNotificationTextColor(Context context, int value) {
        putInt(context, "notification_text_color", value);
    }

    public static String getChannel(Context context) {
        // null while unset; refreshGlobals copies it into AppGlobals.channel.
        return getString(context, "channel", null);
    }

    public static void saveChannel(Context context, String value) {
        putString(context, "channel", value);
    }

    public static void saveChannelState(Context context, int value) {
        putInt(context, "channel_state", value);
    }

    public static String getDeviceId(Context context) {
        // refreshGlobals copies it into AppGlobals only when it is not empty.
        return getString(context, "device_id", null);
    }

    public static void saveDeviceId(Context context, String value) {
        putString(context, "device_id", value);
    }

    public static long getDeviceInfoTimestamp(Context context) {
        // The time stamped by markDeviceInfoUploaded, 0 before the first upload.
        return getLong(context, "device_info_timestamp", 0L);
    }

    public static void saveDeviceInfoTimestamp(Context context, long value) {
        putLong(context, "device_info_timestamp", value);
    }

    public static void setNeedUploadDeviceInfo(Context context, boolean value) {
        putBoolean(context, "need_upload_device_info", value);
    }

    public static int getDisplayMode(Context context) {
        return getInt(context, "display_mode", 0);
    }

    public static Set<String> getFavIds(Context context) {
        // A copy of the same set that every favourite method edits.
        return getStringSet(context, "fav_ids");
    }

    public static void saveFavIds(Context context, Set<String> value) {
        // Replaces the whole set but does not update AppGlobals.selectedTags; refreshGlobals or
        // addToSet do that.
        putStringSet(context, "fav_ids", value);
    }

    public static String getFcmToken(Context context) {
        // null until a token is saved.
        return getString(context, "fcm_token", null);
    }

    public static void saveFcmToken(Context context, String value) {
        putString(context, "fcm_token", value);
    }

    public static String getGlobalLastModified(Context context) {
        // "" while unset; clearConfigCache removes it.
        return getString(context, "global_last_modified", "");
    }

    public static void saveGlobalLastModified(Context context, String value) {
        putString(context, "global_last_modified", value);
    }

    public static boolean isFirstGlobalRequest(Context context) {
        // True by default and again after clearConfigCache.
        return getBoolean(context, "first_global_request", true);
    }

    public static void setFirstGlobalRequest(Context context, boolean value) {
        putBoolean(context, "first_global_request", value);
    }

    public static int getLanguage(Context context) {
        // A number under "language", separate from the location_code string that LocaleUtil uses
        // for the app's language.
        return getInt(context, "language", 0);
    }

    public static void setLanguage(Context context, int value) {
        putInt(context, "language", value);
    }

    public static int getLanguageMode(Context context) {
        return getInt(context, "language_mode", 0);
    }

    public static void setLanguageChanged(Context context, boolean value) {
        putBoolean(context, "language_changed", value);
    }

    public static void setLanguageInitialized(Context context, boolean value) {
        putBoolean(context, "language_initialized", value);
    }

    public static void setLanguageSwitching(Context context, boolean value) {
        putBoolean(context, "language_switching", value);
    }

    public static String getSysLanguage(Context context) {
        return getString(context, "sys_language", "");
    }

    public static void saveSysLanguage(Context context, String value) {
        putString(context, "sys_language", value);
    }

    public static String getSavedLocationCode(Context context) {
        // null while unset, and then LocaleUtil uses the system language.
        return getString(context, "location_code", null);
    }

    public static void saveLocationCode(Context context, String value) {
        // Storing null clears the choice, so the app follows the system language again.
        putString(context, "location_code", value);
    }

    public static void saveLanguage(Context context, String value) {
        // Same key as saveLocationCode.
        putString(context, "location_code", value);
    }

    public static void saveLanguageList(Context context, String value) {
        putString(context, "language_list", value);
    }

    public static void saveServerLanguage(Context context, String value) {
        // clearServerConfig removes this key.
        putString(context, "server_language", value);
    }

    public static String getTimezone(Context context) {
        // "" while no timezone is saved.
        return getString(context, "timezone", "");
    }

    public static void saveTimezone(Context context, String value) {
        putString(context, "timezone", value);
    }

    public static void saveServerTimezone(Context context, String value) {
        // clearServerConfig removes this key.
        putString(context, "server_timezone", value);
    }

    public static int getLastVersionCode(Context context) {
        // 0 while unset.
        return getInt(context, "last_version_code", 0);
    }

    public static void saveLastVersionCode(Context context, int value) {
        putInt(context, "last_version_code", value);
    }

    public static int getLatestVersionCode(Context context) {
        return getInt(context, "latest_version_code", 0);
    }

    public static int getMaxPicturesTotalSize(Context context) {
        // Defaults to 10 and shares its key with setMaxUploadFilesSize.
        return getInt(context, "max_upload_files_size", 10);
    }

    public static void setMaxUploadFilesSize(Context context, int value) {
        putInt(context, "max_upload_files_size", value);
    }

    public static void setMaxUploadFiles(Context context, int value) {
        // Stored under max_upload_files, a different key from the total size.
        putInt(context, "max_upload_files", value);
    }

    public static String getMusicFilePath(Context context) {
        // Same key as getRaceMusicPath.
        return getString(context, "music_file_path", null);
    }

    public static String getMusicUrl(Context context) {
        return getString(context, "music_url", null);
    }

    public static void saveMusicUrl(Context context, String value) {
        putString(context, "music_url", value);
    }

    public static String getRaceBgUrl(Context context) {
        return getString(context, "race_bg_url", null);
    }

    public static void saveRaceBgUrl(Context context, String value) {
        putString(context, "race_bg_url", value);
    }

    public static String getRaceMusicPath(Context context) {
        // Reads the same music_file_path as getMusicFilePath.
        return getString(context, "music_file_path", null);
    }

    public static String getReportList(Context context) {
        // "" while unset.
        return getString(context, "report_list", "");
    }

    public static void saveReportList(Context context, String value) {
        putString(context, "report_list", value);
    }

    public static int getReplyNotifyCount(Context context) {
        return getInt(context, "reply_notify_count", 0);
    }

    public static void setReplyNotifyCount(Context context, int value) {
        putInt(context, "reply_notify_count", value);
    }

    public static int getSystemNotifyCount(Context context) {
        return getInt(context, "system_notify_count", 0);
    }

    public static void setSystemNotifyCount(Context context, int value) {
        putInt(context, "system_notify_count", value);
    }

    public static int getUpNotifyCount(Context context) {
        return getInt(context, "up_notify_count", 0);
    }

    public static void setUpNotifyCount(Context context, int value) {
        putInt(context, "up_notify_count", value);
    }

    public static int getUnreadMessageCount(Context context) {
        return getInt(context, "unread_message_count", 0);
    }

    public static int getUnreadCount(Context context) {
        // Written by both saveUnreadCount and saveNotifyCount.
        return getInt(context, "unread_count", 0);
    }

    public static void saveUnreadCount(Context context, int value) {
        putInt(context, "unread_count", value);
    }

    public static int getScoreConfirmCount(Context context) {
        // 0 while unset.
        return getInt(context, "score_confirm_count", 0);
    }

    public static void setScoreConfirmCount(Context context, int value) {
        putInt(context, "score_confirm_count", value);
    }

    public static int getScrollPlayTimes(Context context) {
        return getInt(context, "scroll_play_times", 0);
    }

    public static void saveScrollPlayTimes(Context context, int value) {
        putInt(context, "scroll_play_times", value);
    }

    public static String getSearchParams(Context context) {
        // null while unset.
        return getString(context, "search_params", null);
    }

    public static void setSearchParams(Context context, String value) {
        putString(context, "search_params", value);
    }

    public static boolean isAppSearchOpen(Context context) {
        // Written by setSearchOpen.
        return getBoolean(context, "search_open", false);
    }

    public static void setSearchOpen(Context context, boolean value) {
        putBoolean(context, "search_open", value);
    }

    public static String getShareMarketDesc(Context context) {
        // "" while unset.
        return getString(context, "share_market_desc", "");
    }

    public static void saveShareMarketDesc(Context context, String value) {
        putString(context, "share_market_desc", value);
    }

    public static int getShownCount(Context context) {
        return getInt(context, "shown_count", 0);
    }

    public static String getToken(Context context) {
        // Removed by clearToken and clearUserToken.
        return getString(context, "token", null);
    }

    public static void setToken(Context context, String value) {
        putString(context, "token", value);
    }

    public static int getTokenUploadJobId(Context context) {
        return getInt(context, "token_upload_job_id", 0);
    }

    public static void saveTokenUploadJobId(Context context, int value) {
        putInt(context, "token_upload_job_id", value);
    }

    public static String getUpdateConfigJson(Context context) {
        // The raw JSON that saveUpgradeInfo stores.
        return getString(context, "update_config", null);
    }

    public static String getUuid(Context context) {
        // Written by saveLastUuid.
        return getString(context, "uuid", null);
    }

    public static void saveLastUuid(Context context, String value) {
        putString(context, "uuid", value);
    }

    public static boolean hasFollowData(Context context) {
        return getBoolean(context, "follow_data", false);
    }

    public static boolean hasFollowedTeams(Context context) {
        // A boolean under followed_teams that clearFollowedTeams removes, so it reads false
        // afterwards.
        return getBoolean(context, "followed_teams", false);
    }

    public static boolean hasFollowedTeam(Context context) {
        // Same as hasFollowedTeams.
        return getBoolean(context, "followed_teams", false);
    }

    public static boolean hasShareGuide(Context context) {
        return getBoolean(context, "share_guide", false);
    }

    public static boolean isCupMode(Context context) {
        return getBoolean(context, "cup_mode", false);
    }

    public static boolean isHomeTeamFollowed(Context context) {
        return getBoolean(context, "home_team_followed", false);
    }

    public static void setHomeTeamFollowed(Context context, boolean value) {
        putBoolean(context, "home_team_followed", value);
    }

    public static boolean isLoveTeamSet(Context context) {
        // Same key as hasLoveTeam.
        return getBoolean(context, "love_team", false);
    }

    public static boolean hasLoveTeam(Context context) {
        return getBoolean(context, "love_team", false);
    }

    public static boolean isPlayByBrowser(Context context) {
        return getBoolean(context, "play_by_browser", false);
    }

    public static boolean isPlayInApp(Context context) {
        // Defaults to true, unlike isPlayByBrowser.
        return getBoolean(context, "play_in_app", true);
    }

    public static boolean isRapidAccessEnabled(Context context) {
        return getBoolean(context, "rapid_access", false);
    }

    public static boolean isServiceEnabled(Context context) {
        // Defaults to true.
        return getBoolean(context, "service_enabled", true);
    }

    public static boolean isShowCommentGuide(Context context) {
        // Defaults to true until setShowCommentGuide(false).
        return getBoolean(context, "show_comment_guide", true);
    }

    public static void setShowCommentGuide(Context context, boolean value) {
        putBoolean(context, "show_comment_guide", value);
    }

    public static boolean isUserAgentChanged(Context context) {
        return getBoolean(context, "user_agent_changed", false);
    }

    public static void setAdFree(Context context, boolean value) {
        putBoolean(context, "ad_free", value);
    }

    public static void setBannerVisible(Context context, boolean value) {
        putBoolean(context, "banner_visible", value);
    }

    public static void setChatConnectTimeout(Context context, int value) {
        putInt(context, "chat_connect_timeout", value);
    }

    public static void setDefaultScheme(Context context, String value) {
        putString(context, "default_scheme", value);
    }

    public static boolean isForcedUpgrade(Context context) {
        return getBoolean(context, "forced_upgrade", false);
    }

    public static void setForcedUpgrade(Context context, boolean value) {
        putBoolean(context, "forced_upgrade", value);
    }

    public static void setHomeConfig(Context context, String value) {
        putString(context, "home_config", value);
    }

    public static String getLotteryEnabled(Context context) {
        // The switch is kept as text; getAFCoinsLotterySwitch reads the same key.
        return getString(context, "match_lottery", null);
    }

    public static void setMatchLottery(Context context, String value) {
        putString(context, "match_lottery", value);
    }

    public static String getAFCoinsLotterySwitch(Context context) {
        // Same as getLotteryEnabled.
        return getString(context, "match_lottery", null);
    }

    public static String getLotteryChannel(Context context) {
        // Reads the key that setMatchGamble writes.
        return getString(context, "match_gamble", null);
    }

    public static void setMatchGamble(Context context, String value) {
        putString(context, "match_gamble", value);
    }

    public static int getRefreshInterval(Context context) {
        // Defaults to 10 while no interval is saved.
        return getInt(context, "match_refresh_interval", 10);
    }

    public static void setMatchRefreshInterval(Context context, int value) {
        putInt(context, "match_refresh_interval", value);
    }

    public static boolean isMoneyEnabled(Context context) {
        return getBoolean(context, "money_open", false);
    }

    public static void setMoneyOpen(Context context, boolean value) {
        putBoolean(context, "money_open", value);
    }

    public static void setNoHomeTeam(Context context, boolean value) {
        putBoolean(context, "no_home_team", value);
    }

    public static void setOnlineTest(Context context, String value) {
        putString(context, "online_test", value);
    }

    public static void setOpenCoach(Context context, String value) {
        putString(context, "open_coach", value);
    }

    public static String getSOCSwitch(Context context) {
        // getSocEnabled and getSocLotterySwitch read the same soc_open text.
        return getString(context, "soc_open", null);
    }

    public static void setSocOpen(Context context, String value) {
        putString(context, "soc_open", value);
    }

    public static String getSocEnabled(Context context) {
        // Same as getSOCSwitch.
        return getString(context, "soc_open", null);
    }

    public static String getSocLotterySwitch(Context context) {
        // Same as getSOCSwitch.
        return getString(context, "soc_open", null);
    }

    public static void setSessionTag(Context context, String value) {
        putString(context, "session_tag", value);
    }

    public static void saveSessionId(Context context, String value) {
        // Removed by clearUserToken.
        putString(context, "session_id", value);
    }

    public static void setShareGuideScheme(Context context, String value) {
        putString(context, "share_guide_scheme", value);
    }

    public static void setShareGuideTips(Context context, String value) {
        putString(context, "share_guide_tips", value);
    }

    public static void setShortInitImage(Context context, boolean value) {
        putBoolean(context, "short_init_image", value);
    }

    public static void setShowShareGuide(Context context, boolean value) {
        putBoolean(context, "show_share_guide", value);
    }

    public static String getDefaultSidebar(Context context) {
        // Reads the key that setSlidingMenuHeadUrl writes.
        return getString(context, "sliding_menu_head_url", null);
    }

    public static void setSlidingMenuHeadUrl(Context context, String value) {
        putString(context, "sliding_menu_head_url", value);
    }

    public static void setTabConfig(Context context, String value) {
        putString(context, "tab_config", value);
    }

    public static void setVideoAutoPlay(Context context, boolean value) {
        putBoolean(context, "video_auto_play", value);
    }

    public static void setCommentImageSupport(Context context, boolean value) {
        putBoolean(context, "comment_image_support", value);
    }

    public static void setDnsLookupOn(Context context, boolean value) {
        // refreshGlobals copies this flag into AppGlobals.dnsLookupOn.
        putBoolean(context, "dns_lookup_on", value);
    }

    public static void setFakeBrowserChatroom(Context context, boolean value) {
        putBoolean(context, "fake_browser_chatroom", value);
    }

    public static void setFakeBrowserNews(Context context, boolean value) {
        putBoolean(context, "fake_browser_news", value);
    }

    public static boolean isFirstFollow(Context context) {
        // Defaults to true until setFirstFollow(false).
        return getBoolean(context, "first_follow", true);
    }

    public static void setFirstFollow(Context context, boolean value) {
        putBoolean(context, "first_follow", value);
    }

    public static void setFollowFlag(Context context, boolean value) {
        // saveFollowFlag writes the same key.
        putBoolean(context, "follow_flag", value);
    }

    public static void saveFollowFlag(Context context, boolean value) {
        // Same as setFollowFlag.
        putBoolean(context, "follow_flag", value);
    }

    public static void setFollowedChannelInit(Context context, boolean value) {
        putBoolean(context, "followed_channel_init", value);
    }

    public static void setFollowedChannelsFlag(Context context, boolean value) {
        putBoolean(context, "followed_channels_flag", value);
    }

    public static boolean shouldTrackGlobal(Context context) {
        // Defaults to true, so global tracking is pending until it is marked done.
        return getBoolean(context, "global_track_pending", true);
    }

    public static void setGlobalTrackPending(Context context, boolean value) {
        putBoolean(context, "global_track_pending", value);
    }

    public static void setGroupChatOpen(Context context, boolean value) {
        putBoolean(context, "group_chat_open", value);
    }

    public static long getLastNewsTime(Context context) {
        // 0 while unset.
        return getLong(context, "last_news_time", 0L);
    }

    public static void setLastNewsTime(Context context, long value) {
        putLong(context, "last_news_time", value);
    }

    public static String getLotteryUrl(Context context) {
        // null while unset.
        return getString(context, "lottery_url", null);
    }

    public static void setLotteryUrl(Context context, String value) {
        putString(context, "lottery_url", value);
    }

    public static int getLotteryFlag(Context context) {
        return getInt(context, "lottery_flag", 0);
    }

    public static int getLotteryIntelligenceMode(Context context) {
        return getInt(context, "lottery_intelligence_mode", 0);
    }

    public static void setPlayerAd(Context context, String value) {
        putString(context, "player_ad", value);
    }

    public static void setPlayerLive(Context context, String value) {
        putString(context, "player_live", value);
    }

    public static int getPromptCount(Context context) {
        return getInt(context, "prompt_count", 0);
    }

    public static void setPromptCount(Context context, int value) {
        putInt(context, "prompt_count", value);
    }

    public static void setRelateNewsInterval(Context context, long value) {
        putLong(context, "relate_news_interval", value);
    }

    public static void setRoomTraceSwitch(Context context, boolean value) {
        putBoolean(context, "room_trace_switch", value);
    }

    public static void setSidebarOpened(Context context, boolean value) {
        putBoolean(context, "sidebar_opened", value);
    }

    public static void setTextLiveData(Context context, String value) {
        putString(context, "text_live_data", value);
    }

    public static void setTraceSwitch(Context context, boolean value) {
        putBoolean(context, "trace_switch", value);
    }

    public static void setTraceTimeLimit(Context context, int value) {
        putInt(context, "trace_time_limit", value);
    }

    public static long getLastUpdateTime(Context context) {
        // Reads the key that setUpdateTime writes.
        return getLong(context, "update_time", 0L);
    }

    public static void setUpdateTime(Context context, long value) {
        putLong(context, "update_time", value);
    }

    public static void setUserConfig(Context context, String value) {
        putString(context, "user_config", value);
    }

    public static void setWorldCupOpen(Context context, boolean value) {
        putBoolean(context, "world_cup_open", value);
    }

    public static boolean isTelegramEnabled(Context context) {
        return getBoolean(context, "telegram_enabled", false);
    }

    public static String getUserId(Context context) {
        // "" while unset; saveUser also writes this key.
        return getString(context, "user_id", "");
    }

    public static void saveUserId(Context context, String value) {
        putString(context, "user_id", value);
    }

    public static void saveRegistrationId(Context context, String value) {
        putString(context, "registration_id", value);
    }

    public static void saveLastUpdate(Context context, long value) {
        putLong(context, "last_update", value);
    }

    public static void saveTimestamp(Context context, long value) {
        // Stored under team_guide_timestamp.
        putLong(context, "team_guide_timestamp", value);
    }

    public static String getLastAdvertiseId(Context context) {
        return getString(context, "last_advertise_id", null);
    }

    public static long getLastReportTime(Context context) {
        // Written by recordSession.
        return getLong(context, "last_report_time", 0L);
    }

    public static long getReportInterval(Context context) {
        return getLong(context, "report_interval", 0L);
    }

    public static int getReportCount(Context context) {
        // Incremented by recordSession.
        return getInt(context, "report_count", 0);
    }

    public static int getMaxReportCount(Context context) {
        return getInt(context, "max_report_count", 0);
    }

    public static int getHeadlineFlag(Context context) {
        return getInt(context, "headline_flag", 0);
    }

    public static long getTimestampMark(Context context) {
        return getLong(context, "timestamp_mark", 0L);
    }

    public static String getSensorsProperties(Context context) {
        return getString(context, "sensors_properties", null);
    }

    public static String getBattleSwitch(Context context) {
        return getString(context, "battle_switch", null);
    }

    public static int getChatInitCost(Context context) {
        return getInt(context, "chat_init_cost", 0);
    }

    public static void saveModuleList(Context context, String value) {
        // The raw string is stored and is only checked when getModuleList parses it.
        putString(context, "module_list", value);
    }

    public static Set<String> getRelateNewsIds(Context context) {
        // A copy of the stored set, empty while unset.
        return getStringSet(context, "relate_news_ids");
    }

    public static void saveRelateNewsIds(Context context, Set<String> value) {
        // A copy is stored; null removes the key.
        putStringSet(context, "relate_news_ids", value);
    }

    public static void saveDnsDomains(Context context, Set<String> value) {
        // A copy is stored; null removes the key.
        putStringSet(context, "dns_domains", value);
    }

    public static Map<String, String> getRoundUrls(Context context) {
        // Reads the map that saveSeasonUrl fills.
        return getMap(context, "round_urls");
    }

    public static Map<String, String> getSeasonMap(Context context) {
        // Reads the map that saveSeasonTitle fills.
        return getMap(context, "season_titles");
    }

    public static Map<String, String> getRedPointRecords(Context context) {
        // null while unset.
        return getMap(context, "red_point_records");
    }

    public static boolean isSubscribeToastDisabled(Context context) {
        // Same key as isSubscribeToastHidden.
        return getBoolean(context, "subscribe_toast_disabled", false);
    }

    public static boolean isSubscribeToastHidden(Context context) {
        // Same as isSubscribeToastDisabled.
        return getBoolean(context, "subscribe_toast_disabled", false);
    }

    public static boolean hasShownSubscribeTip(Context context) {
        return getBoolean(context, "subscribe_tip_shown", false);
    }

    public static void saveApiUrl(Context context, String value) {
        // Each host URL has its own key; saving null removes it, so the matching getter returns ""
        // again.
        putString(context, "api_url", value);
    }

    public static void saveFeedUrl(Context context, String value) {
        putString(context, "feed_url", value);
    }

    public static void saveMatchUrl(Context context, String value) {
        putString(context, "match_url", value);
    }

    public static void saveStatUrl(Context context, String value) {
        putString(context, "stat_url", value);
    }

    public static void saveNodeUrl(Context context, String value) {
        putString(context, "node_url", value);
    }

    public static void saveMUrl(Context context, String value) {
        putString(context, "m_url", value);
    }

    public static void savePayUrl(Context context, String value) {
        putString(context, "pay_url", value);
    }

    public static void saveRaceUrl(Context context, String value) {
        putString(context, "race_url", value);
    }

    public static void saveSportUrl(Context context, String value) {
        putString(context, "sport_url", value);
    }

    public static void saveDabUrl(Context context, String value) {
        putString(context, "dab_url", value);
    }

    public static void saveDapDefaultUrl(Context context, String value) {
        putString(context, "dap_default_url", value);
    }

    public static void saveDapUrl(Context context, String value) {
        putString(context, "dap_url", value);
    }

    public static void saveActUrl(Context context, String value) {
        putString(context, "act_url", value);
    }

    public static void saveArticleUrl(Context context, String value) {
        putString(context, "article_url", value);
    }

    public static void saveSearchUrl(Context context, String value) {
        putString(context, "search_url", value);
    }

    public static String getApiUrl(Context context) {
        // "" while no API host is saved.
        return getString(context, "api_url", "");
    }

    public static String getFeedUrl(Context context) {
        return getString(context, "feed_url", "");
    }

    public static String getMatchUrl(Context context) {
        return getString(context, "match_url", "");
    }

    public static String getStatUrl(Context context) {
        return getString(context, "stat_url", "");
    }

    public static String getNodeUrl(Context context) {
        return getString(context, "node_url", "");
    }

    public static String getMUrl(Context context) {
        return getString(context, "m_url", "");
    }

    public static String getPayUrl(Context context) {
        return getString(context, "pay_url", "");
    }

    public static String getRaceUrl(Context context) {
        return getString(context, "race_url", "");
    }

    public static String getSportUrl(Context context) {
        return getString(context, "sport_url", "");
    }

    public static String getDabUrl(Context context) {
        return getString(context, "dab_url", "");
    }

    public static String getDapDefaultUrl(Context context) {
        return getString(context, "dap_default_url", "");
    }

    public static String getDapUrl(Context context) {
        return getString(context, "dap_url", "");
    }

    public static String getActUrl(Context context) {
        return getString(context, "act_url", "");
    }

    public static String getArticleUrl(Context context) {
        return getString(context, "article_url", "");
    }

    public static String getSearchUrl(Context context) {
        return getString(context, "search_url", "");
    }

    public static String getStartupConfig(Context context) {
        // null while unset and after clearServerConfig.
        return getString(context, "startup_config", null);
    }
}
