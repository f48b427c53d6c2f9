/*
 * Builds, parses and launches links in the "af" scheme, made of a host, path segments and query
 * parameters. Callers either fill an AppUriBuilder and call build(), or pass a parsed Uri to
 * fromUri. buildUrl writes the parts back into a string, and resolveIntent wraps that string in an
 * Intent. normalize rewrites "quaderel" links to "af" before they are parsed. A built AppUri
 * shares the builder's list and map.
 */
package com.alnodor.news.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppUri {
    public String host;
    public List<String> pathSegments;
    public Map<String, String> queryParams;

    /**
     * Copies references, not contents, so calling the builder again after build() changes this
     * object's segments and parameters.
     */
    private AppUri(AppUriBuilder builder) {
        host = builder.host;
        pathSegments = builder.pathSegments;
        queryParams = builder.queryParams;
    }


    public String buildUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("af:/");
        if (!TextUtils.isEmpty(host)) {
            builder.append("/" + host);
        }
        if (pathSegments != null && !pathSegments.isEmpty()) {
            for (String segment : pathSegments) {
                if (!TextUtils.isEmpty(segment)) builder.append("/" + segment);
            }
        }

        if (queryParams != null && !queryParams.isEmpty()) {
            boolean first = true;
            for (String key : queryParams.keySet()) {
                if (TextUtils.isEmpty(key)) continue;
                String value = queryParams.get(key);
                if (TextUtils.isEmpty(value)) continue;
                // The first kept pair opens with "?" and later ones with "&", so a skipped first
                // entry leaves no stray separator.
                if (first) {
                    builder.append("?" + key + "=" + value);
                    first = false;
                } else {
                    builder.append("&" + key + "=" + value);
                }
            }
        }
        return builder.toString();
    }


    /**
     * Returns null for a null Uri or any scheme other than "af". Otherwise it copies the host and
     * path segments and decodes each non-empty query value from its raw form with URLDecoder, so
     * "%20" and "+" both become a space.
     */
    public static AppUri fromUri(Uri uri) {
        if (uri == null) return null;
        if (!"af".equals(uri.getScheme())) return null;
        final AppUriBuilder builder = new AppUriBuilder();
        String host = uri.getHost();
        List<String> pathSegments = uri.getPathSegments();
        builder.setHost(host);
        builder.addPathSegments(pathSegments);
        Set<String> queries = uri.getQueryParameterNames();
        if (queries != null && !queries.isEmpty()) {
            for (String key : queries) {
                if (TextUtils.isEmpty(key)) continue;

                String value = encodedQueryParameter(uri, key);
                if (TextUtils.isEmpty(value)) continue;
                // On a malformed escape such as "%zz", URLDecoder throws, and the value comes from
                // Uri.getQueryParameter instead.
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    value = uri.getQueryParameter(key);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    value = uri.getQueryParameter(key);
                }

                builder.addParam(key, value);
            }
            return builder.build();
        } else {
            return builder.build();

        }
    }

    /**
     * Returns the still-encoded value of the first raw pair whose decoded name equals key. A pair
     * without "=" yields "", which fromUri skips, and no match yields null.
     */
    private static String encodedQueryParameter(Uri uri, String key) {
        String query = uri.getEncodedQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(Uri.decode(name))) return eq < 0 ? "" : pair.substring(eq + 1);
        }
        return null;
    }

    // Rewrites the "quaderel" scheme to the short "af" scheme.
    public static String normalize(String url) {
        if (TextUtils.isEmpty(url)) return url;
        if (url.startsWith("quaderel:///")) {
            url = "af://" + url.substring("quaderel:///".length());
        } else if (url.startsWith("quaderel://")) {
            url = "af" + url.substring("quaderel".length());
        }
        return url;
    }

    /**
     * Returns the intent only when the package manager resolves an activity for this custom action
     * and URL. A lookup exception or no match gives null.
     */
    public Intent resolveIntent(Context context) {
        String uri = buildUrl();
        if (TextUtils.isEmpty(uri)) return null;
        Uri url = Uri.parse(uri);
        Intent intent = new Intent("android.intent.action.af.pro.OPEN", url);
        ComponentName componentName;
        try {
            componentName = intent.resolveActivity(context.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (componentName != null) {
            return intent;
        } else {
            return null;
        }
    }

    public static final class AppUriBuilder {
        private String host;
        private List<String> pathSegments;
        private Map<String, String> queryParams;

        public AppUriBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * Keeps the given list itself when none is held yet, so later additions go into the
         * caller's list.
         */
        public AppUriBuilder addPathSegments(List<String> pathSegments) {
            if (this.pathSegments == null) {
                this.pathSegments = pathSegments;
            } else {
                this.pathSegments.addAll(pathSegments);
            }
            return this;
        }


        public AppUriBuilder addPathSegment(String pathSegment) {
            if (pathSegments == null) pathSegments = new ArrayList<>();
            pathSegments.add(pathSegment);
            return this;
        }

        /**
         * Booleans are stored as "1" or "0". Every addParam replaces any earlier value under the
         * same key.
         */
        public AppUriBuilder addParam(String key, boolean value) {
            if (queryParams == null) queryParams = new HashMap<>();
            queryParams.put(key, value ? "1" : "0");
            return this;
        }

        public AppUriBuilder addParam(String key, int value) {
            if (queryParams == null) queryParams = new HashMap<>();
            queryParams.put(key, String.valueOf(value));
            return this;
        }

        /**
         * A null or empty value stays in the map but is dropped by buildUrl.
         */
        public AppUriBuilder addParam(String key, String value) {
            if (queryParams == null) queryParams = new HashMap<>();
            queryParams.put(key, value);
            return this;
        }

        /**
         * Ignores empty keys or values. With encode true the value is URL-encoded, and if encoding
         * fails it is stored unchanged.
         */
        public AppUriBuilder addEncodedParam(String key, String value, boolean encode) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return this;
            if (queryParams == null) queryParams = new HashMap<>();
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            queryParams.put(key, value);
            return this;
        }

        public AppUri build() {
            return new AppUri(this);
        }
    }
}
