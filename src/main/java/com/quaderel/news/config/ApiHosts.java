package com.quaderel.news.config;

/**
 * The servers the app talks to. They are settings: SettingActivity changes and saves them, and
 * BaseApplication reads the saved ones back at start. The upper-case names are the same hosts
 * under the names older screens use; they follow the settings too.
 */
public class ApiHosts {
    public static String apiHost = "http://api.newsportal.example";
    public static String feedHost = "http://feed.newsportal.example";
    public static String statHost = "http://stat.newsportal.example/";
    public static String newsHost = "http://n.newsportal.example";
    public static String mHost = "http://m.newsportal.example";
    public static String payHost = "http://pay.newsportal.example";
    public static String kwasHost = "http://kwas.newsportal.example";
    public static String sportDataHost = "http://sport-data.newsportal.example";
    public static String matchHost = "http://match.newsportal.example";
    public static String articleHost = "http://article.newsportal.example";
    public static String searchHost = "http://search.newsportal.example";
    public static String activityHost = "http://activity.newsportal.example";

    // Where the article templates' zips are served from (AppWorker).
    public static String templateHost = "https://cdn.newsapp.example";

    // What the feedback screen's network check pings (FeedBackActivity).
    public static String pingHost = "https://api.newsapp.example";

    // Hosts with no setting of their own.
    public static String dataHost;
    public static String userHost;
    public static String imageHost;
    public static String videoHost;
    public static String shareHost;
    public static String configHost;

    public static String API_HOST = apiHost;
    public static String FEED_HOST = feedHost;
    public static String SPORT_DATA_HOST = sportDataHost;
    public static String MATCH_HOST = matchHost;
    public static String ARTICLE_HOST = articleHost;
    public static String SEARCH_HOST = searchHost;

    /**
     * Copies the current hosts to the upper-case names.
     */
    public static void syncAliases() {
        API_HOST = apiHost;
        FEED_HOST = feedHost;
        SPORT_DATA_HOST = sportDataHost;
        MATCH_HOST = matchHost;
        ARTICLE_HOST = articleHost;
        SEARCH_HOST = searchHost;
    }
}
