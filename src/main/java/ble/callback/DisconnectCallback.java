/*
 * Adapts a device-level disconnect result for a listener that expects a Boolean. Each outcome is
 * logged under the connection's tag first. Success is then forwarded as true, dropping the device,
 * and failure is forwarded with its code and message unchanged.
 */
package ble.callback;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

import mesh.provision.sdk.core.internal.log.LogUtils;

public class DisconnectCallback implements IActionListener<BluetoothDevice> {

    public final BleMeshConnection owner;
    public final IActionListener listener;

    public DisconnectCallback(BleMeshConnection owner, IActionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(BluetoothDevice response) {
        LogUtils.d(BleMeshConnection.getTag(), "disconnect success");
        // Listeners waiting for a Boolean get true here, not the disconnected device.
        listener.onSuccess(true);
    }

    @Override
    public void onFailure(int code, String message) {
        LogUtils.d(BleMeshConnection.getTag(), "disconnect fail:" + code + ";msg:" + message);
        listener.onFailure(code, message);
    }
}
