package com.quaderel.news.model.match_odds;

/**
 * One bookmaker's odds of a match: the opening (first) and latest (last) home / draw / away odds,
 * and the page with more.
 */
public class OddsDataModel {
    public String url;
    public CompanyModel company;
    public OddsModel odds;

    public static class CompanyModel {
        public String name;
    }

    public static class OddsModel {
        public OddsItemModel first;
        public OddsItemModel last;
    }

    public static class OddsItemModel {
        public String home;
        public String draw;
        public String away;
        public long timestamp;
    }
}
