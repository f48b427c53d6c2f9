package com.quaderel.news.news.entity;

/**
 * Coins given for a hot comment; success_text is shown in the coins toast.
 */
public class HotCmtCoinsDataModel {
    public SuccessText success_text;

    public static class SuccessText {
        public String title;
    }
}
