package com.obroto.home.robot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A cleaned map as the history shows it: its cells followed by the path, and the path alone.
 */
public class SaveMapDataBean {
    private final List<Coordinate> mapList = new ArrayList<>();
    private final List<Coordinate> roadList = new ArrayList<>();

    public SaveMapDataBean(List<Coordinate> cells, List<Coordinate> path) {
        if (cells != null) {
            mapList.addAll(cells);
        }
        if (path != null) {
            mapList.addAll(path);
            roadList.addAll(path);
        }
    }

    public List<Coordinate> getMapList() {
        return mapList;
    }

    public List<Coordinate> getRoadList() {
        return roadList;
    }
}
