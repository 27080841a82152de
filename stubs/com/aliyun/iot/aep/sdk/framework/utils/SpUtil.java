/* Stand-in for the Aliyun IoT SDK framework's SpUtil (SDK not available here): the SDK's own preferences. */
package com.aliyun.iot.aep.sdk.framework.utils;

import android.content.Context;

public class SpUtil {
    private static final String FILE = "iot_sdk";

    public static void putString(Context context, String key, String value) {
        context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
