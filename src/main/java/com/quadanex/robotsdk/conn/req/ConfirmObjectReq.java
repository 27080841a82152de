/*
 * Wraps a control name and an AiObjectInfo into a transmit body with the given robot ids as
 * targets, and writes it as JSON.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.bean.AiObjectInfo;

import java.util.List;

/**
 * Transmit body confirming the class of an object the robot's camera found.
 */
public class ConfirmObjectReq {

    /**
     * Fixed to ROBOT for every instance; no setter changes it.
     */
    private String clientType = "ROBOT";
    private ConfirmObjectData data;
    private List<Integer> targets;

    public ConfirmObjectReq(ConfirmObjectData data, List<Integer> targets) {
        this.data = data;
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class ConfirmObjectData {
        private String control;
        /**
         * Gson serialises this from AiObjectInfo's own fields.
         */
        private AiObjectInfo object;

        public ConfirmObjectData(String control, AiObjectInfo object) {
            this.control = control;
            this.object = object;
        }
    }
}
