/*
 * Builds the transmit body for a firmware upgrade from a control name and an int type, and writes
 * it as JSON; it declares no targets field.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Transmit body that tells the robot to upgrade its firmware.
 */
public class CtrlUpgradeInfoReq {

    private String clientType = "ROBOT";
    private CtrlUpgradeInfo data;

    public CtrlUpgradeInfoReq(CtrlUpgradeInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class CtrlUpgradeInfo {
        private String control;
        /**
         * Written as a JSON number; 0 is still sent, since a primitive is never omitted.
         */
        private int type;

        public CtrlUpgradeInfo(String control, int type) {
            this.control = control;
            this.type = type;
        }
    }
}
