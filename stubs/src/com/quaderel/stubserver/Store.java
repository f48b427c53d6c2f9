/*
 * Stand-in for the app's servers' data: the seed content (stubs/server/seed.json, read at start) and what the app
 * posts (users and sign-ins, comments, likes, follows, favourites, votes), kept in memory while the server runs.
 */
package com.quaderel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class Store {

    /** The seed, with "{base}" replaced by the server's base URL. */
    public final JsonObject seed;
    /** The server's base URL, e.g. http://127.0.0.1:8090. */
    public final String base;

    private final List<JsonObject> mUsers = new ArrayList<>();
    /** The user signed in on a device (the app's Cookie header carries the device id). */
    private final Map<String, JsonObject> mDevices = new HashMap<>();
    /** Comments by thread key ("articles:1", "tweets:7"), newest first. */
    private final Map<String, List<JsonObject>> mComments = new HashMap<>();
    /** Follows by owner, then kind (team, player, coach, author, channel). */
    private final Map<String, Map<String, Set<String>>> mFollows = new HashMap<>();
    /** Owner -> kind:id liked, favourited or voted. */
    private final Map<String, Set<String>> mMarks = new HashMap<>();
    /** Vote counts by poll key, then option. */
    private final Map<String, Map<String, Integer>> mVotes = new HashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(100000);
    /** Uploaded images by file name: {content type, bytes}. */
    private final Map<String, Object[]> mImages = new HashMap<>();
    /** What the ad track host was sent (impressions, clicks, feedback): path and parameters, oldest first. */
    private final List<JsonObject> mAdReports = new ArrayList<>();

    public Store(File seedFile, String baseUrl) throws IOException {
        base = baseUrl;
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        for (JsonElement u : arr(seed, "users")) {
            mUsers.add(u.getAsJsonObject());
        }
        putImage("placeholder.png", "image/png", placeholderPng());
        JsonObject comments = seed.has("comments") ? seed.getAsJsonObject("comments") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : comments.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                list.add(c.getAsJsonObject());
            }
            mComments.put(e.getKey(), list);
        }
    }

    public int nextId() {
        return mNextId.incrementAndGet();
    }

    // ---- users and sign-in

    public synchronized JsonObject findUser(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject u : mUsers) {
            if (u.has(field) && value.equalsIgnoreCase(u.get(field).getAsString())) {
                return u;
            }
        }
        return null;
    }

    public synchronized JsonObject addUser(JsonObject user) {
        user.addProperty("id", nextId());
        mUsers.add(user);
        return user;
    }

    /**
     * Signs the user in: the access token that later requests carry, the same for the user each time, so that an app
     * still signed in from an earlier run of the server is known.
     */
    public synchronized String signIn(JsonObject user) {
        return UUID.nameUUIDFromBytes(("token:" + user.get("id").getAsString()).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }

    /** Binds (user) or unbinds (null) the device's session. */
    public synchronized void bindDevice(String device, JsonObject user) {
        if (device != null) {
            if (user == null) {
                mDevices.remove(device);
            } else {
                mDevices.put(device, user);
            }
        }
    }

    public synchronized JsonObject userOfDevice(String device) {
        return device == null ? null : mDevices.get(device);
    }

    public synchronized JsonObject userOfToken(String token) {
        for (JsonObject u : mUsers) {
            if (signIn(u).equals(token)) {
                return u;
            }
        }
        return null;
    }

    // ---- uploaded images

    /** A plain grey picture that the seed's images (ads, thumbs) may point at: {base}/images/placeholder.png. */
    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, 0x9e9e9e);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public synchronized void putImage(String name, String contentType, byte[] bytes) {
        mImages.put(name, new Object[]{contentType, bytes});
    }

    /** The stored file name of an uploaded image id (id plus extension), or null. */
    public synchronized String imageName(String id) {
        for (String name : mImages.keySet()) {
            if (!id.isEmpty() && (name.equals(id) || name.startsWith(id + "."))) {
                return name;
            }
        }
        return null;
    }

    public synchronized Object[] image(String name) {
        return mImages.get(name);
    }

    // ---- comments

    public synchronized List<JsonObject> comments(String thread) {
        List<JsonObject> list = mComments.get(thread);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized void addComment(String thread, JsonObject comment) {
        mComments.computeIfAbsent(thread, k -> new ArrayList<>()).add(0, comment);
    }

    /** Every comment by the user, newest first within each thread, each with its thread key. */
    public synchronized List<JsonObject> commentsBy(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : mComments.entrySet()) {
            for (JsonObject c : e.getValue()) {
                JsonObject u = c.getAsJsonObject("user");
                if (u != null && u.has("id") && u.get("id").getAsString().equals(userId)) {
                    JsonObject copy = c.deepCopy();
                    copy.addProperty("thread", e.getKey());
                    out.add(copy);
                }
            }
        }
        return out;
    }

    /** Every comment, oldest first (by id), each with its thread key. */
    public synchronized List<JsonObject> allComments() {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : mComments.entrySet()) {
            for (JsonObject c : e.getValue()) {
                JsonObject copy = c.deepCopy();
                copy.addProperty("thread", e.getKey());
                out.add(copy);
            }
        }
        out.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
        return out;
    }

    /** The replies to a comment: every comment quoting it, newest first within each thread. */
    public synchronized List<JsonObject> replies(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (List<JsonObject> list : mComments.values()) {
            for (JsonObject c : list) {
                if (c.has("quote") && c.getAsJsonObject("quote").get("id").getAsString().equals(id)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    public synchronized JsonObject findComment(String id) {
        for (List<JsonObject> list : mComments.values()) {
            for (JsonObject c : list) {
                if (c.has("id") && c.get("id").getAsString().equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    // ---- follows, marks (like / favourite / vote) and vote counts

    public synchronized boolean setFollow(String owner, String kind, String id, boolean on) {
        Set<String> set = follows(owner, kind);
        return on ? set.add(id) : set.remove(id);
    }

    public synchronized boolean isFollowing(String owner, String kind, String id) {
        return follows(owner, kind).contains(id);
    }

    public synchronized Set<String> followed(String owner, String kind) {
        return new LinkedHashSet<>(follows(owner, kind));
    }

    private Set<String> follows(String owner, String kind) {
        return mFollows.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(kind, k -> new LinkedHashSet<>());
    }

    /** Sets or clears a mark; returns whether it changed. */
    public synchronized boolean mark(String owner, String mark, boolean on) {
        Set<String> set = mMarks.computeIfAbsent(owner, k -> new LinkedHashSet<>());
        return on ? set.add(mark) : set.remove(mark);
    }

    public synchronized boolean hasMark(String owner, String mark) {
        Set<String> set = mMarks.get(owner);
        return set != null && set.contains(mark);
    }

    public synchronized Set<String> marks(String owner, String prefix) {
        Set<String> out = new LinkedHashSet<>();
        Set<String> set = mMarks.get(owner);
        if (set != null) {
            for (String m : set) {
                if (m.startsWith(prefix)) {
                    out.add(m.substring(prefix.length()));
                }
            }
        }
        return out;
    }

    /** The owners who voted in a poll. */
    public synchronized Set<String> voters(String poll) {
        return markedBy("vote:" + poll);
    }

    /** The owners who hold a mark. */
    public synchronized Set<String> markedBy(String mark) {
        Set<String> out = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : mMarks.entrySet()) {
            if (e.getValue().contains(mark)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    public synchronized Map<String, Integer> vote(String poll, String option) {
        Map<String, Integer> counts = mVotes.computeIfAbsent(poll, k -> new HashMap<>());
        if (option != null) {
            counts.merge(option, 1, Integer::sum);
        }
        return new HashMap<>(counts);
    }

    /** Adds n to an option's count (cheers, sent many at once). */
    public synchronized void add(String poll, String option, int n) {
        mVotes.computeIfAbsent(poll, k -> new HashMap<>()).merge(option, n, Integer::sum);
    }

    public synchronized void addAdReport(JsonObject report) {
        mAdReports.add(report);
    }

    public synchronized List<JsonObject> adReports() {
        return new ArrayList<>(mAdReports);
    }

    // ---- seed look-ups

    public static JsonArray arr(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** The seed item of a list whose "id" (or idField) equals id, or null. */
    public JsonObject item(String list, String idField, String id) {
        for (JsonElement e : arr(seed, list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idField) && o.get(idField).getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }
}
