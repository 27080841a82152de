package com.quadanex.robotsdk.conn.rsp;

import java.util.List;

/**
 * Reply of get_user_bind: the robots bound to the account.
 */
public class DeviceInfoList {

    private List<DeviceInfo> result;

    public List<DeviceInfo> getResult() {
        return result;
    }
}
