package com.obroto.home.robot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved map as the map lists show it and the local map store keeps it (gson): its id, name, the
 * packets of its cells and of its info as the robot stored them, and when they were last updated. The
 * map being built (not saved yet) carries its cells and charger position directly.
 */
public class SaveMapBean {
    private int mapId;
    private String mapName;
    private String[] mapData = new String[0];
    private String[] mapDataInfo = new String[0];
    private int updateTime;
    private List<Coordinate> newMapList;
    private int[] newMapChargePort;

    public SaveMapBean() {
    }

    public SaveMapBean(String[] mapData, String[] mapDataInfo, Integer mapId) {
        this.mapData = mapData == null ? new String[0] : mapData;
        this.mapDataInfo = mapDataInfo == null ? new String[0] : mapDataInfo;
        this.mapId = mapId == null ? 0 : mapId;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String[] getMapData() {
        return mapData;
    }

    public void setMapData(String[] mapData) {
        this.mapData = mapData;
    }

    public String[] getMapDataInfo() {
        return mapDataInfo;
    }

    public void setMapDataInfo(String[] mapDataInfo) {
        this.mapDataInfo = mapDataInfo;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public SaveMapBean setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    /** The cells of the map being built, or null for a saved map (parse its packets instead). */
    public List<Coordinate> getNewMapList() {
        return newMapList;
    }

    public void setNewMapList(List<Coordinate> newMapList) {
        this.newMapList = newMapList == null ? null : new ArrayList<>(newMapList);
    }

    /** The charger of the map being built: {x, y}. */
    public int[] getNewMapChargePort() {
        return newMapChargePort;
    }

    public void setNewMapChargePort(int x, int y) {
        this.newMapChargePort = new int[]{x, y};
    }

    /** The cells of this map: those of the map being built, else those of its packets. */
    public List<Coordinate> getCoordinates() {
        if (newMapList != null) {
            return newMapList;
        }
        return com.obroto.home.robot.utils.DataUtils.parseSaveMapDataX9(mapData).getCoordinates();
    }
}
