/*
 * Declares an empty class with no fields or behavior.
 */
package com.quaderel.news.util;

public class Placeholder {}
