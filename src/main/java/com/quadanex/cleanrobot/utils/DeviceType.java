/*
 * Maps model-type strings to integer device-type codes, and holds named constants for some of
 * those codes. modeTypeToDeviceType accepts either a model name, compared without regard to case,
 * or the code itself written as decimal text, and returns the matching int. Empty or unrecognized
 * input yields 0. The constants cover only part of the returned codes; 1, 5 to 9, 49 and 100 are
 * returned but have no constant here.
 */
package com.quadanex.cleanrobot.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 设备类型
 */
public class DeviceType {
    /**
     * Model
     */
    public static final int DEVICE_200A = 3;
    public static final int DEVICE_200S = 4;
    public static final int DEVICE_200G = 10;
    public static final int DEVICE_200V = 11;
    public static final int DEVICE_200A2 = 12;
    public static final int DEVICE_200GD = 13;
    /**
     * Only the exact text "CRL20GD2" in modeTypeToDeviceType produces this code; "17" and
     * "CRL200GD2" fall through and return 0.
     */
    public static final int DEVICE_200GD2 = 17;
    public static final int DEVICE_260_M1S = 41;
    public static final int DEVICE_260 = 15;
    public static final int DEVICE_300 = 20;
    public static final int DEVICE_300V = 21;
    public static final int DEVICE_300A = 22;
    public static final int DEVICE_300S = 23;
    public static final int DEVICE_350 = 24;
    public static final int DEVICE_400 = 30;
    public static final int DEVICE_330L = 51;
    public static final int DEVICE_260V2 = 55;
    public static final int DEVICE_200VD = 16;
    public static final int DEVICE_200VD2 = 19;
    public static final int DEVICE_200SD = 40;
    public static final int DEVICE_PRO_S = 45;
    public static final int DEVICE_20SR = 48;
    /**
     * Note that the string "200" resolves to this constant, not to DEVICE_200A, because numeric
     * strings stand for the code value itself.
     */
    public static final int DEVICE_ARYA = 200;

    /**
     * Tests the input against each branch in order and the first match wins, so a string must not
     * appear in two branches. Most branches accept a long name, a short name and the numeric code,
     * e.g. "crl20a", "CRL200A" and "3" all give 3. Null or empty input returns 0 at once without
     * logging. Unmatched input also returns 0, the same value as "3I" or "0", so a caller cannot
     * tell an unknown model from type 0.
     */
    public static int modeTypeToDeviceType(String type) {
        int result = 0;
        if (TextUtils.isEmpty(type)) {
            return result;
        }
        // Sets the same value the method starts with, so this branch only stops the later
        // comparisons.
        if (type.equalsIgnoreCase("3I") || type.equalsIgnoreCase("0")) {
            result = 0;
        } else if (type.equalsIgnoreCase("CRL100") || type.equalsIgnoreCase("1")) {
            result = 1;
        } else if (type.equalsIgnoreCase("CRL200A") || type.equalsIgnoreCase("CRL20A") || type.equalsIgnoreCase("3")) {
            result = 3;
        } else if (type.equalsIgnoreCase("CRL200S") || type.equalsIgnoreCase("CRL20S") || type.equalsIgnoreCase("4")) {
            result = 4;
        } else if (type.equalsIgnoreCase("CRL100S") || type.equalsIgnoreCase("CRL10S") || type.equalsIgnoreCase("5")) {
            result = 5;
        } else if (type.equalsIgnoreCase("CRL200W") || type.equalsIgnoreCase("CRL20W") || type.equalsIgnoreCase("6")) {
            result = 6;
        } else if (type.equalsIgnoreCase("CRL100B") || type.equalsIgnoreCase("CRL10B") || type.equalsIgnoreCase("7")) {
            result = 7;
        } else if (type.equalsIgnoreCase("CRL200AW") || type.equalsIgnoreCase("CRL20AW") || type.equalsIgnoreCase("8")) {
            result = 8;
        } else if (type.equalsIgnoreCase("CRL200D") || type.equalsIgnoreCase("CRL20D") || type.equalsIgnoreCase("9")) {
            result = 9;
        } else if (type.equalsIgnoreCase("CRL200G") || type.equalsIgnoreCase("CRL20G") || type.equalsIgnoreCase("10")) {
            result = 10;
        } else if (type.equalsIgnoreCase("CRL200V") || type.equalsIgnoreCase("CRL20V") || type.equalsIgnoreCase("11")) {
            result = 11;
        } else if (type.equalsIgnoreCase("CRL200A2") || type.equalsIgnoreCase("CRL20A2") || type.equalsIgnoreCase("12")) {
            result = DEVICE_200A2;
        } else if (type.equalsIgnoreCase("CRL200GD") || type.equalsIgnoreCase("CRL20GD") || type.equalsIgnoreCase("13")) {
            result = 13;
        } else if (type.equalsIgnoreCase("M1(CRL260S)") || type.equalsIgnoreCase("CRL260S") || type.equalsIgnoreCase("41")) {
            result = 41;
        } else if (type.equalsIgnoreCase("CRL260") || type.equalsIgnoreCase("CRL26") || type.equalsIgnoreCase("15")) {
            result = 15;
        } else if (type.equalsIgnoreCase("CRL200VD") || type.equalsIgnoreCase("CRL20VD") || type.equalsIgnoreCase("16")) {
            result = 16;
        } else if (type.equalsIgnoreCase("CRL200VD2") || type.equalsIgnoreCase("CRL20VD2") || type.equalsIgnoreCase("19")) {
            result = 19;
        } else if (type.equalsIgnoreCase("CRL300") || type.equalsIgnoreCase("20")) {
            result = 20;
        } else if (type.equalsIgnoreCase("CRL300V") || type.equalsIgnoreCase("CRL30V") || type.equalsIgnoreCase("21")) {
            result = 21;
        } else if (type.equalsIgnoreCase("CRL300A") || type.equalsIgnoreCase("CRL30A") || type.equalsIgnoreCase("22")) {
            result = 22;
        } else if (type.equalsIgnoreCase("CRL300S") || type.equalsIgnoreCase("CRL30S") || type.equalsIgnoreCase("23")) {
            result = 23;
        } else if (type.equalsIgnoreCase("CRL350") || type.equalsIgnoreCase("CRL35") || type.equalsIgnoreCase("24")) {
            result = 24;
        } else if (type.equalsIgnoreCase("CRL400") || type.equalsIgnoreCase("CRL40") || type.equalsIgnoreCase("30")) {
            result = 30;
        } else if (type.equalsIgnoreCase("LDS100") || type.equalsIgnoreCase("100")) {
            result = 100;
        } else if (type.equalsIgnoreCase("CRL20GD2")) {
            result = 17;
        } else if (type.equalsIgnoreCase("CRL200SD") || type.equalsIgnoreCase("CRL20SD") || type.equalsIgnoreCase("40")) {
            result = 40;
        } else if (type.equalsIgnoreCase("PROS") || type.equalsIgnoreCase("45")) {
            result = DEVICE_PRO_S;
        } else if (type.equalsIgnoreCase("CRL20RS") || type.equalsIgnoreCase("48")) {
            result = DEVICE_20SR;
        } else if (type.equalsIgnoreCase("CRL20GA") || type.equalsIgnoreCase("49")) {
            result = 49;
        } else if (type.equalsIgnoreCase("ARYA") || type.equalsIgnoreCase("200")) {
            result = DEVICE_ARYA;
        } else if (type.equalsIgnoreCase("CRL330L") || type.equalsIgnoreCase("51")) {
            result = DEVICE_330L;
        } else if (type.equalsIgnoreCase("55") || type.equalsIgnoreCase("CRL260V2")) {
            result = DEVICE_260V2;
        }
        // Logged for every non-empty input, including unmatched ones that resolve to 0.
        Log.i("Robot", "modeTypeToDeviceType: " + result);
        return result;
    }
}
