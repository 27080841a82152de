/*
 * Builds the transmit body for the automatic-upgrade switch. The one-argument UpgradeConfig makes
 * the read form, and the two-argument one makes the set form.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Transmit body that reads (get_upgrade_config) or sets (set_upgrade_config) the robot's
 * automatic-upgrade switch.
 */
public class UpgradeConfigReq {

    private String clientType = "ROBOT";
    private UpgradeConfig data;

    public UpgradeConfigReq(UpgradeConfig data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class UpgradeConfig {
        private String control;
        /**
         * An Integer rather than an int, so the read form leaves it null and Gson omits value from
         * the JSON.
         */
        private Integer value;

        public UpgradeConfig(String control) {
            this.control = control;
        }

        public UpgradeConfig(String control, int value) {
            this.control = control;
            this.value = value;
        }
    }
}
