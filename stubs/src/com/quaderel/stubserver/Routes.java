/*
 * Stand-in for the app's servers' paths: one handler per path family (config, news lists, articles, comments,
 * users, follows, favourites, votes, ads). Read-only pages (match centre, teams, players, standings, menus) are
 * answered from the seed's "pages" table; fire-and-forget reports from its "ok" list.
 */
package com.quaderel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quaderel.stubserver.StubServer.ApiError;
import com.quaderel.stubserver.StubServer.Request;
import com.quaderel.stubserver.chat.ChatServer;
import com.ralvador.library.im.sdk.model.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Routes {

    interface Handler {
        Object handle(Request r, Matcher m);
    }

    private final Store mStore;
    private final List<Pattern> mPatterns = new ArrayList<>();
    private final List<Handler> mHandlers = new ArrayList<>();

    Routes(Store store) {
        mStore = store;
        // config
        on("/app/global/\\d+/android\\.json", (r, m) -> store.seed.get("global"));
        // the app's latest release (UpdateEntity; the seed's is this build's own version, 0): the app offers newer ones
        on("/app/upgrade/android\\.json", (r, m) -> store.seed.get("upgrade"));
        // news lists (home tabs, top news, home team, columns, channel feeds, offline archives)
        on("/app/news/(\\w+)", (r, m) -> newsPage(r, m.group(1)));
        // a closed module of the news list (home_team_id) stays closed for the device
        on("/app/user/dislike", (r, m) -> {
            mStore.mark(owner(null, device(r)), "dislike:" + r.param("home_team_id"), true);
            return ok();
        });
        on("/app/top/allnews", (r, m) -> newsList(r, "_tabs", "top"));
        on("/app/hometeam/allnews/?", (r, m) -> newsList(r, "_teams", r.param("home_team_id")));
        on("/old/columns/(\\w+)", (r, m) -> column(r, m.group(1)));
        on("/(?:\\w+/)?feeds/(\\w+)", (r, m) -> channelFeeds(r, m.group(1)));
        on("/team/feeds", (r, m) -> teamFeeds(r, r.param("channel_id")));
        // articles
        on("/(?:v2/article/body|articles/info)/(\\d+)", (r, m) -> article(r, m.group(1)));
        // the article page (the seed's url, or ID.html) and the "af" template package the app unzips
        on("/article/(\\d+)(?:\\.html)?", (r, m) -> articlePage(r, m.group(1)));
        on("/zip(?:/[\\w.]+){0,2}", (r, m) -> templateZip());
        on("/v2/articles/video_info/(\\d+)", (r, m) -> article(r, m.group(1)));
        on("/app/archives/next", (r, m) -> nextArticle(r, r.param("id")));
        on("/app/videos/init", (r, m) -> videos(r));
        on("/v2/offline/android/archives", (r, m) -> offlineList(r));
        on("/favourites/list/(news|video)", this::favouriteList);
        on("/favourites/(\\w+)/(\\d+)", this::favourite);
        on("/articles/report/reasons", (r, m) -> obj("data", Store.arr(store.seed, "report_reasons")));
        on("/articles/report/(\\d+)", (r, m) -> {
            store.mark(owner(r), "report:" + m.group(1) + "=" + trim(r.param("reason")), true);
            return ok();
        });
        // comments
        on("/afcomment/(\\w+?)s?/comments/(\\w+)", (r, m) -> comments(r, m.group(1), m.group(2)));
        on("/(\\w+?)s/comments/(\\w+)", (r, m) -> comments(r, m.group(1), m.group(2)));
        on("/afcomment/(\\w+?)s?/create_comment/(\\w+)", (r, m) -> createComment(r, m.group(1), m.group(2)));
        on("/comments/(up|down|report)/(\\d+)", this::commentAction);
        // comment chats (af://comment_chat/ID) on the chat socket: the comments posted in them
        ChatServer.setThreads(new ChatServer.Threads() {
            @Override
            public DataModel.ChatModel info(int cid) {
                return chatInfo(cid);
            }

            @Override
            public List<String> messages(int cid) {
                List<String> out = new ArrayList<>();
                for (JsonObject c : store.allComments()) {
                    if (chatOf(c).equals(String.valueOf(cid)) && !c.get("id").getAsString().equals(String.valueOf(cid))) {
                        out.add(c.toString());
                    }
                }
                return out;
            }

            @Override
            public void state(int cid, String sid, DataModel data) {
                String owner = owner(store.userOfDevice(sid), sid);
                data.fol = store.isFollowing(owner, "chat", String.valueOf(cid));
                data.mute = store.hasMark(owner, "mute:" + cid);
                data.typing = new ArrayList<>();
                for (String typer : store.markedBy("typing:" + cid)) {
                    JsonObject user = typer.equals(owner) ? null : store.findUser("id", typer.substring(1));
                    if (user != null) {
                        data.typing.add(user.get("username").getAsString());
                    }
                }
            }

            @Override
            public List<Integer> followed(String sid) {
                List<Integer> out = new ArrayList<>();
                for (String chat : store.followed(owner(store.userOfDevice(sid), sid), "chat")) {
                    out.add(Integer.parseInt(chat));
                }
                return out;
            }
        });
        // a comment chat's typing and mute (cid, typing / mute 1 or 0), told by the chat's polls
        on("/afcomment/app/chat/(typing|mute)", (r, m) -> {
            store.mark(owner(r), m.group(1) + ":" + r.param("cid"), "1".equals(r.param(m.group(1))));
            return ok();
        });
        on("/users/timeline/(\\d+)", this::timeline);
        // pictures of comments: upload (multipart p0, p1 ...) answers AttachmentEntity list; served back after
        on("/v2/up_image", this::upload);
        on("/images/([\\w.]+)", (r, m) -> {
            Object[] image = store.image(m.group(1));
            if (image == null) {
                throw new ApiError(404, 40408, "No such image");
            }
            return image;
        });
        // users and sign-in
        on("/v2/user/(register|login|social_login|is_login)", this::user);
        on("/v2/invite/bind", this::bindInviteCode);
        // live quiz (kwas): join a race, answer its questions, leave it; the questions come over the chat server
        on("/app/kwas/join", this::joinRace);
        on("/app/kwas/answer", this::answerRace);
        on("/app/kwas/leave", (r, m) -> {
            mStore.mark("u" + r.param("uid"), "race:" + r.param("cid"), false);
            return ok();
        });
        on("/v2/feedback/list", this::feedbackList);
        on("/v2/feedback/send", this::feedbackSend);
        on("/v2/user/update", this::updateUser);
        on("/v2/user/bind_social", this::bindSocial);
        on("/afcommon/app/record/logoutApp", (r, m) -> {
            mStore.bindDevice(device(r), null);
            return ok();
        });
        // follows: teams, players, coaches, authors, channels
        on("/(team|player|coach)/(follow|unfollow)/(\\w+)", (r, m) -> follow(r, m.group(1), m.group(3), "follow".equals(m.group(2))));
        on("/(team|player|coach)/followed/(\\w+)", this::followed);
        on("/app/author/(follow|unfollow)", (r, m) -> follow(r, "author", id(r), "follow".equals(m.group(1))));
        on("/device/followedTeam", (r, m) -> followedChannels(r, "team"));
        on("/device/followedChannels", (r, m) -> followedChannels(r, null));
        on("/device/hfteam", this::followChannels);
        // votes and ratings
        on("/(poll|rate)/commit", this::vote);
        on("/v2/vote/(?:result/)?match/(\\w+)", this::matchVote);
        new SportRoutes(this, store);
        // ads (AdsUrls under /ads/): the ad request (AdsResponseModel), reports of impressions and clicks
        on("/ads/track.*", (r, m) -> adReport(r));
        on("/ads/ads/v2", this::ads);
    }

    void on(String regex, Handler h) {
        mPatterns.add(Pattern.compile(regex));
        mHandlers.add(h);
    }

    /** The answer: JSON, or a String for the seed's HTML pages (terms, privacy policy ...). */
    Object dispatch(Request r) {
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        for (int i = 0; i < mPatterns.size(); i++) {
            Matcher m = mPatterns.get(i).matcher(path);
            if (m.matches()) {
                return mHandlers.get(i).handle(r, m);
            }
        }
        JsonElement page = page(path, r);
        if (page != null) {
            return page;
        }
        JsonObject html = mStore.seed.getAsJsonObject("html");
        if (html != null && html.has(path)) {
            return html.get(path).getAsString();
        }
        for (JsonElement ok : Store.arr(mStore.seed, "ok")) {
            if (path.startsWith(ok.getAsString())) {
                return ok();
            }
        }
        throw new ApiError(404, 404, "no such path: " + path);
    }

    // ---- who is asking

    /**
     * The signed-in user: the access token (Authorization: Bearer, an access_token header, parameter or cookie
     * pair), else the user last signed in on this device.
     */
    JsonObject currentUser(Request r) {
        String token = r.param("access_token");
        if (token == null) {
            token = r.header("access_token");
        }
        String auth = r.header("Authorization");
        if (token == null && auth != null) {
            token = auth.startsWith("Bearer ") ? auth.substring(7) : auth;
        }
        String cookie = r.header("Cookie");
        if (token == null && cookie != null) {
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("access_token=")) {
                    token = p.substring("access_token=".length());
                }
            }
        }
        JsonObject user = mStore.userOfToken(token);
        return user != null ? user : mStore.userOfDevice(device(r));
    }

    /** The device: the app's Cookie header (the device id), else a device_id / uuid parameter or header. */
    static String device(Request r) {
        String cookie = r.header("Cookie");
        if (cookie != null && !cookie.isEmpty() && !cookie.contains("access_token=")) {
            return cookie;
        }
        for (String name : new String[]{"device_id", "uuid", "udid", "X-Device-Id"}) {
            String v = r.param(name) != null ? r.param(name) : r.header(name);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /** Owner of follows and marks: the signed-in user, else the device, else one anonymous device. */
    String owner(Request r) {
        return owner(currentUser(r), device(r));
    }

    private static String owner(JsonObject user, String device) {
        if (user != null) {
            return "u" + user.get("id").getAsString();
        }
        return device != null ? "d" + device : "anon";
    }

    private JsonObject requireUser(Request r) {
        JsonObject user = currentUser(r);
        if (user == null) {
            throw new ApiError(401, 40001, "Please sign in first");
        }
        return user;
    }

    // ---- config, pages and plain answers

    /** A success: the hosts' codes (code, errCode, errno) at 0, empty messages. */
    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("errCode", 0);
        o.addProperty("errno", 0);
        o.addProperty("message", "");
        o.addProperty("errmsg", "");
        return o;
    }

    /**
     * Seed "pages": the key is a path, or a path with "{id}" whose value maps ids (from the path, or the id /
     * match_id / channel_id / team_id parameter) to answers, "*" for any other id.
     */
    private JsonElement page(String path, Request r) {
        JsonObject pages = mStore.seed.getAsJsonObject("pages");
        if (pages == null) {
            return null;
        }
        if (pages.has(path)) {
            return pages.get(path);
        }
        for (Map.Entry<String, JsonElement> e : pages.entrySet()) {
            String key = e.getKey();
            int at = key.indexOf("{id}");
            if (at < 0 || !path.startsWith(key.substring(0, at))) {
                continue;
            }
            String rest = path.substring(at);
            String id = rest.isEmpty() ? firstParam(r, "id", "match_id", "channel_id", "team_id", "q") : rest.split("/")[0];
            if (!rest.isEmpty() && !key.substring(at + 4).equals(rest.substring(rest.split("/")[0].length()))) {
                continue;
            }
            JsonObject byId = e.getValue().getAsJsonObject();
            if (id != null && byId.has(id)) {
                return byId.get(id);
            }
            return byId.get("*");
        }
        return null;
    }

    private static String firstParam(Request r, String... names) {
        for (String n : names) {
            if (r.param(n) != null) {
                return r.param(n);
            }
        }
        return null;
    }

    private static String id(Request r) {
        return firstParam(r, "id", "author_id", "uid");
    }

    // ---- news lists and articles

    /** A NewsListGsonModel page: the seed articles whose list "field" holds key (all for a null key). */
    private JsonElement newsList(Request r, String field, String key) {
        JsonArray articles = new JsonArray();
        String owner = owner(r);
        for (JsonElement e : Store.arr(mStore.seed, "articles")) {
            JsonObject a = e.getAsJsonObject();
            if (key == null || contains(Store.arr(a, field), key)) {
                articles.add(summary(a, owner));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", key != null && key.matches("\\d+") ? Long.parseLong(key) : 0);
        o.addProperty("total", articles.size());
        o.addProperty("prev", "");
        o.addProperty("next", "");
        o.add("articles", articles);
        o.add("recommend", new JsonArray());
        return o;
    }

    /**
     * A news tab's page (page=N from 1, of the seed's news_page_size) with the next page's link; the first page also
     * carries the tab's seed news_modules, each with its articles, but for the ones the device closed and the
     * discussions card (type 1) where the asker has no comment chats.
     */
    private JsonElement newsPage(Request r, String tab) {
        JsonObject o = newsList(r, "_tabs", tab).getAsJsonObject();
        JsonArray all = o.getAsJsonArray("articles");
        int size = mStore.seed.get("news_page_size").getAsInt();
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        JsonArray articles = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            articles.add(all.get(i));
        }
        o.add("articles", articles);
        o.addProperty("next", all.size() > page * size ? mStore.base + "/app/news/" + tab + "?page=" + (page + 1) : "");
        JsonArray modules = new JsonArray();
        String owner = owner(r);
        for (JsonElement e : Store.arr(mStore.seed, "news_modules")) {
            JsonObject module = e.getAsJsonObject();
            if (page > 1 || !contains(Store.arr(module, "_tabs"), tab)
                    || mStore.hasMark(owner(null, device(r)), "dislike:" + module.get("home_team_id").getAsString())
                    || module.has("type") && module.get("type").getAsInt() == 1 && mStore.followed(owner, "chat").isEmpty()) {
                continue;
            }
            JsonObject out = withoutSeedKeys(module);
            JsonArray moduleArticles = new JsonArray();
            for (JsonElement id : Store.arr(module, "_articles")) {
                moduleArticles.add(summary(mStore.item("articles", "id", id.getAsString()), owner));
            }
            out.add("articles", moduleArticles);
            modules.add(out);
        }
        o.add("modules_articles", modules);
        return o;
    }

    /** /team|player|coach/feeds/ID: the channel's stories as FeedDatasGsonModel, {data [{id, type, title, url, channels}], next}. */
    private JsonElement channelFeeds(Request r, String channelId) {
        JsonArray data = new JsonArray();
        for (JsonElement e : newsList(r, "_channels", channelId).getAsJsonObject().getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", a.get("id"));
            item.addProperty("type", "news");
            item.add("title", a.get("title"));
            item.add("url", a.get("url"));
            JsonObject channel = new JsonObject();
            channel.addProperty("id", channelId);
            JsonArray channels = new JsonArray();
            channels.add(channel);
            item.add("channels", channels);
            data.add(item);
        }
        JsonObject o = ok();
        o.add("data", data);
        o.addProperty("next", "");
        return o;
    }

    /** /team/feeds: a followed channel's stories as FeedsModel, {data {data, next, refresh, updates}}. */
    private JsonElement teamFeeds(Request r, String channelId) {
        JsonObject page = new JsonObject();
        page.add("data", newsList(r, "_channels", channelId).getAsJsonObject().get("articles"));
        page.addProperty("next", "");
        page.addProperty("refresh", "");
        page.addProperty("updates", 0);
        JsonObject o = ok();
        o.add("data", page);
        return o;
    }

    /**
     * /old/columns/ID: a column as ColumnListEntity reads it (title, description, avatar, banner, pages) with
     * its articles as NewsEntity rows (aid, title, description, litpic, url, scheme, comments_total).
     */
    private JsonElement column(Request r, String id) {
        JsonObject c = mStore.item("columns", "id", id);
        if (c == null) {
            throw new ApiError(404, 40400, "Column not found");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "articles")) {
            JsonObject a = e.getAsJsonObject();
            if (contains(Store.arr(a, "_columns"), id)) {
                String aid = a.get("id").getAsString();
                JsonObject n = new JsonObject();
                n.addProperty("aid", aid);
                n.add("title", a.get("title"));
                n.add("description", a.get("description"));
                n.add("litpic", a.get("thumb"));
                n.add("url", a.get("url"));
                n.add("scheme", a.get("scheme"));
                n.addProperty("comments_total", mStore.comments("article:" + aid).size());
                data.add(n);
            }
        }
        JsonObject o = withoutSeedKeys(c);
        o.addProperty("current_page", 1);
        o.addProperty("last_page", 1);
        o.add("data", data);
        return o;
    }

    private static boolean contains(JsonArray list, String key) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** An article as lists show it: no body, with its live comment count, the asker's favourite and votes. */
    JsonObject summary(JsonObject a, String owner) {
        JsonObject s = withoutSeedKeys(a);
        s.remove("body");
        String id = a.get("id").getAsString();
        int total = mStore.comments("article:" + id).size();
        s.addProperty("comments_total", total);
        s.addProperty("comment_count", total);
        s.addProperty("favorited", mStore.hasMark(owner, "fav:" + id));
        withVotes(s, "vote_info", "poll", owner);
        withVotes(s, "score_info", "rate", owner);
        withShare(s, a);
        for (JsonElement related : Store.arr(s, "related_data_feed")) {
            withShare(related.getAsJsonObject(), mStore.item("articles", "id", related.getAsJsonObject().get("id").getAsString()));
        }
        return s;
    }

    /** The item's share link and text (share, share_title) as lists carry them: the seed article's share_url and title. */
    private static void withShare(JsonObject item, JsonObject article) {
        if (article != null) {
            item.add("share", article.get("share_url"));
            item.add("share_title", article.get("title"));
        }
    }

    /** A copy without the seed's own keys ("_tabs", "_channels" ...: what lists an item, not app fields). */
    static JsonObject withoutSeedKeys(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                c.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return c;
    }

    /**
     * A poll (vote_info) or rating (score_info) card with the votes cast so far: each option's count, is_select
     * ("true") for the asker's choice, status "1" once the asker has voted ("0" before), the number of voters;
     * a rating's option also its count_list (five stars down to one) and score (the mean on a 0-10 scale).
     */
    void withVotes(JsonObject item, String field, String kind, String owner) {
        if (!item.has(field) || !item.get(field).isJsonObject()) {
            return;
        }
        JsonObject vote = item.getAsJsonObject(field);
        String poll = kind + ":" + vote.get("id").getAsString();
        Map<String, Integer> counts = mStore.vote(poll, null);
        for (JsonElement e : Store.arr(vote, "option_info")) {
            JsonObject option = e.getAsJsonObject();
            String optionId = option.get("id").getAsString();
            int cast = 0;
            for (Map.Entry<String, Integer> c : counts.entrySet()) {
                if (c.getKey().equals(optionId) || c.getKey().startsWith(optionId + "=")) {
                    cast += c.getValue();
                }
            }
            option.addProperty("count", option.get("count").getAsLong() + cast);
            option.addProperty("is_select", mStore.hasMark(owner, "voted:" + poll + ":" + optionId) ? "true" : "false");
            if (option.has("count_list")) {
                JsonArray stars = option.getAsJsonArray("count_list");
                for (Map.Entry<String, Integer> c : counts.entrySet()) {
                    if (c.getKey().startsWith(optionId + "=")) {
                        int index = 5 - Integer.parseInt(c.getKey().substring(optionId.length() + 1));
                        stars.set(index, new JsonPrimitive(stars.get(index).getAsInt() + c.getValue()));
                    }
                }
                int total = 0;
                int sum = 0;
                for (int i = 0; i < stars.size(); i++) {
                    total += stars.get(i).getAsInt();
                    sum += stars.get(i).getAsInt() * (5 - i);
                }
                option.addProperty("score", total == 0 ? 0f : Math.round(sum * 20f / total) / 10f);
            }
        }
        vote.addProperty("status", mStore.hasMark(owner, "vote:" + poll) ? "1" : "0");
        if (vote.has("participation_info")) {
            JsonObject p = vote.getAsJsonObject("participation_info");
            p.addProperty("count", p.get("count").getAsInt() + mStore.voters(poll).size());
        }
    }

    private JsonElement article(Request r, String id) {
        JsonObject a = mStore.item("articles", "id", id);
        if (a == null) {
            throw new ApiError(404, 40400, "Article not found");
        }
        JsonObject out = summary(a, owner(r));
        out.add("body", a.get("body"));
        out.addProperty("collected", mStore.hasMark(owner(r), "fav:" + id));
        return out;
    }

    /** The vertical video stream (VideoStreamListModel): the seed's articles that carry real_video_info. */
    private JsonElement videos(Request r) {
        JsonArray videos = new JsonArray();
        for (JsonElement e : Store.arr(mStore.seed, "articles")) {
            if (e.getAsJsonObject().has("real_video_info")) {
                videos.add(summary(e.getAsJsonObject(), owner(r)));
            }
        }
        JsonObject o = new JsonObject();
        o.add("videos", videos);
        return o;
    }

    /** The article after id in the seed (NewsGsonModel), or an empty answer after the last. */
    private JsonElement nextArticle(Request r, String id) {
        JsonArray all = Store.arr(mStore.seed, "articles");
        for (int i = 0; i < all.size() - 1; i++) {
            if (all.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                return summary(all.get(i + 1).getAsJsonObject(), owner(r));
            }
        }
        return new JsonObject();
    }

    /** The signed-in user's favourites of one kind (news or video), as lists show them: {data: [...]}. */
    private JsonElement favouriteList(Request r, Matcher m) {
        String owner = "u" + requireUser(r).get("id").getAsString();
        JsonArray out = new JsonArray();
        for (String id : mStore.marks(owner, "fav:")) {
            JsonObject article = mStore.item("articles", "id", id);
            if (article != null && m.group(1).equals(article.get("type").getAsString())) {
                out.add(summary(article, owner));
            }
        }
        JsonObject o = ok();
        o.add("data", out);
        return o;
    }

    /** /favourites/create|destroy/ID: FavouriteEntity; favouriting twice answers 41201 (already collected). */
    private JsonElement favourite(Request r, Matcher m) {
        String owner = "u" + requireUser(r).get("id").getAsString();
        String id = m.group(2);
        boolean create = "create".equals(m.group(1));
        boolean changed = mStore.mark(owner, "fav:" + id, create);
        if (create && !changed) {
            throw new ApiError(400, 41201, "Already in favourites");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty(create ? "create" : "destroy", String.valueOf(changed));
        return o;
    }

    /** The offline archives: every article as lists show it, with its body as the article page is given it. */
    private JsonElement offlineList(Request r) {
        JsonObject list = newsList(r, "_tabs", null).getAsJsonObject();
        for (JsonElement e : list.getAsJsonArray("articles")) {
            e.getAsJsonObject().add("body", article(r, e.getAsJsonObject().get("id").getAsString()));
        }
        return list;
    }

    /** The folder of the "af" template package: version.json and its page (beside the seed, else stubs/server/template). */
    private static File templateDir() {
        File dir = new File(StubServer.seedFile().getParentFile(), "template");
        return dir.isDirectory() ? dir : new File("stubs/server/template");
    }

    /** The article's page: the template's page, which shows the article (the body answer) itself. */
    private String articlePage(Request r, String id) {
        String content = article(r, id).toString().replace("</", "<\\/");
        try {
            String page = new String(Files.readAllBytes(new File(templateDir(), "af.html").toPath()), StandardCharsets.UTF_8);
            return page.replace("</body>", "<script>show(" + content + ", {_font: font()});</script>\n</body>");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The template package (/zip/, or /zip/NEW/OLD for an update): the template folder's files, zipped. */
    private static Object[] templateZip() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : templateDir().listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Object[]{"application/zip", bytes.toByteArray()};
    }

    // ---- comments

    /** CommentListEntity: the thread's comments (newest first, or by up count for sort=up), recommends, article. */
    private JsonElement comments(Request r, String type, String id) {
        String owner = owner(r);
        List<JsonObject> list = mStore.comments(type + ":" + id);
        // a comment's id instead of an article's: its replies, under the comment as parent
        JsonObject parent = list.isEmpty() && mStore.item("articles", "id", id) == null ? mStore.findComment(id) : null;
        if (parent != null) {
            list = mStore.replies(id);
        }
        if ("up".equals(r.param("sort"))) {
            list.sort((a, b) -> Integer.parseInt(b.get("up").getAsString()) - Integer.parseInt(a.get("up").getAsString()));
        }
        JsonArray comments = new JsonArray();
        JsonArray recommends = new JsonArray();
        for (JsonObject c : list) {
            JsonObject copy = c.deepCopy();
            copy.addProperty("has_up", mStore.hasMark(owner, "up:" + c.get("id").getAsString()));
            copy.addProperty("has_down", mStore.hasMark(owner, "down:" + c.get("id").getAsString()));
            // how many answer it, for the list's link to its replies
            int replies = mStore.replies(c.get("id").getAsString()).size();
            if (replies > 0) {
                JsonObject sub = new JsonObject();
                sub.addProperty("total", replies);
                copy.add("sub_comments", sub);
            }
            comments.add(copy);
            if (c.has("recommend") && c.get("recommend").getAsBoolean()) {
                recommends.add(copy);
            }
        }
        JsonObject o = new JsonObject();
        JsonObject article = mStore.item("articles", "id", id);
        o.addProperty("title", article == null ? "" : article.get("title").getAsString());
        if (article != null) {
            JsonObject small = new JsonObject();
            small.add("id", article.get("id"));
            small.add("title", article.get("title"));
            small.add("thumb", article.get("thumb"));
            o.add("article", small);
        }
        o.addProperty("sort", r.param("sort") == null ? "down" : r.param("sort"));
        o.addProperty("prev", "");
        o.addProperty("next", "");
        o.addProperty("total", comments.size());
        o.add("comments", comments);
        o.add("recommends", recommends);
        if (parent != null) {
            o.add("parent", parent);
        }
        return o;
    }

    /** Posts a comment as the signed-in user; an empty comment is refused. Answers the new CommentEntity. */
    private JsonElement createComment(Request r, String type, String id) {
        JsonObject user = requireUser(r);
        String content = r.param("content") == null ? "" : r.param("content").trim();
        JsonArray attachments = new JsonArray();
        for (String imageId : trim(r.param("image_id")).split(",")) {
            String name = mStore.imageName(imageId.trim());
            if (name != null) {
                String url = mStore.base + "/images/" + name;
                JsonObject a = new JsonObject();
                a.addProperty("image_id", imageId.trim());
                a.addProperty("url", url);
                a.addProperty("thumb", url);
                a.addProperty("large", url);
                a.addProperty("mime", (String) mStore.image(name)[0]);
                attachments.add(a);
            }
        }
        if (content.isEmpty() && attachments.size() == 0) {
            throw new ApiError(400, 40002, "The comment is empty");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", mStore.nextId());
        c.addProperty("content", content);
        c.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.addProperty("up", "0");
        c.addProperty("down", "0");
        if (attachments.size() > 0) {
            c.add("attachments", attachments);
            c.addProperty("attachments_total", attachments.size());
        }
        JsonObject author = new JsonObject();
        for (String k : new String[]{"id", "username", "nickname", "avatar"}) {
            if (user.has(k)) {
                author.add(k, user.get(k));
            }
        }
        c.add("user", author);
        String quote = r.param("quote_id");
        if (quote != null && !quote.isEmpty() && mStore.findComment(quote) != null) {
            c.add("quote", mStore.findComment(quote).deepCopy());
            c.addProperty("chat_id", chatOf(mStore.findComment(quote)));
        }
        mStore.addComment(type + ":" + id, c);
        if (c.has("chat_id")) {
            // who posts in a chat follows it
            mStore.setFollow(owner(r), "chat", c.get("chat_id").getAsString(), true);
            ChatServer.postComment(c.get("chat_id").getAsInt(), c.get("id").getAsLong(), c.toString());
        }
        return c;
    }

    /** The chat (af://comment_chat/ID) a comment is in: the one it was posted in, else the comment it quotes, else its own. */
    private static String chatOf(JsonObject c) {
        if (c.has("chat_id")) {
            return c.get("chat_id").getAsString();
        }
        return c.has("quote") ? c.getAsJsonObject("quote").get("id").getAsString() : c.get("id").getAsString();
    }

    /** A comment's chat: the comment as its title, under the article (or post) of its thread. */
    private DataModel.ChatModel chatInfo(int cid) {
        for (JsonObject c : mStore.allComments()) {
            if (c.get("id").getAsString().equals(String.valueOf(cid))) {
                String[] thread = c.get("thread").getAsString().split(":");
                DataModel.ChatModel chat = new DataModel.ChatModel();
                chat.chat_id = cid;
                chat.title = c.get("content").getAsString();
                chat.art_type = thread[0];
                chat.art_id = thread[1];
                JsonObject article = mStore.item("articles", "id", thread[1]);
                chat.art_title = article == null ? "" : article.get("title").getAsString();
                return chat;
            }
        }
        return null;
    }

    /** /comments/up|down|report/ID: counts once per asker; answers CommentReturnEntity (id, up, down). */
    private JsonElement commentAction(Request r, Matcher m) {
        String action = m.group(1);
        JsonObject c = mStore.findComment(m.group(2));
        if (c == null) {
            throw new ApiError(404, 40401, "Comment not found");
        }
        if (!"report".equals(action) && mStore.mark(owner(r), action + ":" + m.group(2), true)) {
            synchronized (mStore) {
                c.addProperty(action, String.valueOf(Integer.parseInt(c.get(action).getAsString()) + 1));
            }
        }
        JsonObject o = ok();
        o.addProperty("id", c.get("id").getAsString());
        o.add("up", c.get("up"));
        o.add("down", c.get("down"));
        return o;
    }

    /** Keeps each uploaded picture and answers [{image_id, url, thumb, large, mime}] in part order (p0, p1 ...). */
    private JsonElement upload(Request r, Matcher m) {
        JsonArray out = new JsonArray();
        List<String> names = new ArrayList<>(r.files.keySet());
        names.sort((a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
        for (String name : names) {
            Object[] file = r.files.get(name);
            String fileName = (String) file[0];
            String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
            String id = String.valueOf(mStore.nextId());
            mStore.putImage(id + ext, (String) file[1], (byte[]) file[2]);
            String url = mStore.base + "/images/" + id + ext;
            JsonObject a = new JsonObject();
            a.addProperty("image_id", id);
            a.addProperty("url", url);
            a.addProperty("thumb", url);
            a.addProperty("large", url);
            a.addProperty("mime", (String) file[1]);
            out.add(a);
        }
        return out;
    }

    /** PersonalTimeLineEntity: {id, username, next, timeline [the user's comments, each with its article]}. */
    private JsonElement timeline(Request r, Matcher m) {
        JsonObject user = mStore.findUser("id", m.group(1));
        if (user == null) {
            throw new ApiError(404, 40407, "User not found");
        }
        JsonArray timeline = new JsonArray();
        for (JsonObject c : mStore.commentsBy(m.group(1))) {
            String[] thread = c.get("thread").getAsString().split(":");
            JsonObject article = mStore.item("articles", "id", thread[1]);
            // a timeline item (TimeLineListEntity): its type, the comment and the article it is on
            JsonObject item = new JsonObject();
            item.addProperty("type", "comment");
            item.add("comment", c);
            if (article != null) {
                c.add("article", summary(article, owner(r)));
                item.add("article", c.get("article"));
            }
            timeline.add(item);
        }
        JsonObject o = ok();
        o.add("id", user.get("id"));
        o.add("username", user.get("username"));
        o.addProperty("next", "");
        o.add("timeline", timeline);
        return o;
    }

    // ---- users

    private static JsonObject publicUser(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        u.remove("open_id");
        return u;
    }

    /** UserModel {user} for a signed-in user, with a fresh access_token; the device is now signed in. */
    private JsonObject signedIn(Request r, JsonObject user) {
        mStore.bindDevice(device(r), user);
        JsonObject u = publicUser(user);
        u.addProperty("access_token", mStore.signIn(user));
        JsonObject o = new JsonObject();
        o.add("user", u);
        return o;
    }

    private JsonElement user(Request r, Matcher m) {
        switch (m.group(1)) {
            case "register": {
                String username = trim(r.param("username"));
                String email = trim(r.param("email"));
                String password = r.param("password");
                if (username.isEmpty() || email.isEmpty() || password == null || password.isEmpty()) {
                    throw new ApiError(400, 40003, "Please fill in user name, email and password");
                }
                if (!email.contains("@")) {
                    throw new ApiError(400, 40004, "The email address is not valid");
                }
                if (mStore.findUser("username", username) != null) {
                    throw new ApiError(400, 40005, "The user name is taken");
                }
                if (mStore.findUser("email", email) != null) {
                    throw new ApiError(400, 40007, "The email address is taken");
                }
                JsonObject u = newUser(username, email);
                u.addProperty("password", password);
                return signedIn(r, mStore.addUser(u));
            }
            case "login": {
                String name = trim(firstParam(r, "username", "email", "account"));
                JsonObject u = mStore.findUser("username", name);
                if (u == null) {
                    u = mStore.findUser("email", name);
                }
                if (u == null || !passwordMatches(u, r.param("password"))) {
                    throw new ApiError(400, 40008, "Wrong user name or password");
                }
                return signedIn(r, u);
            }
            case "social_login": {
                String platform = trim(r.param("platform"));
                String openId = trim(r.param("open_id"));
                if (platform.isEmpty() || openId.isEmpty() || trim(r.param("access_token")).isEmpty()) {
                    throw new ApiError(400, 40009, "Sign-in failed");
                }
                JsonObject u = mStore.findUser("open_id", platform + ":" + openId);
                if (u != null) {
                    return signedIn(r, u);
                }
                String username = trim(r.param("username"));
                if (username.isEmpty()) {
                    // a new social account: the register screen completes it (errCode 40006 with the known profile)
                    JsonObject params = new JsonObject();
                    params.addProperty("nickname", trim(r.param("nickname")));
                    params.addProperty("avatar", trim(r.param("avatar")));
                    throw new ApiError(400, 40006, "Please register", params);
                }
                if (mStore.findUser("username", username) != null) {
                    throw new ApiError(400, 40005, "The user name is taken");
                }
                JsonObject nu = newUser(username, trim(r.param("email")));
                nu.addProperty("open_id", platform + ":" + openId);
                nu.addProperty("avatar", trim(r.param("avatar")));
                if (!trim(r.param("password")).isEmpty()) {
                    nu.addProperty("password", r.param("password"));
                }
                return signedIn(r, mStore.addUser(nu));
            }
            default: {
                JsonObject user = currentUser(r);
                JsonObject o = ok();
                o.addProperty("is_login", user != null);
                if (user != null) {
                    o.add("user", publicUser(user));
                }
                return o;
            }
        }
    }

    /** Each asker's conversation with the support team (FeedBackListEntity rows). */
    private final Map<String, JsonArray> mFeedback = new java.util.HashMap<>();

    /** The asker's feedback conversation, or only the rows after since_id: {data: [...]}. */
    private JsonElement feedbackList(Request r, Matcher m) {
        int since = r.param("since_id") == null ? 0 : Integer.parseInt(r.param("since_id"));
        JsonArray out = new JsonArray();
        synchronized (mFeedback) {
            for (JsonElement e : mFeedback.computeIfAbsent(owner(r), k -> new JsonArray())) {
                if (e.getAsJsonObject().get("id").getAsInt() > since) {
                    out.add(e);
                }
            }
        }
        JsonObject o = ok();
        o.add("data", out);
        return o;
    }

    /**
     * A message to the support team (type 1 text, 2 picture, 3 network report): {data: the row}.
     * A text gets the support team's answer (status 1), which the next poll brings.
     */
    private JsonElement feedbackSend(Request r, Matcher m) {
        String type = r.param("type") == null ? "1" : r.param("type");
        String message = trim(r.param("message"));
        if ("1".equals(type) && message.isEmpty()) {
            throw new ApiError(400, 40012, "Please write something first");
        }
        // simple_created_at as the app shows it: month-day hour:minute
        String now = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
        JsonObject row = new JsonObject();
        synchronized (mFeedback) {
            JsonArray rows = mFeedback.computeIfAbsent(owner(r), k -> new JsonArray());
            row.addProperty("id", rows.size() + 1);
            row.addProperty("type", Integer.parseInt(type));
            row.addProperty("status", 0);
            row.addProperty("message", message);
            row.addProperty("thumb", "");
            row.addProperty("simple_created_at", now);
            rows.add(row);
            if ("1".equals(type)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", rows.size() + 1);
                answer.addProperty("type", 1);
                answer.addProperty("status", 1);
                answer.addProperty("message", "Thanks, we have received your feedback");
                answer.addProperty("thumb", "");
                answer.addProperty("simple_created_at", now);
                rows.add(answer);
            }
        }
        JsonObject o = ok();
        o.add("data", row);
        return o;
    }

    /**
     * An invitation code for the signed-in user: {errno 0}; a code that is not one of the seed's
     * "invite_codes", or a second code, answers errno with errmsg.
     */
    private JsonElement bindInviteCode(Request r, Matcher m) {
        JsonObject user = requireUser(r);
        String code = trim(r.param("code"));
        JsonObject o = new JsonObject();
        boolean known = false;
        for (JsonElement e : Store.arr(mStore.seed, "invite_codes")) {
            known |= e.getAsString().equalsIgnoreCase(code);
        }
        synchronized (mStore) {
            if (!known) {
                o.addProperty("errno", 50001);
                o.addProperty("errmsg", "This invitation code does not exist");
            } else if (user.has("invited_by")) {
                o.addProperty("errno", 50002);
                o.addProperty("errmsg", "You have already entered an invitation code");
            } else {
                user.addProperty("invited_by", code);
                o.addProperty("errno", 0);
                o.addProperty("errmsg", "");
            }
        }
        return o;
    }

    /** A race of the seed's "races" by cid as RaceModel {code, msg, data}; the joining user (uid) is kept. */
    private JsonElement joinRace(Request r, Matcher m) {
        JsonObject race = mStore.item("races", "cid", r.param("cid"));
        JsonObject o = new JsonObject();
        if (race == null) {
            o.addProperty("code", 40400);
            o.addProperty("msg", "This quiz is over");
            return o;
        }
        mStore.mark("u" + r.param("uid"), "race:" + r.param("cid"), true);
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        o.add("data", withoutSeedKeys(race));
        return o;
    }

    /** One answer (ans, "O" for none) to question qid of race cid, kept; only from a user who joined, once a question. */
    private JsonElement answerRace(Request r, Matcher m) {
        String owner = "u" + r.param("uid");
        String race = "race:" + r.param("cid");
        synchronized (mStore) {
            if (!mStore.hasMark(owner, race)) {
                throw new ApiError(403, 40301, "Join the race first");
            }
            if (!mStore.marks(owner, race + ":q" + r.param("qid") + "=").isEmpty()) {
                throw new ApiError(409, 40901, "Already answered");
            }
            mStore.mark(owner, race + ":q" + r.param("qid") + "=" + r.param("ans"), true);
        }
        return ok();
    }

    /** The signed-in user's gender, region (region_id from the seed's "regions") and avatar: {user}. */
    private JsonElement updateUser(Request r, Matcher m) {
        JsonObject user = requireUser(r);
        synchronized (mStore) {
            if (r.param("gender") != null) {
                user.addProperty("gender", r.param("gender"));
            }
            if (r.param("avatar") != null) {
                user.addProperty("avatar", r.param("avatar"));
            }
            if (r.param("region_id") != null) {
                JsonObject region = new JsonObject();
                region.addProperty("id", r.param("region_id"));
                for (JsonElement e : Store.arr(mStore.seed, "regions")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(r.param("region_id"))) {
                        region = e.getAsJsonObject().deepCopy();
                    }
                }
                user.add("region", region);
            }
        }
        JsonObject o = new JsonObject();
        o.add("user", publicUser(user));
        return o;
    }

    /** Binds a social account to the signed-in user (its later social sign-in finds this user): {user}. */
    private JsonElement bindSocial(Request r, Matcher m) {
        JsonObject user = requireUser(r);
        String platform = trim(r.param("platform"));
        String openId = trim(r.param("open_id"));
        if (platform.isEmpty() || openId.isEmpty()) {
            throw new ApiError(400, 40009, "Binding failed");
        }
        JsonObject other = mStore.findUser("open_id", platform + ":" + openId);
        if (other != null && other != user) {
            throw new ApiError(400, 40011, "This account is bound to another user");
        }
        synchronized (mStore) {
            user.addProperty("open_id", platform + ":" + openId);
        }
        JsonObject o = new JsonObject();
        o.add("user", publicUser(user));
        return o;
    }

    private static JsonObject newUser(String username, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("username", username);
        u.addProperty("nickname", username);
        u.addProperty("email", email);
        u.addProperty("avatar", "");
        u.addProperty("follow_flag", false);
        JsonObject notify = new JsonObject();
        notify.addProperty("follow", 0);
        notify.addProperty("message", 0);
        notify.addProperty("mention", "0");
        notify.addProperty("quote", "0");
        notify.addProperty("up", "0");
        u.add("notify", notify);
        return u;
    }

    /** The app may send the password plain, as MD5 hex or as Base64: each is checked against the seed's. */
    private static boolean passwordMatches(JsonObject user, String given) {
        if (given == null || !user.has("password")) {
            return false;
        }
        String plain = user.get("password").getAsString();
        if (given.equals(plain) || given.equals(Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)))) {
            return true;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            return given.equalsIgnoreCase(String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return false;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    // ---- follows

    /** Follow / unfollow of a team, player, coach or author: {code 0} and the new state. */
    private JsonElement follow(Request r, String kind, String id, boolean on) {
        if (id == null || id.isEmpty()) {
            throw new ApiError(400, 40010, "Missing id");
        }
        mStore.setFollow(owner(r), kind, id, on);
        JsonObject o = ok();
        JsonObject data = new JsonObject();
        data.addProperty("followed", on);
        data.addProperty("channel_id", id);
        o.add("data", data);
        return o;
    }

    /** FollowModel: {code, message, data {followed, channel_id}}. */
    private JsonElement followed(Request r, Matcher m) {
        JsonObject o = ok();
        JsonObject data = new JsonObject();
        data.addProperty("followed", mStore.isFollowing(owner(r), m.group(1), m.group(2)));
        data.addProperty("channel_id", m.group(2));
        o.add("data", data);
        return o;
    }

    /** FeedChannelListModel: {code, message, data [channels]} of what the asker follows (of one kind, or all). */
    private JsonElement followedChannels(Request r, String kind) {
        JsonArray data = new JsonArray();
        String owner = owner(r);
        for (String k : kind == null ? new String[]{"team", "player", "coach"} : new String[]{kind}) {
            for (String id : mStore.followed(owner, k)) {
                JsonObject ch = mStore.item("channels", "channel_id", id);
                ch = ch == null ? null : withoutSeedKeys(ch);
                if (ch == null) {
                    ch = new JsonObject();
                    ch.addProperty("channel_id", Integer.parseInt(id));
                    ch.addProperty("type", k);
                }
                data.add(ch);
            }
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** /device/hfteam: sets the followed channels (channel_ids, comma separated); TeamAndHomeTeamModel. */
    private JsonElement followChannels(Request r, Matcher m) {
        String owner = owner(r);
        Set<String> before = mStore.followed(owner, "team");
        JsonArray add = new JsonArray();
        JsonArray delete = new JsonArray();
        List<String> wanted = new ArrayList<>();
        for (String id : trim(r.param("channel_ids")).split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        for (String id : wanted) {
            if (mStore.setFollow(owner, "team", id, true)) {
                add.add(favModel(id));
            }
        }
        for (String id : before) {
            if (!wanted.contains(id)) {
                mStore.setFollow(owner, "team", id, false);
                delete.add(favModel(id));
            }
        }
        JsonObject follow = new JsonObject();
        follow.add("add", add);
        follow.add("delete", delete);
        JsonObject data = new JsonObject();
        data.add("followchannel", follow);
        data.addProperty("hometeam_id", trim(r.param("hometeam_id")));
        // the chosen home team (MajorTeamGsonModel), when one is given
        String homeTeam = trim(r.param("hometeam_id"));
        if (!homeTeam.isEmpty() && !"0".equals(homeTeam)) {
            data.add("hometeam", favModel(homeTeam));
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private JsonObject favModel(String id) {
        JsonObject ch = mStore.item("channels", "channel_id", id);
        return ch != null ? withoutSeedKeys(ch) : obj("channel_id", new JsonPrimitive(id));
    }

    private static JsonObject obj(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    // ---- ads

    /**
     * AdsResponseModel for one page (type, type_id) and slot (id): the seed's setting and sdk, and the seed ads
     * whose "_type" / "_type_id" / "_id" match (an ad without one fits any), each with the request's request_id.
     */
    private JsonElement ads(Request r, Matcher m) {
        JsonObject seedAds = mStore.seed.getAsJsonObject("ads");
        JsonArray addata = new JsonArray();
        for (JsonElement e : Store.arr(seedAds, "addata")) {
            JsonObject ad = e.getAsJsonObject();
            if (fits(ad, "_type", r.param("type")) && fits(ad, "_type_id", r.param("type_id")) && fits(ad, "_id", r.param("id"))) {
                JsonObject copy = withoutSeedKeys(ad);
                copy.addProperty("request_id", trim(r.param("request_id")));
                addata.add(copy);
            }
        }
        JsonObject o = new JsonObject();
        o.add("setting", seedAds.get("setting"));
        o.add("sdk", Store.arr(seedAds, "sdk"));
        o.add("addata", addata);
        return o;
    }

    /** A report to the ad track host (track/v3: a tracking URL with its macros filled; track/v4: feedback codes), kept. */
    private JsonElement adReport(Request r) {
        JsonObject report = new JsonObject();
        report.addProperty("path", r.path);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            report.addProperty(e.getKey(), e.getValue());
        }
        mStore.addAdReport(report);
        return ok();
    }

    private static boolean fits(JsonObject ad, String key, String value) {
        return !ad.has(key) || ad.get(key).getAsString().equals(value);
    }

    // ---- votes

    /**
     * /poll/commit (list[] = chosen options, comma separated) and /rate/commit (list[KEY] = score): one vote per
     * asker and id. Answers {errno, errmsg, data counts} with HTTP 200, as the app reads errno (60024: voted).
     */
    private JsonElement vote(Request r, Matcher m) {
        String poll = m.group(1) + ":" + trim(r.param("id"));
        List<String> options = new ArrayList<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if ("list[]".equals(e.getKey())) {
                for (String opt : e.getValue().split(",")) {
                    if (!opt.trim().isEmpty()) {
                        options.add(opt.trim());
                    }
                }
            } else if (e.getKey().startsWith("list[") && !e.getValue().isEmpty()) {
                options.add(e.getKey().substring(5, e.getKey().length() - 1) + "=" + e.getValue());
            }
        }
        JsonObject o = new JsonObject();
        if (options.isEmpty()) {
            o.addProperty("errno", 60001);
            o.addProperty("errmsg", "Please choose an option");
            return o;
        }
        if (!mStore.mark(owner(r), "vote:" + poll, true)) {
            o.addProperty("errno", 60024);
            o.addProperty("errmsg", "You have already voted");
            return o;
        }
        Map<String, Integer> counts = null;
        for (String opt : options) {
            counts = mStore.vote(poll, opt);
            mStore.mark(owner(r), "voted:" + poll + ":" + opt.split("=")[0], true);
        }
        o.addProperty("errno", 0);
        o.addProperty("errmsg", "");
        o.add("data", counts(counts));
        return o;
    }

    /**
     * /v2/vote/match/ID?opt_id=N (1 home, 2 draw, 3 away) votes once per asker; /v2/vote/result/match/ID reads.
     * Both answer VotesModel: {errCode, data {select_opt, data [{name, num}], total_num}}.
     */
    private JsonElement matchVote(Request r, Matcher m) {
        String poll = "match:" + m.group(1);
        String owner = owner(r);
        String opt = r.param("opt_id");
        if (!r.path.contains("/result/")) {
            if (opt == null || !opt.matches("[123]")) {
                throw new ApiError(400, 40011, "Please choose an option");
            }
            if (!mStore.mark(owner, "vote:" + poll, true)) {
                throw new ApiError(400, 40012, "You have already voted");
            }
            mStore.mark(owner, "voted:" + poll + ":" + opt, true);
            mStore.vote(poll, opt);
        }
        Map<String, Integer> counts = mStore.vote(poll, null);
        JsonArray items = new JsonArray();
        int total = 0;
        String[] names = {"Home", "Draw", "Away"};
        for (int i = 0; i < 3; i++) {
            int n = counts.getOrDefault(String.valueOf(i + 1), 0);
            total += n;
            JsonObject item = new JsonObject();
            item.addProperty("name", names[i]);
            item.addProperty("num", String.valueOf(n));
            items.add(item);
        }
        JsonArray select = new JsonArray();
        for (String option : mStore.marks(owner, "voted:" + poll + ":")) {
            select.add(Integer.parseInt(option));
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", poll);
        data.add("select_opt", select);
        data.add("data", items);
        data.addProperty("total_num", total);
        JsonObject o = ok();
        o.addProperty("rs", !r.path.contains("/result/"));
        o.add("data", data);
        return o;
    }

    private static JsonObject counts(Map<String, Integer> counts) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }
}
