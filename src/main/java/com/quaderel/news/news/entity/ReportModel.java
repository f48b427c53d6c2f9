package com.quaderel.news.news.entity;

import java.util.List;

/**
 * The saved list of report reasons that the report dialog offers.
 */
public class ReportModel {
    public List<NewsReportModel> data;
}
