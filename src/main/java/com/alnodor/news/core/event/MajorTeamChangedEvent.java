package com.alnodor.news.core.event;

import com.alnodor.news.core.model.MajorTeamGsonModel;

/**
 * The new home team; null when it was removed.
 */
public class MajorTeamChangedEvent {
    public MajorTeamGsonModel majorTeam;

    public MajorTeamChangedEvent(MajorTeamGsonModel majorTeam) {
        this.majorTeam = majorTeam;
    }
}
