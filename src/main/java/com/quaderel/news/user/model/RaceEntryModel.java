package com.quaderel.news.user.model;

import java.util.List;

/**
 * The joined race. amount, answer_img and rule_explanation are JSON texts that the screen reads
 * into the three models below.
 */
public class RaceEntryModel {
    public String cid;
    public int kwaschatid;
    public int card;
    public String share_url;
    public String amount;
    public String answer_img;
    public String rule_explanation;
    // False once the race's questions have begun: the player may watch but not answer.
    public boolean can_join = true;

    public RaceAcountModel raceAcountModel;
    public RaceImageModel raceImageModel;
    public List<RaceRuleModel> raceRuleModelList;

    public boolean canJoinRace() {
        return can_join;
    }
}
