/*
 * Stores and reads app data in Android SharedPreferences. In most helpers the first string
 * argument names the preferences file and the second names the entry; readObject and clearCache
 * use different parameter names for these roles, as noted at each. Primitive and String values go
 * straight through typed getters and setters. saveObject Java-serializes an object and stores it
 * as uppercase hex text, with bytesToHexString and StringToBytes doing the conversion both ways.
 * Gson turns JSON strings in the "cleanRobot" file into the cached user and device list.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.bean.UserStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceUtil {

    /**
     *
     * @param name  传进来的字符串
     * @return byte数组
     */
    public static synchronized byte[] StringToBytes(String name) {
        // Decodes hex text two characters per byte after upper-casing and trimming, so "0a" and "
        // 0A" both give the single byte 10. Returns null for odd length or any character outside
        // 0-9 and A-F.
        String digital = "0123456789ABCDEF";
        String name1 = name.toUpperCase().trim(); // 默认大写
        if ((name1.length() % 2) != 0) {
            return null;
        }
        byte[] bytes = new byte[name1.length() / 2];

        for (int i = 0; i < name1.length(); i++) {
            // 高四位
            int high = digital.indexOf(name1.charAt(i));
            if (high < 0) {
                return null;
            }
            // The index advances inside the loop body, so after this step i is odd and i / 2 is
            // the pair's slot; for "1F", at i = 0 high is 1, i becomes 1, low is 15, and bytes[0]
            // is 31.
            i++;
            // 低四位
            int low = digital.indexOf(name1.charAt(i));
            if (low < 0) {
                return null;
            }
            bytes[i / 2] = (byte) (high * 16 + low);
        }
        return bytes;
    }

    /**
     *  byte数组转换为String
     * @param bytes byte数组
     * @return 字符串
     */
    public static synchronized String bytesToHexString(byte[] bytes) {
        // Returns null for null and an empty string for an empty array.
        if (bytes == null)
            return null;
        else if (bytes.length == 0)
            return "";
        else {
            StringBuffer stringBuffer = new StringBuffer(bytes.length);
            String temp = null;
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps a negative byte into 0-255, so -1 becomes "ff" and is
                // then upper-cased; values below 16 get a leading zero, so 5 becomes "05".
                temp = Integer.toHexString(0xFF & bytes[i]);
                if (temp.length() < 2) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(temp.toUpperCase());
            }
            return stringBuffer.toString();
        }
    }

    //清除APP存储的缓存.
    public static void clearCache(Context context, String key, String value, int version) {
        // Here key names the preferences file and value names the single entry removed; commit
        // writes before returning.
        SharedPreferences preference = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        if (preference == null) return;
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(value);
        editor.commit();
    }

    /**
     * Description: 清除key下所有缓存数据
     *
     * @param context
     * @param key
     */
    public static void clearShareCache(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        if (preference == null) return;
        // Removes every entry in the file named by key, not just one value.
        preference.edit().clear().commit();
    }


    /**
     * 读取用户
     *
     * @return
     */
    public static UserStore.User getUsertFromCache(Context mContext) {
        // Reads the JSON saved under entry "user" of file "cleanRobot". When nothing is stored,
        // getFromCache returns an empty string, for which Gson returns null, so callers get a null
        // user.
        Gson gson = new Gson();
        String jsonString = getFromCache(mContext, "cleanRobot", "user");
        Log.d("getUsertFromCache", "user = " + jsonString);
        UserStore.User baseBeans = gson.fromJson(jsonString, UserStore.User.class);

        return baseBeans;
    }

    /**
     * 读取缓存的设备列表
     *
     * @return
     */
    public static List<Device> getDeviceListFromCache(Context mContext) {
        // The TypeToken makes Gson build a List of Device rather than a raw list. A missing entry
        // gives null from Gson, which is replaced by a new empty list, so this method does not
        // return null for a missing entry.
        Gson gson = new Gson();
        String jsonString = getFromCache(mContext, "cleanRobot", "sDevices");
        Log.d("getDeviceListFromCache", "sDevices = " + jsonString);
        List<Device> baseBeans = gson.fromJson(jsonString, new TypeToken<List<Device>>() {
        }.getType());
        Log.d("getDeviceListFromCache", "sDevices = " + baseBeans);
        if (baseBeans != null) {
            return baseBeans;
        } else {
            return new ArrayList<Device>();
        }
    }

    /**
     *
     * @param key   传进来的key
     * @return  object对象.
     */
    public static synchronized Object readObject(Context context, String key, String version) {
        // Parameter names are swapped relative to saveObject but positions match: key is the
        // preferences file and version is the entry, so saveObject(ctx, file, entry, obj) pairs
        // with readObject(ctx, file, entry). Despite its local name, the stored string is hex
        // text, decoded by StringToBytes and then deserialized. Missing or empty entries and I/O
        // or class-lookup errors return null.
        try {
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (sp.contains(version)) {
                String stringBase64 = sp.getString(version, "");
                if (TextUtils.isEmpty(stringBase64)) {
                    return null;
                }
                byte[] base64Bytes = StringToBytes(stringBase64);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *  object对象
     * @param context
     * @param version
     * @param key
     * @param object
     */
    public static synchronized void saveObject(Context context, String version, String key, Object object) {
        try {
            //首先使用ByteArrayOutputStream保存的已经序列化的对象
            SharedPreferences sp = context.getSharedPreferences(version, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Throws NotSerializableException for objects that are not Serializable; the catch
            // below logs it, nothing is put, and the earlier value for this entry stays.
            oos.writeObject(object);
            // 将对象转换成byte数组，并将其编码为十六进制字符串
            String objectStr = bytesToHexString(baos.toByteArray());
            // 将编码后的字符串写入SharedPreferences
            editor.putString(key, objectStr);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("info", "保存obj失败");
        }
    }

    /**
     * Every saveToCache overload uses version as the preferences file and key as the entry. The
     * String, boolean and long variants use commit, which returns after writing to storage.
     */
    public static void saveToCache(Context context, String version, String key, String val) {
        SharedPreferences preference = context.getSharedPreferences(version,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public static String getFromCache(Context context, String version,
                                      String key, String defaultVal) {
        SharedPreferences preference = context.getSharedPreferences(version,
                Context.MODE_PRIVATE);
        String defString = defaultVal;
        String val;
        val = preference.getString(key, defString);
        return val;
    }

    /**
     * Returns an empty string when the entry is absent, which the Gson readers above turn into
     * null.
     */
    public static String getFromCache(Context context, String version, String key) {
        SharedPreferences preference = context.getSharedPreferences(version, Context.MODE_PRIVATE);
        String val;
        val = preference.getString(key, "");
        return val;
    }

    public static void saveToCache(Context context, String version, String key, int val) {
        SharedPreferences preference = context.getSharedPreferences(version,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putInt(key, val);
        // apply updates the in-memory values at once and writes to storage in the background,
        // unlike the commit used by the other saveToCache overloads.
        edit.apply();
    }

    public static int getFromCache(Context context, String version,
                                      String key, int defaultVal) {
        SharedPreferences preference = context.getSharedPreferences(version,
                Context.MODE_PRIVATE);
        int val;
        // Typed getters throw ClassCastException when the entry was saved with a different type,
        // for example a key saved through the String overload and read here as int.
        val = preference.getInt(key, defaultVal);
        return val;
    }

    public static void saveToCache(Context context, String version, String key, boolean val) {
        SharedPreferences preference = context.getSharedPreferences(version,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static void saveToCache(Context context, String version, String key, long val) {
        SharedPreferences preference = context.getSharedPreferences(version,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    public static long getFromCache(Context context, String version,
                                      String key, long defaultVal) {
        SharedPreferences preference = context.getSharedPreferences(version,
                Context.MODE_PRIVATE);
        long val;
        val = preference.getLong(key, defaultVal);
        return val;
    }

    public static boolean getFromCache(Context context, String version,
                                       String key, boolean defaultVal) {
        SharedPreferences preference = context.getSharedPreferences(version,
                Context.MODE_PRIVATE);
        boolean val;
        val = preference.getBoolean(key, defaultVal);
        return val;
    }

}
