/*
 * Wraps four BleManager requests (connect, enable notifications, write and disconnect) so each one
 * reports to an IActionListener. Each wrapper builds the library request, attaches success and
 * failure callbacks that hold this manager and the listener, and then calls enqueue. A request
 * only runs once it is enqueued, so each chain must end with that call.
 */
package ble.callback;

import aisble.BleManager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

/**
 * The GATT link to one mesh device. Each request reports to an IActionListener: the device on
 * success, the GATT status on failure.
 */
public class BleConnectionManager extends BleManager {

    public BleConnectionManager(Context context) {
        super(context);
    }

    public void connect(BluetoothDevice device, IActionListener<BluetoothDevice> listener) {
        // The inner connect(device) is BleManager's own request builder. This overload adds the
        // callbacks and enqueues the request.
        connect(device).done(new ListenerSuccessCallback(this, listener)).fail(new ListenerFailCallback(this, listener)).enqueue();
    }

    public void enableNotifications(IActionListener<BluetoothDevice> listener) {
        enableNotifications().done(new ListenerSuccessCallback(this, listener)).fail(new ListenerFailCallback(this, listener)).enqueue();
    }

    /**
     * A success here reports the device, not the data. BleMeshConnection turns it back into the
     * written bytes.
     */
    public void write(byte[] data, IActionListener<BluetoothDevice> listener) {
        write(data).done(new ListenerSuccessCallback(this, listener)).fail(new ListenerFailCallback(this, listener)).enqueue();
    }

    /**
     * BleMeshConnection calls this with a null listener when it needs no result.
     */
    public void disconnect(IActionListener<BluetoothDevice> listener) {
        disconnect().done(new ListenerSuccessCallback(this, listener)).fail(new ListenerFailCallback(this, listener)).enqueue();
    }
}
