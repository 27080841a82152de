/*
 * Holds a robot pose record: a header id, a pose id, a one-byte update value, x, y and heading
 * phi. It is filled either through the setters or by reading a ByteBuffer in one fixed order.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class RobotPoseInfo {
    int mapHeadId;
    int poseId;
    byte update ;
    float poseX;
    float poseY;
    float posePhi;

    public RobotPoseInfo() {
    }

    public void setUpdate(byte update) {
        this.update = update;
    }

    public void setX(float poseX) {
        this.poseX = poseX;
    }

    public void setY(float poseY) {
        this.poseY = poseY;
    }

    public byte getUpdate() {
        return update;
    }

    @Override
    public String toString() {
        return "RobotPoseInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mPoseId=" + poseId +
                ", mUpdate=" + update +
                ", mPoseX=" + poseX +
                ", mPoseY=" + poseY +
                ", mPosePhi=" + posePhi +
                '}';
    }

    /**
     * Reads 21 bytes: two ints, one byte, then three floats. There is no padding after the byte,
     * so the floats start 9 bytes past the starting position, and this field order must match the
     * layout of the incoming data.
     */
    public RobotPoseInfo(ByteBuffer datas) {
        mapHeadId = datas.getInt();
        poseId = datas.getInt();
        update = datas.get();
        poseX = datas.getFloat();
        poseY = datas.getFloat();
        posePhi = datas.getFloat();
    }

    public void setPoseId(int poseId) {
        this.poseId = poseId;
    }

    public float getX() {
        return poseX;
    }

    public float getY() {
        return poseY;
    }

    public void setPhi(float posePhi) {
        this.posePhi = posePhi;
    }

    public float getPhi() {
        return posePhi;
    }
}
