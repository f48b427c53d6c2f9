/*
 * Stand-in for the app's sport-data, match, feed and article hosts: match lists and match pages, teams, players
 * and coaches, the feed catalogue and team guide, tweets and authors. Built from the seed's matches, teams,
 * persons, channels, tweets and authors, with the asker's follows and favourites applied.
 */
package com.quaderel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaderel.stubserver.StubServer.ApiError;
import com.quaderel.stubserver.StubServer.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers each path pattern with the shared Routes table in the constructor, and each handler
 * builds its JSON reply from Store's seed arrays, most wrapping it in the ok envelope from
 * Routes.ok. Replies depend on the asker, whom mRoutes.owner(r) identifies: follows, tweet
 * favourites, blocks and closed tweets are read from Store's per-owner marks and follow lists. The
 * favourite, block, uninterest, close, cheer and World Cup team routes write those marks or
 * counters, so later reads reflect them. League tables are computed from the seed's Played
 * matches, with 3 points for a win and 1 for a draw, ranked by points and then goal difference. A
 * missing match, team, person, tweet, author, user or competition raises ApiError with status 404.
 */
class SportRoutes {

    private final Store mStore;
    private final Routes mRoutes;

    SportRoutes(Routes routes, Store store) {
        mRoutes = routes;
        mStore = store;
        // match lists: a tab's list (MatchListEntity), the in-play poll (PlayingModel), a team's fixtures
        routes.on("/app/match/list", (r, m) -> "favor".equals(r.param("type")) ? favorMatches(r) : matchList(r.param("type"), null));
        routes.on("/app/match/pollingMatchList", (r, m) -> playing());
        routes.on("/data/team/schedule/(\\d+)", (r, m) -> matchList(null, m.group(1)));
        routes.on("/team/recommendMatch", (r, m) -> recommendMatches(r.param("channel_id")));
        // the news tab's match strip (NewsMatchListModel) and one match's live info
        routes.on("/data/index", (r, m) -> newsMatches(r));
        routes.on("/app/matchlive/getmatchinfo", (r, m) -> envelope("data", exposedMatch(r.param("match_id"))));
        // cheers sent from the live match card: cheer_count more for the match
        routes.on("/app/cheer/addcheercount", (r, m) -> {
            mStore.add("cheer:" + r.param("match_id"), "cheers", Integer.parseInt(r.param("cheer_count")));
            return envelope("data", exposedMatch(r.param("match_id")).get("cheer_info"));
        });
        // one match: MatchModel and MatchDetailModel (overview, preview, lineup, odds, text live: seed pages)
        routes.on("/data/sample/match/(\\d+)", (r, m) -> match(m.group(1)));
        routes.on("/data/v2/match/detail", (r, m) -> matchDetail(r.param("id")));
        // teams, players, coaches
        // a competition's data page (DataTemplateModel): its league table from the played matches (of a past season:
        // none, the seed's matches are all this season's)
        routes.on("/app/ranking/(\\d+)", (r, m) -> leagueTable(m.group(1), r.param("season") != null));
        // its schedule (DataTemplateModel schedule): the rounds of its teams' matches and the asked round's matches
        routes.on("/app/ranking/(\\d+)/schedule", (r, m) -> schedule(m.group(1), r.param("round")));
        routes.on("/data/detail/team/(\\d+)", (r, m) -> teamDetail(m.group(1)));
        routes.on("/soccer/biz/af/team/sample/(\\d+)", (r, m) -> teamSample(r, m.group(1)));
        routes.on("/soccer/biz/af/v1/team/member/(\\d+)", (r, m) -> teamMembers(m.group(1)));
        routes.on("/soccer/biz/af/team/statistic/(\\d+)", (r, m) -> teamStatistic(m.group(1)));
        routes.on("/soccer/biz/af/v1/person/sample/(\\w+)", (r, m) -> person(r, m.group(1)));
        routes.on("/soccer/biz/af/v1/person/detail/(\\w+)", (r, m) -> personDetail(r, m.group(1)));
        routes.on("/data/detail/person/(\\w+)", (r, m) -> personDetail(r, m.group(1)));
        // a player's statistics tab (PlayerDataModel): the seed person's _statistic
        routes.on("/soccer/biz/af/v1/person/statistic/(\\w+)", (r, m) -> personStatistic(m.group(1)));
        // the lineup editor's lists (TeamAndPlayerListModel): every player and every team
        routes.on("/soccer/biz/af/v1/lineup/hot", (r, m) -> lineupLists());
        // feed catalogue: menu tabs, a tab's channels, the team guide with what is followed
        routes.on("/catalog/menu", (r, m) -> envelope("data", Store.arr(store.seed, "catalog")));
        routes.on("/catalog/channels", (r, m) -> channels(r, r.param("id")));
        routes.on("/catalog/channelsFollowV2", (r, m) -> teamGuide(r, r.param("tid"), null));
        routes.on("/app/search/followPage", (r, m) -> teamGuide(r, null, r.param("q")));
        // the World Cup hub (CupFeedModel), its national teams and the asker's choice of one (SetCupTeamModel)
        routes.on("/worldcup/index", (r, m) -> cupIndex());
        routes.on("/worldcup/countrylist", (r, m) -> envelope("data", Store.arr(mStore.seed.getAsJsonObject("cup"), "countries")));
        routes.on("/worldcup/setmyteam", (r, m) -> setCupTeam(r, r.param("team_id")));
        // tweets and authors
        routes.on("/[Aa]pp/tweet/home", (r, m) -> tweets(r, null));
        routes.on("/app/author/tweets", (r, m) -> tweets(r, r.param("id")));
        routes.on("/app/tweet/info", (r, m) -> tweet(r, r.param("id")));
        routes.on("/app/tweet/(favorite|unfavorite)", (r, m) -> favoriteTweet(r, "favorite".equals(m.group(1))));
        routes.on("/app/tweet/close", (r, m) -> closeTweet(r));
        routes.on("/app/author/info", (r, m) -> author(r, r.param("id")));
        routes.on("/app/author/(block|unblock|uninterest)", (r, m) -> authorMark(r, m.group(1)));
        routes.on("/(team|player|coach)/uninterest/(\\w+)", (r, m) -> {
            store.mark(routes.owner(r), "uninterest:" + m.group(1) + ":" + m.group(2), true);
            return Routes.ok();
        });
        // search: articles, teams and players whose title / name holds q; suggestions
        routes.on("/app/search/normal", (r, m) -> search(r, r.param("q")));
        routes.on("/app/search/suggest", (r, m) -> suggest(r.param("q")));
        // users' public pages
        routes.on("/users/(\\d+)", (r, m) -> userPage(m.group(1)));
    }

    private static JsonObject envelope(String name, JsonElement value) {
        JsonObject o = Routes.ok();
        o.add(name, value);
        return o;
    }

    // ---- matches

    private JsonArray matches(String type, String teamId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "matches")) {
            JsonObject m = e.getAsJsonObject();
            boolean keep = teamId == null || teamId.equals(m.get("team_A_id").getAsString())
                    || teamId.equals(m.get("team_B_id").getAsString());
            if ("important".equals(type)) {
                keep &= m.has("_important") && m.get("_important").getAsBoolean();
            }
            if (keep) {
                out.add(sent(m));
            }
        }
        return out;
    }

    /** MatchListEntity: {list, prev, next}. */
    private JsonElement matchList(String type, String teamId) {
        JsonObject o = envelope("list", matches(type, teamId));
        o.addProperty("prev", "");
        o.addProperty("next", "");
        return o;
    }

    /** The favor tab: matches of the teams the asker follows. */
    private JsonElement favorMatches(Request r) {
        JsonArray list = new JsonArray();
        for (String teamId : mStore.followed(mRoutes.owner(r), "team")) {
            for (JsonElement e : matches(null, teamId)) {
                if (!list.contains(e)) {
                    list.add(e);
                }
            }
        }
        JsonObject o = envelope("list", list);
        o.addProperty("prev", "");
        o.addProperty("next", "");
        return o;
    }

    /** PlayingModel: {data: matches in play}. */
    private JsonElement playing() {
        JsonArray data = new JsonArray();
        for (JsonElement e : matches(null, null)) {
            if ("Playing".equals(e.getAsJsonObject().get("status").getAsString())) {
                data.add(e);
            }
        }
        return envelope("data", data);
    }

    /** FeedMatchModel: {data {match_list}}, a channel's team matches. */
    private JsonElement recommendMatches(String channelId) {
        JsonObject data = new JsonObject();
        data.add("match_list", matches(null, channelId));
        return envelope("data", data);
    }

    /**
     * NewsMatchListModel: the match list, and the seed's exposed_match as the live card that wins over it for an
     * asker who follows one of its teams.
     */
    private JsonElement newsMatches(Request r) {
        JsonObject data = new JsonObject();
        if (mStore.seed.has("exposed_match")) {
            JsonObject live = exposedMatch(mStore.seed.getAsJsonObject("exposed_match").get("match_id").getAsString());
            JsonObject match = live.getAsJsonObject("match_info");
            String owner = mRoutes.owner(r);
            if (mStore.isFollowing(owner, "team", match.get("team_A_id").getAsString())
                    || mStore.isFollowing(owner, "team", match.get("team_B_id").getAsString())) {
                data.add("exposed_match", live);
            }
        }
        data.add("match_list", matches(null, null));
        data.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return envelope("data", data);
    }

    /** ExposedMatchModel: one match as the news tab's live card shows it, with the seed's cheer_info and the cheers sent. */
    private JsonObject exposedMatch(String id) {
        JsonObject m = match(id);
        JsonObject seed = mStore.seed.has("exposed_match") ? mStore.seed.getAsJsonObject("exposed_match") : new JsonObject();
        JsonObject o = new JsonObject();
        o.add("title", seed.get("title"));
        o.addProperty("hometeam_id", m.get("team_A_id").getAsString());
        o.addProperty("is_team_A", 1);
        o.addProperty("is_over", "Played".equals(m.get("status").getAsString()) ? "1" : "0");
        o.add("match_info", m);
        if (seed.has("match_event") && id.equals(seed.get("match_id").getAsString())) {
            o.add("match_event", seed.get("match_event"));
        }
        if (seed.has("cheer_info") && id.equals(seed.get("match_id").getAsString())) {
            JsonObject cheer = seed.getAsJsonObject("cheer_info").deepCopy();
            Integer sent = mStore.vote("cheer:" + id, null).get("cheers");
            cheer.addProperty("popularity", cheer.get("popularity").getAsInt() + (sent == null ? 0 : sent));
            o.add("cheer_info", cheer);
        }
        return o;
    }

    private JsonObject match(String id) {
        JsonObject m = mStore.item("matches", "match_id", id);
        if (m == null) {
            throw new ApiError(404, 40402, "Match not found");
        }
        return sent(m);
    }

    /** A seed match as sent: its round also as "round", the field the match rows read. */
    private static JsonObject sent(JsonObject m) {
        JsonObject o = Routes.withoutSeedKeys(m);
        o.add("round", m.get("round_name"));
        return o;
    }

    /**
     * MatchDetailModel: the match as matchSample / sample, its live sources (seed _living), its quiz pages (lottery_url,
     * soc_url), tabs and chat room state.
     */
    private JsonElement matchDetail(String id) {
        JsonObject m = match(id);
        JsonObject o = new JsonObject();
        o.add("matchSample", m);
        o.add("sample", m);
        o.add("matchLiving", new JsonArray());
        o.add("living", Store.arr(mStore.item("matches", "match_id", id), "_living"));
        o.add("lottery_url", m.get("lottery_url"));
        o.add("soc_url", m.get("soc_url"));
        o.add("tabs", mStore.seed.get("match_tabs"));
        // the match's chat room (ChatRoomStateModel): open, with talk and history
        JsonObject room = new JsonObject();
        room.addProperty("chatroom_id", Integer.parseInt(id));
        room.addProperty("state", 1);
        room.addProperty("logs", true);
        room.addProperty("speech", true);
        o.add("room", room);
        return o;
    }

    // ---- teams and persons

    private JsonObject team(String id) {
        JsonObject t = mStore.item("teams", "id", id);
        if (t == null) {
            throw new ApiError(404, 40403, "Team not found");
        }
        return Routes.withoutSeedKeys(t);
    }

    private JsonArray persons(String teamId, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "persons")) {
            JsonObject p = e.getAsJsonObject();
            if (teamId.equals(p.get("team_id").getAsString()) && (type == null || type.equals(p.get("type").getAsString()))) {
                out.add(p);
            }
        }
        return out;
    }

    /** TeamDetailInfoModel: base_info, trophy_info, team_record (the squad). */
    private JsonElement teamDetail(String id) {
        JsonObject t = team(id);
        JsonObject squad = new JsonObject();
        squad.addProperty("title", "Squad");
        squad.addProperty("type", "player");
        squad.add("data", persons(id, null));
        JsonArray record = new JsonArray();
        record.add(squad);
        JsonObject o = new JsonObject();
        o.add("base_info", t);
        o.add("trophy_info", Store.arr(mStore.item("teams", "id", id), "_trophies"));
        o.add("team_record", record);
        return o;
    }

    /** A league's rows (team_id, team_name, team_logo, matches_*, goals_*, points, rank) over the seed's played matches, best first. */
    private java.util.List<JsonObject> tableRows(String leagueId, boolean pastSeason) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : Store.arr(mStore.seed, "teams")) {
            JsonObject t = e.getAsJsonObject();
            if (!leagueId.equals(t.get("league_id").getAsString())) {
                continue;
            }
            int played = 0, won = 0, drawn = 0, lost = 0, pro = 0, against = 0;
            for (JsonElement me : Store.arr(mStore.seed, "matches")) {
                JsonObject m = me.getAsJsonObject();
                boolean home = t.get("id").getAsString().equals(m.get("team_A_id").getAsString());
                boolean away = t.get("id").getAsString().equals(m.get("team_B_id").getAsString());
                if (pastSeason || !"Played".equals(m.get("status").getAsString()) || !(home || away)) {
                    continue;
                }
                int own = m.get(home ? "fs_A" : "fs_B").getAsInt();
                int other = m.get(home ? "fs_B" : "fs_A").getAsInt();
                played++;
                pro += own;
                against += other;
                if (own > other) won++; else if (own == other) drawn++; else lost++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("team_id", t.get("id").getAsString());
            row.addProperty("team_name", t.get("name").getAsString());
            row.addProperty("team_logo", t.get("logo").getAsString());
            row.addProperty("matches_total", String.valueOf(played));
            row.addProperty("matches_won", String.valueOf(won));
            row.addProperty("matches_draw", String.valueOf(drawn));
            row.addProperty("matches_lost", String.valueOf(lost));
            row.addProperty("goals_pro", String.valueOf(pro));
            row.addProperty("goals_against", String.valueOf(against));
            row.addProperty("points", String.valueOf(won * 3 + drawn));
            row.addProperty("_diff", pro - against);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new ApiError(404, 40404, "Competition not found");
        }
        rows.sort((a, b) -> a.get("points").getAsInt() != b.get("points").getAsInt()
                ? b.get("points").getAsInt() - a.get("points").getAsInt() : b.get("_diff").getAsInt() - a.get("_diff").getAsInt());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).remove("_diff");
            rows.get(i).addProperty("rank", String.valueOf(i + 1));
        }
        return rows;
    }

    /**
     * DataTemplateModel team_point_ranking: one regular round (ContentMatchModel) of the league's teams, ranked by
     * points then goal difference.
     */
    private JsonElement leagueTable(String leagueId, boolean pastSeason) {
        java.util.List<JsonObject> rows = tableRows(leagueId, pastSeason);
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            data.add(row);
        }
        JsonObject table = new JsonObject();
        table.addProperty("name", "");
        table.addProperty("top", "1");
        table.addProperty("end", "1");
        table.add("data", data);
        JsonObject round = new JsonObject();
        round.addProperty("template", "team_point_ranking_regular");
        round.addProperty("content", table.toString());
        JsonArray rounds = new JsonArray();
        rounds.add(round);
        JsonObject content = new JsonObject();
        content.add("rounds", rounds);
        JsonObject o = new JsonObject();
        o.addProperty("template", "team_point_ranking");
        o.addProperty("content", content.toString());
        return o;
    }

    /**
     * DataTemplateModel schedule (DataScheduleModel): rounds {name, url, current} by gameweek in the order the league's
     * matches come, and the matches of the asked round (the first when none is asked).
     */
    private JsonElement schedule(String leagueId, String round) {
        Map<String, JsonArray> byRound = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        for (JsonElement e : Store.arr(mStore.seed, "matches")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject home = mStore.item("teams", "id", m.get("team_A_id").getAsString());
            if (home != null && leagueId.equals(home.get("league_id").getAsString())) {
                String gameweek = m.get("gameweek").getAsString();
                byRound.computeIfAbsent(gameweek, k -> new JsonArray()).add(Routes.withoutSeedKeys(m));
                names.put(gameweek, m.get("round_name").getAsString());
            }
        }
        if (byRound.isEmpty()) {
            throw new ApiError(404, 40404, "Competition not found");
        }
        String current = round != null && byRound.containsKey(round) ? round : byRound.keySet().iterator().next();
        JsonArray rounds = new JsonArray();
        for (String gameweek : byRound.keySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("name", names.get(gameweek));
            r.addProperty("url", mStore.base + "/app/ranking/" + leagueId + "/schedule?round=" + gameweek);
            r.addProperty("current", gameweek.equals(current));
            rounds.add(r);
        }
        JsonObject content = new JsonObject();
        content.add("rounds", rounds);
        content.add("matches", byRound.get(current));
        JsonObject o = new JsonObject();
        o.addProperty("template", "schedule");
        o.addProperty("content", content.toString());
        return o;
    }

    /** TeamBaseInfoModel: the team's base info with the asker's follow state; also under "data" and "base_info". */
    private JsonElement teamSample(Request r, String id) {
        JsonObject t = team(id).deepCopy();
        t.addProperty("followed", mStore.isFollowing(mRoutes.owner(r), "team", id));
        JsonObject o = t.deepCopy();
        o.add("data", t);
        o.add("base_info", t);
        return o;
    }

    /**
     * TeamMemberEntity {data {list: sections}}: the coaches, then the players, each member with its page's scheme;
     * the players also at the root (the lineup editor's TeamAndPlayerListModel).
     */
    private JsonElement teamMembers(String id) {
        team(id);
        JsonArray list = new JsonArray();
        for (String type : new String[]{"coach", "player"}) {
            JsonArray members = new JsonArray();
            for (JsonElement e : persons(id, type)) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.remove("_statistic");
                p.addProperty("shirtnumber", p.get("shirt_number").getAsString());
                p.addProperty("nationality_name", p.get("nationality").getAsString());
                p.addProperty("scheme", "quaderel://" + type + "/" + p.get("id").getAsString());
                p.add("statistic_v1", new JsonArray());
                members.add(p);
            }
            JsonObject section = new JsonObject();
            section.addProperty("type", type);
            section.addProperty("title", "coach".equals(type) ? "Coach" : "Players");
            section.add("data", members);
            list.add(section);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject o = envelope("data", data);
        o.add("players", persons(id, "player"));
        return o;
    }

    /** TeamDataEntity: the team's league table (score_board) and its own line of it as statistics. */
    private JsonElement teamStatistic(String id) {
        JsonObject t = team(id);
        JsonArray teams = new JsonArray();
        JsonArray lines = new JsonArray();
        for (JsonObject row : tableRows(t.get("league_id").getAsString(), false)) {
            JsonObject team = row.deepCopy();
            team.add("club_name", team.remove("team_name"));
            teams.add(team);
            if (id.equals(row.get("team_id").getAsString())) {
                for (String key : new String[]{"matches_total", "matches_won", "matches_draw", "matches_lost", "goals_pro", "goals_against", "points"}) {
                    JsonObject line = new JsonObject();
                    line.addProperty("key", key.replace("matches_", "").replace('_', ' '));
                    line.add("value", row.get(key));
                    lines.add(line);
                }
            }
        }
        JsonObject board = new JsonObject();
        board.addProperty("name", "League table");
        board.add("teams", teams);
        JsonObject statistics = new JsonObject();
        statistics.addProperty("title", "Season");
        statistics.add("data", lines);
        JsonObject o = Routes.ok();
        o.add("score_board", board);
        o.add("statistics", statistics);
        o.add("person", new JsonArray());
        return o;
    }

    /**
     * CoachDetailInfoModel / PlayerDetailModel: the person as base_info, their team as team_info, trophies and moves
     * (none in the seed).
     */
    private JsonElement personDetail(Request r, String id) {
        JsonObject o = (JsonObject) person(r, id);
        o.add("base_info", o.get("data"));
        o.add("team_info", team(o.get("team_id").getAsString()));
        o.add("trophy_info", new JsonArray());
        o.add("transfer_info", new JsonArray());
        return o;
    }

    private JsonElement personStatistic(String id) {
        JsonObject p = mStore.item("persons", "id", id);
        if (p == null) {
            throw new ApiError(404, 40404, "Person not found");
        }
        if (p.has("_statistic")) {
            return p.get("_statistic");
        }
        JsonObject empty = new JsonObject();
        for (String tab : new String[]{"total", "league", "cup", "international"}) {
            empty.add(tab, new JsonArray());
        }
        return empty;
    }

    private JsonElement lineupLists() {
        JsonArray players = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "persons")) {
            if ("player".equals(e.getAsJsonObject().get("type").getAsString())) {
                players.add(e);
            }
        }
        JsonArray teams = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "teams")) {
            teams.add(Routes.withoutSeedKeys(e.getAsJsonObject()));
        }
        JsonObject o = envelope("players", players);
        o.add("teams", teams);
        return o;
    }

    /** A player or coach, with the asker's follow state; also under "data". */
    private JsonElement person(Request r, String id) {
        JsonObject p = mStore.item("persons", "id", id);
        if (p == null) {
            throw new ApiError(404, 40404, "Person not found");
        }
        JsonObject copy = p.deepCopy();
        copy.addProperty("followed", mStore.isFollowing(mRoutes.owner(r), p.get("type").getAsString(), id));
        JsonObject o = copy.deepCopy();
        o.add("data", copy);
        return o;
    }

    // ---- World Cup hub

    /** WorldCupModel: the seed's matches and articles, the cup's activities, standings and scorers. */
    private JsonElement cupIndex() {
        JsonObject cup = mStore.seed.getAsJsonObject("cup");
        JsonObject data = new JsonObject();
        JsonObject schedule = new JsonObject();
        schedule.add("data", matches(null, null));
        data.add("schedule", schedule);
        data.add("activity", Store.arr(cup, "activity"));
        JsonArray news = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "articles")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject n = new JsonObject();
            n.add("aid", a.get("id"));
            n.add("title", a.get("title"));
            n.add("litpic", a.get("thumb"));
            n.addProperty("comments_total", "0");
            n.addProperty("is_video", a.has("is_video") && a.get("is_video").getAsBoolean());
            n.add("scheme", a.get("url"));
            news.add(n);
        }
        data.add("news", news);
        // the templates' content travels as JSON text
        data.add("cup_stats", contentAsText(cup.getAsJsonObject("stats").deepCopy()));
        data.add("cup_ranking", contentAsText(cup.getAsJsonObject("ranking").deepCopy()));
        return envelope("data", data);
    }

    private static JsonElement contentAsText(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, contentAsText(a.get(i)));
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : o.keySet()) {
                JsonElement v = contentAsText(o.get(key));
                o.add(key, "content".equals(key) && !v.isJsonPrimitive() ? new com.google.gson.JsonPrimitive(v.toString()) : v);
            }
        }
        return e;
    }

    /** The asker's national team is the one chosen last. */
    private JsonElement setCupTeam(Request r, String teamId) {
        JsonObject team = null;
        for (JsonElement e : Store.arr(mStore.seed.getAsJsonObject("cup"), "countries")) {
            if (e.getAsJsonObject().get("team_id").getAsString().equals(teamId)) {
                team = e.getAsJsonObject();
            }
        }
        if (team == null) {
            throw new ApiError(404, 40403, "Team not found");
        }
        String owner = mRoutes.owner(r);
        for (String id : mStore.marks(owner, "cupteam:")) {
            mStore.mark(owner, "cupteam:" + id, false);
        }
        mStore.mark(owner, "cupteam:" + teamId, true);
        return envelope("data", team);
    }

    // ---- feed catalogue

    /** FeedDataModel: {data {group_type 0, channel_list}} of one catalogue tab, each with followed. */
    private JsonElement channels(Request r, String tabId) {
        String owner = mRoutes.owner(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "channels")) {
            JsonObject ch = e.getAsJsonObject();
            if (tabId == null || !ch.has("_tab") || tabId.equals(ch.get("_tab").getAsString())) {
                JsonObject c = Routes.withoutSeedKeys(ch);
                c.addProperty("followed", mStore.isFollowing(owner, ch.get("type").getAsString(), ch.get("channel_id").getAsString()));
                list.add(c);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("group_type", 0);
        data.add("channel_list", list);
        return envelope("data", data);
    }

    /**
     * TeamGuideModel: teams (or a team's players, with tid; or teams and players whose name holds q) to follow,
     * selected = already followed.
     */
    private JsonElement teamGuide(Request r, String teamId, String q) {
        String owner = mRoutes.owner(r);
        JsonArray items = new JsonArray();
        JsonArray source = new JsonArray();
        if (teamId != null) {
            source.addAll(persons(teamId, "player"));
        } else {
            source.addAll(Store.arr(mStore.seed, "teams"));
            if (q != null) {
                source.addAll(Store.arr(mStore.seed, "persons"));
            }
        }
        for (JsonElement e : source) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("id").getAsString();
            String kind = s.has("type") ? s.get("type").getAsString() : "team";
            if (q != null && !s.get("name").getAsString().toLowerCase().contains(q.toLowerCase())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("sd_id", id);
            item.addProperty("encode_sd_id", id);
            item.add("name", s.get("name"));
            item.add("avatar", s.get("logo"));
            item.addProperty("type", kind);
            item.addProperty("selected", mStore.isFollowing(owner, kind, id));
            items.add(item);
        }
        JsonObject group = new JsonObject();
        group.addProperty("title", teamId == null ? "Teams" : "Players");
        group.addProperty("type", teamId == null ? 0 : 1);
        group.add("items", items);
        JsonArray list = new JsonArray();
        list.add(group);
        JsonObject data = new JsonObject();
        data.addProperty("person_is_open", true);
        data.add("list", list);
        return envelope("data", data);
    }

    // ---- tweets and authors

    private JsonObject withAuthorState(JsonObject a, String owner) {
        JsonObject c = a.deepCopy();
        String id = a.get("id").getAsString();
        c.addProperty("follow_status", mStore.isFollowing(owner, "author", id) ? "following" : "follow");
        c.addProperty("block_status", mStore.hasMark(owner, "block:" + id) ? "blocked" : "block");
        return c;
    }

    private JsonObject tweetFor(JsonObject t, String owner) {
        JsonObject c = t.deepCopy();
        String id = t.get("id").getAsString();
        boolean fav = mStore.hasMark(owner, "tweetfav:" + id);
        c.addProperty("favorited", fav);
        c.addProperty("favorite_count", t.get("favorite_count").getAsInt() + (fav ? 1 : 0));
        c.addProperty("comment_count", mStore.comments("tweet:" + id).size());
        JsonObject author = mStore.item("authors", "id", t.get("author_id").getAsString());
        if (author != null) {
            c.add("author", withAuthorState(author, owner));
        }
        if (c.has("entities")) {
            mRoutes.withVotes(c.getAsJsonObject("entities"), "vote", "poll", owner);
        }
        return c;
    }

    /** OnePageListModel: {data {tweets, next}, tweets, next}, all tweets or one author's. */
    private JsonElement tweets(Request r, String authorId) {
        String owner = mRoutes.owner(r);
        JsonArray tweets = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "tweets")) {
            JsonObject t = e.getAsJsonObject();
            if (authorId == null || authorId.equals(t.get("author_id").getAsString())) {
                if (!mStore.hasMark(owner, "block:" + t.get("author_id").getAsString())
                        && !mStore.hasMark(owner, "close:" + t.get("id").getAsString())) {
                    tweets.add(tweetFor(t, owner));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("tweets", tweets);
        data.addProperty("next", "");
        JsonObject o = envelope("data", data);
        o.add("tweets", tweets);
        o.addProperty("next", "");
        return o;
    }

    private JsonElement tweet(Request r, String id) {
        JsonObject t = mStore.item("tweets", "id", id);
        if (t == null) {
            throw new ApiError(404, 40405, "Tweet not found");
        }
        return envelope("data", tweetFor(t, mRoutes.owner(r)));
    }

    private JsonElement favoriteTweet(Request r, boolean on) {
        String id = r.param("id");
        if (mStore.item("tweets", "id", id) == null) {
            throw new ApiError(404, 40405, "Tweet not found");
        }
        mStore.mark(mRoutes.owner(r), "tweetfav:" + id, on);
        return tweet(r, id);
    }

    /** A closed tweet leaves the asker's lists. */
    private JsonElement closeTweet(Request r) {
        mStore.mark(mRoutes.owner(r), "close:" + r.param("id"), true);
        return Routes.ok();
    }

    /** AuthorResponseModel: {errno, data: author with follow_status / block_status}. */
    private JsonElement author(Request r, String id) {
        JsonObject a = mStore.item("authors", "id", id);
        if (a == null) {
            throw new ApiError(404, 40406, "Author not found");
        }
        return envelope("data", withAuthorState(a, mRoutes.owner(r)));
    }

    private JsonElement authorMark(Request r, String action) {
        String id = r.param("id");
        String owner = mRoutes.owner(r);
        if ("uninterest".equals(action)) {
            mStore.mark(owner, "uninterest:author:" + id, true);
        } else {
            mStore.mark(owner, "block:" + id, "block".equals(action));
        }
        return Routes.ok();
    }

    private static boolean has(JsonObject o, String field, String q) {
        return q != null && !q.isEmpty() && o.has(field) && o.get(field).getAsString().toLowerCase().contains(q.toLowerCase());
    }

    /**
     * SearchResponseModel: {data {entity [teams_players, users, topics groups], results {type news: the
     * articles and tweets that hold q}}}. With type=teams_players / users / topics (a group's more_page),
     * the results are that group's whole list and there are no groups.
     */
    private JsonElement search(Request r, String q) {
        String owner = mRoutes.owner(r);
        String type = r.param("type");
        JsonArray people = new JsonArray();
        for (String list : new String[]{"teams", "persons"}) {
            for (JsonElement e : Store.arr(mStore.seed, list)) {
                JsonObject o = e.getAsJsonObject();
                if (has(o, "name", q)) {
                    // item type "0" is a player / coach row, any other a team row
                    JsonObject item = searchItem(o.get("id").getAsInt(), o.get("name").getAsString(), o.get("logo").getAsString(),
                            "af://" + ("teams".equals(list) ? "team" : o.get("type").getAsString()) + "/" + o.get("id").getAsString(),
                            "teams".equals(list) ? o.get("city").getAsString() : o.get("team_name").getAsString());
                    item.addProperty("type", "teams".equals(list) ? "1" : "0");
                    item.add("channel_id", o.get("channel_id"));
                    people.add(item);
                }
            }
        }
        JsonArray users = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (has(u, "nickname", q) || has(u, "username", q)) {
                users.add(searchItem(u.get("id").getAsInt(), u.get("nickname").getAsString(), u.get("avatar").getAsString(), "",
                        u.has("introduction") ? u.get("introduction").getAsString() : ""));
            }
        }
        JsonArray topics = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "columns")) {
            JsonObject c = e.getAsJsonObject();
            if (has(c, "title", q)) {
                topics.add(searchItem(c.get("id").getAsInt(), c.get("title").getAsString(), c.get("avatar").getAsString(),
                        "af://columns/" + c.get("id").getAsString(), c.get("description").getAsString()));
            }
        }
        JsonObject data = new JsonObject();
        JsonArray entity = new JsonArray();
        String more = mStore.base + "/app/search/normal?q=" + URLEncoder.encode(q == null ? "" : q, StandardCharsets.UTF_8) + "&type=";
        String[][] names = {{"teams_players", "Teams & players"}, {"users", "Users"}, {"topics", "Topics"}};
        JsonArray[] lists = {people, users, topics};
        for (int i = 0; i < names.length; i++) {
            if (names[i][0].equals(type)) {
                data.add("results", searchGroup(names[i][0], names[i][1], lists[i], "next_page", ""));
            } else if (type == null && lists[i].size() > 0) {
                entity.add(searchGroup(names[i][0], names[i][1], lists[i], "more_page", more + names[i][0]));
            }
        }
        if (type == null) {
            JsonArray news = new JsonArray();
            for (JsonElement e : Store.arr(mStore.seed, "articles")) {
                JsonObject a = e.getAsJsonObject();
                if (has(a, "title", q)) {
                    String id = a.get("id").getAsString();
                    String scheme = a.has("scheme") && !a.get("scheme").getAsString().isEmpty() ? a.get("scheme").getAsString() : "af://news/" + id;
                    JsonObject item = searchItem(a.get("id").getAsInt(), a.get("title").getAsString(), a.get("thumb").getAsString(), scheme, a.get("description").getAsString());
                    item.addProperty("title", a.get("title").getAsString());
                    item.add("thumb", a.get("thumb"));
                    item.add("timestamp", a.get("timestamp"));
                    item.addProperty("type", "article");
                    news.add(item);
                }
            }
            for (JsonElement e : Store.arr(mStore.seed, "tweets")) {
                JsonObject t = e.getAsJsonObject();
                if (has(t, "text", q)) {
                    JsonObject item = new JsonObject();
                    item.add("id", t.get("id"));
                    item.addProperty("type", "tweet");
                    item.add("timestamp", t.get("timestamp"));
                    item.add("disp_data", tweetFor(t, owner));
                    news.add(item);
                }
            }
            data.add("results", searchGroup("news", "News", news, "next_page", ""));
        }
        data.add("entity", entity);
        return envelope("data", data);
    }

    private static JsonObject searchItem(int id, String name, String logo, String scheme, String description) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("logo", logo);
        item.addProperty("scheme", scheme);
        item.addProperty("description", description);
        return item;
    }

    private static JsonObject searchGroup(String type, String title, JsonArray items, String pageField, String page) {
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("title", title);
        group.addProperty("total", items.size());
        group.addProperty("page_total", 1);
        group.addProperty(pageField, page);
        group.add("items", items);
        return group;
    }

    /** Suggestions: {data [{query, disp}]} from the titles and names that hold q. */
    private JsonElement suggest(String q) {
        JsonArray data = new JsonArray();
        for (String list : new String[]{"articles", "teams", "persons"}) {
            String field = "articles".equals(list) ? "title" : "name";
            for (JsonElement e : Store.arr(mStore.seed, list)) {
                if (has(e.getAsJsonObject(), field, q)) {
                    JsonObject s = new JsonObject();
                    s.add("query", e.getAsJsonObject().get(field));
                    s.add("disp", e.getAsJsonObject().get(field));
                    data.add(s);
                }
            }
        }
        return envelope("data", data);
    }

    /** A user's page (CommentSingleEntity): the public profile and the user's comments, one page. */
    private JsonElement userPage(String id) {
        JsonObject u = mStore.findUser("id", id);
        if (u == null) {
            throw new ApiError(404, 40407, "User not found");
        }
        JsonObject pub = u.deepCopy();
        pub.remove("password");
        pub.remove("open_id");
        pub.remove("email");
        JsonArray comments = new JsonArray();
        for (JsonObject c : mStore.commentsBy(id)) {
            comments.add(c);
        }
        JsonObject o = envelope("user", pub);
        o.add("data", comments);
        o.addProperty("current_page", "1");
        o.addProperty("last_page", "1");
        return o;
    }
}
