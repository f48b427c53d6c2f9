package com.quaderel.news.model;

/**
 * A page of a feed as the feed contract hands it on; its screens read nothing of it.
 */
public class FeedModel {
}
