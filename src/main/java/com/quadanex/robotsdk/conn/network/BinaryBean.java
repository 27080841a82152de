package com.quadanex.robotsdk.conn.network;

import java.util.Arrays;

/**
 * One reassembled binary message: its types (pack type, transmission state), the packet id, the
 * check code and version, the payload and the device it came from.
 */
public class BinaryBean {

    /** Frames that carry the device id in their head are checked by device, not by check code. */
    private final boolean deviceIdVersion;
    private final BinaryDataType[] binaryDataTypes;
    private final int packID;
    private final int code;
    private final int version;
    private final int dataLen;
    private final byte[] binaryData;
    private final int deviceID;
    /** 0 while the payload is usable; anything else marks it bad. */
    private int error;

    public BinaryBean(boolean deviceIdVersion, BinaryDataType[] binaryDataTypes, int packID, int code,
                      int version, int dataLen, byte[] binaryData, int deviceID) {
        this.deviceIdVersion = deviceIdVersion;
        this.binaryDataTypes = binaryDataTypes;
        this.packID = packID;
        this.code = code;
        this.version = version;
        this.dataLen = dataLen;
        this.binaryData = binaryData;
        this.deviceID = deviceID;
    }

    public boolean isDeviceIdVersion() {
        return deviceIdVersion;
    }

    public BinaryDataType[] getBinaryDataTypes() {
        return binaryDataTypes;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * True when the payload is marked bad or there is none.
     */
    public boolean dataUnAvailable() {
        return error != 0 || binaryData == null || binaryData.length == 0;
    }

    @Override
    public String toString() {
        return "BinaryBean{" +
                "deviceIdVersion=" + deviceIdVersion +
                ", binaryDataTypes=" + Arrays.toString(binaryDataTypes) +
                ", packID=" + packID +
                ", code=" + code +
                ", version=" + version +
                ", dataLen=" + dataLen +
                ", length=" + (binaryData == null ? 0 : binaryData.length) +
                ", deviceID=" + deviceID +
                ", error=" + error +
                '}';
    }
}
