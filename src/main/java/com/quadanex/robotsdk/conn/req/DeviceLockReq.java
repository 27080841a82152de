/*
 * Builds the transmit body that locks or unlocks a robot. The constructor stores the targets and
 * wraps control and userId in a nested data object, which toString writes as JSON.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Transmit body that locks or unlocks a robot for one user.
 */
public class DeviceLockReq {

    private String clientType = "ROBOT";
    /**
     * Stored without copying, so later changes to the caller's array show in the JSON.
     */
    private int[] targets;
    private LockData data;

    public DeviceLockReq(String control, int userId, int[] targets) {
        this.targets = targets;
        this.data = new LockData(control, userId);
    }

    public String getClientType() {
        return clientType;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    private static class LockData {
        private String control;
        private int userId;

        LockData(String control, int userId) {
            this.control = control;
            this.userId = userId;
        }
    }
}
