package aisble.callback;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the AIS BLE library's notification callback (not served): bytes the device notified. */
public interface DataReceivedCallback {
    void onDataReceived(BluetoothDevice device, byte[] data);
}
