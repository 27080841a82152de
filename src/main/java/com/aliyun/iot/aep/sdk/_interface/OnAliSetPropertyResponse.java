package com.aliyun.iot.aep.sdk._interface;

/**
 * The answer to a property write: the identifier written with its value, or the code it failed with.
 */
public interface OnAliSetPropertyResponse {
    /**
     * @param identifier the property written (the first of the request's items)
     * @param value      its value when it is a number, else 0
     * @param code       the cloud's answer code (200)
     * @param time       the second of the answer (epoch seconds)
     */
    void onSuccess(String identifier, int value, int code, int time);

    void onFailed(String identifier, int code, int time, String message);
}
