package com.obroto.home.robot.bean;

import com.mivevo.crl200gd.map.PositionInfo;

/**
 * A map cell or path point of the O robots: x, y and its kind (the map cell type, -1 for the first
 * point of a path segment, 5 for the points after it). The same thing as the robot module's
 * PositionInfo.
 */
public class Coordinate extends PositionInfo {

    public Coordinate() {
    }

    public Coordinate(int x, int y, int type) {
        super(x, y, type);
    }

    /** One cell of the map: the parsers find a cell reported again by its place (pointList.indexOf). */
    @Override
    public boolean equals(Object o) {
        return o instanceof Coordinate && ((Coordinate) o).getX() == getX() && ((Coordinate) o).getY() == getY();
    }

    @Override
    public int hashCode() {
        return 31 * getX() + getY();
    }
}
