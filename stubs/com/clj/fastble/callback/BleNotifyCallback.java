package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Stands in for FastBle's notification callback (FastBle is not served). */
public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
