package com.quaderel.news.entity.model.preview;

/**
 * The votes for one outcome ("Home", "Draw" or the away side).
 */
public class VotesDataItemModel {
    public String name;
    public String num;
}
