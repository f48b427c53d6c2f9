/*
 * Maps a team page between a link whose one path segment is the team id and an intent, with a
 * builder that accepts the id as text or as a number.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * A team page: af://team/<teamId>
 */
public class TeamSchemer extends BaseScheme {
    public String teamId;

    @Override
    public String getPath() {
        return "team";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String id = segment(appUri, 0);
        // A link without an id segment yields null.
        if (TextUtils.isEmpty(id)) return null;
        TeamSchemer s = new TeamSchemer();
        s.teamId = id;
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // The id is required; team id 5 gives team/5.
        if (context == null || TextUtils.isEmpty(teamId)) return null;
        return uriBuilder().addPathSegment(teamId).build().resolveIntent(context);
    }

    /**
     * Every setter returns the same builder, and build returns the same instance the setters fill.
     */
    public static class SchemeRouterBuilder<T extends TeamSchemer> {
        private final TeamSchemer s = new TeamSchemer();

        public SchemeRouterBuilder<T> setTeamId(String teamId) {
            s.teamId = teamId;
            return this;
        }

        /**
         * A numeric id becomes its decimal text, so 5L gives "5".
         */
        public SchemeRouterBuilder<T> setTeamId(long teamId) {
            return setTeamId(String.valueOf(teamId));
        }

        public SchemeRouterBuilder<T> teamId(String teamId) {
            return setTeamId(teamId);
        }

        public SchemeRouterBuilder<T> teamId(long teamId) {
            return setTeamId(String.valueOf(teamId));
        }

        public TeamSchemer build() {
            return s;
        }
    }

    /**
     * Lets callers write new TeamSchemer.Builder() without a type argument.
     */
    public static final class Builder extends SchemeRouterBuilder<TeamSchemer> {
    }
}
