/*
 * Decodes one navigation-point record made of two ints and three floats.
 * GlobalView.updateSpotPosition takes only its X and Y values.
 */
package com.mivevo.a2.bean;

import java.nio.ByteBuffer;

/**
 * 地图上的导航点坐标信息
 */
public class SpotInfo {
    int mapHeadId;
    int ctrlValue;
    float poseX;
    float poseY;
    float posePhi;

    /**
     * Consumes exactly 20 bytes from the buffer's current position, in the buffer's own byte
     * order. ctrlValue and posePhi have no getters and appear only in toString.
     */
    public SpotInfo(ByteBuffer byteBuffer){
        mapHeadId = byteBuffer.getInt();
        ctrlValue =  byteBuffer.getInt();
        poseX = byteBuffer.getFloat();
        poseY =  byteBuffer.getFloat();
        posePhi = byteBuffer.getFloat();
    }

    public float getPoseX() {
        return poseX;
    }

    public float getPoseY() {
        return poseY;
    }

    @Override
    public String toString() {
        return "SpotInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mCtrlValue=" + ctrlValue +
                ", mPoseX=" + poseX +
                ", mPoseY=" + poseY +
                ", mPosePhi=" + posePhi +
                '}';
    }
}
