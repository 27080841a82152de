package aisble.callback;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the AIS BLE library's request-failed callback (not served); status is the GATT status. */
public interface FailCallback {
    void onRequestFailed(BluetoothDevice device, int status);
}
