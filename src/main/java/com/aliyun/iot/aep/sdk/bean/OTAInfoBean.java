package com.aliyun.iot.aep.sdk.bean;

/**
 * The robot's firmware: the version it runs, the newest one it may update to (version numbers, a
 * newer firmware has a greater one), and the update state (0 idle, 1 downloading, 2 installing).
 */
public class OTAInfoBean {
    private int currentVer;
    private int targetVer;
    private int updateState;

    public int getCurrentVer() {
        return currentVer;
    }

    public void setCurrentVer(int currentVer) {
        this.currentVer = currentVer;
    }

    public int getTargetVer() {
        return targetVer;
    }

    public void setTargetVer(int targetVer) {
        this.targetVer = targetVer;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }
}
