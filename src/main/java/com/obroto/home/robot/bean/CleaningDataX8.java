package com.obroto.home.robot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of a clean so far: its points, where the robot is, and the area and time cleaned.
 */
public class CleaningDataX8 {
    private List<Coordinate> coordinates = new ArrayList<>();
    private int currentPoint;
    private int cleanArea;
    private int workTime;

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Coordinate> coordinates) {
        this.coordinates = coordinates;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(int currentPoint) {
        this.currentPoint = currentPoint;
    }

    public int getCleanArea() {
        return cleanArea;
    }

    public void setCleanArea(int cleanArea) {
        this.cleanArea = cleanArea;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }
}
