package com.aliyun.iot.aep.sdk.bean;

/**
 * The header of a saved map's pack: which map it belongs to, which pack of how many, and when it was
 * written (s).
 */
public class PackInfoBean {
    private int MapId;
    private int PackId;
    private int PackNum;
    private int UpdateTime;

    public int getMapId() {
        return MapId;
    }

    public void setMapId(int mapId) {
        MapId = mapId;
    }

    public int getPackId() {
        return PackId;
    }

    public void setPackId(int packId) {
        PackId = packId;
    }

    public int getPackNum() {
        return PackNum;
    }

    public void setPackNum(int packNum) {
        PackNum = packNum;
    }

    public int getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(int updateTime) {
        UpdateTime = updateTime;
    }
}
