package com.quaderel.news.config;

/**
 * Build-time switches of the app.
 */
public final class AppConfig {
    /**
     * Whether the favourite-team screen shows the preview of the tabs a followed team adds.
     */
    public static final boolean SUBSCRIPTION_ENABLED = true;

    private AppConfig() {
    }
}
