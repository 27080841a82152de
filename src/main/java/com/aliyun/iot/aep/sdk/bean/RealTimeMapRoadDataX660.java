/*
 * Plain data holder for a realtime cleaning-path update. It stores the path as text, plus the
 * current point, resolution, cleaned area, cleaning direction, data type and cleaning time as
 * ints. It has no logic: each accessor only reads or writes its field, and nothing here interprets
 * RoadData or the units of the numbers.
 */
package com.aliyun.iot.aep.sdk.bean;

public class RealTimeMapRoadDataX660 {
    private String RoadData;
    /**
     * Read and written through getCurrentPoint and setCurrentPoint, whose spelling differs from
     * the field name.
     */
    private int CurrentPiont;

    private int RoadResolution;

    private int CleanArea;

    private int CleanDirection;
    private int RoadDataType;

    private int CleanTime;

    public String getRoadData() {
        return RoadData;
    }

    public void setRoadData(String roadData) {
        RoadData = roadData;
    }

    public int getCurrentPoint() {
        return CurrentPiont;
    }

    public void setCurrentPoint(int currentPiont) {
        CurrentPiont = currentPiont;
    }

    public int getCleanArea() {
        return CleanArea;
    }

    public void setCleanArea(int cleanArea) {
        CleanArea = cleanArea;
    }

    public int getCleanDirection() {
        return CleanDirection;
    }

    public void setCleanDirection(int cleanDirection) {
        CleanDirection = cleanDirection;
    }

    public int getRoadDataType() {
        return RoadDataType;
    }

    public void setRoadDataType(int roadDataType) {
        RoadDataType = roadDataType;
    }

    public int getCleanTime() {
        return CleanTime;
    }

    public void setCleanTime(int cleanTime) {
        CleanTime = cleanTime;
    }

    public int getRoadResolution() {
        return RoadResolution;
    }

    public void setRoadResolution(int roadResolution) {
        RoadResolution = roadResolution;
    }
}
