/*
 * Serves a fixed 100,000-byte video from a local JDK HTTP server and reads it through
 * HttpProxyCacheServer. The first full read must leave a file of the same length in the temporary
 * folder, named by ProxyCacheUtils.computeMD5 of the origin URL plus .mp4. After the origin stops,
 * the proxy must still serve the whole video and a byte range. setUp builds the video and both
 * servers, tearDown stops them, and the two read helpers collect a response body, optionally
 * asking for a Range.
 */
package com.danikula.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.danikula.videocache.file.Md5FileNameGenerator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

/**
 * The video cache proxy: the first play comes from the origin and is kept; later plays, and byte
 * ranges, come from the kept file with the origin gone.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyCacheServerTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * A fixed pattern, so any byte served from the wrong offset fails assertArrayEquals.
     */
    private final byte[] mVideo = new byte[100_000];
    private HttpServer mOrigin;
    private HttpProxyCacheServer mProxy;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < mVideo.length; i++) {
            // Byte i keeps the low eight bits of i * 31: i = 9 gives 279, stored as 23. Since 31
            // is odd, the pattern repeats only every 256 bytes.
            mVideo[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort();
        // backlog 0 takes the system default.
        mOrigin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mOrigin.createContext("/v.mp4", exchange -> {
            // The handler ignores any Range header and answers 200 with the whole body, so the
            // second test sees how the proxy copes with an origin that does not honour ranges.
            exchange.sendResponseHeaders(200, mVideo.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(mVideo);
            }
        });
        mOrigin.start();
        // The cache lives in the rule's temporary folder, so each test starts with nothing kept.
        mProxy = new HttpProxyCacheServer(mFolder.getRoot(), new Md5FileNameGenerator());
    }

    @After
    public void tearDown() {
        mProxy.shutdown();
        // stop(0) returns without waiting for exchanges still open.
        mOrigin.stop(0);
    }

    /**
     * A null range sends no Range header, so the whole body is asked for.
     */
    private static byte[] read(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return read(connection);
    }

    /**
     * Reads to end of stream in 4096-byte chunks; getInputStream sends the request and throws on
     * an error status, so a failed answer fails the test.
     */
    private static byte[] read(HttpURLConnection connection) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void keepsTheVideoAndServesItAgainWithoutTheOrigin() throws Exception {
        String url = "http://127.0.0.1:" + mOrigin.getAddress().getPort() + "/v.mp4";
        String proxyUrl = mProxy.getProxyUrl(url);
        assertTrue(proxyUrl.startsWith("http://127.0.0.1:"));

        assertArrayEquals(mVideo, read(proxyUrl, null));
        File kept = new File(mFolder.getRoot(), ProxyCacheUtils.computeMD5(url) + ".mp4");
        // Polls up to 50 times 20 ms, about one second, because the proxy may still be writing the
        // file after the client has its bytes; the asserts below fail if it never finishes.
        for (int i = 0; i < 50 && !mProxy.isCached(url); i++) {
            Thread.sleep(20);
        }
        assertTrue(kept.exists());
        assertEquals(mVideo.length, kept.length());

        // With the origin down, the next two reads can only be answered from the kept file.
        mOrigin.stop(0);
        assertArrayEquals(mVideo, read(proxyUrl, null));
        // bytes=60000- asks from offset 60,000 to the end, so 40,000 bytes are expected.
        assertArrayEquals(Arrays.copyOfRange(mVideo, 60_000, mVideo.length), read(proxyUrl, "bytes=60000-"));
    }

    @Test
    public void aRangeTheOriginIgnoresIsAnsweredFromTheVideoStart() throws Exception {
        String url = "http://127.0.0.1:" + mOrigin.getAddress().getPort() + "/v.mp4";
        HttpURLConnection connection = (HttpURLConnection) new URL(mProxy.getProxyUrl(url)).openConnection();
        connection.setRequestProperty("Range", "bytes=60000-");
        byte[] body = read(connection);
        // A 206 must carry bytes from offset 60,000; any other status must carry the whole video
        // from its start, as the origin sends it.
        byte[] expected = connection.getResponseCode() == 206 ? Arrays.copyOfRange(mVideo, 60_000, mVideo.length) : mVideo;
        assertArrayEquals(expected, body);
    }
}
