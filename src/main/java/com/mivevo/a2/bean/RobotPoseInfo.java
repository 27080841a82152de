/*
 * Decodes one robot pose record from a ByteBuffer and exposes the position, heading and update
 * flag through getters. GlobalView.updateRobotPosition reads these values to move the robot marker
 * and to feed the route data.
 */
package com.mivevo.a2.bean;

import java.nio.ByteBuffer;

/**
 * 机器人坐标信息
 */
public class RobotPoseInfo {
    int mapHeadId;
    int poseId;
    byte update;//更新标志
    float poseX;
    float poseY;
    float posePhi;

    /**
     * Reads 21 bytes in a fixed order (int, int, byte, three floats) from the buffer's current
     * position, in the buffer's own byte order, and advances the position past them. If fewer than
     * 21 bytes remain, a BufferUnderflowException is thrown.
     */
    public RobotPoseInfo(ByteBuffer byteBuffer){
        mapHeadId = byteBuffer.getInt();
        poseId = byteBuffer.getInt();
        update = byteBuffer.get();
        poseX =  byteBuffer.getFloat();
        poseY = byteBuffer.getFloat();
        posePhi =  byteBuffer.getFloat();
    }

    public float getPosePhi() {
        return posePhi;
    }

    public float getPoseX() {
        return poseX;
    }

    public float getPoseY() {
        return poseY;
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
}
