package com.aliyun.iot.aep.sdk.bean;

/**
 * One real-time map report of the older robots ("RealTimeMap"): the map cells (Base64), the area and
 * time cleaned so far, the heading and the robot's position.
 */
public class RealTimeMapBean {
    private String MapData;
    private int CleanArea;
    private int CleanTime;
    private int CleanDirection;
    private int CurrentPiont;

    public String getMapData() {
        return MapData;
    }

    public void setMapData(String mapData) {
        MapData = mapData;
    }

    public int getCleanArea() {
        return CleanArea;
    }

    public void setCleanArea(int cleanArea) {
        CleanArea = cleanArea;
    }

    public int getCleanTime() {
        return CleanTime;
    }

    public void setCleanTime(int cleanTime) {
        CleanTime = cleanTime;
    }

    public int getCleanDirection() {
        return CleanDirection;
    }

    public void setCleanDirection(int cleanDirection) {
        CleanDirection = cleanDirection;
    }

    /** The robot's position: x in the high 16 bits, y in the low 16 bits. */
    public int getCurrentPiont() {
        return CurrentPiont;
    }

    public void setCurrentPiont(int currentPiont) {
        CurrentPiont = currentPiont;
    }
}
