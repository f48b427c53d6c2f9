package com.quaderel.news.stats.entity;

import java.util.List;

/**
 * A team's squad (/soccer/biz/af/v1/team/member/{id}): sections of members (coaches, goalkeepers ...).
 */
public class TeamMemberEntity {
    public DataEntity data;

    public static class DataEntity {
        public List<TeamMemberListEntity> list;
    }
}
