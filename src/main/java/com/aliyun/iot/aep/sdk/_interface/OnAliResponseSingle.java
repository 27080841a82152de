package com.aliyun.iot.aep.sdk._interface;

/**
 * A one-value answer, so it can be given as a lambda.
 */
public interface OnAliResponseSingle<T> {
    void onResponse(T data);
}
