package com.obroto.home.robot.db;

/**
 * A saved map kept on the phone (the map store's row): the map id, the map as JSON, the robot it
 * belongs to and when the map was last updated.
 */
public class Map {
    private long id;
    private final int mapId;
    private final String mapEntity;
    private final String deviceName;
    private final int timeStamp;

    public Map(int mapId, String mapEntity, String deviceName, int timeStamp) {
        this.mapId = mapId;
        this.mapEntity = mapEntity;
        this.deviceName = deviceName;
        this.timeStamp = timeStamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMapId() {
        return mapId;
    }

    public String getMapEntity() {
        return mapEntity;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getTimeStamp() {
        return timeStamp;
    }
}
