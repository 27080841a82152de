package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Stands in for FastBle's MTU callback (FastBle is not served). */
public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
