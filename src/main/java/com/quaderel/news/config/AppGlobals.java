package com.quaderel.news.config;

import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.db.TabsDbModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.ralvador.ads.sdk.model.AdsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State the whole app shares while it runs. Preferences keep what must outlive the process;
 * these fields are set from them at start and by the screens.
 */
public class AppGlobals {
    /** The app version that user agents and analytics carry. */
    public static String dexOptVersion = "1.0";
    // Request and result codes of the screens that hand back a mode.
    public static final int flagLightMode = 0x101;
    public static final int flagFullScreen = 0x102;
    public static final int flagStatusBar = 0x103;

    public static final int MAX_EXPRESSION_COUNT = 10;

    // Templates of the tournament's quiz tabs (the web pages' names among the config's templates).
    public static final String SOC_QUIZ_TAB = "soc_quiz";
    public static final String LOTTERY_QUIZ_TAB = "lottery_quiz";

    /**
     * The device cookie sent with every request (see HttpRequester); empty until the splash
     * screen sets it.
     */
    public static String cookie = "";
    public static String deviceId = "";
    public static String channel;
    public static String pendingUrl;
    public static String newsTab;
    public static String shareArticleUrl;
    public static String offlineArchivesUrl;
    public static String appId = "";
    public static String appKey = "";

    public static boolean debugMode;
    public static boolean enablePush = true;
    public static boolean enableCache = true;
    public static boolean isFirstRun = true;
    public static boolean needRefresh;
    public static boolean hasNewMsg;
    public static boolean isAdShown;
    public static boolean dnsLookupOn;
    public static boolean bannerVisible;
    public static boolean showFavoriteGuide;
    public static boolean isTabMode;
    public static boolean isNightMode;

    // -1 until the screen size bucket is measured.
    public static int noneValue = -1;
    public static int unreadCount;
    public static int loginAttempts;
    public static int loadErrorCount;
    public static int loadSuccessCount;
    public static int lastPosition;
    public static int timeoutSeconds;
    public static long adLoadTime;
    public static long launchTime;
    // 24 hours until the server's interval replaces it.
    public static long cacheExpireMillis = 24 * 3600000L;

    public static int redeemGiftTab;

    public static List<String> selectedTags;

    // The global config's menus (AppWorker fills them; the stored menus stand in until then).
    public static List<TabsDbModel> mainTabs;
    public static List<TabsDbModel> subTabs;
    public static List<TabsDbModel> cachedTabs;
    public static List<RankingGsonModel> rankings;

    public static UserEntity currentUser;
    public static MajorTeamGsonModel majorTeam;
    public static MajorTeamGsonModel homeTeam;
    public static List<ChatStateModel> chatStates;
    public static String startupConfig;
    public static AdsModel splashAd;
    // Next videos fetched ahead, by the id of the video they follow.
    public static Map<String, List<NewsGsonModel>> newsCache = new HashMap<>();
    /**
     * Host name to address, from the DNS look-up the server sends.
     */
    public static Map<String, String> requestHeaders = new HashMap<>();
}
