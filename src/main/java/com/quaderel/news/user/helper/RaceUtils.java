package com.quaderel.news.user.helper;

/**
 * Numbers that the quiz messages send as text.
 */
public class RaceUtils {

    public static int toInt(String value) {
        return toIntOrDefault(value, 0);
    }

    public static int toIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
