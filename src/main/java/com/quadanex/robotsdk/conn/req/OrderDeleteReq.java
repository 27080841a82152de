/*
 * Builds the transmit body that deletes one scheduled clean, taking its only target from the
 * DeleteOrder's device id.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Transmit body that deletes one scheduled clean.
 */
public class OrderDeleteReq {

    private String clientType = "ROBOT";
    private int[] targets;
    private DeleteOrder data;

    public OrderDeleteReq(DeleteOrder data) {
        this.data = data;
        // A single-element array built from the order's device id, so the delete goes to that one
        // robot.
        this.targets = new int[]{data.deviceId};
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class DeleteOrder {
        private String control = "delete_order";
        private String taskId;
        /**
         * transient keeps Gson from writing deviceId inside data; it only feeds targets.
         */
        private transient int deviceId;

        public DeleteOrder(String taskId, int deviceId) {
            this.taskId = taskId;
            this.deviceId = deviceId;
        }
    }
}
