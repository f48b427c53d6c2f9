package com.quaderel.news.entity.model.preview;

/**
 * Reply of a match vote: rs true when the vote was counted.
 */
public class SubmitVoteModel {
    public boolean rs;
}
