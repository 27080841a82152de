package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Stands in for FastBle's read callback (FastBle is not served). */
public abstract class BleReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
