package com.quaderel.news.stats.entity;

import com.quaderel.news.model.TransferInfoModel;
import com.quaderel.news.model.TrophyInfoListModel;

import java.util.List;

/**
 * A coach's detail (/data/detail/person/{id}): base info, club, trophies and moves.
 */
public class CoachDetailInfoModel {
    public PlayerInfoModel base_info;
    public TeamBaseInfoModel team_info;
    public List<TrophyInfoListModel> trophy_info;
    public List<TransferInfoModel> transfer_info;
}
