/*
 * Maps the app's language setting to string codes and integer type constants. The setting is read
 * from the "language" key of the "appConfigue" cache through SharedPreferenceUtil. When that value
 * is empty, the device default locale's language is used instead. getLanguageType turns the code
 * into a LANGUAGE_TYPE_* value, getAppLanguage returns it as a string, and setAppLanguage records
 * a chosen Locale and applies it to the context's configuration.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {
    /**
     * The ids are not contiguous (Japanese is 18), so callers should compare against these
     * constants rather than rely on their order.
     */
    public static final int LANGUAGE_TYPE_NONE = 0;
    public static final int LANGUAGE_TYPE_CHINESE = 1;
    public static final int LANGUAGE_TYPE_ENGLISH = 2;
    public static final int LANGUAGE_TYPE_SPANISH = 3;
    public static final int LANGUAGE_TYPE_GERMAN = 4;
    public static final int LANGUAGE_TYPE_FRENCH = 5;
    public static final int LANGUAGE_TYPE_PORTUGUESE = 6;
    public static final int LANGUAGE_TYPE_ITALIAN = 7;
    public static final int LANGUAGE_TYPE_RUSSIAN = 8;
    public static final int LANGUAGE_TYPE_JAPANESE = 18;
    /**
     * Holds the device default locale captured at class load until setAppLanguage replaces it.
     */
    private static Locale mLocale = Locale.getDefault();

    public static int getLanguageType(Context context)
    {
        String language = SharedPreferenceUtil.getFromCache(context, "appConfigue", "language");
        // A stored preference wins. TextUtils.isEmpty also treats null as empty, so the switch
        // below never receives null.
        if (TextUtils.isEmpty(language))
        {
            language = Locale.getDefault().getLanguage();
        }
        switch (language) {
            case "it":
                return LANGUAGE_TYPE_ITALIAN;
            case "fr":
                return LANGUAGE_TYPE_FRENCH;
            case "ru":
                return LANGUAGE_TYPE_RUSSIAN;
            case "de":
                return LANGUAGE_TYPE_GERMAN;
            case "ja":
            // Both "ja" and "jp" are accepted for Japanese.
            case "jp":
                return LANGUAGE_TYPE_JAPANESE;
            case "es":
                return LANGUAGE_TYPE_SPANISH;
            // Every code not listed, including "en", "zh" and "pt", falls back to English; for
            // example, a stored "pt" returns 2.
            default:
                return LANGUAGE_TYPE_ENGLISH;
        }
    }

    public static String getAppLanguage(Context context) {
        String appLanguage = SharedPreferenceUtil.getFromCache(context, "appConfigue", "language");
        // A non-empty stored code is returned unchanged, so it can be any code, not only "zh" or
        // "en".
        if (!appLanguage.equals("")) {
            return appLanguage;
        }
        // With no stored value, only Chinese is kept, and every other device language becomes
        // "en"; for example, a German device yields "en".
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            return language;
        }
        language = "en";
        return language;
    }

    public static void setAppLanguage(Context context, Locale locale) {
        mLocale = locale;
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.createConfigurationContext(configuration);
    }

    /**
     * Reads only the device locale and never the stored preference: "zh" gives 1, and everything
     * else gives 2.
     */
    private int getAppLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            return LANGUAGE_TYPE_CHINESE;
        } else if (language.equals("en")) {
            return LANGUAGE_TYPE_ENGLISH;
        }
        return LANGUAGE_TYPE_ENGLISH;
    }
}
