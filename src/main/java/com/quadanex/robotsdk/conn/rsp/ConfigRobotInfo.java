package com.quadanex.robotsdk.conn.rsp;

/**
 * Reply of get_robot_info during network set-up: the robot the cloud knows by the given MAC and serial
 * number, once it has come online.
 */
public class ConfigRobotInfo {
    private DeviceInfo result;

    public DeviceInfo getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ConfigRobotInfo{robotId=" + (result == null ? "null" : result.getRobotId() + ", sn=" + result.getSn()) + "}";
    }
}
