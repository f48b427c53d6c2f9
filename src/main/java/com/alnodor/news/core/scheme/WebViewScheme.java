package com.alnodor.news.core.scheme;

/**
 * An in-app web page (a page opened from a hyperlink); the same link as WebSchemer.
 */
public class WebViewScheme extends WebSchemer {

    public static class Builder extends WebSchemer.Builder {
    }
}
