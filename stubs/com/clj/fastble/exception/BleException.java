package com.clj.fastble.exception;

/** Stands in for FastBle's error value (FastBle is not served): a code and a description. */
public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
