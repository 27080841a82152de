/*
 * Static helpers that read or write one typed value at a time in a named SharedPreferences file
 * opened in private mode (0). Each call looks the file up again by name, and no state is held
 * between calls. A key must be read with the getter for the type it was saved with, or
 * SharedPreferences throws ClassCastException.
 */
package com.quadanex.robotsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {
    static public String getFromCache(Context context, String filename, String key) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        // A missing key gives an empty string, while the other getters return the caller's
        // default.
        return settings.getString(key, "");
    }

    static public int getFromCache(Context context, String filename, String key, int def) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        return settings.getInt(key, def);
    }

    static public long getFromCache(Context context, String filename, String key, long def) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        return settings.getLong(key, def);
    }

    public static boolean getFromCache(Context context, String filename, String key, boolean def) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        return settings.getBoolean(key, def);
    }

    static public void saveToCache(Context context, String filename, String key,
                                   String data) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, data);
        // commit writes to disk before returning, unlike the int and long savers below, which use
        // apply and write in the background; a read right after either one still sees the new
        // value in memory.
        editor.commit();
    }

    static public void saveToCache(Context context, String filename, String key,
                                   int data) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, data);
        editor.apply();
    }

    static public void saveToCache(Context context, String filename, String key,
                                   long data) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, data);
        editor.apply();
    }

    public static void saveToCache(Context context, String filename, String key,
                                   boolean data) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    static public void clearShareCache(Context context, String filename) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        if (settings != null){
            SharedPreferences.Editor editor = settings.edit();
            // Removes every key in this file, including keys written by any other code that uses
            // the same file name.
            editor.clear().commit();
        }
    }

    public static void clearCache(Context context, String filename, String key,int value) {
        SharedPreferences settings = context.getSharedPreferences(filename,
                0);
        if (settings != null){
            SharedPreferences.Editor editor = settings.edit();
            // Only the key is removed, so a later read returns the default passed to the getter.
            editor.remove(key);
            editor.commit();
        }
    }
}
