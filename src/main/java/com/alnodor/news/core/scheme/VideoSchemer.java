package com.alnodor.news.core.scheme;

/**
 * The online video player for an in-app video link (url and title); the same link as VideoScheme.
 */
public class VideoSchemer extends VideoScheme {

    public static class Builder extends VideoScheme.VideoSchemeBuilder {
    }
}
