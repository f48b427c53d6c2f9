/*
 * Declares a class with no fields and only an empty public no-argument constructor.
 */
package com.quaderel.news.model;

public class AppInfo {
    public AppInfo() {
    }
}
