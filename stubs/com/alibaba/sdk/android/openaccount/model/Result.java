/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the answer of a sign-in service request; code 1 is success. */
package com.alibaba.sdk.android.openaccount.model;

public class Result<T> {
    public int code;
    public String message;
    public T data;

    public static <T> Result<T> result(int code, String message) {
        return result(code, message, null);
    }

    public static <T> Result<T> result(int code, String message, T data) {
        Result<T> r = new Result<>();
        r.code = code;
        r.message = message;
        r.data = data;
        return r;
    }
}
