/*
 * Collects the clock-setting fields through setters into a nested data object and writes the whole
 * body as JSON. clientType and targets stay null, and are left out, until they are set.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Transmit body that sets the robot's clock: epoch seconds and the zone offset in seconds.
 */
public class DeviceZoneSet {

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

    public void setTimezone(int timezone) {
        data.timezone = timezone;
    }

    public void setTimesec(long timesec) {
        data.timesec = timesec;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    private static class Data {
        private String control;
        /**
         * Zone offset in seconds, so UTC+8 is 28800; an unset value goes out as 0.
         */
        private int timezone;
        /**
         * A long, so epoch seconds beyond the int range still fit.
         */
        private long timesec;
    }
}
