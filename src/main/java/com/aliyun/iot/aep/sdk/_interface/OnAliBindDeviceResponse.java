package com.aliyun.iot.aep.sdk._interface;

/**
 * The steps of adding a robot over its access point: the progress, the moments the user must act
 * (join the robot's Wi-Fi, then the home Wi-Fi again), and the end.
 */
public interface OnAliBindDeviceResponse<T> {
    void onSuccess(T data);

    void onProgress(int progress);

    /** The phone must be back on the home Wi-Fi; it could not rejoin it by itself. */
    void manualConnectHomeWifi();

    /**
     * The phone must join a Wi-Fi network.
     *
     * @param connectType {@link #CONNECT_ROBOT_AP} for the robot's access point, {@link #CONNECT_HOME_WIFI}
     *                    for the home network
     * @param content     the network's name
     */
    void connectToWifi(int connectType, String content);

    void onFailed(int code, String message);

    int CONNECT_ROBOT_AP = 1;
    int CONNECT_HOME_WIFI = 2;
}
