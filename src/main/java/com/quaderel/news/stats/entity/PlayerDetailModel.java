/*
 * Groups everything shown about one player: base info, trophies, transfers, injuries, career
 * entries and a character panel that reuses the titled category structure nested in
 * TeamDataEntity.
 */
package com.quaderel.news.stats.entity;

import com.quaderel.news.model.InjuryInfoModel;
import com.quaderel.news.model.TransferInfoModel;
import com.quaderel.news.model.TrophyInfoListModel;

import java.util.List;

public class PlayerDetailModel {
    public PlayerInfoModel base_info;
    public List<TrophyInfoListModel> trophy_info;
    public List<TransferInfoModel> transfer_info;
    public TeamDataEntity.CharacterInfoModel character_info_v1;
    public List<InjuryInfoModel> injury_info;
    public List<PlayerCareerModel> player_career_info;
}
