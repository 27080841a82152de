/*
 * Bridges a BLE request failure to an optional IActionListener, passing the request status as the
 * error code.
 */
package ble.callback;

import aisble.callback.FailCallback;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

public  class ListenerFailCallback implements FailCallback {

    public final BleConnectionManager owner;
    public final IActionListener listener;

    public ListenerFailCallback(BleConnectionManager owner, IActionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onRequestFailed(BluetoothDevice device, int status) {
        // With no listener the failure is dropped rather than throwing; otherwise the message is
        // always empty, so only the status carries information.
        if (null != listener) {
            listener.onFailure(status, "");
        }
    }
}
