package com.quaderel.news.user.model;

/**
 * The album the avatar is picked from.
 */
public class Albu {
}
