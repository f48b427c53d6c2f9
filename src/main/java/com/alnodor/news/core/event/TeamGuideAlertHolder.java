/*
 * Holds a TeamGuideFavoriteAlertModel and an int position. The position stays 0 until a caller
 * sets it.
 */
package com.alnodor.news.core.event;

import com.quaderel.news.model.TeamGuideFavoriteAlertModel;

public class TeamGuideAlertHolder {
    public int position;
    public TeamGuideFavoriteAlertModel alert;

    public TeamGuideAlertHolder(TeamGuideFavoriteAlertModel alert) {
        this.alert = alert;
    }
}
