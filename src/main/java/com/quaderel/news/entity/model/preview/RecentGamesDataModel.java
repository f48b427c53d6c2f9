/*
 * Holds the recent match lists for the home and the away team.
 */
package com.quaderel.news.entity.model.preview;

import java.util.List;

public class RecentGamesDataModel {

    public List<LastGameItemDataModel> away;
    public List<LastGameItemDataModel> home;

}
