package com.quadanex.robotsdk.conn.req;

/**
 * Body of the upgrade look-ups (try_upgrade, get_robot_upgrade): the common head plus the robot
 * type and, for a robot, its sn as username.
 */
public class BaseUrlReq extends BaseReq {

    private String robotType;
    private String username;

    public String getRobotType() {
        return robotType;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    public String getusername() {
        return username;
    }

    public void setusername(String username) {
        this.username = username;
    }
}
