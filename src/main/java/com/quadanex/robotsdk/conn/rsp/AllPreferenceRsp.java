/*
 * Holds a set of preference values as plain private fields, each with one getter and one setter,
 * on top of whatever BaseRsp carries. No method here computes or checks anything. Every setter
 * stores its argument unchanged and every getter returns it, so the int fields read 0 and control
 * reads null until they are set.
 */
package com.quadanex.robotsdk.conn.rsp;

public class AllPreferenceRsp extends BaseRsp{

    private int autoUpgrade;
    private int begin_time;
    private String control;
    private int deviceTime;
    /**
     * The only long field here, and its accessors take and return long. A value beyond the int
     * range therefore survives in this field, which it would not in the int deviceTime.
     */
    private long deviceTimezone;
    private int end_time;
    private int is_open;
    private int result;

    public int getAutoUpgrade() {
        return autoUpgrade;
    }

    public void setAutoUpgrade(int autoUpgrade) {
        this.autoUpgrade = autoUpgrade;
    }

    public int getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(int deviceTime) {
        this.deviceTime = deviceTime;
    }

    public long getDeviceTimezone() {
        return deviceTimezone;
    }

    public void setDeviceTimezone(long deviceTimezone) {
        this.deviceTimezone = deviceTimezone;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
