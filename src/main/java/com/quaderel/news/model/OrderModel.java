package com.quaderel.news.model;

/**
 * Reply of the pay server to a purchase report: errno 0 and data on success, else a message.
 */
public class OrderModel {
    public int errno;
    public String message;
    public String errmsg;
    public DataModel data;

    public static class DataModel {
    }
}
