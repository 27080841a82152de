package com.quadanex.robotsdk.conn.callback;

/**
 * Receives the payload of a binary frame.
 */
public interface BinaryCallBack {

    void onBinaryCallBack(byte[] data);
}
