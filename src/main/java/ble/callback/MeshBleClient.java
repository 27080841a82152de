/*
 * Declares a BLE transport for mesh traffic that needs a Context at startup. Connection,
 * notification setup, incoming data and write outcomes are all reported asynchronously through
 * callbacks rather than return values.
 */
package ble.callback;

import aisble.callback.DataReceivedCallback;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.callback.IConnectCallback;

public interface MeshBleClient {

    void init(Context context);

    void close();

    void disconnect();

    void setDataReceivedCallback(DataReceivedCallback dataReceivedCallback);

    void connect(BluetoothDevice device, IConnectCallback connectCallback);

    void setNotifyListener(IActionListener<Boolean> notifyListener);

    void writeData(byte[] bytes, IActionListener<byte[]> writeListener);
}
