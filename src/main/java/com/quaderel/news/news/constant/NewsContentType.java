/*
 * Enum with two values, NEWS and HIGHLIGHT, and no fields or methods.
 */
package com.quaderel.news.news.constant;

public enum  NewsContentType {
    NEWS,
    HIGHLIGHT
}
