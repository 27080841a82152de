/*
 * Builds a context whose resources use the language code returned by LanguageUtil.getAppLanguage,
 * by copying the base context's configuration with that locale set and wrapping the configuration
 * context created from it.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources use the app's language (LanguageUtil).
 */
public class MyContextWrapper extends ContextWrapper {

    private MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapper(Context context) {
        Locale locale = new Locale(LanguageUtil.getAppLanguage(context));
        // The configuration is copied so that setting the locale leaves the base context's own
        // configuration unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new MyContextWrapper(context.createConfigurationContext(configuration));
    }
}
