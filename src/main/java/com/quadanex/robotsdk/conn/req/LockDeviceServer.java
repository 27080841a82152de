package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Body of sweeper-transmit/transmit/lock: a lock request held by the server for one robot, with
 * the account (k) and token (v) it is held for.
 */
public class LockDeviceServer {

    private String clientType;
    private DeviceLockReq data;
    private String k;
    private String v;
    private int target;

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(DeviceLockReq data) {
        this.data = data;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
