package com.obroto.home.robot.utils;

import android.content.Context;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.utils.SpUtil;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Sets the language the cloud SDK and its sign-in pages use. A signed-in user keeps the locale the
     * app was launched in, which is also remembered as the user's language.
     */
    public static void setAliLanguage(Context context, Locale locale, boolean loggedIn) {
        IoTSmart.setLanguage(locale.getLanguage() + "-" + locale.getCountry());
        if (loggedIn) {
            SpUtil.putString(context, "userLanguage", locale.getLanguage());
        }
    }
}
