/*
 * Static helpers that choose between two device protocols from a mode type and version string,
 * format and parse times with SimpleDateFormat, build MD5 hex digests, serialize objects to bytes,
 * and hide the selection dividers of NumberPicker and TimePicker widgets by reflection. The
 * methods share no mutable state and need no call order; isProtobuf relies on parseMajorVersion,
 * and setTimePickerDividerColor passes each inner picker to setNumberPickerDivider.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.quadanex.cleanrobot.R;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 常用工具类
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * The five listed mode types return true whatever the version; any other type is decided by
     * mcuVersion alone, with an empty or null version giving false.
     */
    public static boolean isProtobuf(String mcuVersion, int modeType) {
        if (modeType == 21
                || modeType == 30
                || modeType == 24
                || modeType == 15
                || modeType == 40) {
            return true;
        }

        if (TextUtils.isEmpty(mcuVersion)) {
            return false;
        }

        // A leading "V<number>" major version is compared numerically; within major 6, or for other
        // forms, this is a case-insensitive character comparison. "v6.1" and "V7.0"
        // pass; "V5.9" does not.
        int major = parseMajorVersion(mcuVersion);
        // Numeric comparison is needed for majors of two or more digits: "V10.0" gives major 10
        // and returns true, while a plain string comparison would put it below "V6.0" because '1'
        // sorts before '6'.
        if (major >= 0 && major != 6) {
            return major > 6;
        }
        // Versions without a leading "V" drop to this comparison; "6.1" returns false because '6'
        // sorts below 'v' after case folding.
        return mcuVersion.compareToIgnoreCase("V6.0") >= 0;
    }

    /**
     * Returns the digits after a leading 'V' or 'v' as an int, e.g. "V12.3" gives 12; returns -1
     * when there is no prefix, no digit follows it, or the digit run overflows int.
     */
    private static int parseMajorVersion(String version) {
        if (version.length() < 2 || (version.charAt(0) != 'V' && version.charAt(0) != 'v')) {
            return -1;
        }
        int end = 1;
        while (end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        if (end == 1) {
            return -1;
        }
        try {
            return Integer.parseInt(version.substring(1, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 将 HH:mm 格式的时间转换为 Calendar
     */
    public static Calendar getCalendar(String alarmTime) {

        // Only hour and minute are parsed, so the result carries the formatter's base date rather
        // than today; the default lenient parsing rolls "25:00" over to 01:00 on the next day. On
        // a ParseException the Calendar keeps the current time.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = format.parse(alarmTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    public static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    public static String getFormatTime(Context context, int hourOfDay, int minute) {

        // The hour is not padded but the minute is, with a leading space: (7, 5) gives " 7:05".
        return " " + hourOfDay + ":" + String.format("%02d", minute);
    }

    /**
     * Same clock format as getLogTimes; only the "-->" suffix differs.
     */
    public static String getLogTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate) + "-->";
    }

    public static String getLogTimes() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate) + "->";

    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits; any exception, including a null str, yields null.
     */
    public static String getMD5String(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++) {
                // Java bytes are signed, so -1 becomes 255 ("ff"), and values below 16 get a
                // leading zero, e.g. 10 gives "0a".
                int temp = messageDigest[i];
                if (temp < 0)
                    temp += 256;
                if (temp < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(temp));
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTimeOfMinute(long startTime, long time) {
        // Whole minutes, truncated toward zero: a 150000 ms gap gives "2", and -90000 ms gives
        // "-1".
        return String.valueOf(((time - startTime) / 60000));

    }



    /**
     * 获取对象的byte数组
     */
    public static byte[] objectToByte(Object object) {
        // Returns null when serialization fails, e.g. for an object that is not Serializable;
        // closing oos also closes bos.
        ObjectOutputStream oos = null;
        ByteArrayOutputStream bos = null;
        byte[] buffer = null;

        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            buffer = bos.toByteArray();
        } catch (Exception e) {
            LogUtils.e(TAG, "objectToByte Exception: ", e);
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "close Exception: ", e);
            }
        }

        return buffer;
    }

    /**
     * picker must be non-null. The assignment repeats once per child view, so a picker with no
     * children keeps its divider; reflection failures are ignored and leave the original divider
     * in place.
     */
    public static void setNumberPickerDivider(Context context, NumberPicker picker) {
        int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");

                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R
                        .color.theme_transparent));
                //透明颜色
                dividerField.set(picker, colorDrawable);

                picker.invalidate();

            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (IllegalArgumentException e) {

            }
        }
    }

    public static void setTimePickerDividerColor
            (Context context, TimePicker timePicker) {               //取消TimePicker分割线颜色
        // The inner pickers are found by framework ids; if the TimePicker's layout lacks one,
        // findViewById returns null and setNumberPickerDivider fails on it, so this needs the
        // spinner layout with all three pickers present.
        Resources system = Resources.getSystem();
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        int ampmNumberPickerId = system.getIdentifier("amPm", "id", "android");

        NumberPicker hourNumberPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);
        NumberPicker ampmNumberPicker = (NumberPicker) timePicker.findViewById(ampmNumberPickerId);

        setNumberPickerDivider(context, hourNumberPicker);
        setNumberPickerDivider(context, minuteNumberPicker);
        setNumberPickerDivider(context, ampmNumberPicker);
    }

    public static String stampToTime(long stamp){
        // A zero stamp gives the literal text "null"; other values are formatted in the default
        // time zone without a year.
        if (stamp == 0)
            return "null";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
        return sdf.format(new Date(stamp));
    }
}
