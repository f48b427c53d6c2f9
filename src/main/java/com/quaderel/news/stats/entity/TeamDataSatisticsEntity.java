package com.quaderel.news.stats.entity;

import java.util.List;

/**
 * A team's season statistics: a title and label / value lines.
 */
public class TeamDataSatisticsEntity {
    public String title;
    public List<TeamDescriptionEntity> data;
}
