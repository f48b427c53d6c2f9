package com.quaderel.news.entity.model.preview;

/**
 * The votes for one outcome ("Home", "Draw" or the away side).
 */
public class VotesDataItemModel {
    public String name;
    public String num;

    /**
     * Counts the user's own vote here; an unreadable num counts as 0.
     */
    public void addOne() {
        int n = 0;
        try {
            n = Integer.parseInt(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        num = String.valueOf(n + 1);
    }
}
