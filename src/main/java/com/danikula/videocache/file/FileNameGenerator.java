package com.danikula.videocache.file;

/**
 * Names the cache file of a url (the video cache's file-name generator).
 */
public interface FileNameGenerator {
    String generate(String url);
}
