package aisble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import aisble.callback.DataReceivedCallback;
import standin.mesh.MeshDeviceStandIn;

/**
 * Stand-in for the AIS BLE library's GATT connection manager (not served). Instead of the radio it
 * reaches the stand-in mesh device ({@link MeshDeviceStandIn}) in range at the device's address:
 * connect, enable notifications, write to its data channel and disconnect. What the device notifies
 * back is delivered on the main looper, as the radio would.
 */
public class BleManager {
    protected final Context context;
    BluetoothDevice target;
    private MeshDeviceStandIn peer;
    private DataReceivedCallback dataReceivedCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BleManager(Context context) {
        this.context = context;
    }

    public Request connect(final BluetoothDevice device) {
        return new Request(this, () -> {
            target = device;
            MeshDeviceStandIn found = MeshDeviceStandIn.inRange(device.getAddress());
            if (found == null) return BluetoothGatt.GATT_FAILURE;
            peer = found;
            peer.connected = true;
            return BluetoothGatt.GATT_SUCCESS;
        });
    }

    public Request enableNotifications() {
        return new Request(this, () -> {
            if (peer == null) return BluetoothGatt.GATT_FAILURE;
            peer.notifying = true;
            return BluetoothGatt.GATT_SUCCESS;
        });
    }

    public Request write(final byte[] data) {
        return new Request(this, () -> {
            if (peer == null) return BluetoothGatt.GATT_FAILURE;
            final byte[] reply = peer.onData(data);
            final BluetoothDevice from = target;
            final DataReceivedCallback callback = dataReceivedCallback;
            if (reply != null && callback != null) handler.post(() -> callback.onDataReceived(from, reply));
            return BluetoothGatt.GATT_SUCCESS;
        });
    }

    public Request disconnect() {
        return new Request(this, () -> {
            if (peer != null) {
                peer.connected = false;
                peer.notifying = false;
                peer = null;
            }
            return BluetoothGatt.GATT_SUCCESS;
        });
    }

    public void setDataReceivedCallback(DataReceivedCallback callback) {
        this.dataReceivedCallback = callback;
    }

    public void close() {
        disconnect().enqueue();
        dataReceivedCallback = null;
    }
}
