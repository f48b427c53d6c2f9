package com.quaderel.news.model;

/**
 * A share to report: what was shared (type, id, url), where to (platform) and how it ended
 * (status, e.g. "succ").
 */
public class ShareFeedbackModel {
    public String id;
    public String type;
    public String url;
    public String platform;
    public String status;
}
