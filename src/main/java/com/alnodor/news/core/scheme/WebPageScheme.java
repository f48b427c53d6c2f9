package com.alnodor.news.core.scheme;

/**
 * An in-app web page (a video's web page); the same link as SchemeRouter3.
 */
public class WebPageScheme extends SchemeRouter3 {

    public static class Builder extends SchemeRouter3.Builder {
    }
}
