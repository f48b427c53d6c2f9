package com.alnodor.news.core.scheme;

/**
 * The picture viewer opened from a row of pictures; the same link as ShowPicSchemer.
 */
public class ImagePreviewSchemer extends ShowPicSchemer {

    public static class Builder extends ShowPicSchemer.Builder {
    }
}
