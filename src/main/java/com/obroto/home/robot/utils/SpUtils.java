/*
 * Keeps the app's own settings in one private SharedPreferences file opened through the
 * application context. The put method picks the typed writer from the value's runtime class, while
 * each save and get method handles one fixed type. Every write goes through apply.
 */
package com.obroto.home.robot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, in one SharedPreferences file. Missing values read as "", false or 0.
 */
public class SpUtils {

    private static final String FILE_NAME = "robot_config";

    private static SharedPreferences sp(Context context) {
        // Going through the application context means every caller's context opens the same file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a String, Boolean, Integer, Long or Float under its own type; anything else as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value stores a null string, which SharedPreferences treats as removing the
            // key, so getSpString then reads "".
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background,
        // reporting no failure.
        editor.apply();
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getSpString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    /**
     * A key stored under another type, such as a Long through put, makes this read throw
     * ClassCastException rather than fall back to 0.
     */
    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }
}
