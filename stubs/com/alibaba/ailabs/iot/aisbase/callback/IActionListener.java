package com.alibaba.ailabs.iot.aisbase.callback;

/**
 * Stand-in for the AIS BLE SDK's result listener (not served): the outcome of one BLE action.
 */
public interface IActionListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
