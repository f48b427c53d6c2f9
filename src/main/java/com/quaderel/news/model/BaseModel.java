package com.quaderel.news.model;

/**
 * Base of the match list reply models; it adds nothing the app reads.
 */
public class BaseModel {
}
