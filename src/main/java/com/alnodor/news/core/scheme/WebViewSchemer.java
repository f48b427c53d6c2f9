package com.alnodor.news.core.scheme;

/**
 * An in-app web page (the redirect page the home screen opens); the same link as SchemeRouter3.
 */
public class WebViewSchemer extends SchemeRouter3 {

    public static class Builder extends SchemeRouter3.Builder {
    }
}
