package com.aliyun.iot.aep.sdk.util;

import com.quadanex.cleanrobot.utils.CheckUtil;

public class Utils {

    public static boolean isEmail(String text) {
        return text != null && CheckUtil.isEmail(text);
    }

    /** A mobile number: digits only, 6 to 15 of them. */
    public static boolean isPhone(String text) {
        return text != null && text.matches("\\d{6,15}");
    }
}
