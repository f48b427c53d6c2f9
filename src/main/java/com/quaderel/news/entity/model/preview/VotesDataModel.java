/*
 * Holds a match poll: its options with vote counts, the selected option, a start time and a total.
 * getVotes turns the option entries into counts ordered home, draw, away, and getVoteTeam turns
 * the first selected option number into one of the vote constants.
 */
package com.quaderel.news.entity.model.preview;

import java.util.List;

public class VotesDataModel {
    public static final String VOTE_HOME = "voteHome";
    public static final String VOTE_DRAW = "voteDraw";
    public static final String VOTE_AWAY = "voteAway";
    public static final String VOTE_NONE="voteNone";
    public String name;
    public int[] select_opt;
    public List<VotesDataItemModel> data;
    public String start_time;
    public int total_num;

    /**
     * Returns {home, draw, away}. A count that fails to parse becomes 0, any option not named
     * "Home" or "Draw" fills the away slot, and a later entry for the same slot overwrites an
     * earlier one.
     */
    public int[] getVotes(){
        if(this.data==null||this.data.size()==0){
            return new int[]{0,0,0};
        }
        int[] values=new int[3];
        for (VotesDataItemModel dataModel:this.data){
            int num = 0;
            try {
                num = Integer.valueOf(dataModel.num);
            }catch (Exception e){
                e.printStackTrace();
            }
            if("Home".equals(dataModel.name)){
                values[0] = num;
            }else if("Draw".equals(dataModel.name)){
                values[1] = num;
            }else {
                values[2] = num;
            }
        }
        return values;
    }

    /**
     * Indexed by option number, so 1, 2 and 3 map to home, draw and away. Slot 0 is never reached
     * because getVoteTeam rejects values below 1.
     */
    private final String[] votes = new String[]{VOTE_NONE, VOTE_HOME, VOTE_DRAW, VOTE_AWAY};
    public String getVoteTeam(){
        if(select_opt==null||select_opt.length==0){
            return "voteNone";
        }
        // Out-of-range values such as 0 or 4 return the same string as VOTE_NONE.
        if(select_opt[0]<1||select_opt[0]>3){
            return "voteNone";
        }
        return votes[select_opt[0]];
    }
}
