/*
 * Drives the local server through real HTTP calls made by call, which sets the auth header from a
 * token or a device cookie, posts form bodies, and returns the answer's JSON with the HTTP status
 * added for non-200 answers. One server is started for the whole class and its base URL is shared
 * by every test, so state written by one test stays for the others. The login helpers produce
 * tokens for later calls, and followed reads a single flag from a follow check.
 */
package com.quaderel.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The stand-in server over HTTP on loopback: posted state shows in later reads, bad input gets the error. */
public class StubServerTest {

    /**
     * Base URL of the running server, set once before any test and prefixed to every path in call.
     */
    private static String sBase;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take a free port; the returned base URL carries the port it
        // chose.
        sBase = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server after the last test so that its port is released.
        StubServer.stop();
    }

    @Test
    public void postedCommentIsListedAfter() throws Exception {
        // The token comes from the login answer's user.access_token and is sent as a Bearer header
        // on the comment post.
        String token = login("alice", "secret1").get("user").getAsJsonObject().get("access_token").getAsString();
        JsonObject created = call("POST", "/afcomment/articles/create_comment/2", token, "content=Great+signing");
        assertTrue(created.get("id").getAsInt() > 0);

        JsonObject list = call("GET", "/afcomment/articles/comments/2?version=1", null, null);
        JsonObject first = list.getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("Great signing", first.get("content").getAsString());
        assertEquals("alice", first.getAsJsonObject("user").get("username").getAsString());

        // an empty comment is refused with the error body the app reads
        JsonObject empty = call("POST", "/afcomment/articles/create_comment/2", token, "content=+");
        assertEquals(400, empty.get("status").getAsInt());
        assertEquals(1, call("GET", "/afcomment/articles/comments/2", null, null).getAsJsonArray("comments").size());
    }

    @Test
    public void badCredentialsAreRefused() throws Exception {
        JsonObject wrong = login("alice", "nope");
        assertEquals(400, wrong.get("status").getAsInt());
        assertEquals(40008, wrong.get("errCode").getAsInt());
        // An unknown username gets an answer without a user object, so no token can be read from
        // it.
        assertFalse(login("nobody", "secret1").has("user"));

        JsonObject taken = call("POST", "/v2/user/register", null, "username=alice&email=a2%40example.test&password=x");
        assertEquals(40005, taken.get("errCode").getAsInt());
    }

    @Test
    public void followChangesLaterRead() throws Exception {
        // the app sends its device id as the Cookie; signing in binds the device to the user
        String device = "Cookie:device-42";
        // This login sends the device cookie rather than a Bearer token, so later calls carrying
        // the same cookie act as this user.
        login("bob", "c2VjcmV0Mg==", device);
        assertFalse(followed("/team/followed/101", device));

        call("POST", "/team/follow/101", device, "");
        assertTrue(followed("/team/followed/101", device));
        JsonObject teams = call("GET", "/device/followedTeam", device, null);
        assertEquals(101, teams.getAsJsonArray("data").get(0).getAsJsonObject().get("channel_id").getAsInt());
        // another device that nobody signed in on follows nothing
        assertFalse(followed("/team/followed/101", "Cookie:device-7"));

        call("POST", "/team/unfollow/101", device, "");
        assertFalse(followed("/team/followed/101", device));
    }

    @Test
    public void voteCountsOncePerAsker() throws Exception {
        String device = "Cookie:device-5";
        // list%5B%5D is the encoded list[] key; the first commit from this device answers errno 0
        // and the repeat answers 60024.
        assertEquals(0, call("POST", "/poll/commit", device, "id=5&list%5B%5D=b").get("errno").getAsInt());
        assertEquals(60024, call("POST", "/poll/commit", device, "id=5&list%5B%5D=b").get("errno").getAsInt());

        JsonObject option = call("GET", "/articles/info/4", device, null).getAsJsonObject("vote_info")
                .getAsJsonArray("option_info").get(1).getAsJsonObject();
        assertEquals(9, option.get("count").getAsInt());
        assertEquals("true", option.get("is_select").getAsString());
    }

    private static boolean followed(String path, String token) throws Exception {
        return call("GET", path, token, null).getAsJsonObject("data").get("followed").getAsBoolean();
    }

    private static JsonObject login(String user, String password) throws Exception {
        return login(user, password, null);
    }

    private static JsonObject login(String user, String password, String auth) throws Exception {
        // Only the username is URL-encoded; the password is appended exactly as given.
        return call("POST", "/v2/user/login", auth, "username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + password);
    }

    /** Sends one request (auth: a token, or "Cookie:VALUE"); the answer's JSON, with "status" added when not 200. */
    private static JsonObject call(String method, String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(sBase + path).openConnection();
        c.setRequestMethod(method);
        // "Cookie:" is 7 characters, so substring(7) sends only the value: "Cookie:device-42"
        // gives the cookie "device-42".
        if (token != null && token.startsWith("Cookie:")) {
            c.setRequestProperty("Cookie", token.substring(7));
        } else if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        // Answers of 400 and above are read from the error stream because getInputStream throws
        // for them; the body must still be a JSON object, or parsing throws.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        JsonObject o = JsonParser.parseString(bos.toString("UTF-8")).getAsJsonObject();
        // Only non-200 answers get a status field, so a success body comes back exactly as the
        // server sent it.
        if (status != 200) {
            o.addProperty("status", status);
        }
        return o;
    }
}
