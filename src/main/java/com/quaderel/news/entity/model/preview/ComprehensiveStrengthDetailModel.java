/*
 * Holds one titled comparison row with both teams' data and three winner tags, each read by its
 * own method as a team-A flag.
 */
package com.quaderel.news.entity.model.preview;

import android.text.TextUtils;

public class ComprehensiveStrengthDetailModel {

    public ComprehensiveStrengthTeamModel team_A;
    public ComprehensiveStrengthTeamModel team_B;

    public String half_winner;
    public String winner;
    public String s_half_winner;

    public String title;


    /**
     * All three checks here return true for an empty tag or one that "team_A" ends with, so
     * "team_A" gives true and "team_B" false.
     */
    public boolean isAWin(){
        if(TextUtils.isEmpty(winner)){
            return true;
        }
        return "team_A".endsWith(winner);
    }

    public boolean isAHalfWin(){
        if(TextUtils.isEmpty(half_winner)){
            return true;
        }
        return "team_A".endsWith(half_winner);
    }

    public boolean isAAllWin(){
        if(TextUtils.isEmpty(s_half_winner)){
            return true;
        }
        return "team_A".endsWith(s_half_winner);
    }


}
