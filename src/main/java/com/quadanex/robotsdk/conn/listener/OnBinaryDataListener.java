package com.quadanex.robotsdk.conn.listener;

import com.quadanex.robotsdk.conn.network.BinaryBean;

/**
 * Receives each complete binary frame (map, pose, plans) that MapParseCommon has put together.
 */
public interface OnBinaryDataListener {

    void onBinaryData(BinaryBean binaryBean);
}
