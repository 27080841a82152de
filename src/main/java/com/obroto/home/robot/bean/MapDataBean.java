/*
 * Keeps a list of map cells and, once at construction, works out the smallest and largest x and y
 * among them.
 */
package com.obroto.home.robot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a map with the bounds they span.
 */
public class MapDataBean {
    private final List<Coordinate> coordinates;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    public MapDataBean(List<Coordinate> coordinates) {
        // The given list is kept as is, not copied, so cells added to it later do not change the
        // bounds.
        this.coordinates = coordinates == null ? new ArrayList<>() : coordinates;
        // The first cell seeds all four bounds, so negative coordinates work; cells (2,5) and
        // (-1,7) give x from -1 to 2 and y from 5 to 7, and an empty list leaves every bound at 0.
        boolean first = true;
        for (Coordinate c : this.coordinates) {
            if (first) {
                minX = maxX = c.getX();
                minY = maxY = c.getY();
                first = false;
            } else {
                minX = Math.min(minX, c.getX());
                maxX = Math.max(maxX, c.getX());
                minY = Math.min(minY, c.getY());
                maxY = Math.max(maxY, c.getY());
            }
        }
    }

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }

    public int getMinX() {
        return minX;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }
}
