package com.quaderel.news.util;

import java.io.File;

/**
 * Where the app's log files live: in the temp folder, which on Android is the app's cache
 * folder. logPath is the file that feedback uploads; logFilePath / logFile the running log.
 */
public class LogPaths {
    private static final String DIR = System.getProperty("java.io.tmpdir", "/tmp");
    public static final String logPath = DIR + File.separator + "feedback_log.txt";
    public static final String logFilePath = DIR + File.separator + "app_log.txt";
    public static final String logFile = logFilePath;
}
