package com.quaderel.news.model;

/**
 * An emoji of the expression panel: its code ("[name]", what the text carries) and its type
 * (0 a small emoji put into the text, above 0 a big one sent on its own).
 */
public class EmojiModel {
    public String alias;
    public int type;
    /** The local picture. */
    public String path;
}
