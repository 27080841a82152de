package com.quadanex.cleanrobot.atha2.model;

import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

/**
 * The robot model that home.MainHomePresenter forwards its panel commands to: the atha2 presenter
 * that talks to the robot cloud for one device.
 */
public class RobotModel extends MainHomePresenter {

    public RobotModel(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }
}
