package com.quadanex.robotsdk.conn.rsp;

/**
 * Reply to a boolean robot-cloud request (transmit to a bound robot, is_robot_online): whether it
 * succeeded.
 */
public class ResultTransmit extends BaseRsp {

    private boolean result;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
