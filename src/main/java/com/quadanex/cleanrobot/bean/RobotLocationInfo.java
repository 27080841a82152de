/*
 * Carries one robot pose reading: the map and pose ids it belongs to, an update value, x and y
 * coordinates and a heading angle. The constructor sets all six fields at once, and each setter
 * then changes a single field.
 */
package com.quadanex.cleanrobot.bean;

public class RobotLocationInfo {
    private int mapHeadId;
    private int poseId;
    private int update;
    private float x;
    private float y;
    private float posePhi;

    /**
     * mapHeadId, poseId and update are all int, and x, y and posePhi are all float, so a call that
     * swaps two of them still compiles.
     */
    public RobotLocationInfo(int mapHeadId, int poseId, int update, float x, float y, float posePhi) {
        this.mapHeadId = mapHeadId;
        this.poseId = poseId;
        this.update = update;
        this.x = x;
        this.y = y;
        this.posePhi = posePhi;
    }

    public int getMapHeadId() {
        return mapHeadId;
    }

    public int getPoseId() {
        return poseId;
    }

    public float getPosePhi() {
        return posePhi;
    }

    public int getUpdate() {
        return update;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setMapHeadId(int mapHeadId) {
        this.mapHeadId = mapHeadId;
    }

    public void setPoseId(int poseId) {
        this.poseId = poseId;
    }

    public void setPosePhi(float posePhi) {
        this.posePhi = posePhi;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
