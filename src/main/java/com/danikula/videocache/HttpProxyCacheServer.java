/*
 * Runs a video proxy on the loopback interface. The constructor binds a server socket and puts the
 * blocking accept loop on a cached pool, and each accepted client is served on its own pool task.
 * serve reads the request line and any Range header, decodes the origin url from the path, and
 * chooses serveFile or serveOrigin depending on whether the finished cache file exists.
 * mDownloading is the state the client threads share: it lets only one request at a time write a
 * video's part file. shutdown closes the socket, which ends the accept loop, and stops the pool.
 */
package com.danikula.videocache;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A local HTTP proxy that caches videos on disk. The player asks 127.0.0.1 for
 * /&lt;encoded url&gt;; a video that is wholly cached is served from its file (byte ranges too),
 * any other is fetched from its origin and handed on while it is written to "&lt;name&gt;.download",
 * which becomes the cache file once the whole video has come, even if the player stopped reading.
 */
public class HttpProxyCacheServer {
    /**
     * Takes only the start of a range. "Range: bytes=500-" and "bytes=500-999" both give 500, and
     * the reply always runs to the end of the video.
     */
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");
    private static final String DOWNLOAD_SUFFIX = ".download";

    private final File mCacheDir;
    private final FileNameGenerator mFileNameGenerator;
    private final ServerSocket mServerSocket;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Holds the urls whose part file is being written right now. It is synchronized because
     * clients run on separate pool threads. When add returns false, a second request for the same
     * video does not write the same part file.
     */
    private final Set<String> mDownloading = Collections.synchronizedSet(new HashSet<String>());

    public HttpProxyCacheServer(File cacheDir, FileNameGenerator fileNameGenerator) {
        mCacheDir = cacheDir;
        mFileNameGenerator = fileNameGenerator;
        mCacheDir.mkdirs();
        try {
            mServerSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("the video cache proxy could not start", e);
        }
        // Submitted so that the constructor returns at once while the loop waits for players.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                acceptClients();
            }
        });
    }

    /**
     * The address to play url through this proxy; a url that is not http(s) is returned as it is.
     */
    public String getProxyUrl(String url) {
        if (url == null || !url.toLowerCase(Locale.US).startsWith("http")) {
            return url;
        }
        try {
            return "http://127.0.0.1:" + mServerSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public boolean isCached(String url) {
        // True only for a finished video. A download in progress sits under the .download name and
        // does not count.
        return cacheFile(url).exists();
    }

    public void shutdown() {
        try {
            mServerSocket.close();
        } catch (IOException ignored) {
        }
        // Closing the socket makes accept throw, which ends acceptClients. shutdownNow then drops
        // queued tasks and interrupts running ones.
        mExecutor.shutdownNow();
    }

    private File cacheFile(String url) {
        return new File(mCacheDir, mFileNameGenerator.generate(url));
    }

    private void acceptClients() {
        while (!mServerSocket.isClosed()) {
            try {
                final Socket socket = mServerSocket.accept();
                mExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                // Any accept failure, including the one caused by shutdown's close, ends the loop,
                // and the proxy accepts no further clients.
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = reader.readLine();
            // A request line needs at least a method and a path, as in "GET /x HTTP/1.1". A
            // shorter line closes the socket without a reply.
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            long offset = 0;
            String line;
            // Headers end at the blank line. Only Range lines change offset; if several are sent,
            // the last one wins.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = RANGE.matcher(line);
                if (matcher.find()) {
                    offset = Long.parseLong(matcher.group(1));
                }
            }
            // substring(1) drops the slash that getProxyUrl put before the encoded url.
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            File file = cacheFile(url);
            OutputStream out = socket.getOutputStream();
            // Only the finished file counts. A video that is still downloading goes to the origin
            // again.
            if (file.exists()) {
                serveFile(file, offset, out);
            } else {
                serveOrigin(url, file, offset, out);
            }
        } catch (IOException e) {
            // the player went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(File file, long offset, OutputStream out) throws IOException {
        // The reply covers the bytes from offset to the end. A 1000-byte file asked for from 400
        // gets Content-Length 600 and Content-Range bytes 400-999/1000.
        long length = file.length();
        writeHeaders(out, offset, length - offset, length, "video/mp4");
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.flush();
    }

    /**
     * A request from the start is cached (unless the same video is on its way already); a
     * request from inside the video is only handed on.
     */
    private void serveOrigin(String url, File file, long offset, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Only a nonzero offset is passed on, in the same open-ended form the player sent.
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        // the origin's error (a video it doesn't have) is handed on
        if (connection.getResponseCode() >= 400) {
            out.write(("HTTP/1.1 " + connection.getResponseCode() + " ERROR\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            connection.disconnect();
            return;
        }
        InputStream in = connection.getInputStream();
        long contentLength = connection.getContentLength();
        String contentType = connection.getContentType() != null ? connection.getContentType() : "video/mp4";
        // If the origin ignores the Range and answers 200, it has sent the whole video, so the
        // reply starts at 0 and the request may then be cached.
        if (offset > 0 && connection.getResponseCode() != 206) {
            offset = 0;
        }
        // With a 206, contentLength counts only the remaining bytes, so offset is added back: from
        // 400 with 600 bytes left, total is 1000.
        long total = offset > 0 && connection.getResponseCode() == 206 ? offset + contentLength : contentLength;
        // Short-circuit order matters here. add runs only when offset is 0, so a ranged request
        // never claims the url.
        boolean cache = offset == 0 && mDownloading.add(url);
        File part = new File(file.getPath() + DOWNLOAD_SUFFIX);
        FileOutputStream fileOut = null;
        try {
            if (cache) {
                fileOut = new FileOutputStream(part);
            }
            writeHeaders(out, offset, contentLength, total, contentType);
            byte[] buffer = new byte[8192];
            int read;
            boolean clientGone = false;
            while ((read = in.read(buffer)) != -1) {
                // While caching, the origin is read to the end even after the player is gone, so
                // the part file can be completed.
                if (fileOut != null) {
                    fileOut.write(buffer, 0, read);
                }
                if (!clientGone) {
                    try {
                        out.write(buffer, 0, read);
                    } catch (IOException e) {
                        clientGone = true;
                        // When nothing is being cached, there is no reason to keep reading once
                        // the player has gone.
                        if (fileOut == null) {
                            break;
                        }
                    }
                }
            }
            if (fileOut != null) {
                fileOut.close();
                fileOut = null;
                // A contentLength of -1 means the length is unknown, and that case counts as
                // complete. A short part file is not renamed, and the finally block deletes it.
                if (contentLength < 0 || part.length() == contentLength) {
                    part.renameTo(file);
                }
            }
            if (!clientGone) {
                out.flush();
            }
        } finally {
            in.close();
            connection.disconnect();
            if (fileOut != null) {
                fileOut.close();
            }
            if (cache) {
                // After a successful rename, no file remains under the part name; otherwise the
                // incomplete part is removed here. Releasing the url afterwards lets a later
                // request cache the video.
                part.delete();
                mDownloading.remove(url);
            }
        }
    }

    private static void writeHeaders(OutputStream out, long offset, long length, long total, String contentType)
            throws IOException {
        StringBuilder headers = new StringBuilder();
        if (offset > 0) {
            headers.append("HTTP/1.1 206 PARTIAL CONTENT\r\n");
            // The end is total - 1 because byte positions are inclusive.
            headers.append("Content-Range: bytes ").append(offset).append('-').append(total - 1)
                    .append('/').append(total).append("\r\n");
        } else {
            headers.append("HTTP/1.1 200 OK\r\n");
        }
        headers.append("Accept-Ranges: bytes\r\n");
        // An unknown length (negative) leaves Content-Length out of the reply.
        if (length >= 0) {
            headers.append("Content-Length: ").append(length).append("\r\n");
        }
        headers.append("Content-Type: ").append(contentType).append("\r\n\r\n");
        out.write(headers.toString().getBytes(StandardCharsets.UTF_8));
    }
}
