package com.quadanex.robotsdk.conn.rsp;

/**
 * A robot's reply to a setting it was sent: result 0 means the robot took it.
 */
public class CommPush extends BaseRsp {

    private String control;
    private int result;

    public String getControl() {
        return control;
    }

    public int getResult() {
        return result;
    }
}
