/*
 * Holds a pose made of a header id, x, y and heading phi. It is filled either through the setters
 * or by reading a ByteBuffer.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class RobotChargeInfo {
    int mapHeadId;
    float poseX;
    float poseY;
    float posePhi;

    public RobotChargeInfo() {
    }

    public void setPhi(float posePhi) {
        this.posePhi = posePhi;
    }

    public void setX(float poseX) {
        this.poseX = poseX;
    }

    public void setY(float poseY) {
        this.poseY = poseY;
    }

    @Override
    public String toString() {
        return "RobotChargeInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mPoseX=" + poseX +
                ", mPoseY=" + poseY +
                ", mPosePhi=" + posePhi +
                '}';
    }

    /**
     * Reads 16 bytes in order, one int then three floats, from the buffer's current position and
     * in its byte order. If fewer bytes remain, ByteBuffer throws BufferUnderflowException.
     */
    public RobotChargeInfo(ByteBuffer datas) {
        mapHeadId = datas.getInt();
        poseX = datas.getFloat();
        poseY = datas.getFloat();
        posePhi = datas.getFloat();
    }

    public float getPhi() {
        return posePhi;
    }

    public float getX() {
        return poseX;
    }

    public float getY() {
        return poseY;
    }
}
