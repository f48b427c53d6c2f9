/*
 * Returns a context built from a copy of the given context's configuration, with one locale set as
 * its locale, locale list and layout direction.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/** Gives a context whose resources use a chosen locale (for attachBaseContext). */
public class ContextWrapperUtil {
    public static Context wrap(Context context, Locale locale) {
        if (context == null || locale == null) return context;
        // Also changes the process-wide default locale, so Locale.getDefault() matches the wrapped
        // resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
