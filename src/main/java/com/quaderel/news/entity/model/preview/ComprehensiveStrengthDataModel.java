/*
 * Holds an overall strength comparison for two teams: a list of per-item details, each team's
 * score string and a winner tag. The score strings are turned into integer percentages, and the
 * winner tag into a flag saying whether team A won.
 */
package com.quaderel.news.entity.model.preview;

import android.text.TextUtils;

import java.util.List;

public class ComprehensiveStrengthDataModel {

    public List<ComprehensiveStrengthDetailModel> details;

    public String team_A_score;
    public String team_B_score;
    public String winner;

    public static final String WINNER_A="team_A";

    public int getAPercentage(){
        return getPercentage(team_A_score);
    }

    public int getBPercentage(){
        return getPercentage(team_B_score);
    }

    /**
     * Null or empty gives 0. A trailing "%" is stripped before parsing, so "45%" and "45" both
     * give 45, while "45.5%" or plain text fails parsing and falls back to 0.
     */
    private int getPercentage(String score){
        if(TextUtils.isEmpty(score)){
            return 0;
        }
        if(score.endsWith("%")){
            score=score.substring(0,score.length()-1);
            try{
                return Integer.parseInt(score);
            }catch (Exception e){
                e.printStackTrace();
                return 0;
            }
        }else {
            try{
                return Integer.parseInt(score);
            }catch (Exception e){
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * True when winner is empty, or when "team_A" ends with it, as "team_A" itself does; "team_B"
     * gives false.
     */
    public boolean isAWin(){
        if(TextUtils.isEmpty(winner)){
            return true;
        }
        return WINNER_A.endsWith(winner);
    }


}
