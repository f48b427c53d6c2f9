/*
 * Describes the feed-favorite settings screen as an in-app URI with host feed_fav_setting. The URI
 * carries two boolean query flags, and a list of followed channels travels as an intent extra.
 * Builder fills an instance, toIntent turns it into an Intent, and readIntent fills an existing
 * instance back from one, so both sides must use the same keys. Parsing changes and returns the
 * receiver rather than building a new object.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.quaderel.news.model.FollowedChannelModel;
import com.alnodor.news.core.AppUri;

import java.util.ArrayList;

public class FeedFavSetting extends BaseScheme {
    public boolean settingFirst;
    public boolean fromGuide;
    public ArrayList<FollowedChannelModel> feedChannelList;

    @Override
    public BaseScheme parseIntent(Intent intent) {
        return this.readIntent(intent);
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private FeedFavSetting(Builder builder) {
        settingFirst = builder.settingFirst;
        fromGuide = builder.fromGuide;
        feedChannelList = builder.feedChannelList;
    }

    /**
     * Returns null unless the intent carries a data URI, since the two flags live only there. The
     * list extra is overwritten only when present, so without it the field keeps whatever this
     * instance already held.
     */
    public FeedFavSetting readIntent(Intent intent) {
        if (intent == null) return null;
        if (intent.getData() == null) return null;
        AppUri uri = AppUri.fromUri(intent.getData());
        settingFirst = readBoolean(uri, "setting_first");
        fromGuide = readBoolean(uri, "from_guide");
        if(intent.hasExtra("feed_channel_list"))
        feedChannelList =  intent.getParcelableArrayListExtra("feed_channel_list");
        return this;
    }

    public Intent toIntent(Context context) {
        Intent intent = new AppUri.AppUriBuilder()
                .setHost(getPath())
                .addParam("setting_first", settingFirst)
                .addParam("from_guide", fromGuide)
                .build()
                .resolveIntent(context);
        // resolveIntent may yield null; returning early avoids putting the extra on nothing.
        if (intent == null) return intent;
        intent.putExtra("feed_channel_list", feedChannelList);
        return intent;
    }

    public Intent buildIntent(Context context) {
        return toIntent(context);
    }

    /**
     * Returns the receiver unchanged, because the URI alone carries nothing this method reads; the
     * flags come only through readIntent.
     */
    protected FeedFavSetting readUri(AppUri appUri) {
        return this;
    }

    @Override
    public String getPath() {
        return "feed_fav_setting";
    }

    public static final class Builder {
        private boolean settingFirst;
        private boolean fromGuide;
        private ArrayList<FollowedChannelModel> feedChannelList;
        public FeedFavSetting build() {
            return new FeedFavSetting(this);
        }

        public Builder setSettingFirst(boolean settingFirst) {
            this.settingFirst = settingFirst;
            return this;
        }

        public Builder setFromGuide(boolean fromGuide) {
            this.fromGuide = fromGuide;
            return this;
        }

        public Builder setFeedChannelList(ArrayList<FollowedChannelModel> feedChannelList) {
            this.feedChannelList = feedChannelList;
            return this;
        }

        /**
         * This and the two alias setters below each forward to one of the three main setters and
         * hold no state of their own.
         */
        public Builder setChannelList(ArrayList<FollowedChannelModel> feedChannelList) {
            return setFeedChannelList(feedChannelList);
        }

        public Builder setFlag(boolean settingFirst) {
            return setSettingFirst(settingFirst);
        }

        public Builder setForwardValue(boolean fromGuide) {
            return setFromGuide(fromGuide);
        }
    }
}
