package com.quadanex.cleanrobot.bean;

import android.content.Context;

/**
 * Body of the server look-up (try_upgrade): the common head plus the robot type.
 */
public class BaseUrlReq extends BaseReq {

    private String robotType;

    public BaseUrlReq(Context context) {
        super(context);
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }
}
