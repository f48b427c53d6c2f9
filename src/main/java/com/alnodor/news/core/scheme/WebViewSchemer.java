package com.alnodor.news.core.scheme;

/**
 * An in-app web page (the redirect page the home screen opens); the same link as WebSchemer.
 */
public class WebViewSchemer extends WebSchemer {

    public static class Builder extends WebSchemer.Builder {
    }
}
