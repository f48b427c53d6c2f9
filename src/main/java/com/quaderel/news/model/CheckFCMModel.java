package com.quaderel.news.model;

/**
 * Reply of the push check: errno "0" on success; data.status "1" when the push id on record is
 * fcm_id.
 */
public class CheckFCMModel {
    public String errno;
    public DataModel data;

    public static class DataModel {
        public String status;
        public String fcm_id;
    }
}
