package ui;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** What DeviceConnectPresenter reports to a BLE set-up screen. */
public interface DeviceConnectCallback {
    /** The robots found so far by the scan, or the empty list when a scan found none. */
    void onDevicesUpdated(List<BleDevice> devices);

    /** The robot answered on its status characteristic after the Wi-Fi data was written. */
    void onDataRead(String data);

    void onConnectFailed();

    /** Connected, notifications on and the MTU raised: the link is ready for the Wi-Fi data. */
    void onMtuSet();
}
