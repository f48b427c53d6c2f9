/*
 * Logs steps of the team guide onboarding flow to Firebase Analytics, sending every step as the
 * same af_team_guide event told apart by its parameters. The page-specific methods fix the page
 * and step names and pass through logPageStep and logPageWithIds, which fill a missing id or name
 * with null. logGuideEvent then builds and sends the event.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class TeamGuideAnalytics {
    public static void logTeamGuideWelcomeShow(Context context) {
        logPageStep(context, "team_guide_welcome", "show");
    }

    public static void logTeamGuideWelcomeSkip(Context context) {
        logPageStep(context, "team_guide_welcome", "skip_click");
    }

    public static void logTeamGuideWelcomeStart(Context context) {
        logPageStep(context, "team_guide_welcome", "get_started_click");
    }

    public static void logFollowTeamsShow(Context context) {
        logPageStep(context, "follow_teams", "show");
    }

    public static void logFollowTeamsNext(Context context, String teamIds) {
        logPageWithIds(context, "follow_teams", teamIds, "next_click");
    }

    public static void logFavoriteTeamShow(Context context) {
        logPageStep(context, "favorite_team", "show");
    }

    public static void logFavoriteTeamNext(Context context, String teamId) {
        logPageWithIds(context, "favorite_team", teamId, "next_click");
    }

    public static void logFollowPlayersShow(Context context) {
        logPageStep(context, "follow_players", "show");
    }

    public static void logFollowPlayersDone(Context context, String playerIds) {
        logPageWithIds(context, "follow_players", playerIds, "done_click");
    }

    /**
     * The two dialog variants are the only callers that pass a name along with the id.
     */
    public static void logDialogFollowPlayerDone(Context context, String playerId, String playerName) {
        logGuideEvent(context, "dialog_follow_player", playerId, playerName, "done_click");
    }

    public static void logDialogFollowTeamDone(Context context, String teamId, String teamName) {
        logGuideEvent(context, "dialog_follow_team", teamId, teamName, "done_click");
    }

    public static void logPageStep(Context context, String page, String step) {
        logPageWithIds(context, page, null, step);
    }

    public static void logPageWithIds(Context context, String page, String id, String step) {
        logGuideEvent(context, page, id, null, step);
    }

    /**
     * Each call puts all four parameter keys; for page-only steps the ids and name keys are put
     * with null values.
     */
    public static void logGuideEvent(Context context, String page, String id, String name, String step) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        // Skips logging when no analytics instance is obtained.
        if (instance == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("af_team_guide_page", page);
        bundle.putString("af_team_guide_step", step);
        bundle.putString("af_team_guide_ids", id);
        bundle.putString("af_team_guide_name", name);
        // Every page shares this event name, so pages and steps are told apart only by the
        // af_team_guide_page and af_team_guide_step parameters.
        instance.logEvent("af_team_guide", bundle);
    }
}
