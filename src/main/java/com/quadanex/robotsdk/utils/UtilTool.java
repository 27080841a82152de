/*
 * Static helpers that convert between bytes, integers, hex text and binary text, compute two
 * CRC-16 variants and a byte checksum, and handle small Android UI tasks: posting Handler
 * messages, placing dialogs, fading in and opening system settings. None of the methods keep state
 * between calls, so they can be called in any order. Several converters build on byteToShort and
 * getUnsignedByte. Byte order differs: the short and 32-bit unsigned helpers read the low byte
 * first, while bytesToIntBig reads the high byte first.
 */
package com.quadanex.robotsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UtilTool {

    /**
     * Sixteen-entry lookup table used only by check_crc16, indexed by a 4-bit value.
     */
    public static final int[] TABLE1021 = new int[]{0x0000, 0x1081, 0x2102, 0x3183, 0x4204, 0x5285, 0x6306, 0x7387,
            0x8408, 0x9489, 0xa50a, 0xb58b, 0xc60c, 0xd68d, 0xe70e, 0xf78f,};
    private static final char[] HEXES = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Indexed by a single bit (0 or 1) in toBinaryString.
     */
    final static char[] digits = {'0', '1'};
    private static List<String> mComList = new ArrayList<>();

    /**
     * Computes a bit-by-bit reflected CRC-16 with initial value 0xFFFF and polynomial 0xA001,
     * feeding each byte as unsigned 0..255. The result is four uppercase hex characters with the
     * low byte first.
     */
    public static String Make_CRC(byte[] data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = data[i];
        }
        int CRC = 0x0000ffff;
        int POLYNOMIAL = 0x0000a001;
        int i, j;
        for (i = 0; i < bytes.length; i++) {
            CRC ^= bytes[i] < 0 ? bytes[i] + 256 : bytes[i];
            for (j = 0; j < 8; j++) {
                if ((CRC & 0x00000001) != 0) {
                    CRC >>= 1;
                    CRC ^= POLYNOMIAL;
                } else {
                    CRC >>= 1;
                }
            }
        }
        // CRC stays within 16 bits, so %04x gives four characters. The two halves are swapped,
        // e.g. CRC 0x1234 becomes "3412".
        String fVal = String.format("%04x", CRC);
        if (fVal.length() == 4) {
            fVal = fVal.substring(2, 4) + fVal.substring(0, 2);
        } else if (fVal.length() == 3) {
            fVal = "0" + fVal;
            fVal = fVal.substring(2, 4) + fVal.substring(0, 2);
        } else if (fVal.length() == 2) {
            fVal = "0" + fVal.substring(1, 2) + "0" + fVal.substring(0, 1);

        }
        return fVal.toUpperCase();
    }

    /**
     * 将byte转为无符号数字用 int 保存，再转为二进制String 8位bit
     */
    public static String byteToBinaryString(byte data) {
        int unInt = UtilTool.getUnsignedByte(data);
        return toBinaryString(unInt);
    }

    /**
     * 将无符号数字的低8位转为二进制字符串
     *
     * @param i 传入无符号数字
     */
    public static String toBinaryString(int i) {
        // Fills the buffer from the right, lowest bit first, for exactly 8 positions, so bits
        // above the lowest 8 are ignored and leading zeros are kept, e.g. 5 gives "00000101".
        final int size = 8;
        char[] buf = new char[size];
        int charPos = size;
        do {
            buf[--charPos] = digits[i & 1];
            i >>>= 1;
        } while (charPos > 0);
        return new String(buf, charPos, (size - charPos));
    }

    public static void Sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 低字节在前
    public static byte[] shortToByte(short s) {
        // Each pass takes the low 8 bits and then shifts, so b[0] is the low byte, e.g. 0x1234
        // gives {0x34, 0x12}.
        int value = s;
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            b[i] = new Integer(value & 0xff).byteValue();
            value >>= 8;
        }
        return b;
    }

    /**
     * Inverse of shortToByte and needs at least two bytes: b[0] is low, b[1] is high. Masking
     * stops sign extension before combining, so {0x34, 0x12} gives 0x1234 and {0xFF, 0xFF} gives
     * -1.
     */
    public static short byteToShort(byte[] b) {
        int low, high;
        low = b[0] & 0xff;
        high = b[1] & 0xff;
        return (short) ((high << 8) | low);
    }

    public static void sendMessage(Handler mHandler, int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * arg1 is always set to 1. The message is built even when the handler is null and is then
     * simply dropped.
     */
    public static void sendMessage(Handler mHandler, int what, Object obj) {
        Message msg = new Message();
        if (obj != null) {
            msg.obj = obj;
        }
        msg.arg1 = 1;
        msg.what = what;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Anchors the dialog at the top-right or top-left corner, with x and y as offsets from that
     * corner and a fixed height of 500 pixels. Any exception, such as a dialog without a window,
     * is logged instead of thrown.
     */
    public static void setDialogAttributes(Dialog dia, boolean isRight, int x, int y) {
        try {
            Window dialogWindow = dia.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (isRight) {
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
            } else
                lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.x = x;
            lp.y = y;
            lp.height = 500;
            lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.alpha = 1.0f; // 设置透明度
            // With a dim amount of 0 the FLAG_DIM_BEHIND set above darkens nothing visibly.
            lp.dimAmount = 0.0f; // 设置阴影透明度
            dialogWindow.setAttributes(lp);

        } catch (Exception e) {
            Log.e("info", "setWinAttributes", e);
        }

    }

    /**
     * Each byte becomes two uppercase hex digits followed by a space, including after the last
     * one, e.g. {0x0A, -1} gives "0A FF ".
     */
    public static String toHexString(byte[] raw) {
        String res = "";
        for (int i = 0; i < raw.length; ++i) {
            res += String.format("%02X ", raw[i]);
        }
        return res;
    }

    /**
     * Returns 16 characters, high byte first. A negative byte keeps the last 8 characters of its
     * 32-bit two's-complement form, so high 1 and low -2 give "0000000111111110".
     */
    public static String getBinaryString(byte low, byte high) {
        Log.i("info", "low：" + low + " high:" + high);
        String s1 = "00000000";
        String s2;
        if (high == 0) {
            s2 = "00000000";
        } else if (high < 0) {
            s2 = Integer.toBinaryString(high).substring(24);
        } else if (high > 0) {
            s2 = Integer.toBinaryString(high);
            int length = s2.length();
            if (length < 8) {
                for (int i = 0; i < 8 - length; i++) {
                    s2 = "0" + s2;
                }
            }
        } else
            s2 = "";

        if (low != 0) {
            if (low < 0) {
                s1 = Integer.toBinaryString(low).substring(24);
            } else if (low > 0) {
                s1 = Integer.toBinaryString(low);
                int length = s1.length();
                if (length < 8) {
                    for (int i = 0; i < 8 - length; i++) {
                        s1 = "0" + s1;
                    }
                }
            } else
                s1 = "";
        }

        return s2 + s1;
    }

    public static int isData(char c) {
        return c == '1' ? 1 : 0;
    }

    /**
     * Little-endian like byteToShort, but masked to 0..65535, so (0xFF, 0xFF) gives 65535, where
     * parseData gives -1.
     */
    public static int getUnsignedShort(byte data1, byte data2) {
        byte[] data = {data1, data2};
        return byteToShort(data) & 0xFFFF;
    }

    /**
     * 将byte数据转为无符号32位数字 8位表示数的范围值 -128(-2^7) ~127(2^7-1) 1位符号位 7位表示数 即小于等于127 最高位为0 大于128 最高位为1
     * 无符号数字最高位也表示数，所以一位byte 0-255
     */
    public static int getUnsignedByte(byte data) {
        return data & 0xFF;
    }

    public static String byteToBinaryString(int data) {
        int unInt = data & 0xFF;
        return toBinaryString(unInt);
    }

    /**
     * Big-endian and needs four bytes: {0x12, 0x34, 0x56, 0x78} gives 0x12345678.
     */
    public static int bytesToIntBig(byte[] bytes) {
        int b0 = (bytes[0] & 0xff) << 24;
        int b1 = (bytes[1] & 0xff) << 16;
        int b2 = (bytes[2] & 0xff) << 8;
        int b3 = bytes[3] & 0xff;

        return b0 | b1 | b2 | b3;
    }

    public static int parseHex(byte data) {
        int a_h = data < 0 ? data + 256 : data;
        return (a_h & 0xFF);
    }

    public static int parseHexs(byte data) {
        return data > 127 ? data - 256 : data;
    }

    public static int parseData(byte data1, byte data2) {
        byte[] data = {data1, data2};
        return byteToShort(data);
    }

    /**
     * Little-endian unsigned read of four bytes. Each shifted byte is masked to its own 8 bits to
     * drop sign extension, and the long result covers 0..4294967295, e.g. {0xFF, 0, 0, 0x80} gives
     * 0x800000FF.
     */
    public static long getUInt32(byte[] bytes) {
        return (bytes[0] & 0xFF) | ((bytes[1] << 8) & 0xFFFF) | ((bytes[2] << 16) & 0xFFFFFF)
                | ((bytes[3] << 24) & 0xFFFFFFFFL);
    }

    /**
     * Parses two characters per byte in either case. A trailing odd character is ignored, and a
     * non-hex pair throws NumberFormatException, e.g. "A1ff" gives {0xA1, 0xFF}.
     */
    public static byte[] hex2Bytes(String source) {
        if (source == null || source.length() == 0) {
            return null;
        }
        int size = source.length();
        char[] ach = new char[size];
        int temp = 0;
        byte[] bsource = new byte[size / 2];
        ach = source.toCharArray();
        for (int j = 0; j < size / 2; j++) {
            temp = j * 2;
            String ss = "";
            ss += ach[temp];
            ss += ach[temp + 1];
            int i = Integer.parseInt(ss, 16);
            bsource[j] = (byte) (i & 0x00ff);
        }
        return bsource;
    }

    /**
     * Lowercase with no separators, padding single digits with a leading zero, e.g. {0x0A} gives
     * "0a". Returns null for null or empty input.
     */
    public static String bytes2Hex(byte[] bts) {
        if (bts == null || bts.length == 0) {
            return null;
        }
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    public static String byteToString(byte[] bytes) {
        try {
            // Every Java platform must support UTF-8, so the catch path is not expected to run.
            return new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercases and trims first, so lowercase input such as "a1" also gives {0xA1}. A
        // trailing odd character is dropped.
        hexString = hexString.toUpperCase().trim();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 将小写十六进制字符串（如 "01"）转换为字节，含非法字符时返回 null
     */
    public static byte[] hexToBytes(String data) {
        // Accepts only lowercase digits. Any other character makes the whole result null rather
        // than a partial array.
        if (data == null || data.equals("")) {
            return null;
        }
        int length = data.length() / 2;
        char[] hexChars = data.toCharArray();
        String hexStr = "0123456789abcdef";
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            int j = hexStr.indexOf(hexChars[pos]);
            int k = hexStr.indexOf(hexChars[pos + 1]);
            if (j == -1 || k == -1) {
                return null;
            }
            d[i] = (byte) (j << 4 | k);
        }
        return d;
    }

    /**
     * Processes the first len16 bytes of msg, so len16 must not exceed its length. Each byte is
     * folded in as two 4-bit halves, low half first, through a TABLE1021 lookup.
     */
    public static int check_crc16(byte[] msg, int len16) {
        int h_xorsum = 0x0000FFFF;
        int i = 0;
        int a_h; // current secondary char
        int crc = h_xorsum;
        for (i = 0; i < len16; i++) {
            a_h = getUnsignedByte(msg[i]);
            crc = (crc >> 4) ^ TABLE1021[(crc & 15) ^ (a_h & 0x0f)];
            a_h = (a_h >> 4);
            crc = (crc >> 4) ^ TABLE1021[(crc & 15) ^ (a_h & 0x0f)];
        }


        // crc never leaves 16 bits, so the complement sets the upper 16 bits and the int is
        // negative. Callers need & 0xFFFF to get the 16-bit value.
        return ~crc;
    }

    /**
     * Sums every byte except the last, which leaves room for a checksum slot. Signed addition
     * gives the same low 8 bits as unsigned, e.g. {0x01, 0x02, 0xAA} gives 0x03. An empty array
     * gives 0.
     */
    public static byte getByteSumLowByte(byte[] bytes) {
        int data = 0;
        for (int i = 0; i < bytes.length - 1; i++)
            data += bytes[i];
        return (byte) (data & 0xFF);
    }

    public static AlphaAnimation animation() {
        // A single one-second fade from fully transparent to opaque that does not persist after it
        // ends.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setFillAfter(false);
        animation.setStartOffset(0);
        return animation;
    }

    /**
     * 跳转到系统设置界面
     */
    public static void jumptoAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context. The action opens the general
        // Settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }
}
