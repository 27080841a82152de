package com.quadanex.cleanrobot.utils;

/**
 * Told about the local TCP link to the robot: it opened, it closed, a frame arrived.
 */
public interface OnConnectedListener {

    void onConnected();

    void onDisconnected();

    /**
     * @param data the frame's body
     * @param cmd  the frame's command
     */
    void onReceiveData(byte[] data, int cmd);
}
