package aisble.callback;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the AIS BLE library's request-completed callback (not served). */
public interface SuccessCallback {
    void onRequestCompleted(BluetoothDevice device);
}
