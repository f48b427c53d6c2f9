/*
 * Holds a poll response: an error code and the poll data.
 */
package com.quaderel.news.entity.model.preview;

public class VotesModel {
    public int errCode;
    public VotesDataModel data;
}
