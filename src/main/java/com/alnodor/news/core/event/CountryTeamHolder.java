/*
 * Pairs a CountryTeamModel with a MajorTeamGsonModel in two public fields. The constructor stores
 * both references as given, null included.
 */
package com.alnodor.news.core.event;

import com.quaderel.news.model.CountryTeamModel;
import com.alnodor.news.core.model.MajorTeamGsonModel;

public class CountryTeamHolder {
    public CountryTeamModel country;
    public MajorTeamGsonModel majorTeam;

    public CountryTeamHolder(CountryTeamModel country, MajorTeamGsonModel majorTeam) {
        this.country = country;
        this.majorTeam = majorTeam;
    }
}
