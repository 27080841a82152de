package com.obroto.home.robot.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.obroto.home.robot.activity.DeviceActivity;

import java.text.DateFormatSymbols;

public class AppUtils {

    /** The app's home screen: the list of the account's robots. */
    public static Class<?> getDeviceActivity() {
        return DeviceActivity.class;
    }

    /**
     * A 12-hour clock text for a 24-hour value: the period of the day (from the locale) before the
     * already formatted hour.
     */
    public static String getHourStr(int hourOfDay, String hourText) {
        String[] amPm = new DateFormatSymbols().getAmPmStrings();
        return amPm[hourOfDay < 12 ? 0 : 1] + " " + hourText;
    }

    /**
     * Which robot-cloud server (the index the robot module takes) serves the account's region: 0
     * mainland China, 1 Europe, 2 everywhere else.
     */
    public static int getScServer() {
        IoTSmart.Country country = IoTSmart.getCountry();
        if (country == null || "CN".equalsIgnoreCase(country.domainAbbreviation)) {
            return 0;
        }
        return "EU".equalsIgnoreCase(country.domainAbbreviation) ? 1 : 2;
    }

    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
