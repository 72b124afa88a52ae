/*
 * Applies a language code across the app by making it the JVM default locale and writing it into
 * the given context's resource configuration.
 */
package com.bravilia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's language. The screens read it back with Locale.getDefault().
 */
public class LocaleHelper {

    public static void setLocale(Context context, String language) {
        // The argument is a language code such as "en"; the locale has no country part.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
