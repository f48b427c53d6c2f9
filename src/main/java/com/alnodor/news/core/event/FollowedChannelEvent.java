package com.alnodor.news.core.event;

import com.quaderel.news.model.FollowedChannelModel;

import java.util.List;

/**
 * The followed channels as now saved; null when they were cleared.
 */
public class FollowedChannelEvent {
    public List<FollowedChannelModel> channels;

    public FollowedChannelEvent(List<FollowedChannelModel> channels) {
        this.channels = channels;
    }
}
