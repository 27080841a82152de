package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Stands in for FastBle's scan callback (FastBle is not served): the members the app calls. */
public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
