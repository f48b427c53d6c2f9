package com.quaderel.news.model;

import java.util.List;

/**
 * Host records the app resolves by itself when on_off is "on".
 */
public class DNSLookupModel {
    public String on_off;
    public List<RecordsModel> records;

    public static class RecordsModel {
        public String domain;
        public String ip;
    }
}
