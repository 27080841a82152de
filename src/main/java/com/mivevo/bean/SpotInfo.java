/*
 * Reads a header id, a control value and an x, y, phi pose from a ByteBuffer: 20 bytes, two ints
 * then three floats, in that order. It has no setters, and getters cover only the pose.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class SpotInfo{
    int mapHeadId;
    int ctrlValue;
    float poseX;
    float poseY;
    float posePhi;

    public SpotInfo(ByteBuffer datas) {
        mapHeadId = datas.getInt();
        ctrlValue = datas.getInt();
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
