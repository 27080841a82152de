package com.aliyun.iot.aep.sdk._interface;

/**
 * The answer of a cloud call: its data, or the code and message it failed with.
 */
public interface OnAliResponse<T> {
    void onSuccess(T data);

    void onFailed(int code, String message);
}
