/*
 * Maps a match link to fields and back, with the match object carried alongside as an Intent
 * extra. parseUri reads the id from the first path segment and the tab, type and result key from
 * the query. parseIntent adds the extra to what the base parse returns, and toIntent builds the
 * link and then attaches the extra. Builder fills one instance, and its aliases forward to
 * setMatchId, setMatch or setType.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;
import com.alnodor.news.core.model.MatchModel;

/**
 * A match (or show) page: af://match/<matchId>?tab=..&type=..&result_key=..
 * tab is one of text, chat, preview, lineup, bet, odd. The match itself, when known, travels as
 * the extra "match_model"; result_key names the extra it is handed back under.
 */
public class MatchSchemer extends BaseScheme {
    // Tab names in page order
    private static final String[] TABS = {"text", "chat", "preview", "lineup", "bet", "odd"};

    public String matchId;
    public MatchModel matchModel;
    public String tab;
    public int type;
    public String resultKey;

    @Override
    public String getPath() {
        return "match";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        MatchSchemer s = new MatchSchemer();
        // An empty id is not rejected here, and toIntent also accepts a scheme that has only a
        // match model.
        s.matchId = segment(appUri, 0);
        s.tab = readString(appUri, "tab");
        s.type = readInt(appUri, "type", 0);
        s.resultKey = readString(appUri, "result_key");
        return s;
    }

    @Override
    public BaseScheme parseIntent(Intent intent) {
        // The extra is read only when it is present, so without it matchModel stays null.
        MatchSchemer s = (MatchSchemer) super.parseIntent(intent);
        if (s != null && intent.hasExtra("match_model")) {
            s.matchModel = intent.getParcelableExtra("match_model");
        }
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Either an id or a match model is enough. The result is null only without a context, or
        // when both the id and the model are missing.
        if (context == null || (TextUtils.isEmpty(matchId) && matchModel == null)) return null;
        Intent intent = uriBuilder()
                .addPathSegment(matchId)
                .addParam("tab", tab)
                .addParam("type", type)
                .addParam("result_key", resultKey)
                .build()
                .resolveIntent(context);
        // The model is attached after the link is resolved, and only when that gave an Intent.
        // parseIntent reads it back under the same key.
        if (intent != null && matchModel != null) intent.putExtra("match_model", matchModel);
        return intent;
    }

    public static final class Builder {
        private final MatchSchemer s = new MatchSchemer();

        /**
         * An empty id leaves the one set before.
         */
        public Builder setMatchId(String matchId) {
            // TextUtils.isEmpty also treats null as empty, so setMatchId(null) keeps the earlier
            // id as well.
            if (!TextUtils.isEmpty(matchId)) s.matchId = matchId;
            return this;
        }

        /**
         * A long id becomes decimal text, so it is never empty and always overwrites the stored
         * id.
         */
        public Builder setMatchId(long matchId) {
            return setMatchId(String.valueOf(matchId));
        }

        public Builder setId(String id) {
            return setMatchId(id);
        }

        public Builder setId(long id) {
            return setMatchId(String.valueOf(id));
        }

        public Builder setId(int id) {
            return setMatchId(String.valueOf(id));
        }

        public Builder setRelateId(long relateId) {
            return setMatchId(String.valueOf(relateId));
        }

        public Builder setMatch(MatchModel matchModel) {
            s.matchModel = matchModel;
            return this;
        }

        public Builder setMatchModel(MatchModel matchModel) {
            return setMatch(matchModel);
        }

        public Builder setMatchEntity(MatchModel matchModel) {
            return setMatch(matchModel);
        }

        public Builder setType(int type) {
            s.type = type;
            return this;
        }

        /**
         * The value is stored as type and sent as type.
         */
        public Builder setSource(int type) {
            return setType(type);
        }

        public Builder setTab(String tab) {
            s.tab = tab;
            return this;
        }

        /**
         * The tab by its place: text 0, chat 1, preview 2, lineup 3, bet 4, odd 5.
         */
        public Builder setTab(int index) {
            // Indexes outside the table are ignored. setTab(3) gives "lineup", while setTab(6) or
            // setTab(-1) leaves the tab as it was.
            if (index >= 0 && index < TABS.length) s.tab = TABS[index];
            return this;
        }

        /**
         * Stored as resultKey and sent as result_key.
         */
        public Builder setResultExtraName(String resultKey) {
            s.resultKey = resultKey;
            return this;
        }

        public MatchSchemer build() {
            return s;
        }
    }
}
