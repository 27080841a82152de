package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One finished clean of the robot (the property "CleanRecord" as it was reported): when it started
 * (s), how long it took (min) and how much it cleaned, why it started and stopped, the error it ended
 * with, the power mode, and the map packets of that clean. timeStamp is when the cloud stored it (ms);
 * loadAll marks the oldest record there is.
 */
public class HistoryRecordBean implements Serializable {

    @JSONField(serialize = false)
    private long timeStamp;
    @JSONField(serialize = false)
    private boolean loadAll;
    @JSONField(name = "StartTime")
    private long startTime;
    @JSONField(name = "CleanTotalTime")
    private int cleanTotalTime;
    @JSONField(name = "CleanTotalArea")
    private int cleanTotalArea;
    @JSONField(name = "StartCleanReason")
    private int startCleanReason;
    @JSONField(name = "StopCleanReason")
    private int stopCleanReason;
    @JSONField(name = "ErrorCode")
    private int errorCode;
    @JSONField(name = "PowerMode")
    private int powerMode;
    @JSONField(name = "MapData")
    private String[] mapDataArray = new String[0];

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isLoadAll() {
        return loadAll;
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
    }

    public int getStartTime() {
        return (int) startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getCleanTotalTime() {
        return cleanTotalTime;
    }

    public void setCleanTotalTime(int cleanTotalTime) {
        this.cleanTotalTime = cleanTotalTime;
    }

    public int getCleanTotalArea() {
        return cleanTotalArea;
    }

    public void setCleanTotalArea(int cleanTotalArea) {
        this.cleanTotalArea = cleanTotalArea;
    }

    public int getStartCleanReason() {
        return startCleanReason;
    }

    public void setStartCleanReason(int startCleanReason) {
        this.startCleanReason = startCleanReason;
    }

    public int getStopCleanReason() {
        return stopCleanReason;
    }

    public void setStopCleanReason(int stopCleanReason) {
        this.stopCleanReason = stopCleanReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(int powerMode) {
        this.powerMode = powerMode;
    }

    public String[] getMapDataArray() {
        return mapDataArray;
    }

    public void setMapDataArray(String[] mapDataArray) {
        this.mapDataArray = mapDataArray;
    }
}
