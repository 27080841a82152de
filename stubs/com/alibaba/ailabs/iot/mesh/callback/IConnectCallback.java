package com.alibaba.ailabs.iot.mesh.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the AIS mesh SDK's connection callback (not served): a BLE link to a mesh device came
 * up, or could not be made.
 */
public interface IConnectCallback {
    void onConnected(BluetoothDevice device);

    void onConnectFailed(int code, String message);
}
