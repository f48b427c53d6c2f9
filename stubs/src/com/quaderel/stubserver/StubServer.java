/*
 * Stand-in for the app's HTTP servers (ApiHosts: api, feed, stat, n, m, pay, kwas, sport-data, activity, match,
 * article, search; AdsUrls: the ad hosts). Every host setting points at this one server on loopback; it routes by
 * path, answers from stubs/server/seed.json and keeps what is posted in memory.
 */
package com.quaderel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaderel.stubserver.chat.ChatServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** Default ports of the README's start command: HTTP, and the chat socket (ChatServer). */
    public static final int DEFAULT_PORT = 8090;
    public static final int DEFAULT_CHAT_PORT = 8091;

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static String sBaseUrl;
    private static Store sStore;

    /** Starts the server on loopback (port 0 picks a free one) and returns its base URL, e.g. http://127.0.0.1:8090. */
    public static synchronized String start(int port) throws IOException {
        if (sServer != null) {
            return sBaseUrl;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final Store store = new Store(seedFile(), base);
        final Routes routes = new Routes(store);
        server.createContext("/", exchange -> handle(routes, exchange));
        sExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(sExecutor);
        server.start();
        sServer = server;
        sBaseUrl = base;
        sStore = store;
        return base;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
            sBaseUrl = null;
            sStore = null;
        }
    }

    public static synchronized String baseUrl() {
        return sBaseUrl;
    }

    /** The running server's state (tests may read it). */
    public static synchronized Store store() {
        return sStore;
    }

    /** The seed file: -Dstub.seed=PATH, else stubs/server/seed.json under the working directory. */
    static File seedFile() {
        String path = System.getProperty("stub.seed");
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        return new File("stubs/server/seed.json");
    }

    /** Starts the HTTP server and the chat socket: main [httpPort [chatPort]] (or -Dstub.port / -Dstub.chatPort). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", DEFAULT_PORT);
        int chatPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.chatPort", DEFAULT_CHAT_PORT);
        String base = start(port);
        ChatServer.start(chatPort);
        System.out.println("stand-in server at " + base + ", chat socket at 127.0.0.1:" + ChatServer.getPort());
    }

    private static void handle(Routes routes, HttpExchange exchange) throws IOException {
        Request req = Request.read(exchange);
        int status = 200;
        String body;
        byte[] bytes = null;
        String type = "application/json; charset=utf-8";
        try {
            Object out = routes.dispatch(req);
            if (out instanceof Object[]) {
                // an uploaded file served back: {content type, bytes}
                Object[] file = (Object[]) out;
                type = (String) file[0];
                bytes = (byte[]) file[1];
                body = null;
            } else {
                if (out instanceof String) {
                    type = "text/html; charset=utf-8";
                }
                body = out == null ? "" : out.toString();
            }
        } catch (ApiError e) {
            status = e.status;
            body = e.toJson().toString();
        } catch (RuntimeException e) {
            status = 500;
            JsonObject o = new JsonObject();
            o.addProperty("errCode", 500);
            o.addProperty("message", String.valueOf(e));
            body = o.toString();
        }
        if (bytes == null) {
            bytes = body.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Last-Modified", "Wed, 16 Dec 2026 00:00:00 GMT");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        }
        exchange.close();
    }

    /** An error answer: HTTP status with the flat error body the app's ErrorEntity reads (errCode, message, errMesg). */
    public static class ApiError extends RuntimeException {
        final int status;
        final int errCode;
        final JsonObject params;

        public ApiError(int status, int errCode, String message) {
            this(status, errCode, message, null);
        }

        public ApiError(int status, int errCode, String message, JsonObject params) {
            super(message);
            this.status = status;
            this.errCode = errCode;
            this.params = params;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("errCode", errCode);
            o.addProperty("message", getMessage());
            o.addProperty("errMesg", getMessage());
            if (params != null) {
                o.add("params", params);
            }
            return o;
        }
    }

    /** One request: method, path, query and form parameters merged (form wins), headers. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public Map<String, List<String>> headers;
        public String body = "";
        /** Multipart file parts by field name: {file name, content type, bytes}. */
        public final Map<String, Object[]> files = new HashMap<>();

        static Request read(HttpExchange ex) throws IOException {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            try {
                r.path = URLDecoder.decode(r.path, "UTF-8");
            } catch (IllegalArgumentException ignored) {
            }
            r.headers = ex.getRequestHeaders();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] raw = readAll(ex.getRequestBody());
            r.body = new String(raw, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
                parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), r);
            } else if (type != null && type.contains("json")) {
                parseJson(r.body, r.params);
            } else if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(r.body, r.params);
            }
            return r;
        }

        /** Text parts become parameters; file parts go to files (the body is read as ISO-8859-1 to keep bytes). */
        static void parseMultipart(String body, String boundary, Request into) {
            if (boundary.startsWith("\"")) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = headerValue(head, "name");
                String fileName = headerValue(head, "filename");
                if (name == null) {
                    continue;
                }
                if (fileName == null) {
                    into.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    String contentType = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            contentType = line.substring(13).trim();
                        }
                    }
                    into.files.put(name, new Object[]{fileName, contentType, content.getBytes(StandardCharsets.ISO_8859_1)});
                }
            }
        }

        private static String headerValue(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            List<String> v = headers == null ? null : headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public boolean isPost() {
            return "POST".equalsIgnoreCase(method);
        }

        /** A JSON object body: its top-level values become parameters. */
        static void parseJson(String raw, Map<String, String> into) {
            try {
                JsonElement json = JsonParser.parseString(raw);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: no parameters
            }
        }

        static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IllegalArgumentException | IOException e) {
                    into.put(k, v);
                }
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        }
    }
}
