/*
 * Byte helpers that pack ints and floats into 4-byte arrays, parse and print hex, log long arrays
 * in chunks, and produce MD5 digests as lowercase hex. Hashing goes through one MessageDigest
 * created in the static initializer and shared by all callers. Each hash holds a lock on the
 * class, because the digest keeps state between update and digest.
 */
package com.quadanex.cleanrobot.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ByteUtils {
    /**
     * This lowercase table is used only by bufferToHex, so MD5 strings come out lowercase while
     * toHexString output is uppercase.
     */
    private static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static MessageDigest messagedigest;

    static {
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e){
           e.printStackTrace();
        }
    }

    public ByteUtils() {
    }

    private static String bufferToHex(byte[] bytes) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * j is a count of bytes starting at i, not an end index. Each byte yields two characters, high
     * nibble first, so 0x3C becomes "3c".
     */
    private static String bufferToHex(byte[] bytes, int i, int j) {
        StringBuilder stringbuffer = new StringBuilder(2 * j);
        int k = i + j;

        for (int l = i; l < k; ++l) {
            // Masking with 240 before the shift drops the sign-extended bits, so a negative byte
            // such as -1 still gives an index of 15, not a negative one.
            char cab = hexDigits[(240 & bytes[l]) >> 4];
            char cc = hexDigits[15 & bytes[l]];
            stringbuffer.append(cab);
            stringbuffer.append(cc);
        }

        return stringbuffer.toString();
    }

    /**
     * Least significant byte first: 0x01020304 yields {04, 03, 02, 01}.
     */
    public static byte[] big_intToByte(int value) {
        byte[] src = new byte[4];
        src[3] =  (byte) ((value>>24) & 0xFF);
        src[2] =  (byte) ((value>>16) & 0xFF);
        src[1] =  (byte) ((value>>8 ) & 0xFF);
        src[0] =  (byte) (value & 0xFF);
        return src;
    }

    /**
     * String.getBytes encodes with the platform default charset, so the hash depends on that
     * charset for non-ASCII input.
     */
    public static String getMD5String(String s) {
        return getMD5String(s.getBytes());
    }

    public static String getMD5String(byte[] bytes) {
        // digest() resets the shared instance, so update and digest must run together under the
        // lock, or concurrent callers would mix their input.
        synchronized (ByteUtils.class) {
            messagedigest.update(bytes);
            return bufferToHex(messagedigest.digest());
        }
    }

    /**
     * Same little-endian layout as big_intToByte. The cast keeps only the low 8 bits, so the
     * signed shift of the top byte is harmless.
     */
    public static byte[] getByteArray(int num) {
        byte[] byteNum = new byte[4];
        byteNum[3] = (byte) ((num & 0xFF000000) >> 24);
        byteNum[2] = (byte) ((num & 0x00FF0000) >> 16);
        byteNum[1] = (byte) ((num & 0x0000FF00) >> 8);
        byteNum[0] = (byte) ((num & 0x000000FF) >> 0);
        return byteNum;
    }

    /**
     * Encodes the IEEE 754 bit pattern: 1.0f is 0x3F800000, giving {00, 00, 80, 3F}.
     */
    public static byte[] getByteArray(float num) {
        int intNum = Float.floatToIntBits(num);
        return getByteArray(intNum);
    }

    /**
     * Expects an even-length hex string. An odd length throws StringIndexOutOfBoundsException at
     * the second charAt, and a non-hex character gives digit -1, which corrupts that byte.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static void logLongArr(String tag , byte[] bt , int length){
        if(bt.length <= length){
            Log.i(tag , toHexString(bt));
            return;
        }
        // Each line is prefixed with its start offset. The last chunk may be shorter, because
        // toHexString stops at the array end.
        for(int i = 0 ; i < bt.length ; i+=length){
            // the second bound of toHexString is an end index, not a count
            Log.i(tag , i + ":" + toHexString(bt, i, i + length));
        }
    }

    public static String toHexString(byte b[]) {
        // A null or empty array prints as "[]" rather than an empty string.
        if (b == null || b.length < 1) {
            return "[]";
        }
        StringBuilder buffer = new StringBuilder();
        for (int k = 0; k < b.length; k++) {
            // Pads values below 0x10 with a leading zero, so every byte takes exactly two
            // characters.
            if ((b[k] & 0xFF) < 0x10) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(b[k] & 0xFF));
        }
        return buffer.toString().toUpperCase();
    }

    public static String toHexString(byte arr[], int offset, int length) {
        StringBuilder builder = new StringBuilder();
        // Stops at whichever bound comes first, so an end past the array is clipped. An empty
        // range returns "" rather than "[]".
        for (int k = offset; k < length && k < arr.length; k++) {
            if ((arr[k] & 0xFF) < 0x10) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(arr[k] & 0xFF));
        }
        return builder.toString().toUpperCase();
    }
}
