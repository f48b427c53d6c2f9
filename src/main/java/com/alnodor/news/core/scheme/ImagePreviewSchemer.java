package com.alnodor.news.core.scheme;

/**
 * The picture viewer opened from a row of pictures; the same link as SchemeRouter2.
 */
public class ImagePreviewSchemer extends SchemeRouter2 {

    public static class Builder extends SchemeRouter2.Builder {
    }
}
