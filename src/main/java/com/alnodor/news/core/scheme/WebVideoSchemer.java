package com.alnodor.news.core.scheme;

/**
 * The online video player for a video with its web page; the same link as VideoScheme.
 */
public class WebVideoSchemer extends VideoScheme {

    public static class Builder extends VideoScheme.VideoSchemeBuilder {
    }
}
