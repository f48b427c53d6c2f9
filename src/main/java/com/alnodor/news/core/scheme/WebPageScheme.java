package com.alnodor.news.core.scheme;

/**
 * An in-app web page (a video's web page); the same link as WebSchemer.
 */
public class WebPageScheme extends WebSchemer {

    public static class Builder extends WebSchemer.Builder {
    }
}
