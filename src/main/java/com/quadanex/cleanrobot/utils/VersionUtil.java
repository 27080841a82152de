/*
 * Compares version strings, maps model names to numeric device types, and reads the app's own
 * version. The three comparison methods strip every character except digits and dots, then compare
 * dot-separated segments as integers, but they differ on extra segments and on malformed input:
 * compare ignores extra segments, versionCompareTo pads with zeros, and compareVersion checks
 * trailing segments and returns 0 on any exception. containSupportVersion and isOldOTAVersion
 * build on modeTypeToDeviceType and versionCompareTo. The only shared state is the static context,
 * which getInstance overwrites on each call.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUtil {


    private final static String TAG = "VersionManageUtil";
    /**
     * Replaced by every getInstance call, so only the most recent caller's context is kept; the
     * static methods here take their own Context instead.
     */
    private static Context mContext;
    private final static VersionUtil INSTANCE = new VersionUtil();

    /**
     * Device-type codes treated as supported, each parsed with Integer.parseInt when compared.
     * Codes such as 0, 1, 5 and 100 that modeTypeToDeviceType can return are absent, so those
     * models are reported unsupported.
     */
    private static String[] MODE_TYPE = "3,4,9,10,11,12,13,15,16,17,19,20,21,23,24,30,40".split(",");

    /**
     * An empty remote returns -1 even when local is also empty. Only shared segments are compared,
     * so "1.2" against "1.2.1" returns 0, while "V1.10" against "1.9" filters to 10 versus 9 and
     * returns 1. local must be non-null, and both values must filter to digit segments, since an
     * empty segment makes Integer.valueOf throw.
     */
    public static int compare(String remote, String local) {
        if (TextUtils.isEmpty(remote))
            return -1;
        if (TextUtils.equals(remote, local))
            return 0;
        String[] split = getFilterVersion(remote).split("\\.");
        String[] split1 = getFilterVersion(local).split("\\.");
        LogUtils.i(TAG, "version1 : " + Arrays.toString(split) + ", version2 : " + Arrays.toString(split1));
        int count = Math.min(split.length, split1.length);
        for (int i = 0; i < count; i++) {
            if (Integer.valueOf(split[i]) > Integer.valueOf(split1[i]))
                return 1;
            if (Integer.valueOf(split[i]) < Integer.valueOf(split1[i]))
                return -1;
        }
        return 0;
    }

    /**
     * modeTypeToDeviceType runs inside the loop, so it repeats and logs once per entry until a
     * match. For example, "CRL200D" maps to 9 and returns true, "CRL100" maps to 1 and returns
     * false, and unknown names map to -1 and never match.
     */
    public static boolean containSupportVersion(String modeType) {
        boolean support = false;
        for (String type : MODE_TYPE) {
            int deviceType = modeTypeToDeviceType(modeType);
            if (deviceType >= 0 && deviceType == Integer.parseInt(type)) {
                support = true;
                break;
            }
        }
        return support;
    }

    /**
     * Removes every character but ASCII digits and dots, so "V2.3-beta" becomes "2.3"; no
     * whitespace survives, so trim leaves the result unchanged.
     */
    private static String getFilterVersion(String version) {
        String regEx = "[^0-9.]"; //只要 . 与数字
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(version);
        return m.replaceAll("").trim();//去除无关字符
    }

    public static VersionUtil getInstance(Context context) {
        mContext = context;
        return INSTANCE;
    }

    /**
     * Falls back to "1.0.0" when the package info cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0.0";
    }

    public static int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * An empty or null version counts as old; otherwise the version is compared with zero padding,
     * so "4.9.9" is old and "5" or "V5.0.1" is not. A non-empty value with no digits makes
     * versionCompareTo throw.
     */
    public static boolean isOldOTAVersion(String ctrlversion) {
        Log.d(TAG, "ctrlVersion： " + ctrlversion);
        return TextUtils.isEmpty(ctrlversion) || versionCompareTo(ctrlversion, "5.0") < 0;
    }

    /**
     * 将型号名称或编号转换为设备类型，无法识别时返回 -1
     */
    public static int modeTypeToDeviceType(String deviceType) {
        // Matching ignores case and accepts long names, short names, or the numeric code. Only the
        // listed numbers are accepted, so "2", "14", "17" and "18" return -1. Every result,
        // including -1, is logged.
        if (TextUtils.isEmpty(deviceType)) {
            return -1;
        }
        int type;
        if (deviceType.equalsIgnoreCase("3I") || deviceType.equalsIgnoreCase("0")) {
            type = 0;
        } else if (deviceType.equalsIgnoreCase("CRL100") || deviceType.equalsIgnoreCase("1")) {
            type = 1;
        } else if (deviceType.equalsIgnoreCase("CRL200A") || deviceType.equalsIgnoreCase("CRL20A") || deviceType.equalsIgnoreCase("3")) {
            type = 3;
        } else if (deviceType.equalsIgnoreCase("CRL200S") || deviceType.equalsIgnoreCase("CRL20S") || deviceType.equalsIgnoreCase("4")) {
            type = 4;
        } else if (deviceType.equalsIgnoreCase("CRL100S") || deviceType.equalsIgnoreCase("CRL10S") || deviceType.equalsIgnoreCase("5")) {
            type = 5;
        } else if (deviceType.equalsIgnoreCase("CRL200W") || deviceType.equalsIgnoreCase("CRL20W") || deviceType.equalsIgnoreCase("6")) {
            type = 6;
        } else if (deviceType.equalsIgnoreCase("CRL100B") || deviceType.equalsIgnoreCase("CRL10B") || deviceType.equalsIgnoreCase("7")) {
            type = 7;
        } else if (deviceType.equalsIgnoreCase("CRL200AW") || deviceType.equalsIgnoreCase("CRL20AW") || deviceType.equalsIgnoreCase("8")) {
            type = 8;
        } else if (deviceType.equalsIgnoreCase("CRL200D") || deviceType.equalsIgnoreCase("CRL20D") || deviceType.equalsIgnoreCase("9")) {
            type = 9;
        } else if (deviceType.equalsIgnoreCase("CRL200G") || deviceType.equalsIgnoreCase("CRL20G") || deviceType.equalsIgnoreCase("10")) {
            type = 10;
        } else if (deviceType.equalsIgnoreCase("CRL200V") || deviceType.equalsIgnoreCase("CRL20V") || deviceType.equalsIgnoreCase("11")) {
            type = 11;
        } else if (deviceType.equalsIgnoreCase("CRL200A2") || deviceType.equalsIgnoreCase("CRL20A2") || deviceType.equalsIgnoreCase("12")) {
            type = 12;
        } else if (deviceType.equalsIgnoreCase("CRL200GD") || deviceType.equalsIgnoreCase("CRL20GD") || deviceType.equalsIgnoreCase("13")) {
            type = 13;
        } else if (deviceType.equalsIgnoreCase("CRL200VD") || deviceType.equalsIgnoreCase("CRL20VD") || deviceType.equalsIgnoreCase("16")) {
            type = 16;
        } else if (deviceType.equalsIgnoreCase("CRL200VD2") || deviceType.equalsIgnoreCase("CRL20VD2") || deviceType.equalsIgnoreCase("19")) {
            type = 19;
        } else if (deviceType.equalsIgnoreCase("CRL260") || deviceType.equalsIgnoreCase("15")) {
            type = 15;
        } else if (deviceType.equalsIgnoreCase("CRL300") || deviceType.equalsIgnoreCase("20")) {
            type = 20;
        } else if (deviceType.equalsIgnoreCase("CRL300V") || deviceType.equalsIgnoreCase("CRL30V") || deviceType.equalsIgnoreCase("21")) {
            type = 21;
        } else if (deviceType.equalsIgnoreCase("CRL300A") || deviceType.equalsIgnoreCase("CRL30A") || deviceType.equalsIgnoreCase("22")) {
            type = 22;
        } else if (deviceType.equalsIgnoreCase("CRL300S") || deviceType.equalsIgnoreCase("CRL30S") || deviceType.equalsIgnoreCase("23")) {
            type = 23;
        } else if (deviceType.equalsIgnoreCase("CRL350") || deviceType.equalsIgnoreCase("CRL35") || deviceType.equalsIgnoreCase("24")) {
            type = 24;
        } else if (deviceType.equalsIgnoreCase("CRL400") || deviceType.equalsIgnoreCase("CRL40") || deviceType.equalsIgnoreCase("30")) {
            type = 30;
        } else if (deviceType.equalsIgnoreCase("LDS100") || deviceType.equalsIgnoreCase("100")) {
            type = 100;
        } else if (deviceType.equalsIgnoreCase("CRL20GD2")) {
            type = 17;
        } else if (deviceType.equalsIgnoreCase("CRL200SD") || deviceType.equalsIgnoreCase("CRL20SD") || deviceType.equalsIgnoreCase("40")) {
            type = 40;
        } else {
            type = -1;
        }
        Log.i("Robot", "modeTypeToDeviceType: " + type);
        return type;
    }

    // 逐段比较版本号，位数不足的补 0
    public static int versionCompareTo(String ctrlVersion, String newOTAVersion) {
        // Null becomes empty here, but an empty or digit-free value later reaches
        // Integer.parseInt("") and throws NumberFormatException, so both inputs need at least one
        // digit.
        String v1 = ctrlVersion == null ? "" : ctrlVersion;
        String v2 = newOTAVersion == null ? "" : newOTAVersion;

        // 使用正则表达式删除所有非数字和点的字符
        v1 = v1.replaceAll("[^\\d.]+", "");
        v2 = v2.replaceAll("[^\\d.]+", "");

        // split drops trailing empty strings, so "1.2." gives [1, 2], but "1..2" keeps an empty
        // middle segment that parseInt rejects.
        String[] versions1 = v1.split("\\.");
        String[] versions2 = v2.split("\\.");
        List<Integer> list1 = new ArrayList<>();
        List<Integer> list2 = new ArrayList<>();
        for (String s : versions1)
            list1.add(Integer.parseInt(s));
        for (String s : versions2)
            list2.add(Integer.parseInt(s));

        // Padding the shorter list with zeros makes "1.2" equal "1.2.0", while "1.2" against
        // "1.2.1" returns -1.
        int size = Math.max(list1.size(), list2.size());
        while (list1.size() < size)
            list1.add(0);
        while (list2.size() < size)
            list2.add(0);

        for (int i = 0; i < size; i++) {
            if (list1.get(i) > list2.get(i))
                return 1;
            if (list1.get(i) < list2.get(i))
                return -1;
        }
        return 0;
    }


    public static int compareVersion(String localVersion, String targetVersion) {
        try {
            // Only localVersion is filtered; targetVersion is parsed as given, so a target like
            // "V2.0" throws inside the loop and the method returns 0. A null argument also ends in
            // the catch and returns 0, the same value as an equal result.
            localVersion = Pattern.compile("[^0-9.]").matcher(localVersion).replaceAll("").trim();//去除无关字符
            if (localVersion.equals(""))
                return -1;
            if (!localVersion.equals("") && !targetVersion.equals("")) {
                if (localVersion.equals(targetVersion))
                    return 0;
                String[] s1 = localVersion.split("\\.");
                String[] s2 = targetVersion.split("\\.");
                int index = 0;
                int diff = 0;
                int minLen = Math.min(s1.length, s2.length);
                while (index < minLen) {
                    diff = Integer.parseInt(s1[index]) - Integer.parseInt(s2[index]);
                    if (diff != 0)
                        break;
                    index++;
                }
                if (diff != 0) {
                    Log.e("VersionManageUtil", "compareVersion: " + diff);
                    return diff > 0 ? 1 : -1;
                } else {
                    for (int i = index; i < s1.length; i++) {
                        if (Integer.parseInt(s1[i]) > 0) {
                            return 1;
                        }
                    }
                    while (index < s2.length) {
                        if (Integer.parseInt(s2[index]) > 0) {
                            return -1;
                        }
                        index++;
                    }
                    return 0;
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

}
