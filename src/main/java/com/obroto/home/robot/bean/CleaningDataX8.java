package com.obroto.home.robot.bean;

import com.obroto.home.robot.model.bean.VirtualWallBean;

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
    private List<VirtualWallBean> gates = new ArrayList<>();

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

    /** The doors of the map the path was cleaned on. */
    public List<VirtualWallBean> getGates() {
        return gates;
    }

    public void setGates(List<VirtualWallBean> gates) {
        this.gates = gates;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }
}
