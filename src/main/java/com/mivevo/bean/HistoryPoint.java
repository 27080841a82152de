/*
 * Holds one history point: a flag byte and float x and y, decoded from 9 bytes in the buffer's
 * byte order or set through setters.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class HistoryPoint {
    byte flag;
    float x;
    float y;

    public HistoryPoint(){
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public byte getFlag() {
        return flag;
    }

    /**
     * Reads 1 + 4 + 4 bytes and advances the position by 9, the step HistoryHeadInfo relies on for
     * each point.
     */
    public HistoryPoint(ByteBuffer historypointBuffer) {
        flag = historypointBuffer.get();
        x= historypointBuffer.getFloat();
        y= historypointBuffer.getFloat();
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }
}
