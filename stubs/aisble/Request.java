package aisble;

import android.bluetooth.BluetoothDevice;

import aisble.callback.FailCallback;
import aisble.callback.SuccessCallback;

/**
 * Stand-in for the AIS BLE library's GATT request (not served): one operation on the link, run when
 * enqueued, that reports to its done or fail callback with the GATT status it ended with.
 */
public class Request {
    interface Operation {
        /** Returns the GATT status, {@link android.bluetooth.BluetoothGatt#GATT_SUCCESS} on success. */
        int perform();
    }

    private final BleManager manager;
    private final Operation operation;
    private SuccessCallback successCallback;
    private FailCallback failCallback;

    Request(BleManager manager, Operation operation) {
        this.manager = manager;
        this.operation = operation;
    }

    public Request done(SuccessCallback callback) {
        this.successCallback = callback;
        return this;
    }

    public Request fail(FailCallback callback) {
        this.failCallback = callback;
        return this;
    }

    public void enqueue() {
        int status = operation.perform();
        BluetoothDevice device = manager.target;
        if (status == 0) {
            if (successCallback != null) successCallback.onRequestCompleted(device);
        } else if (failCallback != null) {
            failCallback.onRequestFailed(device, status);
        }
    }
}
