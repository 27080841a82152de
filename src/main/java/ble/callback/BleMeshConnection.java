/*
 * Implements MeshBleClient over a BleConnectionManager, so init must run before connect, write,
 * disconnect or close can use the manager. Connecting takes two steps: the GATT connect, then
 * turning on notifications. Only after both steps is the caller told the result, through
 * onConnected or onConnectFailed. The data callback is kept in a field as well as on the manager,
 * so one set before init takes effect when init creates the manager.
 */
package ble.callback;

import aisble.callback.DataReceivedCallback;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.callback.IConnectCallback;

/**
 * The data channel to a mesh device over BLE: it connects, turns on notifications (the device's
 * answers), writes commands and disconnects.
 */
public class BleMeshConnection implements MeshBleClient {

    private static final String TAG = "BleMeshConnection";

    /**
     * Null until init runs.
     */
    public BleConnectionManager manager;
    public DataReceivedCallback dataReceivedCallback;
    public IActionListener<Boolean> notifyListener;

    public static String getTag() {
        return TAG;
    }

    @Override
    public void init(Context context) {
        manager = new BleConnectionManager(context);
        // Applies a data callback that was stored before the manager existed.
        manager.setDataReceivedCallback(dataReceivedCallback);
    }

    @Override
    public void close() {
        manager.close();
    }

    @Override
    public void disconnect() {
        // A disconnect without a listener, for callers that need no result.
        manager.disconnect(null);
    }

    public void disconnect(IActionListener<Boolean> listener) {
        manager.disconnect(new DisconnectCallback(this, listener));
    }

    @Override
    public void setDataReceivedCallback(DataReceivedCallback dataReceivedCallback) {
        this.dataReceivedCallback = dataReceivedCallback;
        // Without a manager, the callback is only stored, and init passes it on later.
        if (manager != null) manager.setDataReceivedCallback(dataReceivedCallback);
    }

    /**
     * Reports the connection once notifications are on, so that no answer of the device is lost.
     */
    @Override
    public void connect(BluetoothDevice device, final IConnectCallback connectCallback) {
        // The second step starts only after the first succeeds, so notifications are never
        // requested on an unconnected device.
        manager.connect(device, new IActionListener<BluetoothDevice>() {
            @Override
            public void onSuccess(final BluetoothDevice connected) {
                manager.enableNotifications(new IActionListener<BluetoothDevice>() {
                    @Override
                    public void onSuccess(BluetoothDevice result) {
                        if (notifyListener != null) notifyListener.onSuccess(true);
                        // The device passed on is the one from the connect step, not the one from
                        // the notification step.
                        connectCallback.onConnected(connected);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The notification listener hears about a failed notification step. It is
                        // not told when the connect step itself fails.
                        if (notifyListener != null) notifyListener.onFailure(code, message);
                        // A failed notification step reaches the caller as a connection failure,
                        // with that step's code and message.
                        connectCallback.onConnectFailed(code, message);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed connect stops here, and no notification request is made.
                connectCallback.onConnectFailed(code, message);
            }
        });
    }

    @Override
    public void setNotifyListener(IActionListener<Boolean> notifyListener) {
        this.notifyListener = notifyListener;
    }

    @Override
    public void writeData(final byte[] bytes, final IActionListener<byte[]> writeListener) {
        manager.write(bytes, new IActionListener<BluetoothDevice>() {
            @Override
            public void onSuccess(BluetoothDevice device) {
                // On success, the written bytes are passed back instead of the device.
                if (writeListener != null) writeListener.onSuccess(bytes);
            }

            @Override
            public void onFailure(int code, String message) {
                if (writeListener != null) writeListener.onFailure(code, message);
            }
        });
    }

    public void sendData(byte[] data) {
        // Sends the data without waiting for any result.
        writeData(data, null);
    }
}
