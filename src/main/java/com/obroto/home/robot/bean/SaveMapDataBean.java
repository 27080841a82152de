package com.obroto.home.robot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A cleaned map as the history shows it: its cells followed by the path.
 */
public class SaveMapDataBean {
    private final List<Coordinate> mapList = new ArrayList<>();

    public SaveMapDataBean(List<Coordinate> cells, List<Coordinate> path) {
        if (cells != null) {
            mapList.addAll(cells);
        }
        if (path != null) {
            mapList.addAll(path);
        }
    }

    public List<Coordinate> getMapList() {
        return mapList;
    }
}
