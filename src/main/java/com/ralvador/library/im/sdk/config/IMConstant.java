package com.ralvador.library.im.sdk.config;

public class IMConstant {
    /**
     * The version of the last created client's config.
     */
    public static int SDK_VERSION = 1;
}
