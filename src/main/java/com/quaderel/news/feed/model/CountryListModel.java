package com.quaderel.news.feed.model;

import com.quaderel.news.model.CountryTeamModel;

import java.util.List;

/**
 * Reply of /worldcup/countrylist: the national teams to choose from.
 */
public class CountryListModel {
    public List<CountryTeamModel> data;
}
