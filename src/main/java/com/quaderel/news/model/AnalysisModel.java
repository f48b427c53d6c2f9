package com.quaderel.news.model;

import java.util.List;

/**
 * Urls the app is asked to fetch once (analysis pings).
 */
public class AnalysisModel {
    public List<String> urls;
}
