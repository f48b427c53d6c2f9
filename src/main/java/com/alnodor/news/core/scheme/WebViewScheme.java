package com.alnodor.news.core.scheme;

/**
 * An in-app web page (a page opened from a hyperlink); the same link as SchemeRouter3.
 */
public class WebViewScheme extends SchemeRouter3 {

    public static class Builder extends SchemeRouter3.Builder {
    }
}
