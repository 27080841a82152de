package com.clj.fastble.data;

/** Stands in for FastBle's scanned device (FastBle is not served): the name and address it advertised. */
public class BleDevice {
    private final String name;
    private final String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
