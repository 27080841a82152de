package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Transmit body that reads or sets the robot's AI (object recognition) switch.
 */
public class DeviceAiReq {

    private String clientType = "ROBOT";
    private int[] targets;
    private AiData data;

    public DeviceAiReq(String control, int enable, int[] targets) {
        this.targets = targets;
        this.data = new AiData(control, enable);
    }

    public DeviceAiReq(String control, int[] targets) {
        this.targets = targets;
        this.data = new AiData(control, null);
    }

    /**
     * The set form, with the enable value.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * The get form: the control only, no enable value.
     */
    public String toStringGet() {
        DeviceAiReq get = new DeviceAiReq(data.control, targets);
        return new Gson().toJson(get);
    }

    private static class AiData {
        private String control;
        private Integer enable;

        AiData(String control, Integer enable) {
            this.control = control;
            this.enable = enable;
        }
    }
}
