package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Transmit body for a request that carries only a control name (get_device_info, get_time,
 * upgrade_packet_info, ...).
 */
public class DeviceInfoGet {

    private String clientType;
    private int[] targets;
    private Data data = new Data();

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    public void setController(String control) {
        data.control = control;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    private static class Data {
        private String control;
    }
}
