package com.obroto.home.robot.utils;

import com.obroto.home.robot.R;

public class TextUtil {

    /**
     * Resolved from resources on every call, nothing cached.
     */
    public static String generateTip1() {
        String appName = Utils.getString(R.string.protocol_hint_tip_1);
        return appName;
    }

    public static String generateTip2() {
        String appName = Utils.getString(R.string.protocol_hint_tip_2);
        return appName;
    }

}
