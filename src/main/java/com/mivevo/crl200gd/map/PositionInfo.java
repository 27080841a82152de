/*
 * A mutable, serializable map point with integer x and y, a type code from the TYPE constants,
 * optional error text, a packet id and a timestamp.
 */
package com.mivevo.crl200gd.map;

import java.io.Serializable;

/**
 * 位置点
 */
public class PositionInfo implements Serializable {
    /**
     * Nothing in the class checks that a type passed to the constructor or setType is one of these
     * values.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_COVER = 1;
    public static final int TYPE_WALL = 2;
    public static final int TYPE_CURRENT = 3;
    public static final int TYPE_OBSTACLE = 4;
    public static final int TYPE_BLOCK = 5;
    public static final int TYPE_TEST = 9;

    //x坐标
    private int mX;
    //y坐标
    private int mY;

    //点类型
    private int mType = TYPE_NONE;

    private String errorText;

    /**
     * packId and timestamp are public and are set by no constructor, so they start at zero.
     */
    public long packId;

    public long timestamp;

    public PositionInfo() {
    }

    /**
     * Leaves the type at TYPE_NONE.
     */
    public PositionInfo(int x, int y) {
        mX = x;
        mY = y;
    }

    public PositionInfo(int x, int y, int type) {
        mX = x;
        mY = y;
        mType = type;
    }

    public String getErrorText() {
        return errorText;
    }

    public int getType() {
        return mType;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setX(int x) {
        mX = x;
    }

    public void setY(int y) {
        mY = y;
    }

    @Override
    public String toString() {
        // The output is labelled PointInfo and omits the error text, packId and timestamp.
        return "PointInfo{" +
                " mX=" + mX +
                ", mY=" + mY +
                ", mType=" + mType +
                '}';
    }
}
