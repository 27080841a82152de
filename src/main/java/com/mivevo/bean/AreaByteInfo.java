package com.mivevo.bean;

/**
 * One edited area or virtual wall as the robot takes it: id, clean type, the number of points in
 * use (2 for a line, 4 for a rectangle) and up to four x, y pairs in map units.
 */
public class AreaByteInfo {
    private int id;
    private int type;
    private int count;
    private final float[] point = new float[8];

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float[] getPoint() {
        return point;
    }
}
