/*
 * Holds one saved map's id, name and room text as plain serializable fields, with no checks of its
 * own.
 */
package com.obroto.home.robot.bean;

import java.io.Serializable;

/**
 * The name of a saved map and its room names as stored on the robot (MapRoomInfo1..3).
 */
public class MapRoomInfoBean implements Serializable {
    private int index;
    /**
     * Boxed but starts at 0 and the setter takes an int, so getMapId returns null only if
     * something writes null straight into the field.
     */
    private Integer mapId = 0;
    private String mapName;
    private String mapRoomStr;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Integer getMapId() {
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

    public String getMapRoomStr() {
        return mapRoomStr;
    }

    public void setMapRoomStr(String mapRoomStr) {
        this.mapRoomStr = mapRoomStr;
    }
}
