/*
 * Bridges a completed BLE request to an optional IActionListener by handing it the device the
 * request ran on.
 */
package ble.callback;

import aisble.callback.SuccessCallback;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

public  class ListenerSuccessCallback implements SuccessCallback {
    public final BleConnectionManager owner;
    public final IActionListener listener;

    public ListenerSuccessCallback(BleConnectionManager owner, IActionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onRequestCompleted(BluetoothDevice device) {
        // A null listener means completion is silently dropped instead of causing a
        // NullPointerException.
        if (null != listener)
            listener.onSuccess(device);
    }
}
