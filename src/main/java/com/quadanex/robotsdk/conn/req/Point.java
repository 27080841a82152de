package com.quadanex.robotsdk.conn.req;

import java.io.Serializable;

/**
 * A map point in robot coordinates, written as {"x":..,"y":..}.
 */
public class Point implements Serializable {

    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
