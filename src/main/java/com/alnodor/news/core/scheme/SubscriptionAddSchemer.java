/*
 * Maps the add-subscriptions screen between a link with two flags and an intent that may also
 * carry the channels just unfollowed as a parcelable list extra. parseUri reads the flags,
 * parseIntent adds the list only when the extra exists, and toIntent writes the list only when it
 * is set. The builder either sets both flags together or sets only the guide flag.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;
import com.quaderel.news.model.FeedDataListModel;
import com.quaderel.news.model.FollowedChannelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding followed channels and teams: af://subscription_add?guide=1&from_guide=1
 * guide shows the screen as a step of the first-run guide; from_guide is handed on to the
 * favourite setting screen. Channels just unfollowed travel as the extra "remove_channels".
 */
public class SubscriptionAddSchemer extends BaseScheme {
    public boolean guideMode;
    public boolean forwardValue;
    public ArrayList<FollowedChannelModel> removeChannels;
    public List<FeedDataListModel> selectedChannels;

    @Override
    public String getPath() {
        return "subscription_add";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        SubscriptionAddSchemer s = new SubscriptionAddSchemer();
        s.guideMode = readBoolean(appUri, "guide");
        s.forwardValue = readBoolean(appUri, "from_guide");
        return s;
    }

    @Override
    public SubscriptionAddSchemer parseIntent(Intent intent) {
        SubscriptionAddSchemer s = (SubscriptionAddSchemer) super.parseIntent(intent);
        // Without the extra, removeChannels stays null and no lookup is made.
        if (s != null && intent.hasExtra("remove_channels")) {
            s.removeChannels = intent.getParcelableArrayListExtra("remove_channels");
        }
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        Intent intent = uriBuilder()
                .addParam("guide", guideMode)
                .addParam("from_guide", forwardValue)
                .build()
                .resolveIntent(context);
        // The list extra is added only when the link resolved and a list is set.
        if (intent != null && removeChannels != null) {
            intent.putParcelableArrayListExtra("remove_channels", removeChannels);
        }
        return intent;
    }

    public static final class SubscriptionAddSchemeBuilderImpl {
        private final SubscriptionAddSchemer s = new SubscriptionAddSchemer();

        /**
         * Sets both flags to the same value, so setFromGuide(true) gives guide and from_guide both
         * true.
         */
        public SubscriptionAddSchemeBuilderImpl setFromGuide(boolean fromGuide) {
            s.guideMode = fromGuide;
            s.forwardValue = fromGuide;
            return this;
        }

        /**
         * Opens the screen to pick a home team.
         */
        public SubscriptionAddSchemeBuilderImpl setSelectTeam(boolean selectTeam) {
            // Only the guide flag changes: setFromGuide(true) then setSelectTeam(false) leaves
            // guide false and from_guide true.
            s.guideMode = selectTeam;
            return this;
        }

        public SubscriptionAddSchemeBuilderImpl setFeedChannelList(List<FollowedChannelModel> channels) {
            // Copies the caller's list into an ArrayList, the type the parcelable list extra
            // needs; null clears it.
            s.removeChannels = channels == null ? null : new ArrayList<>(channels);
            return this;
        }

        public SubscriptionAddSchemer build() {
            return s;
        }
    }
}
