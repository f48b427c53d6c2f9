/*
 * Maps a ranking table screen between a link with an optional title and an intent that carries the
 * table itself as a parcelable extra. parseIntent and toIntent both demand the table, so a title
 * alone never opens the screen. The Builder fills both fields and hands them out through create.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;
import com.quaderel.news.model.gson.RankingGsonModel;

/**
 * One ranking table: af://stats_detail?title=.., the table as the extra "ranking".
 */
public class StatsDetailScheme extends BaseScheme {
    public String title;
    public RankingGsonModel ranking;

    @Override
    public String getPath() {
        return "stats_detail";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        StatsDetailScheme s = new StatsDetailScheme();
        // Only the title comes from the link; the table is added in parseIntent.
        s.title = readString(appUri, "title");
        return s;
    }

    @Override
    public BaseScheme parseIntent(Intent intent) {
        StatsDetailScheme s = (StatsDetailScheme) super.parseIntent(intent);
        if (s != null) s.ranking = intent.getParcelableExtra("ranking");
        // a link without the table can't be shown
        return s != null && s.ranking != null ? s : null;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null || ranking == null) return null;
        // The title is free text, so it is encoded, and the table goes in as an extra only when
        // the link resolved.
        Intent intent = uriBuilder().addEncodedParam("title", title, true).build().resolveIntent(context);
        if (intent != null) intent.putExtra("ranking", ranking);
        return intent;
    }

    public static final class Builder {
        private final StatsDetailScheme s = new StatsDetailScheme();

        public Builder setTitle(String title) {
            s.title = title;
            return this;
        }

        public Builder setRanking(RankingGsonModel ranking) {
            s.ranking = ranking;
            return this;
        }

        public StatsDetailScheme create() {
            return s;
        }
    }
}
