/*
 * Pairs a FollowedChannelModel with an int position. The position field is package-private, so
 * only this package can read it.
 */
package com.alnodor.news.core.event;

import com.quaderel.news.model.FollowedChannelModel;

public class FollowedChannelHolder {
    public FollowedChannelModel channel;
    int position;

    public FollowedChannelHolder(FollowedChannelModel channel, int position) {
        this.channel = channel;
        this.position = position;
    }
}
