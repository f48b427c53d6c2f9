package com.danikula.videocache.a;

/**
 * Names the cache file of a url (the video cache's file-name generator).
 */
public interface c {
    String a(String url);
}
