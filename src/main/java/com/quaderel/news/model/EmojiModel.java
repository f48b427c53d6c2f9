package com.quaderel.news.model;

/**
 * An emoji of a package; alias is the code sent in place of the picture.
 */
public class EmojiModel {
    public String alias;
}
