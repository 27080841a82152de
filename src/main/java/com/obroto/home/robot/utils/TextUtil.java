/*
 * Returns the two protocol hint tip strings from string resources through Utils.getString.
 */
package com.obroto.home.robot.utils;

import com.obroto.home.robot.R;

public class TextUtil {

    public static String generateTip1() {
        return Utils.getString(R.string.protocol_hint_tip_1);
    }

    public static String generateTip2() {
        return Utils.getString(R.string.protocol_hint_tip_2);
    }

}
