package com.aliyun.iot.aep.sdk.bean;

/**
 * The robot's firmware: the version it runs, the newest one it may update to, and the update state
 * (0 idle, 1 downloading, 2 installing).
 */
public class OTAInfoBean {
    private String currentVer;
    private String targetVer;
    private int updateState;

    public String getCurrentVer() {
        return currentVer;
    }

    public void setCurrentVer(String currentVer) {
        this.currentVer = currentVer;
    }

    public String getTargetVer() {
        return targetVer;
    }

    public void setTargetVer(String targetVer) {
        this.targetVer = targetVer;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }
}
