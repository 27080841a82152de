/*
 * Mutable holder for one object's id, PointF position, angle, type, an extra int and a byte-sized
 * rate; the constructor sets all six and a setter exists for each. The fields are package-private,
 * so classes in the same package can also read and write them directly.
 */
package com.aliyun.iot.aep.sdk.bean;

import android.graphics.PointF;

public class ObjectInfoData {
    int id;
    PointF position;
    int angle;
    int type;
    int other;
    byte rate;

    public ObjectInfoData(int id, PointF position, int angle, int type, int other, byte rate) {
        this.id = id;
        // Stores the given PointF reference, not a copy, so later changes to that point also show
        // through getPosition.
        this.position = position;
        this.angle = angle;
        this.type = type;
        this.other = other;
        this.rate = rate;
    }

    public int getId() {
        return id;
    }

    public PointF getPosition() {
        return position;
    }

    public int getAngle() {
        return angle;
    }

    public int getType() {
        return type;
    }

    public int getOther() {
        return other;
    }

    public byte getRate() {
        return rate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public void setRate(byte rate) {
        this.rate = rate;
    }
}
