package com.alibaba.ailabs.iot.mesh.callback;

/**
 * Stand-in for the AIS mesh SDK's result listener (not served): the outcome of one mesh action.
 */
public interface IActionListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
